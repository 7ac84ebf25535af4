/*
 * Results types with a case-sensitive one-character code and a long display name. 'm' and 'M' are
 * different constants.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum AllResultsType implements IDisplayLabelProvider {
    RESTORE_RESULTS('R', "RESTORE"),
    MIGRATION_RESULTS('c', "MIGRATION"),
    REPLICATION_RESULTS('r', "REPLICATION"),
    MEDIA_RESULTS('m', "MEDIA"),

    COPY('C', "COPY"),
    FULL('F', "FULL"),
    DIFF('D', "DIFF"),
    INCR('I', "INC"),
    MEDIA('M', "MIGRATION"),
    NEWDAY('N', "NEWDAY"),
    STARTUP('S', "STARTUP"),
    EXECUTE('X', "EXECUTE"),
    NONE(' ', ""), NONE_SELECTED('-', "NONE_SELECTED");

    private char eventType;
    private String longType;

    private AllResultsType(char eventType, String l) {
        this.eventType = eventType;
        longType = l;
    }

    @Override
    public String toString() {
        if (this == NONE) {
            // NONE prints as null, so code that builds strings must skip it, as AllResultsFlag
            // does.
            return null;
        }
        return String.valueOf(eventType);
    }

    @JsonIgnore
    public static AllResultsType fromChar(char c) {
        for (AllResultsType st : values()) {
            // Exact character match: '-' gives NONE_SELECTED, and any unlisted character gives
            // NONE.
            if (st.eventType == c) {
                return st;
            }
        }
        return NONE;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        return longType;
    }
}
