// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.bindings;

import com.vmware.cis.Session;
import com.vmware.cis.SessionStub;
import com.vmware.cis.tagging.Category;
import com.vmware.cis.tagging.CategoryStub;
import com.vmware.cis.tagging.Tag;
import com.vmware.cis.tagging.TagAssociation;
import com.vmware.cis.tagging.TagAssociationStub;
import com.vmware.cis.tagging.TagStub;
import com.vmware.vapi.core.ApiProvider;

public class StubFactory {

    private final ApiProvider apiProvider;

    public StubFactory(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    public <T> T createStub(Class<T> vmodlInterface, StubConfiguration config) {
        Object stub;
        if (Session.class.equals(vmodlInterface)) {
            stub = new SessionStub(apiProvider, config);
        } else if (Category.class.equals(vmodlInterface)) {
            stub = new CategoryStub(apiProvider, config);
        } else if (Tag.class.equals(vmodlInterface)) {
            stub = new TagStub(apiProvider, config);
        } else if (TagAssociation.class.equals(vmodlInterface)) {
            stub = new TagAssociationStub(apiProvider, config);
        } else {
            // Only these four interfaces get a stub here and any other throws, whereas the SDK's
            // factory builds a stub for any generated interface.
            throw new IllegalArgumentException("No stub available for " + vmodlInterface.getName());
        }
        return vmodlInterface.cast(stub);
    }
}
