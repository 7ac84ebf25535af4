/*
 * Holds the five built-in group names and tells whether a given group name is not one of them.
 */
package de.dorrora.sesam.model.core.interfaces;

public final class DefaultGroupNames {
	public static final String SUPERUSER = "SUPERUSER";
	public static final String ADMIN = "ADMIN";
	public static final String BACKUP = "BACKUP";
	public static final String OPERATOR = "OPERATOR";
	public static final String RESTORE = "RESTORE";

	/**
	 * The comparison is exact and case-sensitive, so "admin" counts as custom. A null name fails
	 * the assert only when assertions are enabled; otherwise it returns true.
	 */
	public static boolean isCustomGroup(String groupName) {
		assert (groupName != null);
		if (SUPERUSER.equals(groupName) || ADMIN.equals(groupName) || BACKUP.equals(groupName)
				|| OPERATOR.equals(groupName) || RESTORE.equals(groupName)) {
			return false;
		}
		return true;
	}

}
