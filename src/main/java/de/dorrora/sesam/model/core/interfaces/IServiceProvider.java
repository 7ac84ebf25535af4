package de.dorrora.sesam.model.core.interfaces;

/**
 * Single lookup method; the generic signature saves callers a cast on the result.
 */
public interface IServiceProvider {

	/**
	 * Gets a registered service from the service registry or implementation of the given type
	 * @param <T> The service type an any implementation derived from that
	 * @param clazz The class of the service
	 * @return The service instance or {@code null}
	 */
	<T> T getService(Class<T> clazz);

}
