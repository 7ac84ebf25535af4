package de.dorrora.sesam.buffer.core.interfaces;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs buffer work synchronously or in the background.
 */
public interface IBufferExecutor {

	<T> T submitSync(Callable<T> callable) throws Exception;

	/**
	 * Unlike submitSync, returns no result and declares no checked exception.
	 */
	void execute(Runnable runnable);

	ExecutorService getExecutorService();

}
