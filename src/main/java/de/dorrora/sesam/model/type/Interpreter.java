/*
 * Maps interpreter names to constants and back.
 */
package de.dorrora.sesam.model.type;

/**
 * Types for interpreters
 */
public enum Interpreter {
    MTF("mtf"), CPIO("cpio"), SDIF("sdif"), DUMP("dump"), NONE("");

    private String dbtype;
    private Interpreter(String dbtype) {
        this.dbtype = dbtype;
    }
    public static Interpreter fromString(String s) {
        // A lone "-" is treated like null and yields NONE; case is ignored, so "CPIO" gives CPIO.
        if ( s==null || s.equals("-") ) {
            return NONE;
        }
        for (Interpreter st : values() ) {
            if ( st.dbtype.equalsIgnoreCase(s) ) {
                return st ;
            }
        }
        return NONE;
    }
    public String toString() {
        // NONE renders as null.
        if ( this == NONE ) {
            return null;
        }
        return dbtype;
    }
}
