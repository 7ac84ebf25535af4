// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.security;

import com.vmware.vapi.core.ExecutionContext;

/**
 * The id of a session created by {@code com.vmware.cis.Session#create()}.
 */
public final class SessionSecurityContext implements ExecutionContext.SecurityContext {

    private final char[] sessionId;

    public SessionSecurityContext(char[] sessionId) {
        this.sessionId = sessionId;
    }

    public char[] getSessionId() {
        return sessionId;
    }
}
