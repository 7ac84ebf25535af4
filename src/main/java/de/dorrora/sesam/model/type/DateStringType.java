/*
 * Maps the relative date words TODAY and YESTERDAY to constants, with NONE for anything else.
 */
package de.dorrora.sesam.model.type;

public enum DateStringType {
    TODAY("TODAY"), YESTERDAY("YESTERDAY"), NONE("");

    private String dateType;
    private DateStringType(String commandtype) {
        this.dateType = commandtype;
    }
    /**
     * Case is ignored, so "today" gives TODAY; null, empty or other text gives NONE.
     */
    public static DateStringType fromString(String s) {
        if ( s==null ) {
            return NONE;
        }
        for ( DateStringType st : values() ) {
            if ( st.dateType.equalsIgnoreCase(s) ) {
                return st ;
            }
        }
        return NONE;
    }
    /**
     * NONE renders as null.
     */
    public String toString() {
        if ( this == NONE ) {
            return null;
        }
        return dateType;
    }
}
