/*
 * Converts datastore calculation codes to constants and back.
 */
package de.dorrora.sesam.model.type;

/**
 * Datastore calculation types
 */
public enum DatastoreCalculation {
	AUTO("auto"), CAPACITY("capacity"), DISK_STAT("disk-stat");

	private String value;
	private DatastoreCalculation(String value) {
		this.value = value;
	}
	/**
	 * Null and unmatched input both fall back to CAPACITY, not AUTO; case is ignored, so
	 * "Disk-Stat" gives DISK_STAT.
	 */
	public static DatastoreCalculation fromString(String s) {
		if( s==null ) {
			return CAPACITY;
		}
		for ( DatastoreCalculation st : values() ) {
			if ( st.value.equalsIgnoreCase(s) ) {
				return st ;
			}
		}
		return CAPACITY;
	}
	/**
	 * Never null, since every constant has a nonempty code.
	 */
	public String toString() {
		return value;
	}
}
