package de.dorrora.sesam.model.core.interfaces;

/**
 * Fixes the primary key type to String for entities keyed by text.
 */
public interface IStringEntity extends IAclEntity<String> {
	//intentionally left blank
}
