/*
 * Models a datastore: its identity and type, three Long size figures, access flags, the mounts
 * that attach it to host systems, and the names of the virtual machines on it. A nested builder
 * overwrites scalar fields on each call and collects mounts and virtual machine names into two
 * separate lists. build() converts each list into its own unmodifiable set and hands all values to
 * the package-private constructor. Mounts are IBufferDataStoreMountObject values, such as the ones
 * produced by DefaultBufferDataStoreMountObject.builder(). The name doubles as the display label,
 * which Jackson does not write as a property.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferDataStoreObject extends AbstractSerializableAdaptable implements IBufferDataStoreObject, IDisplayLabelProvider {

    

	@JsonIgnore
	private static final long serialVersionUID = -2779943333461108001L;
	
	private final String id;
    private final String name;
    private final String type;
    /**
     * The three size figures are boxed and independent of each other: nothing relates free or
     * uncommitted to capacity, and each may be null.
     */
    private final Long capacity;
    private final Long free;
    private final Long uncommitted;
    /**
     * Null when never set, besides true or false; unboxing it then throws NullPointerException.
     */
    private final Boolean accessible;
    private final String accessMode;
    /**
     * When build() copies more than one mount, duplicate removal relies on the mount objects'
     * equals and hashCode.
     */
    private final Set<IBufferDataStoreMountObject> mounts;
    private final Set<String> virtualMachines;

	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

    /**
     * Stores both sets as given; builder-made instances receive unmodifiable sets only.
     */
    DefaultBufferDataStoreObject(final String id, final String name, final String type, final Long capacity, final Long free, final Long uncommitted, final Boolean accessible, final String accessMode, final Set<IBufferDataStoreMountObject> mounts, final Set<String> virtualMachines) {
        super();
        this.id = id;
        this.name = name;
        this.type = type;
        this.capacity = capacity;
        this.free = free;
        this.uncommitted = uncommitted;
        this.accessible = accessible;
        this.accessMode = accessMode;
        this.mounts = mounts;
        this.virtualMachines = virtualMachines;
    }

    public static DefaultBufferDataStoreObjectBuilder builder() {
        return new DefaultBufferDataStoreObjectBuilder();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public Long getCapacity() {
        return this.capacity;
    }

    @Override
    public Long getFree() {
        return this.free;
    }

    @Override
    public Long getUncommitted() {
        return this.uncommitted;
    }

    @Override
    public Boolean getAccessible() {
        return this.accessible;
    }

    @Override
    public String getAccessMode() {
        return this.accessMode;
    }

    @Override
    public  Set<IBufferDataStoreMountObject> getMounts() {
        // Returns the stored set; the mount objects in it are the same instances that were handed
        // to the builder.
        return this.mounts;
    }

    @Override
    public  Set<String> getVirtualMachines() {
        // Unmodifiable for builder-made objects, so attempts to change it throw
        // UnsupportedOperationException.
        return this.virtualMachines;
    }

    public static class DefaultBufferDataStoreObjectBuilder {

        private String id;
        private String name;
        private String type;
        private Long capacity;
        private Long free;
        private Long uncommitted;
        private Boolean accessible;
        private String accessMode;
        /**
         * Mounts and virtual machine names live in independent lists: filling one never affects
         * the other, and each stays null until its first add.
         */
        private ArrayList<IBufferDataStoreMountObject> mounts;
        private ArrayList<String> virtualMachines;

        DefaultBufferDataStoreObjectBuilder() {
            super();
        }

        public DefaultBufferDataStoreObjectBuilder withId(final String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withName(final String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withType(final String type) {
            this.type = type;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withCapacity(final Long capacity) {
            this.capacity = capacity;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withFree(final Long free) {
            this.free = free;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withUncommitted(final Long uncommitted) {
            this.uncommitted = uncommitted;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withAccessible(final Boolean accessible) {
            this.accessible = accessible;
            return this;
        }

        public DefaultBufferDataStoreObjectBuilder withAccessMode(final String accessMode) {
            this.accessMode = accessMode;
            return this;
        }

        /**
         * Adds the mount by reference on first or later use; a null mount is stored too.
         */
        public DefaultBufferDataStoreObjectBuilder withMount(final IBufferDataStoreMountObject mount) {
            if (this.mounts == null) {
                this.mounts = new ArrayList<>();
            }
            this.mounts.add(mount);
            return this;
        }

        /**
         * Ignores a null collection; otherwise appends the mounts in iteration order after those
         * already held.
         */
        public DefaultBufferDataStoreObjectBuilder withMounts(final Collection<? extends IBufferDataStoreMountObject> mounts) {
            if (mounts != null) {
                if (this.mounts == null) {
                    this.mounts = new ArrayList<>();
                }
                this.mounts.addAll(mounts);
            }
            return this;
        }

        /**
         * Keeps the empty list allocated; build() then yields the empty set for mounts.
         */
        public DefaultBufferDataStoreObjectBuilder clearMounts() {
            if (this.mounts != null) {
                this.mounts.clear();
            }
            return this;
        }

        /**
         * Creates the virtual machine list lazily; duplicates are kept until build().
         */
        public DefaultBufferDataStoreObjectBuilder withVirtualMachine(final String virtualMachine) {
            if (this.virtualMachines == null) {
                this.virtualMachines = new ArrayList<>();
            }
            this.virtualMachines.add(virtualMachine);
            return this;
        }

        /**
         * A null collection changes nothing; otherwise the names follow any added earlier.
         */
        public DefaultBufferDataStoreObjectBuilder withVirtualMachines(final Collection<? extends String> virtualMachines) {
            if (virtualMachines != null) {
                if (this.virtualMachines == null) {
                    this.virtualMachines = new ArrayList<>();
                }
                this.virtualMachines.addAll(virtualMachines);
            }
            return this;
        }

        /**
         * Affects virtual machine names only; mounts stay as they are.
         */
        public DefaultBufferDataStoreObjectBuilder clearVirtualMachines() {
            if (this.virtualMachines != null) {
                this.virtualMachines.clear();
            }
            return this;
        }

        /**
         * Runs the size-based conversion once for each list, so the two sets can be of different
         * kinds. For example, one mount gives a singleton while no machines give the empty set.
         * Neither list is cleared afterwards.
         */
        public DefaultBufferDataStoreObject build() {
            Set<IBufferDataStoreMountObject> mounts;
            switch (this.mounts == null ? 0 : this.mounts.size()) {
            case 0: 
                mounts = Collections.emptySet();
                break;
            case 1: 
                mounts = Collections.singleton(this.mounts.get(0));
                break;
            default: 
                // For n = 4 mounts this asks for 1 + 4 + (4 - 3) / 3 = 5 buckets, which the table
                // rounds up to 8, holding 6 before resizing. For n = 12 it asks for 16, and 16 x
                // 0.75 = 12.
                mounts = new LinkedHashSet<>(
                        this.mounts.size() < 1073741824
                            ? 1 + this.mounts.size() + ( this.mounts.size() - 3 ) / 3
                            : Integer.MAX_VALUE
                        );
                mounts.addAll(this.mounts);
                mounts = Collections.unmodifiableSet(mounts);
            }
            Set<String> virtualMachines;
            switch (this.virtualMachines == null ? 0 : this.virtualMachines.size()) {
            case 0: 
                virtualMachines = Collections.emptySet();
                break;
            case 1: 
                virtualMachines = Collections.singleton(this.virtualMachines.get(0));
                break;
            default: 
                // Same sizing rule as for mounts; for n = 3 names it asks for 1 + 3 + 0 = 4
                // buckets, and 4 x 0.75 = 3.
                virtualMachines = new LinkedHashSet<>(
                        this.virtualMachines.size() < 1073741824
                            ? 1 + this.virtualMachines.size() + ( this.virtualMachines.size() - 3 ) / 3
                            : Integer.MAX_VALUE
                        );
                virtualMachines.addAll(this.virtualMachines);
                virtualMachines = Collections.unmodifiableSet(virtualMachines);
            }
            // Passes the scalars as collected, nulls included, together with the two converted
            // sets.
            return new DefaultBufferDataStoreObject(this.id, this.name, this.type, this.capacity, this.free, this.uncommitted, this.accessible, this.accessMode, mounts, virtualMachines);
        }

        /**
         * Shows both pending lists as added, before duplicates are collapsed.
         */
        @Override
        public String toString() {
            return "DefaultBufferDataStoreObject.DefaultBufferDataStoreObjectBuilder(id=" + this.id + ", name=" + this.name + ", type=" + this.type + ", capacity=" + this.capacity + ", free=" + this.free + ", uncommitted=" + this.uncommitted + ", accessible=" + this.accessible + ", accessMode=" + this.accessMode + ", mounts=" + this.mounts + ", virtualMachines=" + this.virtualMachines + ")";
        }
    }
}
