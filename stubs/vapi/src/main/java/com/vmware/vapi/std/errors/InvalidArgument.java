// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std.errors;

import com.vmware.vapi.std.LocalizableMessage;

import java.util.List;

/**
 * The input of the call is not valid.
 */
public class InvalidArgument extends Error {

    private static final long serialVersionUID = 1L;

    public InvalidArgument(List<LocalizableMessage> messages) {
        super(messages);
    }
}
