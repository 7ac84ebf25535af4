// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.client.exception;

/**
 * The server could not be reached or the transport failed.
 */
public class ConnectionException extends ClientException {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
