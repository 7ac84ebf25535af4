/*
 * Converts between a flag letter and its constant. Each constant accepts a fixed set of exact,
 * case-sensitive codes, and NONE takes both "-" and "".
 */
package de.dorrora.sesam.model.type;

public enum SmsFlag implements MultiValue {
    SESAM(new String[]{"s"}),
    NDMP(new String[]{"a"}),
    NONE(new String[]{"-", ""});

    private String[] flag;

    private SmsFlag(String[] flag) {
        this.flag = flag;
    }

    public static SmsFlag fromString(String s) {
        if (s == null) {
            return NONE;
        }
        // Input is trimmed, so " s " is SESAM, while "S" matches no code and falls back to NONE.
        s = s.trim();
        for (SmsFlag st : values()) {
            for (String val : st.flag) {
                if (val.equals(s)) {
                    return st;
                }
            }
        }
        return NONE;
    }

    @Override
    public String[] getValues() {
       return flag;
    }

    @Override
    public String toString() {
        // The first code is the one written out, so NONE becomes "-", not "".
        return flag[0];
    }
}
