/*
 * Executor for tests that overrides submitSync and execute to run each task directly on the
 * calling thread, so its result or exception reaches the caller at once, in call order, without
 * the ExecutorService being used.
 */
package de.dorrora.sesam.buffer.core.utils.test;

import de.dorrora.sesam.buffer.core.DefaultBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.common.logging.ContextLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class TestBufferExecutor extends DefaultBufferExecutor {

    public TestBufferExecutor(String serverName, ExecutorService executor, IBufferExecutorSettings settings, ContextLogger logger) {
        super(serverName, executor, settings, logger);
    }

    @Override
    public <T> T submitSync(Callable<T> callable) throws Exception {
        assert callable != null;

        // The task's exception is passed to the caller unchanged, because no executor stands in
        // between.
        return callable.call();
    }

    @Override
    public void execute(Runnable runnable) {
        assert runnable != null;

        runnable.run();
    }
}
