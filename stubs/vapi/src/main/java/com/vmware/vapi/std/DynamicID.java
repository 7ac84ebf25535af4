// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.std;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an object of any type, e.g. ({@code VirtualMachine}, {@code vm-42}).
 */
public final class DynamicID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String id;

    public DynamicID(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DynamicID && Objects.equals(type, ((DynamicID) obj).type) && Objects.equals(id, ((DynamicID) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
