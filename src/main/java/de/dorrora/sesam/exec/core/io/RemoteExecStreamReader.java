/*
 * Drains one process stream on its own thread, copying every byte into an in-memory buffer that
 * getOutput and getRawOutput read once the thread has been joined. When streamOnRead or debug is
 * set, it also splits the bytes into lines at '\n' and hands each decoded line to a
 * StreamOutputConsumer while the process is still running. Once reading stops, the full text is
 * logged at info level for a stream typed "stderr", or at trace level for other types when trace
 * is enabled.
 */
package de.dorrora.sesam.exec.core.io;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.exec.core.common.StreamOutputConsumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class RemoteExecStreamReader extends Thread {

    private final ContextLogger log = new ContextLogger(RemoteExecStreamReader.class);
    /**
     * Holds every byte read, whether or not lines are also passed on.
     */
    private final ByteArrayOutputStream bos;
    private final String type;
    private InputStream stream;
    private final boolean streamOnRead;
    private final String encoding;
    /**
     * In debug mode run replaces this with a logging consumer, so a consumer set by the caller is
     * then not used.
     */
    private StreamOutputConsumer consumer;
    private final boolean debug;

    public RemoteExecStreamReader(String type, InputStream stream, boolean streamOnRead, String encoding, boolean debug) {
        super();
        this.bos = new ByteArrayOutputStream();
        assert type != null;
        assert stream != null;
        assert encoding != null;
        this.type = type;
        this.stream = stream;
        this.streamOnRead = streamOnRead;
        this.encoding = encoding;
        this.debug = debug;
    }

    @Override
    public void run() {
        String method = "run";
        int c;
        // Bytes of the current line without its '\n'; a '\r' from CRLF output stays in it.
        ByteArrayOutputStream outputLineBuffer = new ByteArrayOutputStream();
        if (debug) {
            consumer = line -> log.info("readLine", "[" + this.type + "] Line read: " + line);
        }
        int countTries = 0;
        // The loop is left only through one of the break statements in the catch blocks; a pass
        // that ends normally runs finally and starts again.
        while (true) {
            try {
                while ((c = stream.read()) >= 0) {
                    bos.write(c);
                    // Without streaming or debug, bytes only go to bos and no line splitting
                    // happens.
                    if (!streamOnRead && !debug) {
                        continue;
                    }
                    // Example: bytes "ab\ncd" give the consumer "ab\n" during the loop and "cd",
                    // without a newline, after end of stream.
                    if (c == '\n') {
                        StringBuilder sb = new StringBuilder();
                        try {
                            // An unsupported encoding name falls back to the platform default
                            // charset, here and wherever bytes are decoded.
                            sb.append(new String(outputLineBuffer.toByteArray(), encoding));
                        } catch (UnsupportedEncodingException e) {
                            sb.append(new String(outputLineBuffer.toByteArray()));
                        }
                        outputLineBuffer.reset();
                        sb.append("\n");
                        String line = sb.toString();
                        if (consumer != null) {
                            consumer.consume(line);
                        }
                    } else {
                        outputLineBuffer.write(c);
                    }
                }
                if (outputLineBuffer.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        sb.append(new String(outputLineBuffer.toByteArray(), encoding));
                    } catch (UnsupportedEncodingException e) {
                        sb.append(new String(outputLineBuffer.toByteArray()));
                    }
                    if (consumer != null) {
                        consumer.consume(sb.toString());
                    }
                }
            } catch (java.io.InterruptedIOException e) {
                log.info(method, e.getMessage());
                try {
                    sleep(10);
                    // Try for a while to read anything which is still saved in
                    // the buffer
                    countTries++;
                    // Sleeps 10 ms between attempts; the fifth InterruptedIOException ends the
                    // loop, while an interrupted sleep retries without counting.
                    if (countTries != 5) {
                        continue;
                    }
                } catch (InterruptedException e2) {
                    continue;
                }
                break;
            } catch (IOException ioe) {
                break;
            } catch (Throwable t) {
                break;
            } finally {
                try {
                    // Runs after every pass, including passes that continue.
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        String output = null;
        // The text is decoded only when it will be logged: always for stderr, and for other types
        // only at trace level.
        if (("stderr".equals(type)) || (log.isEnabled(SepLogLevel.TRACE))) {
            output = this.getOutput().toString();
        }
        if (StringUtils.isNotBlank(output)) {
            if ("stderr".equals(type)) {
                log.info(method + " (" + type + ")", "\n" + output);
            } else {
                log.trace(method + " (" + type + ")", "\n" + output);
            }
        }
    }

    public String getOutput() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(new String(bos.toByteArray(), encoding));
        } catch (UnsupportedEncodingException e) {
            sb.append(new String(bos.toByteArray()));
        }
        return sb.toString();
    }

    public byte[] getRawOutput() {
        return bos.toByteArray();
    }

    /**
     * Takes effect for lines read after it is set; SystemCommandExecutor sets it before starting
     * the thread.
     */
    public void setConsumer(StreamOutputConsumer consumer) {
        this.consumer = consumer;
    }
}
