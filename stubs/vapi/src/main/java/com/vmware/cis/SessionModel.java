// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis;

import java.io.Serializable;

/**
 * The session's user and times (ISO-8601) as the server reports them.
 */
public final class SessionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String user;
    private final String createdTime;
    private final String lastAccessedTime;

    SessionModel(String user, String createdTime, String lastAccessedTime) {
        this.user = user;
        this.createdTime = createdTime;
        this.lastAccessedTime = lastAccessedTime;
    }

    public String getUser() {
        return user;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLastAccessedTime() {
        return lastAccessedTime;
    }
}
