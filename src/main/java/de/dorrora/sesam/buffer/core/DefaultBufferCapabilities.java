/*
 * Capabilities that report no service and create none: both queries answer false and createService
 * returns null for any class, after asserting that the arguments are non-null.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferCapabilities;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;

public class DefaultBufferCapabilities implements IBufferCapabilities {

	@Override
	public boolean hasService(Class<?> serviceClazz) {
		assert serviceClazz != null;

		return false;
	}

	@Override
	public boolean canCacheService(Class<?> serviceClazz) {
		assert serviceClazz != null;

		return false;
	}

	@Override
	public <V>V createService(Class<V> serviceClazz, IBufferConnection bufferConnection) throws BufferException {
		assert serviceClazz != null;
		assert bufferConnection != null;

		return null;
	}

}
