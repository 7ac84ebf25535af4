// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std.errors;

import com.vmware.vapi.std.LocalizableMessage;

import java.util.List;
import java.util.stream.Collectors;

/**
 * An error reported by the server.
 */
public class Error extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final List<LocalizableMessage> messages;

    public Error(List<LocalizableMessage> messages) {
        super(messages.stream().map(LocalizableMessage::getDefaultMessage).collect(Collectors.joining("; ")));
        this.messages = messages;
    }

    public List<LocalizableMessage> getMessages() {
        return messages;
    }
}
