package de.dorrora.sesam.model.type;

/**
 * Three grant values with no codes, parsing or display logic attached.
 */
public enum AclGrantType {
    NONE,
    ALLOW,
    DENY;
}
