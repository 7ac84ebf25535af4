/*
 * Maps granularity words to constants and back.
 */
package de.dorrora.sesam.model.type;

public enum GranularityType {
    ALL ("all"),
    MAILBOX("mailbox"),
    FOLDER("folder"),
    NONE("none");

    private final String granularityType;


    private GranularityType(final String granularityType) {
        this.granularityType = granularityType;
    }

    /**
     * Case is ignored; null or unknown text gives NONE, and "none" also matches NONE directly.
     */
    public static GranularityType fromString( String s )
    {
        if ( s == null ) {
            return NONE;
        }
        for ( GranularityType st : values() ) {
            if ( st.getType().equalsIgnoreCase(s) ) {
                return st ;
            }
        }
        return NONE;
    }

    /**
     * Both branches return the stored word, so NONE renders as "none" and toString never returns
     * null.
     */
    @Override
    public String toString()
    {
        if ( this == NONE ) {
            return NONE.getType();
        }
        return this.getType();
    }

    public String getType() {
        return this.granularityType;
    }
}
