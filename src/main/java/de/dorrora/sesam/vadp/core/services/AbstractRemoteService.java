package de.dorrora.sesam.vadp.core.services;

import com.vmware.vim25.deprecated.ManagedObjectReference;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferService;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.connection.RemoteConnectionHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the services that sbc_vadp uses through the buffer: they run the buffer service of the connection the
 * handler keeps to the remote server.
 */
public abstract class AbstractRemoteService {

	/**
	 * The handler is shared with subclasses through getConnectionHandler(); every service call
	 * goes through it to find the current connection.
	 */
	private final RemoteConnectionHandler connectionHandler;

	protected AbstractRemoteService(RemoteConnectionHandler connectionHandler) {
		assert connectionHandler != null;
		this.connectionHandler = connectionHandler;
	}

	/**
	 * @return the buffer service of the (refreshed) connection to the remote server, or <code>null</code> if
	 *         there is no connection or the server does not offer the service
	 */
	protected <S extends IBufferService> S getBufferService(Class<S> clazz) {
		assert clazz != null;

		// The connection is refreshed before each lookup, so a call never uses a connection the
		// handler has already dropped.
		try {
			connectionHandler.refreshConnection();
		} catch (VMException e) {
			// A refresh failure only logs a warning; callers see null, the same as a missing
			// service.
			SBCLogger.getInstance().warn(e.getMessage());
			return null;
		}
		final IBufferConnection connection = connectionHandler.getConnection(connectionHandler.getRemoteServer());
		// The adapter is null when the server does not offer the service, for example tagging
		// without vAPI.
		return connection != null ? connection.getAdapter(clazz) : null;
	}

	/**
	 * @return the buffer object id of the managed object; without a type it is a virtual machine
	 */
	/** a call of a buffer service */
	@FunctionalInterface
	protected interface BufferServiceCall<S, R> {
		/**
		 * The call may throw BufferException; call() catches it and turns it into a logged null.
		 */
		R call(S service) throws BufferException;
	}

	/**
	 * Runs the call on the buffer service of the connection.
	 *
	 * @param failure what failed, logged as a warning with the buffer's message
	 * @return the result of the call, or <code>null</code> if the service is not available or the call failed
	 */
	protected <S extends IBufferService, R> R call(Class<S> clazz, String failure, BufferServiceCall<S, R> call) {
		final S service = getBufferService(clazz);
		// No extra warning here: a refresh failure was already logged, and a missing service is
		// not treated as an error.
		if (service == null) {
			return null;
		}
		try {
			// Only BufferException is caught; runtime exceptions reach the caller. A call that
			// itself returns null cannot be told apart from a failure.
			return call.call(service);
		} catch (BufferException e) {
			SBCLogger.getInstance().warn(failure + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * A blank type falls back to "VirtualMachine". For example, type "" with value "vm-42" becomes
	 * a VirtualMachine object with id vm-42.
	 */
	protected static IBufferObjectId toObjectId(ManagedObjectReference moref) {
		assert moref != null;
		return DefaultBufferObjectId.builder()
				.withType(StringUtils.isNotBlank(moref.getType()) ? moref.getType() : "VirtualMachine")
				.withId(moref.getVal())
				.build();
	}

	protected RemoteConnectionHandler getConnectionHandler() {
		return connectionHandler;
	}
}
