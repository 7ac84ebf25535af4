/*
 * Runs small sh scripts for real through RemoteExec and checks what comes back: exit code,
 * captured stdout and stderr, line-by-line delivery to a consumer, content piped into a writing
 * process, and the exception for a program that cannot be started. The tests need a POSIX sh on
 * the path.
 */
package de.dorrora.sesam.exec.core.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.rest.exceptions.OperationNotPossibleException;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Real runs of harmless local commands.
 */
class RemoteExecTest {

	/**
	 * true makes the commands actually run instead of only building them.
	 */
	private final RemoteExec exec = new RemoteExec(true);

	@Test
	void runReturnsExitCodeOutputAndErrors() throws ServiceException {
		// hello is written to stdin as UTF-8; the script echoes it, writes to stderr and exits 3,
		// so stdin, stdout, stderr and the exit code are all checked in one run.
		ExeInfo info = exec.executeProcess(List.of("sh", "-c", "read line; echo \"out:$line\"; echo err >&2; exit 3"), "UTF-8", "hello", false, false);

		assertEquals(3, info.getExitCode());
		assertEquals("out:hello\n", info.getRetVal());
		assertEquals("err\n", info.getErrorMessage());
	}

	@Test
	void consumerReceivesEachLine() throws ServiceException {
		List<String> lines = new ArrayList<>();

		ExeInfo info = exec.executeProcess(List.of("sh", "-c", "echo one; echo two"), null, null, false, lines::add);

		assertEquals(0, info.getExitCode());
		// Each line reaches the consumer with its newline kept.
		assertEquals(List.of("one\n", "two\n"), lines);
	}

	@Test
	void writeProcessPipesTheContentToStdin(@TempDir Path dir) throws IOException {
		Path target = dir.resolve("written.txt");

		// sh binds the first argument after the script to $0, so cat writes stdin into the target
		// path, and exit code 4 is passed back in the ExeInfo.
		ExeInfo info = exec.executeWriteProcess(List.of("sh", "-c", "cat > \"$0\"; exit 4", target.toString()), "line 1\nline 2\n");

		assertEquals(4, info.getExitCode());
		assertEquals("line 1\nline 2\n", Files.readString(target));
	}

	@Test
	void missingExecutableFails() {
		OperationNotPossibleException e = assertThrows(OperationNotPossibleException.class,
				() -> exec.executeProcess(List.of("sesam-test-no-such-tool", "-v"), null));

		assertEquals(OperationNotPossibleException.ONPMessage.EXTERNAL_PROCESS_FAILED.key(), e.getKey());
	}
}
