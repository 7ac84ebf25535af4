// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import com.vmware.vapi.std.DynamicID;

import java.util.List;

public interface TagAssociation {

    void attach(String tagId, DynamicID objectId);

    void detach(String tagId, DynamicID objectId);

    List<DynamicID> listAttachedObjects(String tagId);

    List<String> listAttachedTags(DynamicID objectId);
}
