package de.dorrora.sesam.buffer.core.interfaces.factory;

import de.dorrora.sesam.buffer.core.interfaces.service.IBufferService;

/**
 * Hands out the buffer services.
 */
public interface IBufferServiceFactory {

	<T extends IBufferService> T getService(Class<T> clazz);

}
