package de.dorrora.sesam.restapi.core.mount.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The state of a mount session, as the server reports it. Its fields are not used in this tree.
 */
public class MountState extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = -7700245410941574407L;
}
