/*
 * Read-only host system summary: on top of the inherited buffer object and named-entity contracts
 * it adds a datacenter text and two state enums, one for connection and one for power.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.ConnectionStateType;
import de.dorrora.sesam.model.core.types.PowerStateType;

/**
 * The summary of a host system.
 */
public interface IBufferHostSystemSummaryObject extends IBufferObject, INamedEntity {

	String getDatacenter();

	ConnectionStateType getConnectionState();

	PowerStateType getPowerState();

}
