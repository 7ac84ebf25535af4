/*
 * Command types coded as "X" for EXECUTE and "-" for NONE.
 */
package de.dorrora.sesam.model.type;

public enum CommandType {
    EXECUTE("X"),
    NONE("-");

    private String commandType;

    private CommandType(String commandtype) {
        this.commandType = commandtype;
    }

    public static CommandType fromString(String s) {
        if (s == null) {
            return NONE;
        }
        for (CommandType st : values()) {
            // Case is ignored, so "x" gives EXECUTE; null or unknown text gives NONE, which prints
            // as "-".
            if (st.commandType.equalsIgnoreCase(s)) {
                return st;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return commandType;
    }

}
