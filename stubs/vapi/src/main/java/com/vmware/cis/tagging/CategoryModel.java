// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import java.io.Serializable;

public final class CategoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * How many tags of the category one object may carry.
     */
    public enum Cardinality {
        SINGLE, MULTIPLE
    }

    private final String id;
    private final String name;
    private final String description;
    private final Cardinality cardinality;

    CategoryModel(String id, String name, String description, Cardinality cardinality) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cardinality = cardinality;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }
}
