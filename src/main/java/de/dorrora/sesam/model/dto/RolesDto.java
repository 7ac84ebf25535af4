package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.Roles;

/**
 * A role with its details, as the server stores and reports it. Its additional fields are not used in this tree.
 */
public class RolesDto extends Roles {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 5713322081519441706L;
}
