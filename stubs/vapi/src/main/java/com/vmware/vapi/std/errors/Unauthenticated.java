// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std.errors;

import com.vmware.vapi.std.LocalizableMessage;

import java.util.List;

/**
 * The call carries no valid session or credentials.
 */
public class Unauthenticated extends Error {

    private static final long serialVersionUID = 1L;

    public Unauthenticated(List<LocalizableMessage> messages) {
        super(messages);
    }
}
