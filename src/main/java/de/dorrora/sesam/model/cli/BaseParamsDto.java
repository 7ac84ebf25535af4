package de.dorrora.sesam.model.cli;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * The common parameters of a CLI call (carried by {@link CliParamsDto}). Its fields are not used in this tree.
 */
public class BaseParamsDto extends AbstractSerializableObject {

	/**
	 * Keep this value, or instances serialized with it no longer deserialize.
	 */
	private static final long serialVersionUID = -1212311605244656959L;
}
