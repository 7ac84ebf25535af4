package de.dorrora.sesam.restapi.core.filter;

/**
 * Filter of the REST service for "NewdayEvents". Its criteria are not used in this tree.
 */
public class NewdayEventsFilter extends EventsFilter {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = -4505216664548356685L;
}
