package de.dorrora.sesam.model.filter.core;

import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;

/**
 * Dummy implementation of a <code>FilterTypeHandler</code> that actually does nothing.
 */
public class NoFilterTypeHandler implements FilterTypeHandler<Object> {

	/**
	 * Return the given input without changes
	 */
	@Override
	public Object getValue(Object value) {
		// This is the default typeHandler of FilterRule, so rules without a handler keep their raw
		// value.
		return value;
	}

}
