/*
 * Lets an object return a view of itself as a requested type.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface IAdaptable {
	<T> T getAdapter(Class<T> clazz);
}
