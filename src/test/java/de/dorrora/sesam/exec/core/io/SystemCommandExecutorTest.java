/*
 * Runs real shell processes to check that the executor ends a process at its timeout and feeds
 * large input without blocking on unread output.
 */
package de.dorrora.sesam.exec.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class SystemCommandExecutorTest {

	@Test
	void timeoutEndsTheProcess() throws Exception {
		// exec replaces the shell with sleep, so ending the started process ends the sleep itself.
		SystemCommandExecutor sleeper = new SystemCommandExecutor(List.of("sh", "-c", "echo started; exec sleep 60"));
		long start = System.nanoTime();

		int exitCode = sleeper.executeCommand(null, 1L);

		assertTrue(System.nanoTime() - start < 20_000_000_000L, "the process was not ended at the timeout");
		// -99 marks a timeout, and output written before it is kept.
		assertEquals(-99, exitCode);
		assertEquals("started\n", sleeper.getStandardOutputFromCommand());

		SystemCommandExecutor quick = new SystemCommandExecutor(List.of("sh", "-c", "exit 5"));
		assertEquals(5, quick.executeCommand(null, 10L));
	}

	@Test
	void largeInputIsWrittenWhileTheOutputIsRead() {
		String input = "x".repeat(200_000);
		SystemCommandExecutor cat = new SystemCommandExecutor(List.of("cat"));

		// 200,000 characters exceed a typical pipe buffer, so writing all input before reading any
		// output would hang; the preemptive timeout turns such a hang into a failure.
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> cat.executeCommand(input)));
		// One character more than the input: a line end follows the last line read, since cat
		// echoes none.
		assertEquals(input.length() + 1, cat.getStandardOutputFromCommand().length());
	}
}
