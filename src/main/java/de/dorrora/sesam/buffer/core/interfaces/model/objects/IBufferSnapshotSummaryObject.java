/*
 * Read-only snapshot summary that adds an Integer internal id to the inherited contracts, plus a
 * description, a java.util.Date creation time and a power state enum.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.Date;

/**
 * The summary of a snapshot.
 */
public interface IBufferSnapshotSummaryObject extends IBufferObject, INamedEntity {

	Integer getInternalId();

	String getDescription();

	Date getCreationTime();

	PowerStateType getPowerState();

}
