package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The data of a user policy change. Its fields are not used in this tree.
 */
public class PolicyDataDto extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = 2102286972795981186L;
}
