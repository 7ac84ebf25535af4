// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.internal.bindings.Stub;

import java.util.List;

/**
 * {@code cis/tagging/tag[/<id>]}; JSON fields {@code id, category_id, name, description}.
 */
public final class TagStub extends Stub implements Tag {

    private static final String PATH = "cis/tagging/tag";

    public TagStub(ApiProvider apiProvider, StubConfiguration stubConfig) {
        super(apiProvider, stubConfig);
    }

    @Override
    public List<String> list() {
        return toStringList(invoke("GET", PATH, null));
    }

    @Override
    public TagModel get(String tagId) {
        JsonNode tag = invoke("GET", PATH + "/" + encode(tagId), null);
        return new TagModel(text(tag, "id"), text(tag, "category_id"), text(tag, "name"), text(tag, "description"));
    }

    @Override
    public String create(TagTypes.CreateSpec createSpec) {
        ObjectNode input = newObject();
        input.put("name", createSpec.getName());
        input.put("description", createSpec.getDescription());
        input.put("category_id", createSpec.getCategoryId());
        return invoke("POST", PATH, input).asText();
    }

    @Override
    public void update(String tagId, TagTypes.UpdateSpec updateSpec) {
        ObjectNode input = newObject();
        if (updateSpec.getName() != null) {
            input.put("name", updateSpec.getName());
        }
        if (updateSpec.getDescription() != null) {
            input.put("description", updateSpec.getDescription());
        }
        invoke("PATCH", PATH + "/" + encode(tagId), input);
    }

    @Override
    public void delete(String tagId) {
        invoke("DELETE", PATH + "/" + encode(tagId), null);
    }
}
