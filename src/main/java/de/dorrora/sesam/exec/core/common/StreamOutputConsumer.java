/*
 * Callback that is handed text one line per consume call.
 */
package de.dorrora.sesam.exec.core.common;

public interface StreamOutputConsumer {

    void consume(String line);
}
