/*
 * Holds a version string for display and compares two version strings part by part as numbers.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class SesamVersion extends AbstractSerializableObject implements IDisplayLabelProvider {

	private static final long serialVersionUID = 6002571446440646998L;
	private String value;

    public SesamVersion() {
    }

    public SesamVersion(String sesamVersion) {
        this.value = sesamVersion;
    }

    public void setValue(String sesamVersion) {
        this.value = sesamVersion;
    }

    public String getValue() {
        return value;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns -1, 0 or 1. Blank input on either side counts as equal. Text with exactly three
     * comma-separated fields is reduced to its middle field, so "x,4.4.3,y" compares as "4.4.3".
     * The shorter side is padded with zeros: "4.4.3" against "4.4" gives 3 > 0, so 1.
     */
    public static int compareVersion(String a, String b) {
        if (StringUtils.isBlank(a) || StringUtils.isBlank(b)) {
            return 0;
        }
        if (a.indexOf(',') != -1) {
            String[] p = a.split(",");
            if (p.length == 3) {
                a = p[1];
            }
        }
        if (b.indexOf(',') != -1) {
            String[] p = b.split(",");
            if (p.length == 3) {
                b = p[1];
            }
        }
        String[] thisParts = a.split("\\.");
        String[] thatParts = b.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // A part that fails to parse skips the whole index for both sides, so "4.a" against
            // "4.b" gives 0.
            try {
                int thisPart = i < thisParts.length ? Integer
                        .parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ? Integer
                        .parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart) {
                    return -1;
                }
                if (thisPart > thatPart) {
                    return 1;
                }
            } catch (NumberFormatException e) { // if flag versions aren't numeric we don't care!
            }
        }
        return 0;
    }
}
