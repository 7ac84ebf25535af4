// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.internal.bindings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.core.ApiProvider;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the service stubs: sends each call with the security context the stub configuration holds at that moment.
 */
public abstract class Stub {

    private final ApiProvider apiProvider;
    private final StubConfiguration stubConfig;

    protected Stub(ApiProvider apiProvider, StubConfiguration stubConfig) {
        this.apiProvider = apiProvider;
        this.stubConfig = stubConfig;
    }

    protected JsonNode invoke(String method, String path, JsonNode input) {
        return apiProvider.invoke(method, path, input, stubConfig != null ? stubConfig.getSecurityContext() : null);
    }

    protected static ObjectNode newObject() {
        return JsonNodeFactory.instance.objectNode();
    }

    protected static String encode(String pathSegment) {
        return URLEncoder.encode(pathSegment, StandardCharsets.UTF_8);
    }

    protected static String text(JsonNode node, String field) {
        return node != null && node.hasNonNull(field) ? node.get(field).asText() : null;
    }

    protected static List<String> toStringList(JsonNode array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonNode element : array) {
                list.add(element.asText());
            }
        }
        return list;
    }
}
