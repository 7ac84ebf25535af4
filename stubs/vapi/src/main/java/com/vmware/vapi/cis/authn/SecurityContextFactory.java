// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.cis.authn;

import com.vmware.vapi.core.ExecutionContext;
import com.vmware.vapi.security.UserPassSecurityContext;

public final class SecurityContextFactory {

    private SecurityContextFactory() {
    }

    public static ExecutionContext.SecurityContext createUserPassSecurityContext(String userName, char[] password) {
        return new UserPassSecurityContext(userName, password);
    }
}
