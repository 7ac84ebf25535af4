package de.dorrora.sesam.model.type;

/**
 * Permission levels as plain constants, NONE plus four others, with no codes attached.
 */
public enum AclPermissionType {
    NONE,
    FULL_CONTROL,
    WRITE,
    READ_EXECUTE,
    READ;
}
