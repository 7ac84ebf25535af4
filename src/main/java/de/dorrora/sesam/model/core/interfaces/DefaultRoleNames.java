/*
 * Fixed names of the built-in roles, kept as interface constants for shared use.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface DefaultRoleNames {
	String SUPERUSER_ROLE = "SuperUser";
	String ALL_ROLE = "All";
	String DISABLED_ROLE = "Disabled";
	String READ_ONLY_ROLE = "ReadOnly";
	String RESTORE_ROLE = "Restore";
	String BACKUP_ROLE = "Backup";
}
