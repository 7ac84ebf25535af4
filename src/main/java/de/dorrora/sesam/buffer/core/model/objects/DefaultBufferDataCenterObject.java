/*
 * Holds one data center record in final fields: an id, a name, four folder strings and a set of
 * host system names. It comes with a fluent builder, which is how code outside this package
 * creates instances, because both constructors are package-private. Callers get a builder from
 * builder(), set each scalar with a with method, and collect names into a growable list. build()
 * then copies that list into a set that cannot be modified and passes everything to the
 * constructor. The builder keeps its list after build(), so it can be changed and built again
 * without affecting objects it already produced.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferDataCenterObject extends AbstractSerializableAdaptable implements IBufferDataCenterObject, IDisplayLabelProvider {

    

	@JsonIgnore
	private static final long serialVersionUID = -1190922930064922961L;
	
	private final String id;
    private final String name;
    private final String datastoreFolder;
    private final String hostFolder;
    private final String networkFolder;
    private final String virtualMachineFolder;
    private final Set<String> hostSystemNames;

	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

    /**
     * Stores the set reference without copying it. build() only ever passes an empty set, a
     * singleton or an unmodifiable wrapper, so builder-made instances cannot have their names
     * changed afterwards.
     */
    DefaultBufferDataCenterObject(final String id, final String name, final String datastoreFolder, final String hostFolder, final String networkFolder, final String virtualMachineFolder, final Set<String> hostSystemNames) {
        super();
        this.id = id;
        this.name = name;
        this.datastoreFolder = datastoreFolder;
        this.hostFolder = hostFolder;
        this.networkFolder = networkFolder;
        this.virtualMachineFolder = virtualMachineFolder;
        this.hostSystemNames = hostSystemNames;
    }

    public static DefaultBufferDataCenterObjectBuilder builder() {
        return new DefaultBufferDataCenterObjectBuilder();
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
    public String getDatastoreFolder() {
        return this.datastoreFolder;
    }

    @Override
    public String getHostFolder() {
        return this.hostFolder;
    }

    @Override
    public String getNetworkFolder() {
        return this.networkFolder;
    }

    @Override
    public String getVirtualMachineFolder() {
        return this.virtualMachineFolder;
    }

    @Override
    public  Set<String> getHostSystemNames() {
        // Returns the stored set itself; for builder-made objects add or remove calls on it throw
        // UnsupportedOperationException.
        return this.hostSystemNames;
    }

    public static class DefaultBufferDataCenterObjectBuilder {

        private String id;
        private String name;
        private String datastoreFolder;
        private String hostFolder;
        private String networkFolder;
        private String virtualMachineFolder;
        /**
         * Keeps names in call order, duplicates included, and stays null until the first name is
         * added.
         */
        private ArrayList<String> hostSystemNames;

        DefaultBufferDataCenterObjectBuilder() {
            super();
        }

        public DefaultBufferDataCenterObjectBuilder withId(final String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferDataCenterObjectBuilder withName(final String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferDataCenterObjectBuilder withDatastoreFolder(final String datastoreFolder) {
            this.datastoreFolder = datastoreFolder;
            return this;
        }

        public DefaultBufferDataCenterObjectBuilder withHostFolder(final String hostFolder) {
            this.hostFolder = hostFolder;
            return this;
        }

        public DefaultBufferDataCenterObjectBuilder withNetworkFolder(final String networkFolder) {
            this.networkFolder = networkFolder;
            return this;
        }

        public DefaultBufferDataCenterObjectBuilder withVirtualMachineFolder(final String virtualMachineFolder) {
            this.virtualMachineFolder = virtualMachineFolder;
            return this;
        }

        /**
         * Creates the list on first use; a null name is stored like any other value.
         */
        public DefaultBufferDataCenterObjectBuilder withHostSystemName(final String hostSystemName) {
            if (this.hostSystemNames == null) {
                this.hostSystemNames = new ArrayList<>();
            }
            this.hostSystemNames.add(hostSystemName);
            return this;
        }

        /**
         * Appends the elements in the collection's iteration order after any names already
         * collected; a null collection is ignored and earlier names stay in place.
         */
        public DefaultBufferDataCenterObjectBuilder withHostSystemNames(final Collection<? extends String> hostSystemNames) {
            if (hostSystemNames != null) {
                if (this.hostSystemNames == null) {
                    this.hostSystemNames = new ArrayList<>();
                }
                this.hostSystemNames.addAll(hostSystemNames);
            }
            return this;
        }

        /**
         * Empties the list but keeps it allocated; if no names follow, build() yields the empty
         * set just as if none had been given.
         */
        public DefaultBufferDataCenterObjectBuilder clearHostSystemNames() {
            if (this.hostSystemNames != null) {
                this.hostSystemNames.clear();
            }
            return this;
        }

        /**
         * Picks the set form by list size: 0 gives the shared empty set, 1 a singleton, and more
         * an insertion-ordered copy wrapped as unmodifiable. Duplicates collapse only in the last
         * branch, so two equal names produce a one-element set.
         */
        public DefaultBufferDataCenterObject build() {
            Set<String> hostSystemNames;
            switch (this.hostSystemNames == null ? 0 : this.hostSystemNames.size()) {
            case 0: 
                hostSystemNames = Collections.emptySet();
                break;
            case 1: 
                hostSystemNames = Collections.singleton(this.hostSystemNames.get(0));
                break;
            default: 
                // Sizes the table so that n names fit under the default 0.75 load factor. For n =
                // 6 it asks for 1 + 6 + (6 - 3) / 3 = 8 buckets, and 8 x 0.75 = 6. For n = 2, (-1)
                // / 3 truncates to 0, giving 3. From 1073741824 (2^30) names upward it requests
                // Integer.MAX_VALUE instead.
                hostSystemNames = new LinkedHashSet<>(
                        this.hostSystemNames.size() < 1073741824
                            ? 1 + this.hostSystemNames.size() + ( this.hostSystemNames.size() - 3 ) / 3
                            : Integer.MAX_VALUE
                        );
                hostSystemNames.addAll(this.hostSystemNames);
                hostSystemNames = Collections.unmodifiableSet(hostSystemNames);
            }
            // Scalars pass through as they are, nulls included; nothing here checks that id or
            // name were set.
            return new DefaultBufferDataCenterObject(this.id, this.name, this.datastoreFolder, this.hostFolder, this.networkFolder, this.virtualMachineFolder, hostSystemNames);
        }

        /**
         * Shows the pending list rather than the set, so duplicates and order appear as added, not
         * as build() would collapse them.
         */
        @Override
        public String toString() {
            return "DefaultBufferDataCenterObject.DefaultBufferDataCenterObjectBuilder(id=" + this.id + ", name=" + this.name + ", datastoreFolder=" + this.datastoreFolder + ", hostFolder=" + this.hostFolder + ", networkFolder=" + this.networkFolder + ", virtualMachineFolder=" + this.virtualMachineFolder + ", hostSystemNames=" + this.hostSystemNames + ")";
        }
    }
}
