/*
 * Lists external group sources, which are resolved from and displayed by their constant names.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

/**
 * Types of external groups.
 */
public enum ExternalGroupsType implements IDisplayLabelProvider {
    NONE,
    AD,
    LDAP;

    /**
     * Compares against constant names without case, so "ldap" gives LDAP; null or unknown text
     * gives NONE.
     */
    public static ExternalGroupsType fromString(String s) {
        if (s == null) {
            return NONE;
        }
        for ( ExternalGroupsType st : values()) {
            if (st.name().equalsIgnoreCase(s)) {
                return st;
            }
        }
        return NONE;
    }

    @Override
    public String getDisplayLabel() {
        return name();
    }
}
