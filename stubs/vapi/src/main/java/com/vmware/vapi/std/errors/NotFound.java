// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std.errors;

import com.vmware.vapi.std.LocalizableMessage;

import java.util.List;

/**
 * The object named in the call does not exist.
 */
public class NotFound extends Error {

    private static final long serialVersionUID = 1L;

    public NotFound(List<LocalizableMessage> messages) {
        super(messages);
    }
}
