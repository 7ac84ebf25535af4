/*
 * Converts generic datastore labels to constants by case-insensitive match, and back to the label.
 */
package de.dorrora.sesam.model.type;

/**
 * Types for generics datastores.
 */
public enum DatastoreGenericType {
	PATH("Path"), ARCHIVE("Archive"), DE_DUP("DeDup"), SI3("SEP Si3 Deduplication Store"), S3("S3"), META_DATA("Meta-Data"), NONE("");

	private String genericType;
	private DatastoreGenericType( String genericType ) {
		this.genericType = genericType;
	}
	/**
	 * Input must equal the whole label, so SI3 matches only its long multi-word label and "si3"
	 * gives NONE; null or unmatched input also gives NONE.
	 */
	public static DatastoreGenericType fromString(String s) {
		if ( s == null ) {
			return NONE;
		}
		for (DatastoreGenericType st : values() ) {
			if ( st.genericType.equalsIgnoreCase(s) ) {
				return st ;
			}
		}
		return NONE;
	}
	/**
	 * NONE renders as null.
	 */
	public String toString() {
		if ( this == NONE ) {
			return null;
		}
		return genericType;
	}
}
