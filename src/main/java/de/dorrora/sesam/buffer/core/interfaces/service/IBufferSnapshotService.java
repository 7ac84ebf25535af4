/*
 * Service contract for a virtual machine's snapshots: a filter selects the target of each call,
 * and take, remove and revert also receive a SnapshotConfigDto; listing returns summary objects.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferSnapshotServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferSnapshotSummaryObject;
import de.dorrora.sesam.model.core.dto.SnapshotConfigDto;

import java.util.List;

/**
 * Lists, takes, removes and reverts the snapshots of a virtual machine.
 */
public interface IBufferSnapshotService extends IBufferService {

	List<IBufferSnapshotSummaryObject> listSnapshots(IBufferSnapshotServiceFilter filter) throws BufferException;

	/**
	 * Take, remove and revert return nothing, so they signal failure by throwing BufferException.
	 */
	void takeSnapshot(IBufferSnapshotServiceFilter filter, SnapshotConfigDto config) throws BufferException;

	void removeSnapshot(IBufferSnapshotServiceFilter filter, SnapshotConfigDto config) throws BufferException;

	void revertSnapshot(IBufferSnapshotServiceFilter filter, SnapshotConfigDto config) throws BufferException;

}
