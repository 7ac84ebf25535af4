package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

/**
 * Filter of the REST service for "Capacities". Its criteria are not used in this tree.
 */
public class CapacitiesFilter extends AbstractAclEnabledFilter {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = 122393035098371352L;
}
