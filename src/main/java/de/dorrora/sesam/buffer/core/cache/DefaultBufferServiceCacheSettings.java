/*
 * Cache settings object with no fields of its own; it only adds the serializable base to the cache
 * settings interface.
 */
package de.dorrora.sesam.buffer.core.cache;

import de.dorrora.sesam.buffer.core.interfaces.cache.IBufferServiceCacheSettings;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferServiceCacheSettings extends AbstractSerializableObject implements IBufferServiceCacheSettings {

	private static final long serialVersionUID = -4518090329517635866L;

}
