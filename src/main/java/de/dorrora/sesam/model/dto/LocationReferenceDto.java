package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The objects that refer to a location. Its fields are not used in this tree.
 */
public class LocationReferenceDto extends AbstractSerializableObject {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 1366899308419695153L;
}
