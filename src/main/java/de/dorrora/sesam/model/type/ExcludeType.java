package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Type of an exclude rule.
 */
public enum ExcludeType {
    PATTERN("pattern"),
    FIXPATTERN("fix_pattern"),
    REGEXP("regexp"),
    FIXREGEXP("fix_regexp"),
    NONE("");

    private String excludeType;
    private ExcludeType(String excludeType) {
        this.excludeType = excludeType;
    }
    /**
     * Matches the stored text ignoring case, so "fix_regexp" gives FIXREGEXP. The constant name
     * "FIXREGEXP" is not accepted and gives NONE, as null does.
     */
    public static ExcludeType fromString(String s) {
        if ( s == null ) {
            return NONE;
        }
        for (ExcludeType val : values() ) {
            if ( val.excludeType.equalsIgnoreCase(s) ) {
                return val ;
            }
        }
        return NONE;
    }
    /**
     * May not be serialized by JsonProperty. If the result is needed then
     * call toString perhaps by user interface including crossing network.
     */
    @JsonIgnore
    public String toString() {
        // NONE renders as null, not "".
        if ( this == NONE ) {
            return null;
        }
        return excludeType;
    }
}
