package de.dorrora.sesam.restapi.core.filter.handler;

import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;

/**
 * Gives the platform names of an operating system filter as they are.
 */
public class OperSystemsPlatformTypeHandler implements FilterTypeHandler<String[]> {

	@Override
	public Object getValue(String[] value) {
		// The same array comes back, not a copy; null passes through.
		return value;
	}
}
