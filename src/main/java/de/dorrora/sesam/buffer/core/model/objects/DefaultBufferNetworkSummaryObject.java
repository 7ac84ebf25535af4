/*
 * Carries a reduced view of a network: id, name, type, datacenter and the ids of the host systems
 * using it, without the virtual machine ids that the full network object keeps. Instances come
 * from the nested builder, whose host list accepts single ids or whole collections. build() turns
 * that list into a read-only set that drops repeats but keeps the order in which ids were first
 * added. The object stores that set as given and returns it from getHostSystems().
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Network summary object implementing {@link IBufferNetworkSummaryObject}.
 *
 */
public class DefaultBufferNetworkSummaryObject extends AbstractSerializableAdaptable implements IBufferNetworkSummaryObject, IDisplayLabelProvider {

    @JsonIgnore
	private static final long serialVersionUID = 6714495501662255050L;

	private final String id;
    private final String name;
    private final String type;
    private final String datacenter;
    private final Set<String> hostSystems;

    /**
     * The label is only the name, so two networks with the same name show the same label;
     * JsonIgnore keeps it out of the JSON form.
     */
    @Override
    @JsonIgnore
    public final String getDisplayLabel() {
        return name;
    }

    /**
     * Meant to be used in combination with {@link DefaultBufferNetworkSummaryObjectBuilder}.
     *
     * @param id of the network
     * @param name of network
     * @param type of network
     * @param datacenter of network
     * @param hostSystems corresponding to the host ids found using this network
     */
    DefaultBufferNetworkSummaryObject(String id, String name, String type, String datacenter, Set<String> hostSystems) {
        // Stores the set without copying it; build() hands over a set that nothing else holds.
        this.id = id;
        this.name = name;
        this.type = type;
        this.datacenter = datacenter;
        this.hostSystems = hostSystems;
    }

    /**
     * Public way to get a builder, since the builder's constructor is package-private; every call
     * starts empty.
     */
    public static DefaultBufferNetworkSummaryObjectBuilder builder() {
        return new DefaultBufferNetworkSummaryObjectBuilder();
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
        // When produced by build(), this set is read-only, and changing it throws
        // UnsupportedOperationException.
        return hostSystems;
    }

    public static class DefaultBufferNetworkSummaryObjectBuilder {
        private String id;
        private String name;
        private String type;
        private String datacenter;
        /**
         * Null until the first add; it may contain repeats, which build() merges.
         */
        private ArrayList<String> hostSystems;

        DefaultBufferNetworkSummaryObjectBuilder() {
        }

        public DefaultBufferNetworkSummaryObjectBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferNetworkSummaryObjectBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferNetworkSummaryObjectBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public DefaultBufferNetworkSummaryObjectBuilder withDatacenter(String datacenter) {
            this.datacenter = datacenter;
            return this;
        }

        public DefaultBufferNetworkSummaryObjectBuilder withHostSystem(String hostSystem) {
            if (this.hostSystems == null) {
                this.hostSystems = new ArrayList<>();
            }
            this.hostSystems.add(hostSystem);
            return this;
        }

        /**
         * A null argument does nothing; an empty one still allocates the list, which build() still
         * maps to an empty set.
         */
        public DefaultBufferNetworkSummaryObjectBuilder withHostSystems(Collection<? extends String> hostSystems) {
            if (hostSystems != null) {
                if (this.hostSystems == null) {
                    this.hostSystems = new ArrayList<>();
                }
                this.hostSystems.addAll(hostSystems);
            }
            return this;
        }

        /**
         * Keeps the list object, so later adds reuse it; an emptied list builds the same empty set
         * as one that was never created.
         */
        public DefaultBufferNetworkSummaryObjectBuilder clearHostSystems() {
            if (this.hostSystems != null) {
                this.hostSystems.clear();
            }
            return this;
        }

        /**
         * Maps 0 ids to Collections.emptySet(), 1 to a singleton and more to an unmodifiable
         * LinkedHashSet. It copies the ids so that later builder changes leave the built object
         * untouched.
         */
        public DefaultBufferNetworkSummaryObject build() {
            Set<String> hostSystems;
            switch (this.hostSystems == null ? 0 : this.hostSystems.size()) {
            case 0:
                hostSystems = Collections.emptySet();
                break;
            case 1:
                hostSystems = Collections.singleton(this.hostSystems.get(0));
                break;
            default:
                // Capacity is about 4/3 of the count, for the default 0.75 load factor; 3 ids give
                // 1 + 3 + 0 = 4. The Integer.MAX_VALUE branch for 2^30 ids or more keeps that sum
                // from overflowing int.
                hostSystems = new LinkedHashSet<>(this.hostSystems.size() < 1073741824 ? 1 + this.hostSystems.size() + (this.hostSystems.size() - 3) / 3 : Integer.MAX_VALUE);
                hostSystems.addAll(this.hostSystems);
                hostSystems = Collections.unmodifiableSet(hostSystems);
            }
            return new DefaultBufferNetworkSummaryObject(id, name, type, datacenter, hostSystems);
        }

        @Override
        public String toString() {
            // Prints the list as collected, repeats included.
            return "DefaultBufferNetworkSummaryObject.DefaultBufferNetworkSummaryObjectBuilder(id=" + id + ", name=" + name
                + ", type=" + type + ", datacenter=" + datacenter + ", hostSystems=" + hostSystems + ")";
        }
    }
}
