/*
 * Maps "0" and "1" to SKIP and UPDATE. Null or any other text falls back to SKIP.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum UpdateMode implements IDisplayLabelProvider {
    SKIP("0"),
    UPDATE("1");

    private String updateMode;

    private UpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public static UpdateMode fromString(String s) {
        if (s == null) {
            return SKIP;
        }
        for (UpdateMode st : values()) {
            if (st.updateMode.equalsIgnoreCase(s)) {
                return st;
            }
        }
        return SKIP;
    }

    @Override
    public String toString() {
        return updateMode;
    }

	@Override
	public String getDisplayLabel() {
		// Uses the enum's own toString, so the label is the constant name ("SKIP"), while toString
		// gives the code "0".
		return super.toString();
	}
}
