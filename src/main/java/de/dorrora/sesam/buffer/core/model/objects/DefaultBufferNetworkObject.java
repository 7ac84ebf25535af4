/*
 * Holds a snapshot of one network: its id, name, type and datacenter, plus the ids of the host
 * systems and virtual machines that use it. Both the object's and the builder's constructors are
 * package-private, so code outside the package creates instances through the nested builder. The
 * builder collects the two id groups in ArrayLists, adding ids one at a time or in bulk, and
 * build() turns each list into a read-only set that drops repeats and keeps the order in which ids
 * were first added. The object keeps those sets and returns them unchanged from its getters.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Network object implementing {@link IBufferNetworkObject}.
 *
 */
public class DefaultBufferNetworkObject extends AbstractSerializableAdaptable implements IBufferNetworkObject, IDisplayLabelProvider {

    @JsonIgnore
	private static final long serialVersionUID = 6111291077933492420L;

	private final String id;
    private final String name;
    private final String type;
    private final String datacenter;
    /**
     * When built through build(), this is Collections.emptySet(), a singleton, or an unmodifiable
     * LinkedHashSet, depending on how many ids were collected; the constructor itself stores
     * whatever set it is passed.
     */
    private final Set<String> hostSystems;
    private final Set<String> virtualMachines;

    /**
     * The label is just the network name; JsonIgnore stops Jackson from writing it as a separate
     * property next to name.
     */
    @Override
    @JsonIgnore
    public final String getDisplayLabel() {
        return name;
    }

    /**
     * Meant to be used in combination with {@link DefaultBufferNetworkObjectBuilder}.
     *
     * @param id of the network
     * @param name of network
     * @param type of network
     * @param datacenter of network
     * @param hostSystems corresponding to the host ids found using this network
     * @param virtualMachines corresponding to the virtual machines ids using this network
     */
    DefaultBufferNetworkObject(String id, String name, String type, String datacenter, Set<String> hostSystems, Set<String> virtualMachines) {
        // Stores both sets without copying them; build() passes sets that nothing else references,
        // which is what keeps a built object unaffected by later calls on its builder.
        this.id = id;
        this.name = name;
        this.type = type;
        this.datacenter = datacenter;
        this.hostSystems = hostSystems;
        this.virtualMachines = virtualMachines;
    }

    /**
     * Entry point for code outside this package. Each call returns a fresh, empty builder.
     */
    public static DefaultBufferNetworkObjectBuilder builder() {
        return new DefaultBufferNetworkObjectBuilder();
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
    public String getType() {
        return type;
    }

    @Override
    public String getDatacenter() {
        return datacenter;
    }

    @Override
    public Set<String> getHostSystems() {
        // Returns the stored set itself; sets produced by build() are read-only, so a caller that
        // needs to change it must copy it first.
        return hostSystems;
    }

    @Override
    public Set<String> getVirtualMachines() {
        return virtualMachines;
    }

    /**
     * Every setter returns this builder for chaining. The builder can be reused after build(),
     * because build() copies the lists instead of handing them over.
     */
    public static class DefaultBufferNetworkObjectBuilder {
        private String id;
        private String name;
        private String type;
        private String datacenter;
        /**
         * Both lists stay null until the first add and may hold repeated ids; build() merges the
         * repeats into sets.
         */
        private ArrayList<String> hostSystems;
        private ArrayList<String> virtualMachines;

        DefaultBufferNetworkObjectBuilder() {
        }

        public DefaultBufferNetworkObjectBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferNetworkObjectBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferNetworkObjectBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public DefaultBufferNetworkObjectBuilder withDatacenter(String datacenter) {
            this.datacenter = datacenter;
            return this;
        }

        /**
         * Creates the list on first use and appends one id; a repeated id is kept here and
         * collapses only in build().
         */
        public DefaultBufferNetworkObjectBuilder withHostSystem(String hostSystem) {
            if (this.hostSystems == null) {
                this.hostSystems = new ArrayList<>();
            }
            this.hostSystems.add(hostSystem);
            return this;
        }

        /**
         * A null collection is ignored and leaves the list untouched, while an empty non-null one
         * still allocates the list; build() maps both null and empty lists to an empty set.
         */
        public DefaultBufferNetworkObjectBuilder withHostSystems(Collection<? extends String> hostSystems) {
            if (hostSystems != null) {
                if (this.hostSystems == null) {
                    this.hostSystems = new ArrayList<>();
                }
                this.hostSystems.addAll(hostSystems);
            }
            return this;
        }

        /**
         * Empties the list but keeps it allocated, so later adds reuse it; at build time this
         * gives the same empty set as never adding anything.
         */
        public DefaultBufferNetworkObjectBuilder clearHostSystems() {
            if (this.hostSystems != null) {
                this.hostSystems.clear();
            }
            return this;
        }

        public DefaultBufferNetworkObjectBuilder withVirtualMachine(String virtualMachine) {
            if (this.virtualMachines == null) {
                this.virtualMachines = new ArrayList<>();
            }
            this.virtualMachines.add(virtualMachine);
            return this;
        }

        public DefaultBufferNetworkObjectBuilder withVirtualMachines(Collection<? extends String> virtualMachines) {
            if (virtualMachines != null) {
                if (this.virtualMachines == null) {
                    this.virtualMachines = new ArrayList<>();
                }
                this.virtualMachines.addAll(virtualMachines);
            }
            return this;
        }

        public DefaultBufferNetworkObjectBuilder clearVirtualMachines() {
            if (this.virtualMachines != null) {
                this.virtualMachines.clear();
            }
            return this;
        }

        /**
         * Converts each list by size: 0 ids give Collections.emptySet(), 1 gives a singleton, and
         * more give a LinkedHashSet wrapped read-only. For example, ["h1","h2","h1"] becomes {h1,
         * h2} in that order. Scalar fields pass through unchanged with no null checks, so unset
         * ones stay null.
         */
        public DefaultBufferNetworkObject build() {
            Set<String> hostSystems;
            switch (this.hostSystems == null ? 0 : this.hostSystems.size()) {
            case 0:
                hostSystems = Collections.emptySet();
                break;
            case 1:
                hostSystems = Collections.singleton(this.hostSystems.get(0));
                break;
            default:
                // Presizes the set at about four thirds of the list size to suit the default 0.75
                // load factor: 6 ids give 1 + 6 + (6 - 3) / 3 = 8, and 2 ids give 1 + 2 + 0 = 3,
                // since Java truncates -1 / 3 to 0. Lists of 2^30 or more entries get
                // Integer.MAX_VALUE instead, which keeps the sum from overflowing int.
                hostSystems = new LinkedHashSet<>(this.hostSystems.size() < 1073741824 ? 1 + this.hostSystems.size() + (this.hostSystems.size() - 3) / 3 : Integer.MAX_VALUE);
                hostSystems.addAll(this.hostSystems);
                hostSystems = Collections.unmodifiableSet(hostSystems);
            }
            Set<String> virtualMachines;
            // Same three-way conversion as for host systems, done independently, so the two
            // resulting sets can be of different kinds, for example an empty set for hosts and a
            // LinkedHashSet for machines.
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
            return new DefaultBufferNetworkObject(id, name, type, datacenter, hostSystems, virtualMachines);
        }

        @Override
        public String toString() {
            // Shows the raw lists, repeats included, not the sets that build() would produce.
            return "DefaultBufferNetworkObject.DefaultBufferNetworkObjectBuilder(id=" + id + ", name=" + name
                + ", type=" + type + ", datacenter=" + datacenter + ", hostSystems=" + hostSystems + ", virtualMachines="
                + virtualMachines + ")";
        }
    }
}
