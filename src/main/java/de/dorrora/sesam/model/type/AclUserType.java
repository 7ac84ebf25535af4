package de.dorrora.sesam.model.type;

/**
 * Plain constants that tell a user apart from a group, plus NONE.
 */
public enum AclUserType {
    NONE,
    USER,
    GROUP;
}
