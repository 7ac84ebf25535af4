// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.cis.authn;

import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.internal.protocol.HttpApiProvider;
import com.vmware.vapi.protocol.ClientConfiguration;
import com.vmware.vapi.protocol.HttpConfiguration;
import com.vmware.vapi.protocol.ProtocolConnection;

public class ProtocolFactory {

    /**
     * @param uri the server's API endpoint, e.g. {@code https://host/api}
     */
    public ProtocolConnection getHttpConnection(String uri, ClientConfiguration clientConfig, HttpConfiguration httpConfig) {
        // clientConfig is ignored here, unlike in the SDK.
        final ApiProvider apiProvider = new HttpApiProvider(uri, httpConfig);
        return () -> apiProvider;
    }
}
