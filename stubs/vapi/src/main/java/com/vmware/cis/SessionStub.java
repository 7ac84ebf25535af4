// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.internal.bindings.Stub;

/**
 * {@code POST|GET|DELETE session}
 */
public final class SessionStub extends Stub implements Session {

    public SessionStub(ApiProvider apiProvider, StubConfiguration stubConfig) {
        super(apiProvider, stubConfig);
    }

    @Override
    public char[] create() {
        JsonNode sessionId = invoke("POST", "session", null);
        return sessionId != null ? sessionId.asText().toCharArray() : null;
    }

    @Override
    public void delete() {
        invoke("DELETE", "session", null);
    }

    @Override
    public SessionModel get() {
        JsonNode info = invoke("GET", "session", null);
        // This stub keeps the times as server text, whereas the SDK's SessionModel gives them as
        // Calendar values.
        return info != null ? new SessionModel(text(info, "user"), text(info, "created_time"), text(info, "last_accessed_time")) : null;
    }
}
