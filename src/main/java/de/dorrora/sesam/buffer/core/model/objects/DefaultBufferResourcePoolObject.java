/*
 * Describes a resource pool by its id and name, its owner and parent as IBufferObjectId
 * references, and the ids of the resource pools and virtual machines it contains. Objects are made
 * through the nested builder. Callers set the scalar fields, append contained ids one at a time or
 * in bulk, and call build(), which turns both id lists into read-only sets that drop repeats and
 * keep the order in which ids were first seen. Each getter then answers from the values fixed at
 * build time, and the two set getters return the sets themselves.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The display label comes from the name; owner and parent are kept as whatever IBufferObjectId the
 * builder received, null included.
 */
public class DefaultBufferResourcePoolObject extends AbstractSerializableAdaptable implements IBufferResourcePoolObject, IDisplayLabelProvider {

    @JsonIgnore
	private static final long serialVersionUID = -1252874884454850588L;

	private final String id;
    private final String name;
    private final IBufferObjectId owner;
    private final IBufferObjectId parent;
    /**
     * Contained pools are held as plain id strings, not as IBufferObjectId values like owner and
     * parent.
     */
    private Set<String> resourcePools;
    private final Set<String> virtualMachines;

    /**
     * Returns only the name; JsonIgnore stops Jackson from serializing the label as its own
     * property.
     */
    @Override
    @JsonIgnore
    public final String getDisplayLabel() {
        return name;
    }

    /**
     * Meant to be used in combination with {@link DefaultBufferResourcePoolObjectBuilder}.
     *
     * @param id of the Pool
     * @param name of the Pool
     * @param owner of the Pool
     * @param parent of the Pool
     * @param resourcePools contained in the Pool
     * @param virtualMachines contained in the Pool
     */
    DefaultBufferResourcePoolObject(String id, String name,
    		IBufferObjectId owner, IBufferObjectId parent, Set<String> resourcePools,
            Set<String> virtualMachines) {
        // Assigns the sets as passed, without copying, so whether they are read-only depends on
        // the caller; build() always supplies read-only ones.
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.parent = parent;
        this.resourcePools = resourcePools;
        this.virtualMachines = virtualMachines;

    }

    /**
     * Public route to a builder, since its constructor is package-private; each call starts from
     * an empty builder.
     */
    public static DefaultBufferResourcePoolObjectBuilder builder() {
        return new DefaultBufferResourcePoolObjectBuilder();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IBufferObjectId getOwner() {
    	// Returns the owner reference unchanged; it is null if the builder never received one.
    	return owner;
    }

    @Override
    public IBufferObjectId getParent() {
    	return parent;
    }

    @Override
    public Set<String> getResourcePools() {
        // The set produced by build() rejects changes, so callers that need a modified set must
        // copy it.
        return resourcePools;
    }

    /**
     * @see IBufferResourcePoolObject#getVirtualMachines()
     */
    @Override
    public Set<String> getVirtualMachines() {
        return virtualMachines;
    }

    /**
     * A mutable, unsynchronized builder that one caller fills through chained calls. build() may
     * be called any number of times, and each call produces an independent object.
     */
    public static class DefaultBufferResourcePoolObjectBuilder {
        private String id;
        private String name;
        private IBufferObjectId owner;
        private IBufferObjectId parent;
        /**
         * Both lists are created only on first add and may hold repeated ids until build() turns
         * them into sets.
         */
        private ArrayList<String> resourcePools;
        private ArrayList<String> virtualMachines;

        DefaultBufferResourcePoolObjectBuilder() {
        }

        public DefaultBufferResourcePoolObjectBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder withOwner(IBufferObjectId owner) {
            this.owner = owner;
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder withParent(IBufferObjectId parent) {
            this.parent = parent;
            return this;
        }

        /**
         * Appends one pool id; a repeat is kept in the list and removed only when build() creates
         * the set.
         */
        public DefaultBufferResourcePoolObjectBuilder withResourcePool(String resourcePool) {
            if (this.resourcePools == null) {
                this.resourcePools = new ArrayList<>();
            }
            this.resourcePools.add(resourcePool);
            return this;
        }

        /**
         * A null collection is skipped; a non-null one, even an empty one, allocates the list and
         * appends all its ids in iteration order.
         */
        public DefaultBufferResourcePoolObjectBuilder withResourcePools(Collection<? extends String> resourcePools) {
            if (resourcePools != null) {
                if (this.resourcePools == null) {
                    this.resourcePools = new ArrayList<>();
                }
                this.resourcePools.addAll(resourcePools);
            }
            return this;
        }

        /**
         * Empties the list but keeps it, so an emptied list and a never-used one both build to an
         * empty set.
         */
        public DefaultBufferResourcePoolObjectBuilder clearResourcePools() {
            if (this.resourcePools != null) {
                this.resourcePools.clear();
            }
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder withVirtualMachine(String virtualMachine) {
            if (this.virtualMachines == null) {
                this.virtualMachines = new ArrayList<>();
            }
            this.virtualMachines.add(virtualMachine);
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder withVirtualMachines(Collection<? extends String> virtualMachines) {
            if (virtualMachines != null) {
                if (this.virtualMachines == null) {
                    this.virtualMachines = new ArrayList<>();
                }
                this.virtualMachines.addAll(virtualMachines);
            }
            return this;
        }

        public DefaultBufferResourcePoolObjectBuilder clearVirtualMachines() {
            if (this.virtualMachines != null) {
                this.virtualMachines.clear();
            }
            return this;
        }

        /**
         * Converts each list by size: 0 ids give Collections.emptySet(), 1 gives a singleton, and
         * more give an unmodifiable LinkedHashSet. For example, pools ["p1","p2","p1"] become {p1,
         * p2} in first-seen order. Owner and parent pass through by reference.
         */
        public DefaultBufferResourcePoolObject build() {
            Set<String> resourcePools;
            switch (this.resourcePools == null ? 0 : this.resourcePools.size()) {
            case 0:
                resourcePools = Collections.emptySet();
                break;
            case 1:
                resourcePools = Collections.singleton(this.resourcePools.get(0));
                break;
            default:
                // Sizes the set at roughly 4/3 of the count for the default 0.75 load factor: 9
                // ids give 1 + 9 + (9 - 3) / 3 = 12. Counts of 2^30 or more use Integer.MAX_VALUE
                // so that the sum cannot overflow int.
                resourcePools = new LinkedHashSet<>(this.resourcePools.size() < 1073741824 ? 1 + this.resourcePools.size() + (this.resourcePools.size() - 3) / 3 : Integer.MAX_VALUE);
                resourcePools.addAll(this.resourcePools);
                resourcePools = Collections.unmodifiableSet(resourcePools);
            }
            Set<String> virtualMachines;
            // Virtual machine ids go through the same size-based conversion, independently of the
            // pool ids, so each set may be of a different kind.
            switch (this.virtualMachines == null ? 0 : this.virtualMachines.size()) {
            case 0:
                virtualMachines = Collections.emptySet();
                break;
            case 1:
                virtualMachines = Collections.singleton(this.virtualMachines.get(0));
                break;
            default:
                virtualMachines = new LinkedHashSet<>(this.virtualMachines.size() < 1073741824 ? 1 + this.virtualMachines.size() + (this.virtualMachines.size() - 3) / 3 : Integer.MAX_VALUE);
                virtualMachines.addAll(this.virtualMachines);
                virtualMachines = Collections.unmodifiableSet(virtualMachines);
            }
            return new DefaultBufferResourcePoolObject(id, name, owner, parent, resourcePools, virtualMachines);
        }

        @Override
        public String toString() {
            // Prints the raw lists, repeats included, and relies on the toString of the owner and
            // parent references.
            return "DefaultBufferResourcePoolObject.DefaultBufferResourcePoolObjectBuilder(id=" + id + ", name=" + name + ", owner=" + owner + ", parent=" + parent
                + ", resourcePools=" + resourcePools + ", virtualMachines=" + virtualMachines + ")";
        }
    }
}
