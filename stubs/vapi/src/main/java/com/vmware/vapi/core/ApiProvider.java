// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.core;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Carries one call of a service stub to the server: HTTP method, path below the
 * {@code /api} endpoint, JSON input, and the caller's security context.
 */
public interface ApiProvider {

    JsonNode invoke(String method, String path, JsonNode input, ExecutionContext.SecurityContext securityContext);
}
