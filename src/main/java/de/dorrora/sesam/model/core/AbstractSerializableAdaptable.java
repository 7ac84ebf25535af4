/*
 * Serializable base with reflective equals, hashCode and toString, whose getAdapter returns null
 * for every requested class unless a subclass overrides it.
 */
package de.dorrora.sesam.model.core;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

public abstract class AbstractSerializableAdaptable extends AbstractSerializableObject implements IAdaptable {

	/** For serialization */
	private static final long serialVersionUID = -7280387966770142995L;

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		return null;
	}

}
