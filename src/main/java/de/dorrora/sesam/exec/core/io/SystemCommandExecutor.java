/*
 * Runs an external command as a child process, optionally writes one line of text to its stdin,
 * and collects its stdout and stderr through two RemoteExecStreamReader threads. The constructors
 * fix the command, encoding, streaming mode and debug flag, and executeCommand starts the process,
 * waits for it with or without a timeout, then interrupts and joins both readers. The getters read
 * what those readers collected, so they only have output after executeCommand has run.
 */
package de.dorrora.sesam.exec.core.io;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.exec.core.common.StreamOutputConsumer;
import de.dorrora.sesam.rest.exceptions.OperationNotPossibleException;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("deprecation")
public class SystemCommandExecutor {

    private List<String> commandInformation;
    private String encoding = "UTF-8";
    private RemoteExecStreamReader inputStreamReader;
    private RemoteExecStreamReader errorStreamReader;
    private InputStream inputStream;
    private InputStream errorStream;
    private boolean streamOutput = false;
    private StreamOutputConsumer consumer;
    private ContextLogger log = new ContextLogger(this.getClass());
    private final boolean debug;

    public SystemCommandExecutor(final List<String> commandInformation) {
        // The null fourth argument cannot be a boolean, so this resolves to the consumer overload:
        // the encoding stays UTF-8 and streamOutput ends up false.
        this(commandInformation, (String) null, false, null);
    }

    /**
     * A null or blank encoding keeps the UTF-8 default; no consumer is set here, so each reader is
     * handed a null consumer.
     */
    public SystemCommandExecutor(final List<String> commandInformation, String encoding, boolean streamOutput, boolean debug) {
        if (commandInformation == null) {
            throw new NullPointerException("The commandInformation is required.");
        }
        this.commandInformation = commandInformation;
        this.streamOutput = streamOutput;
        if (StringUtils.isNotBlank(encoding)) {
            this.encoding = encoding;
        }
        this.debug = debug;
    }

    public SystemCommandExecutor(final List<String> commandInformation, String encoding, boolean debug, StreamOutputConsumer consumer) {
        if (commandInformation == null) {
            throw new NullPointerException("The commandInformation is required.");
        }
        this.commandInformation = commandInformation;
        // Streaming is switched on exactly when a consumer is supplied.
        this.streamOutput = consumer != null;
        this.consumer = consumer;
        if (StringUtils.isNotBlank(encoding)) {
            this.encoding = encoding;
        }
        this.debug = debug;
    }

    public int executeCommand() throws IOException, InterruptedException, ServiceException {
        return executeCommand(null);
    }

    public int executeCommand(String input) throws IOException, InterruptedException, ServiceException {
        return executeCommand(input, 0L);
    }

    public int executeCommand(String input, final long timeout) throws IOException, InterruptedException, ServiceException {
        String method = "executeCommand";
        // Stays -99 when a timeout expires before the process exits.
        int exitValue = -99;
        ProcessBuilder pb = null;
        Process process = null;
        try {
            pb = new ProcessBuilder(commandInformation);
            process = pb.start();

            // set up the obvious for stdin; since stdin on the Process is a
            // stdout to us ...
            try (PrintWriter pwStdOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), encoding)));) {

                // Both readers start before any input is written, so the process's output is
                // drained while its stdin is being fed.
                inputStream = process.getInputStream();
                errorStream = process.getErrorStream();
                inputStreamReader = new RemoteExecStreamReader("stdout", inputStream, streamOutput, encoding, debug);
                inputStreamReader.setConsumer(consumer);
                errorStreamReader = new RemoteExecStreamReader("stderr", errorStream, streamOutput, encoding, debug);
                errorStreamReader.setConsumer(consumer);

                inputStreamReader.start();
                errorStreamReader.start();
                if (input != null) {
                    try {
                        // The decoded copy is used only in the log line; the text actually sent is
                        // the original input, encoded by the writer.
                        String input_utf8 = new String(input.getBytes(), encoding);
                        log.info(method, "stdout (" + encoding + "): [" + input_utf8 + "]");
                    } catch (UnsupportedEncodingException e) {
                        log.info(method, "Failed to encode (" + encoding + "): [" + input + "]");
                        e.printStackTrace();
                        throw e;
                    }
                    // println appends the line separator, and leaving the try block closes the
                    // writer and with it the process's stdin.
                    pwStdOut.println(input);
                }
            }

            // A timeout of zero or less waits without limit. With a positive timeout, for example
            // 30 seconds against a process that runs for 40, waitFor returns false, the process is
            // destroyed at once, destroy stays false so it is not destroyed a second time, and -99
            // is returned.
            boolean destroy = timeout <= 0L;
            if (timeout <= 0L) {
                exitValue = process.waitFor();
            } else {
                boolean exited = process.waitFor(timeout, TimeUnit.SECONDS);
                if (exited) {
                    destroy = true;
                    exitValue = process.exitValue();
                } else {
                    process.destroy();
                }
            }
            // Interrupting and then joining makes sure both reader threads have finished before
            // the output getters are used.
            inputStreamReader.interrupt();
            errorStreamReader.interrupt();
            inputStreamReader.join();
            errorStreamReader.join();

            if (destroy) {
                process.destroy();
            }

        } catch (UnsupportedEncodingException ue) {
            throw ue;
        } catch (IOException ioe) {
            // Matches an "error=2" failure reported while starting the process and turns it into
            // an OperationNotPossibleException. The command list is flattened for the message:
            // [ls, -l] becomes "ls -l" once the brackets and commas are removed.
            if (ioe.getMessage().contains("error=2")) {
                StringBuilder sb = new StringBuilder();
                sb.append(ioe.getCause() != null ? ioe.getCause().getMessage() : ioe.getMessage());
                sb.append("  (#> ");
                sb.append(commandInformation.toString().replaceAll("[\\[\\],]", ""));
                sb.append(")");
                throw new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.EXTERNAL_PROCESS_FAILED, sb.toString());
            } else {
                throw ioe;
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception ex) {
            throw ex;
        }
        return exitValue;
    }

    /**
     * Returns a string made from all of the output sent to the standard output
     * stream of the command.
     */
    public String getStandardOutputFromCommand() {
        // Returns an empty string if executeCommand has not created the reader yet.
        return inputStreamReader == null ? "" : inputStreamReader.getOutput();
    }

    /**
     * Returns a byte array made from all of the output sent to the standard
     * output stream of the command.
     */
    public byte[] getStandardOutputAsByte() {
        // Returns an empty array when no command has been run yet.
        return inputStreamReader == null ? new byte[0] : inputStreamReader.getRawOutput();
    }

    /**
     * Returns a string of all the output sent to the standard error stream of
     * the command.
     */
    public String getStandardErrorFromCommand() {
        // Like the stdout getter, this falls back to an empty string until executeCommand has
        // created the stderr reader.
        return errorStreamReader == null ? "" : errorStreamReader.getOutput();
    }
}
