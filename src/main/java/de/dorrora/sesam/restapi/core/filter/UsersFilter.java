package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

/**
 * Filter of the REST service for "Users". Its criteria are not used in this tree.
 */
public class UsersFilter extends AbstractAclEnabledFilter {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 3268360624159321356L;
}
