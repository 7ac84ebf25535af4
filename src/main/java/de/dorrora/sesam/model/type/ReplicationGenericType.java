/*
 * Maps the replication kinds sbc, sds and catalyst to constants. Null and unknown text give NONE,
 * written as null.
 */
package de.dorrora.sesam.model.type;

public enum ReplicationGenericType {

	SBC("sbc"), SDS("sds"), CATALYST("catalyst"), NONE("");

	private String genericType;

	private ReplicationGenericType(String genericType) {
		this.genericType = genericType;
	}

	public static ReplicationGenericType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		// Matching ignores case but not surrounding spaces.
		for (ReplicationGenericType st: values()) {
			if (st.genericType.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			return null;
		}
		return genericType;
	}

}
