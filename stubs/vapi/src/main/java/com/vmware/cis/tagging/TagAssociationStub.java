// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.internal.bindings.Stub;
import com.vmware.vapi.std.DynamicID;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code POST cis/tagging/tag-association[/<tag id>]?action=...}; objects as {@code {"type", "id"}}.
 */
public final class TagAssociationStub extends Stub implements TagAssociation {

    private static final String PATH = "cis/tagging/tag-association";

    public TagAssociationStub(ApiProvider apiProvider, StubConfiguration stubConfig) {
        super(apiProvider, stubConfig);
    }

    @Override
    public void attach(String tagId, DynamicID objectId) {
        invoke("POST", PATH + "/" + encode(tagId) + "?action=attach", objectIdInput(objectId));
    }

    @Override
    public void detach(String tagId, DynamicID objectId) {
        invoke("POST", PATH + "/" + encode(tagId) + "?action=detach", objectIdInput(objectId));
    }

    @Override
    public List<DynamicID> listAttachedObjects(String tagId) {
        List<DynamicID> objectIds = new ArrayList<>();
        JsonNode output = invoke("POST", PATH + "/" + encode(tagId) + "?action=list-attached-objects", null);
        if (output != null) {
            for (JsonNode objectId : output) {
                objectIds.add(new DynamicID(text(objectId, "type"), text(objectId, "id")));
            }
        }
        return objectIds;
    }

    @Override
    public List<String> listAttachedTags(DynamicID objectId) {
        return toStringList(invoke("POST", PATH + "?action=list-attached-tags", objectIdInput(objectId)));
    }

    private static ObjectNode objectIdInput(DynamicID objectId) {
        ObjectNode input = newObject();
        input.putObject("object_id").put("type", objectId.getType()).put("id", objectId.getId());
        return input;
    }
}
