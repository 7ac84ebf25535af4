/*
 * Maps each recovery step to the short keyword used for it in text, and parses such keywords back,
 * with NONE for anything unrecognised.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.type;

import org.apache.commons.lang3.StringUtils;

public enum Recover {
	START(
			"start"),
	STOP(
			"stop"),
	REMOVE(
			"remove"),
	REMOVE_INVENTORY(
			"rmiv"),
	REMOVE_VMDK(
			"rmdi"),
	REMOVE_ALL_SNAPSHOTS(
			"delsnapall"),
	RESTORE_CONFIG_DATA(
			"rest"),
	CREATE_VM(
			"conf"),
	CREATE_VMDK(
			"vmdk"),
	ADD_VMDK(
			"addvmdk"),
	RESTORE_VMDK_DATA(
			"data"),
	ATTACH(
			"attach"),
	ATTACH_READONLY(
			"attach-ro"),
	ATTACH_NFS_READONLY(
			"attach-ro-nfs"),
	ATTACH_NFS4_READONLY(
			"attach-ro-nfs4"),
	CREATE_SNAPSHOT(
			"snap"),
	DELETE_SNAPSHOT(
			"delsnap"),
	CONSOLIDATE(
			"consolidate"),
	RELOCATE(
			"reloc"),
	DETACH(
			"detach"),
	DETACH_VMDK(
			"detach_vmdk"),
	REMOVE_NFS_DATASTORE(
			"remove_nfs_store"),
	SLEEP(
			"sleep"),
	EXECUTE(
			"exec"),
	RUN(
			"run"),
	CHECK(
			"check"),
	NONE(
			"");

	private String type;

	private Recover(String type) {
		this.type = type;
	}

	/**
	 * Blank input gives NONE; otherwise the trimmed text is matched case-insensitively against
	 * each keyword, so " STOP " yields STOP.
	 */
	public static Recover fromString(String s) {
		if (StringUtils.isBlank(s)) {
			return NONE;
		}

		s = s.trim();
		for (Recover st : values()) {
			if (StringUtils.equalsIgnoreCase(st.type, s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		// NONE renders as null rather than as its empty keyword.
		if (this == NONE) {
			return null;
		}
		return type;
	}
}
