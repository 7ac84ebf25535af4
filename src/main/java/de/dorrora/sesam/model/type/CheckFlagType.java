/*
 * Check flag settings, each with one or more accepted codes; the first code is the one printed.
 */
package de.dorrora.sesam.model.type;

public enum CheckFlagType implements MultiValue {

    CHECK_LABEL_ON_TAPE("1", "y"),
    ADJUSTMENT_BY_BARCODE_ONLY("N"),
    NONE("", "n");

    private String[] flag;

    private CheckFlagType(String... flag) {
        this.flag = flag;
    }

    public static CheckFlagType fromString(String s) {
        if (s == null) {
            return NONE;
        }
        // The exact pass runs first because "N" and "n" belong to different constants: "n" gives
        // NONE and "N" gives ADJUSTMENT_BY_BARCODE_ONLY. Only after that is case ignored, so "Y"
        // gives CHECK_LABEL_ON_TAPE.
        for (CheckFlagType st : values()) {
            for (String val : st.flag) {
                if (val.equals(s)) {
                    return st;
                }
            }
        }
        for (CheckFlagType st : values()) {
            for (String val : st.flag) {
                if (val.equalsIgnoreCase(s)) {
                    return st;
                }
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return flag[0];
    }

    @Override
    public String[] getValues() {
        return flag;
    }
}
