/*
 * Event types, each with a one-character code used in string codes and a long name returned as its
 * display label.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum AllEventType implements IDisplayLabelProvider {
    COMMAND('X', "COMMAND"),
    MEDIA('M', "MEDIA"),
    MIGRATION('c', "MIGRATION"),
    REPLICATION('r', "REPLICATION"),
    NEWDAY('N', "NEWDAY"),
    RESTORE('R', "RESTORE"),
    STARTUP('S', "STARTUP"),
    TASKGROUP('G', "TASKGROUP"),
    TASK('B', "TASK"),
    COPY('C', "COPY"),
    FULL('F', "FULL"),
    DIFF('D', "DIFF"),
    INCR('I', "INC"),
    NONE(' ', "");

    private char type;
    private String longType;

    private AllEventType(char type, String longType) {
        this.type = type;
        this.longType = longType;
    }

    public static AllEventType fromString(String s) {
        if (s == null) {
            return NONE;
        }
        for (AllEventType val : values()) {
            // Compares against a single-character string with case sensitivity: "F" gives FULL,
            // while "f" or "FULL" gives NONE. Codes such as 'c' and 'C' name different types.
            if (String.valueOf(val.type).equals(s.toString())) {
                return val;
            }
        }
        return NONE;
    }

    public static AllEventType fromChar(char c) {
        for (AllEventType st : values()) {
            if (st.type == c) {
                return st;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        // NONE prints as the empty string, so appending it to a code adds nothing.
        if (this == NONE) {
            return "";
        }
        return String.valueOf(type);
    }

    @Override
    public String getDisplayLabel() {
        return longType;
    }
}
