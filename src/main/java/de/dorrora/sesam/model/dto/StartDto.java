package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The start options of a restore. Its fields are not used in this tree.
 */
public class StartDto extends AbstractSerializableObject {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -2064122617105136009L;
}
