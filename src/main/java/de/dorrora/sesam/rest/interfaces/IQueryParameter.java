/*
 * Exposes one query parameter as a name and value pair.
 */
package de.dorrora.sesam.rest.interfaces;

public interface IQueryParameter {
	String getName();
	String getValue();
}
