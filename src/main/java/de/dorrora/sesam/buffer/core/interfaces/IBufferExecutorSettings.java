/*
 * Serializable settings that give an executor's execution timeout as an amount paired with its
 * time unit.
 */
package de.dorrora.sesam.buffer.core.interfaces;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Settings of a buffer executor.
 */
public interface IBufferExecutorSettings extends Serializable {

	long getExecutionTimeout();

	TimeUnit getExecutionTimeoutUnit();

}
