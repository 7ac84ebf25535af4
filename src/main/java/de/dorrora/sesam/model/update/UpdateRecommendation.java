/*
 * Maps update recommendation strings to constants and back: fromString compares its input
 * case-insensitively with each constant's stored string, falling back to NONE for null or
 * unmatched input.
 */
package de.dorrora.sesam.model.update;

public enum UpdateRecommendation {
	
	NO_UPDATE_NEEDED("NO_UPDATE_NEEDED"),
	UPDATE_RMI_GUI("UPDATE_RMI_GUI"),
	UPDATE_TO_WEB_UI("UPDATE_TO_WEB_UI"),
	UPDATE_WEB_UI("UPDATE_WEB_UI"),
	INSTALL_NEW("INSTALL_NEW"),
	NONE (""),
	OLD_GUISERVER("OLD_GuISERVER"),
	;

	private String updateRecommendation;
	
	private UpdateRecommendation(String updateRecommendation) {
		this.updateRecommendation = updateRecommendation;
	}
	
	public static UpdateRecommendation fromString(String update) {
		if(update == null) {
			return NONE;
		}
		for(UpdateRecommendation st : UpdateRecommendation.values()) {
			if(st.updateRecommendation.equalsIgnoreCase(update)) {
				return st;
			}
		}
		return NONE;
	}
	
	@Override
	public String toString() {
		// NONE yields null rather than its stored string.
		if(this == NONE) {
			return null;
		}
		return updateRecommendation;
	}
	
}
