/*
 * Flag values stored as the digit strings "0" to "3", which are both parsed and printed.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum BsrFlagType {
    BSR_OFF("0"),
    SYSTEM_MINIMAL_BACKUP("1"),
    SYSTEM_VOLUME_BACKUP("2"),
    FULL_LOCAL_SYSTEM("3"),
    NONE("");

    private String bsrFlagType;

    private BsrFlagType(String bsrFlagType) {
        this.bsrFlagType = bsrFlagType;
    }

    public static BsrFlagType fromString(String s) {
        if (s == null) {
            return NONE;
        }
        for (BsrFlagType val : values()) {
            // Unknown or null text gives NONE, and so does "" because it matches NONE's empty
            // code; "2" gives SYSTEM_VOLUME_BACKUP.
            if (val.bsrFlagType.equalsIgnoreCase(s)) {
                return val;
            }
        }
        return NONE;
    }

    @Override
    @JsonIgnore
    public String toString() {
        if (this == NONE) {
            return null;
        }
        return bsrFlagType;
    }
}
