package de.dorrora.sesam.model.vms.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The result of generating tasks for a group of virtual machines. Its fields are not used in this tree.
 */
public class VMGroupRetvalDto extends AbstractSerializableObject {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 2990685741675821756L;
}
