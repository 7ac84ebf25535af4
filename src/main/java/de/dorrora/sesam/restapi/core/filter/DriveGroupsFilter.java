package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

/**
 * Filter of the REST service for "DriveGroups". Its criteria are not used in this tree.
 */
public class DriveGroupsFilter extends AbstractAclEnabledFilter {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = 3292008839030808142L;
}
