package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

/**
 * Filter of the REST service for "Profiles". Its criteria are not used in this tree.
 */
public class ProfilesFilter extends AbstractAclEnabledFilter {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -4314143486864767115L;
}
