package de.dorrora.sesam.buffer.core.interfaces;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;

/**
 * The services a buffer connection offers and how they are created.
 */
public interface IBufferCapabilities {

	/**
	 * Checks and creation take the service class; createService builds an instance for one
	 * connection and may throw BufferException.
	 */
	boolean hasService(Class<?> serviceClazz);

	boolean canCacheService(Class<?> serviceClazz);

	<V> V createService(Class<V> serviceClazz, IBufferConnection bufferConnection) throws BufferException;

}
