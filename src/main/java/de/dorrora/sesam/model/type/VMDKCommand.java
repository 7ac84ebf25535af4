/*
 * Plain constants with no codes or parsing, so their names are their only text form.
 */
package de.dorrora.sesam.model.type;

public enum VMDKCommand {
	ATTACH,
	MOUNT,
	MOUNT_SAVESET,
	MOUNT_EXCHANGE,
	UMOUNT
}
