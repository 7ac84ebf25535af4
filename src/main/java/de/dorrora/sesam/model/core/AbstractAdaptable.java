/*
 * Base IAdaptable whose getAdapter returns null for every requested class.
 */
package de.dorrora.sesam.model.core;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

public abstract class AbstractAdaptable implements IAdaptable {

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		return null;
	}
}
