package de.dorrora.sesam.buffer.core.interfaces.connection;

import java.util.concurrent.Callable;

/**
 * A unit of work run by a buffer connector.
 */
public interface IBufferCallable<V> extends Callable<V> {
}
