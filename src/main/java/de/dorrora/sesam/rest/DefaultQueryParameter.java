/*
 * Immutable query parameter: the constructor fixes the name and value, and the IQueryParameter
 * getters return them unchanged, null included.
 */
package de.dorrora.sesam.rest;

import de.dorrora.sesam.rest.interfaces.IQueryParameter;

/**
 * A name/value pair of a request's query.
 */
public class DefaultQueryParameter implements IQueryParameter {

	private final String name;
	private final String value;

	public DefaultQueryParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
