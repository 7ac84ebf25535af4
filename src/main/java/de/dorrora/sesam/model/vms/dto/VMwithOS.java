package de.dorrora.sesam.model.vms.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * A virtual machine together with its operating system, the target of an attach. Its fields are not used in this tree.
 */
public class VMwithOS extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = 24508292660717481L;
}
