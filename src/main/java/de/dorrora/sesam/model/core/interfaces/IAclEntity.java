package de.dorrora.sesam.model.core.interfaces;

/**
 * Marker in principle where permissions (grants, roles) are taken into account
 */
public interface IAclEntity<PK> extends IEntity<PK> {
	//intentionally left blank
}
