/*
 * Writes a Jackson JsonNode tree to a byte stream as compact JSON, walking arrays and objects
 * recursively and putting a fixed five-character mask in place of the value of any field whose
 * name looks like a password or secret. One shared JsonFactory creates a new generator for each
 * call, and the private overload does the recursion.
 */
package de.dorrora.sesam.common.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NoPwdSerializer {

    /**
     * Reference to factory = Shared thread-safe
     */
    private final static JsonFactory factory = new JsonFactory();

    private static final char[] SPACES = new char[1024];
    static {
        for (int i = 0; i < SPACES.length; i++) {
            SPACES[i] = ' ';
        }
    }

    /**
     * Serializes a node to a specified outputstream
     * @param cur The current node
     * @param out The outputstream
     * @throws IOException
     */
    public static void serialize(final JsonNode cur, final OutputStream out) throws IOException {
        // The generator is flushed, not closed, so everything reaches out while the stream itself
        // stays open for the caller.
        final JsonGenerator gen = factory.createGenerator(out);
        serialize(cur, gen, 0);
        gen.flush();
    }

    /**
     * Serializes a node to a specified generator
     * @param cur The current node
     * @param gen The json generator
     * @throws IOException
     */
    private static void serialize(final JsonNode cur, final JsonGenerator gen, final int level) throws IOException {
        if (cur == null) return;

        if (cur.isNull()) {
            gen.writeNull();
        }
        else if (cur.isArray()) {
            gen.writeStartArray();
            final Iterator<JsonNode> it = cur.iterator();
            while (it.hasNext()) {
                final JsonNode nd = it.next();
                serialize(nd, gen, level + 1);
            }
            gen.writeEndArray();
        }
        else if (cur.isObject()) {
            gen.writeStartObject();
            final Iterator<Map.Entry<String, JsonNode>> it = cur.fields();
            while (it.hasNext()) {
                final Map.Entry<String, JsonNode> node = it.next();
                gen.writeFieldName(node.getKey());
                // Names are matched case-sensitively on their ending, so "password", "dbPassword"
                // and "os_passwd" are masked while "PASSWORD" is not; "secret" matches in any case
                // but only as the whole name. The mask replaces the value whatever its type, so
                // masked objects and arrays are not walked.
                if (StringUtils.endsWith(node.getKey(), "assword") ||
                        StringUtils.endsWith(node.getKey(), "asswd") ||
                        StringUtils.equalsIgnoreCase(node.getKey(), "secret")) {
                    gen.writeString(StringUtils.repeat((char)8226, 5));
                } else {
                    serialize(node.getValue(), gen, level + 1);
                }
            }
            gen.writeEndObject();
        }
        else if (cur.isBoolean()) {
            gen.writeBoolean(cur.asBoolean());
        }
        else if (cur.isInt()) {
            gen.writeNumber(cur.intValue());
        }
        else if (cur.isDouble()) {
            gen.writeNumber(cur.doubleValue());
        }
        else if (cur.isShort()) {
            gen.writeNumber(cur.shortValue());
        }
        else if (cur.isLong()) {
            gen.writeNumber(cur.longValue());
        }
        else if (cur.isFloat()) {
            gen.writeNumber(cur.floatValue());
        }
        else {
            // Text nodes end here and are written as JSON strings.
            gen.writeString(cur.textValue());
        }
    }

}
