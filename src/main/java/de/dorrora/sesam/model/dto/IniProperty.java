package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * One entry of an ini file as the server reports it. Its fields are not used in this tree.
 */
public class IniProperty extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = -3422117848665974175L;
}
