// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.core;

public final class ExecutionContext {

    private ExecutionContext() {
    }

    /**
     * Authentication data attached to the calls of a stub.
     */
    public interface SecurityContext {
    }
}
