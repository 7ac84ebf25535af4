package de.dorrora.sesam.restapi.core.filter.handler;

import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;

/**
 * Gives a number as a number (not as a text to match).
 */
public class LongFilterTypeHandler implements FilterTypeHandler<Long> {

	@Override
	public Object getValue(Long value) {
		// Returned unchanged, null included, so it is compared as a number.
		return value;
	}
}
