// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.internal.bindings.Stub;

import java.util.List;

/**
 * {@code cis/tagging/category[/<id>]}; JSON fields {@code id, name, description, cardinality, associable_types}.
 */
public final class CategoryStub extends Stub implements Category {

    private static final String PATH = "cis/tagging/category";

    public CategoryStub(ApiProvider apiProvider, StubConfiguration stubConfig) {
        super(apiProvider, stubConfig);
    }

    @Override
    public List<String> list() {
        return toStringList(invoke("GET", PATH, null));
    }

    @Override
    public CategoryModel get(String categoryId) {
        JsonNode category = invoke("GET", PATH + "/" + encode(categoryId), null);
        String cardinality = text(category, "cardinality");
        // This stub's model leaves out the associable types and the used-by list, which the SDK's
        // CategoryModel also returns.
        return new CategoryModel(text(category, "id"), text(category, "name"), text(category, "description"),
                cardinality != null ? CategoryModel.Cardinality.valueOf(cardinality) : null);
    }

    @Override
    public String create(CategoryTypes.CreateSpec createSpec) {
        ObjectNode input = newObject();
        input.put("name", createSpec.getName());
        input.put("description", createSpec.getDescription());
        input.put("cardinality", createSpec.getCardinality() != null ? createSpec.getCardinality().name() : null);
        if (createSpec.getAssociableTypes() != null) {
            createSpec.getAssociableTypes().forEach(input.putArray("associable_types")::add);
        }
        return invoke("POST", PATH, input).asText();
    }

    @Override
    public void update(String categoryId, CategoryTypes.UpdateSpec updateSpec) {
        ObjectNode input = newObject();
        if (updateSpec.getName() != null) {
            input.put("name", updateSpec.getName());
        }
        if (updateSpec.getDescription() != null) {
            input.put("description", updateSpec.getDescription());
        }
        if (updateSpec.getCardinality() != null) {
            input.put("cardinality", updateSpec.getCardinality().name());
        }
        invoke("PATCH", PATH + "/" + encode(categoryId), input);
    }

    @Override
    public void delete(String categoryId) {
        invoke("DELETE", PATH + "/" + encode(categoryId), null);
    }
}
