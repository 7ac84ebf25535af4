/*
 * Maps snapshot method names to constants. Input is trimmed and case is ignored, and null or
 * unknown text gives NONE, which writes back as null.
 */
package de.dorrora.sesam.model.type;

public enum TasksSnapshotFlags {

	VSS("vss"),
	LVM("LVM"),
	NONE(""),
	TM("TM");

	private String snapshotFlags;

	private TasksSnapshotFlags(String snapshotFlags) {
		this.snapshotFlags = snapshotFlags;
	}

	public static TasksSnapshotFlags fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (TasksSnapshotFlags st : values()) {
			if (st.snapshotFlags.equalsIgnoreCase(s)) {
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
		return snapshotFlags;
	}
}
