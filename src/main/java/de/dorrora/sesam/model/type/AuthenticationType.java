package de.dorrora.sesam.model.type;

public enum AuthenticationType {
    ANONYMOUS,
    DB,
    AD,
    LDAP;
}
