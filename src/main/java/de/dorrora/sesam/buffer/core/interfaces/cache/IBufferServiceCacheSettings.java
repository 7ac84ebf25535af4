package de.dorrora.sesam.buffer.core.interfaces.cache;

import java.io.Serializable;

/**
 * Settings of the buffer service cache.
 */
public interface IBufferServiceCacheSettings extends Serializable {
}
