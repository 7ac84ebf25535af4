/*
 * Maps "F" to FULL, ignoring case and surrounding blanks. Null, "" and unknown text give NONE,
 * which writes back as null.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum TaskSts {

    FULL("F"),
    NONE("");

    private String sts;

    private TaskSts(String sts) {
        this.sts = sts;
    }

    public static TaskSts fromString(String s) {
        if (s == null) {
            return NONE;
        }
        s = s.trim();
        for (TaskSts val : values()) {
            if (val.sts.equalsIgnoreCase(s)) {
                return val;
            }
        }
        return NONE;
    }

    @Override
    @JsonIgnore
    public String toString() {
        if (this == NONE){
            return null;
        }
        return sts;
    }
}
