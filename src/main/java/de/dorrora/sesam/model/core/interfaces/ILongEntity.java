package de.dorrora.sesam.model.core.interfaces;

/**
 * Fixes the primary key type to Long for entities with numeric ids.
 */
public interface ILongEntity extends IAclEntity<Long> {
	
	/**
	 * @see #getPK()
	 */
	void setId(Long id);

	/**
	 * @return the id of this entity
	 */
	Long getId();
}
