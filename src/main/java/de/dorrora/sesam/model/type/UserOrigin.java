package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

/**
 * Lists the origins of a user. The display label is the constant name, since toString is not
 * overridden.
 */
public enum UserOrigin implements IDisplayLabelProvider {
	SYSTEM, INTERNAL, POLICY, LDAP, AD, USER;

	@Override
	public String getDisplayLabel() {
		return this.toString();
	}
}
