/*
 * Runs external commands and packs the command, input, exit code, standard error and standard
 * output into an ExeInfo. The two executeProcess variants hand the work to SystemCommandExecutor,
 * which starts the process and collects both streams, either plainly or by pushing lines to a
 * StreamOutputConsumer. executeWriteProcess drives a ProcessBuilder itself: it feeds a string to
 * the process's stdin, drains stdout through a RemoteExecStreamReader and gathers stderr in an
 * inner thread. The doExec flag, set once in the constructor, is shared by all three; when it is
 * false they return an ExeInfo holding only the command (and input) without starting anything.
 */
package de.dorrora.sesam.exec.core.impl;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.exec.core.common.StreamOutputConsumer;
import de.dorrora.sesam.exec.core.io.RemoteExecStreamReader;
import de.dorrora.sesam.exec.core.io.SystemCommandExecutor;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RemoteExec {

	private ContextLogger log = new ContextLogger(getClass());
	/**
	 * When false, every execute method returns before logging or starting a process.
	 */
	private boolean doExec = true;

	public RemoteExec(boolean exec) {
		super();
		doExec = exec;
	}

	/**
	 * Shortcut with no stdin input, no line streaming and no debug logging.
	 */
	public ExeInfo executeProcess(List<String> cmd, String encoding) throws ServiceException {
		return executeProcess(cmd, encoding, (String) null, false, false);
	}

	public ExeInfo executeProcess(List<String> cmd, String encoding, String input, boolean streamOutput, boolean debug)
			throws ServiceException {
		assert cmd != null;
		String method = "executeProcess";

		ExeInfo data = new ExeInfo();
		data.setCommand(cmd);
		data.setInput(input);

		if (!doExec) {
			return data;
		}

		// Logging is skipped only when one list element equals "gv_daylbl" exactly; an argument
		// that merely contains it is still logged.
		if (!CollectionUtils.containsAny(cmd, new String[] { "gv_daylbl" })) {
			log.info(method, String.format("executeProcess: command [%s], encoding [%s]", data.getQuotedCommand(), encoding));
		}
		SystemCommandExecutor commandExecutor = new SystemCommandExecutor(cmd, encoding, streamOutput, debug);
		// Stays -99 when executeCommand throws IOException or InterruptedException, since both are
		// only printed here; the ExeInfo is then still filled from the executor, which yields an
		// empty string and an empty array if its stream readers were never created.
		int result = -99;
		try {
			result = commandExecutor.executeCommand(input);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String stdout = commandExecutor.getStandardOutputFromCommand();
		String stderr = commandExecutor.getStandardErrorFromCommand();

		data.setExitCode(result);
		data.setErrorMessage(stderr);

		if (stdout != null)
			data.setRetVal(stdout);
		byte[] outputAsByteArray = commandExecutor.getStandardOutputAsByte();
		data.setOutputAsByteArray(outputAsByteArray);

		return data;
	}

	/**
	 * Same flow as the variant above, but the executor derives streaming from the consumer: a
	 * non-null consumer receives each output line while the process runs, and a null one turns
	 * streaming off. Unlike that variant, every command is logged.
	 */
	public ExeInfo executeProcess(List<String> cmd, String encoding, String input, boolean debug, StreamOutputConsumer consumer)
			throws ServiceException {
		String method = "executeProcess";

		ExeInfo data = new ExeInfo();
		data.setCommand(cmd);
		data.setInput(input);

		if (!doExec) {
			return data;
		}

		log.info(method, String.format("executeProcess: command [%s], encoding [%s]", data.getQuotedCommand(), encoding));
		SystemCommandExecutor commandExecutor = new SystemCommandExecutor(cmd, encoding, debug, consumer);
		int result = -99;
		try {
			result = commandExecutor.executeCommand(input);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String stdout = commandExecutor.getStandardOutputFromCommand();
		String stderr = commandExecutor.getStandardErrorFromCommand();

		data.setExitCode(result);
		data.setErrorMessage(stderr);

		if (stdout != null) {
			data.setRetVal(stdout);
		}
		byte[] outputAsByteArray = commandExecutor.getStandardOutputAsByte();
		data.setOutputAsByteArray(outputAsByteArray);

		return data;
	}

	public ExeInfo executeWriteProcess(List<String> cmd, String fileContent) {
		String method = "executeWriteProcess";
		ExeInfo data = new ExeInfo();
		data.setCommand(cmd);

		if (!doExec) {
			return data;
		}

		log.info(method, String.format("Process started [command=%s]", data.getQuotedCommand()));
		// Reported as the exit code when waiting is interrupted, because waitFor then never
		// assigns it.
		int retsbcValue = 2;

		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(false); // do not redirect inputstream and
										// errorstream

		Process p = null;
		try {
			p = pb.start();
		} catch (IOException e1) {
			e1.printStackTrace();
			// On start failure the ExeInfo carries the command only, with no exit code or error
			// message set.
			return data;
		}

		InputStream is = p.getInputStream();
		InputStream errIs = p.getErrorStream();
		OutputStream os = p.getOutputStream();

		BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		BufferedReader errBr = new BufferedReader(new InputStreamReader(errIs, Charset.forName("UTF-8")));

		// fileContent must not be null, since StringReader rejects it; its characters are copied
		// one by one into the UTF-8 writer below.
		StringReader buf = new StringReader(fileContent);
		BufferedReader in = new BufferedReader(buf);

		// the thread for the error stream
		ErrorStreamThread errorStreamThread = new ErrorStreamThread(errBr);
		// Stderr and stdout each get their own draining thread before writing starts, so a process
		// that fills either pipe while still reading stdin does not stall the write loop.
		errorStreamThread.start();

		// drain the standard output so the process cannot block
		new RemoteExecStreamReader("stdout", is, false, "UTF-8", false).start();

		Writer w = new OutputStreamWriter(os, Charset.forName("UTF-8"));
		int b = 0;

		try {
			while ((b = in.read()) != -1) { // write the file content to the
											// outputstream
				w.write(b);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			buf.close();
			try {
				// Flushing and closing stdin signals end of input; a process that reads until end
				// of input would otherwise never exit and waitFor would block.
				w.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// waiting for the process to finish
		try {
			retsbcValue = p.waitFor();
			// Joining after waitFor lets the error thread read stderr to its end before
			// getErrorMessage is called; if waitFor is interrupted the join is skipped and the
			// message may be partial.
			errorStreamThread.join();
		} catch (InterruptedException e) {
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		data.setExitCode(retsbcValue);
		data.setErrorMessage(errorStreamThread.getErrorMessage());

		log.info(method, String.format("Process finished: [command=%s, exitcode=%s]", data.getQuotedCommand(), data.getExitCode()));
		return data;
	}

	/**
	 * Reads stderr line by line until end of stream, keeping each line plus "\n" and echoing it to
	 * System.err; an IOException just ends the loop with what was read so far.
	 */
	private class ErrorStreamThread extends Thread {
		private String line;
		private StringBuilder sbErrorLog = new StringBuilder();
		private BufferedReader errBr = null;

		public ErrorStreamThread(BufferedReader errBr) {
			this.errBr = errBr;
		}

		@Override
		public void run() {
			try {
				while ((line = errBr.readLine()) != null) {
					sbErrorLog.append(line + "\n");
					System.err.println(line);
				}
			} catch (IOException e) {

			}
		}

		public String getErrorMessage() {
			return sbErrorLog.toString();
		}

	}
}
