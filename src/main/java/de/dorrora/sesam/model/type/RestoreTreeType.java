/*
 * Maps the tree types d and f to DEEP and FLAT after trimming, in any case. Other input gives
 * NONE, which is written as null.
 */
package de.dorrora.sesam.model.type;

public enum RestoreTreeType {

	DEEP("d"), FLAT("f"), NONE("");

	private String treeType;

	private RestoreTreeType(String treeType) {
		this.treeType = treeType;
	}

	public static RestoreTreeType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (RestoreTreeType st: values()) {
			if (st.treeType.equalsIgnoreCase(s)) {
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
		return treeType;
	}

}
