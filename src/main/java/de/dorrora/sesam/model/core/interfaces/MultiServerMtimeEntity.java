package de.dorrora.sesam.model.core.interfaces;

/**
 * An entity with the joined interface {@link MtimeEntity} and {@link MultiServer}
 */
public interface MultiServerMtimeEntity<PK> extends MultiServer, MtimeEntity<PK> {

}
