// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std;

import java.io.Serializable;

public final class LocalizableMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String defaultMessage;

    public LocalizableMessage(String id, String defaultMessage) {
        this.id = id;
        this.defaultMessage = defaultMessage;
    }

    public String getId() {
        return id;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
