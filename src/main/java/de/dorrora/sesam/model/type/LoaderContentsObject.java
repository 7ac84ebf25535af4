/*
 * Maps loader element kinds, such as slot or drive, to constants and back.
 */
package de.dorrora.sesam.model.type;

/**
 * Types of loader contents.
 */
public enum LoaderContentsObject {
    SLOT("slot"), TRANSPORT("transport"), PORT("port"), DRIVE("drive"), NONE("");

    private String object;
    private LoaderContentsObject(String object) {
        this.object = object;
    }
    /**
     * Case is ignored; null or unknown text gives NONE.
     */
    public static LoaderContentsObject fromString(String s) {
        if ( s==null ) {
            return NONE;
        }
        for ( LoaderContentsObject st : values() ) {
            if ( st.object.equalsIgnoreCase(s) ) {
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
        return object;
    }
}
