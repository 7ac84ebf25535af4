/*
 * Parses an update state from its constant name. Input is trimmed and case is ignored, and blank
 * or unknown text gives NONE.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum UpdateState {

    NONE,
    UP_TO_DATE,
    UPDATEABLE,
    NEWER,
    QUEUED,
    IN_PROGRESS,
    ERROR;

    public static UpdateState fromString(String s) {
        if (StringUtils.isNotBlank(s)) {
            s = s.trim();
            for (UpdateState value : values()) {
                if (s.equalsIgnoreCase(value.name())) {
                    return value;
                }
            }
        }
        return NONE;
    }
}
