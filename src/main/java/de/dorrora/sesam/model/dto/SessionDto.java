package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The data of a REST session. Its fields are not used in this tree.
 */
public class SessionDto extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = 561794525445494213L;
}
