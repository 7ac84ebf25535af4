/*
 * Maps one-letter loader label check codes to named states and back.
 */
package de.dorrora.sesam.model.type;

public enum LoaderCheckLbl {
	EMPTY_SLOT("s"),
	LOADER_ADJUSTEMENT_ACTIVE("i"),
	PROBABLY_HARDWARE_PROBLEM("r"),
	ERROR_ARCHIVING_MEDIA("f"),
	MEDIA_IN_LOADER_NOT_IN_TABLE("o"),
	INITIALIZATION_ACTIVE("y"),
	PREVIOUS_LABELED_MEDIA_IN_LOADER("Y"),
	CONFLICT_BETWEEN_BARCODE_LABEL("c"),
	LABEL_OK("g"),
	UNKNOWN_STATE("x"),
	CLEANING_TAPE("C"),
	NONE("");

	private String checkLbl;
	private LoaderCheckLbl(String checkLbl) {
		this.checkLbl = checkLbl;
	}
	public static LoaderCheckLbl fromString(String s) {
		if ( s==null ) {
			return NONE;
		}
		for (LoaderCheckLbl st : values() ) {
			// The comparison is case sensitive because some states share a letter in different
			// case: "y" is INITIALIZATION_ACTIVE while "Y" is PREVIOUS_LABELED_MEDIA_IN_LOADER,
			// and "c" and "C" also differ.
			if ( st.checkLbl.equals(s) ) {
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
		return checkLbl;
	}
}
