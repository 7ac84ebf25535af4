package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * A client together with its tasks, as the server exports and imports it. Its fields are not used in this tree.
 */
public class ClientTaskDto extends AbstractSerializableObject {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = -982555206670393762L;
}
