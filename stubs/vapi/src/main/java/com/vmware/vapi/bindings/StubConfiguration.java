// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.bindings;

import com.vmware.vapi.core.ExecutionContext;

/**
 * Settings shared by the stubs created with it; the security context is read at every call.
 */
public class StubConfiguration {

    private ExecutionContext.SecurityContext securityContext;

    public StubConfiguration(ExecutionContext.SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public ExecutionContext.SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(ExecutionContext.SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
