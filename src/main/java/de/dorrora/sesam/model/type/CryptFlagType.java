/*
 * Maps crypt-flag codes to constants and back. fromString accepts a constant's primary code or any
 * of its alternative codes, ignoring case, and toString returns the primary code.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Type for crypt-flag. E.g. aes 256
 */
public enum CryptFlagType {
    BF64("b","1"), AES256("a"), NONE("");

    /**
     * Primary code, which toString gives back; alt holds further accepted input spellings.
     */
    private String bsrFlagType;
    private String[] alt;
    private CryptFlagType( String bsrFlagType, String... alt ) {
        this.bsrFlagType = bsrFlagType;
        this.alt = alt;
    }
    /**
     * Null or unmatched input yields NONE; "1" reaches BF64 through its alternative list, and "A"
     * matches AES256.
     */
    public static CryptFlagType fromString(String s) {
        if ( s == null ) {
            return NONE;
        }
        for (CryptFlagType val : values() ) {
            if ( val.bsrFlagType.equalsIgnoreCase(s) ) {
                return val ;
            }
            if ( val.alt != null ) {
                for ( String a : val.alt ) {
                    if ( a.equalsIgnoreCase(s) ) {
                        return val ;
                    }
                }
            }
        }
        return NONE;
    }
    @JsonIgnore
    public String toString() {
        // NONE renders as null rather than as its empty code.
        if ( this == NONE ) {
            return null;
        }
        return bsrFlagType;
    }
}
