/*
 * Holds one REST response: the body as text in result, its raw bytes in bres, its content type and
 * any RestError. The read methods parse the text body into model objects through JsonUtil, and
 * toString builds a diagnostic line from whichever parts are set.
 */
package de.dorrora.sesam.rest.json;

import de.dorrora.sesam.common.json.JsonUtil;
import de.dorrora.sesam.rest.utils.RestError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

public class JsonResult {

    /**
     * Compared with equals, so only text/plain with the UTF-8 charset selects the plain-text
     * branches.
     */
    private static final ContentType TEXT_PLAIN = ContentType.create("text/plain", Consts.UTF_8);
    public String result;
    public RestError restError = null;
    public byte[] bres;
    public ContentType contentType;

    /**
     * Returns null when result is null. For plain text it prints the bytes in bres as UTF-8 to
     * standard output and returns null instead of parsing.
     */
    public <T> T read(Class<T> modelClass) throws IOException {
        assert(modelClass != null);
        if (result != null) {
            if(TEXT_PLAIN.equals(contentType)) {
                System.out.println(new String(this.bres,"UTF-8"));
                return null;
            }
            return JsonUtil.read(result, modelClass);
        }
        return null;
    }

    public <T> List<T> readList(Class<T> modelClass) throws IOException {
        if (result != null) {
            if(TEXT_PLAIN.equals(contentType)) {
                System.out.println(new String(this.bres,"UTF-8"));
                return null;
            }
            return JsonUtil.readList(result, modelClass);
        }
        return null;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if(contentType != null) {
            buffer.append(contentType.toString());
            buffer.append(": ");
        }
        if(TEXT_PLAIN.equals(contentType)) {
            try {
                buffer.append(new String(bres,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // DO Nothing
            }
        } else if(result != null) {
            buffer.append(result);
        }
        if(restError != null) {
            buffer.append(restError.toString());
        }
        // If no content type, body or error was appended, falls back to Object's default text.
        return buffer.length() > 0 ? buffer.toString() : super.toString();
    }

}
