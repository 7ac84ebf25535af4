package de.dorrora.sesam.model.core.interfaces;

/**
 * Does not extend IEntity, so a named entity carries no key by itself.
 */
public interface INamedEntity {

	/**
	 * Returns the unique name/key of this entity.
	 *
	 * @return name
	 */
	String getName();

}
