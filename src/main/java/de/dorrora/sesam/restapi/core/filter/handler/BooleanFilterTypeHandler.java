package de.dorrora.sesam.restapi.core.filter.handler;

import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;

/**
 * Gives a flag as the "1"/"0" the database stores.
 */
public class BooleanFilterTypeHandler implements FilterTypeHandler<Boolean> {

	@Override
	public Object getValue(Boolean value) {
		// Null stays null rather than becoming "0", so an unset flag differs from false.
		if (value == null) {
			return null;
		}
		return value ? "1" : "0";
	}
}
