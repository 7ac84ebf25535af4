// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.security;

import com.vmware.vapi.core.ExecutionContext;

/**
 * User name and password; used to log in (create a session).
 */
public final class UserPassSecurityContext implements ExecutionContext.SecurityContext {

    private final String userName;
    private final char[] password;

    public UserPassSecurityContext(String userName, char[] password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public char[] getPassword() {
        return password;
    }
}
