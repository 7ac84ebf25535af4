// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import java.io.Serializable;

public final class TagModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String categoryId;
    private final String name;
    private final String description;

    TagModel(String id, String categoryId, String name, String description) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
