/*
 * Holds a condensed data center record (id, name, a Long capacity and host system names), along
 * with a fluent builder that is the way to create it outside this package. Names accumulate in a
 * list inside the builder. build() turns that list into an unmodifiable set, and the scalars pass
 * through unchanged, so capacity stays null unless withCapacity was called. The name also serves
 * as the display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferDataCenterSummaryObject extends AbstractSerializableAdaptable implements IBufferDataCenterSummaryObject, IDisplayLabelProvider {

    

	@JsonIgnore
	private static final long serialVersionUID = -316195520390119496L;
	
	private final String id;
    private final String name;
    /**
     * Boxed, so it is null when the builder never received a capacity; callers that unbox it must
     * handle that case.
     */
    private final Long capacity;
    private final Set<String> hostSystemNames;

	/**
	 * Label is the plain name; hidden from Jackson output and final so subclasses cannot change
	 * it.
	 */
	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

    /**
     * Package-private; it takes the set as given, and only a set coming from build() is guaranteed
     * to be unmodifiable.
     */
    DefaultBufferDataCenterSummaryObject(final String id, final String name, final Long capacity, final Set<String> hostSystemNames) {
        super();
        this.id = id;
        this.name = name;
        this.capacity = capacity;
        this.hostSystemNames = hostSystemNames;
    }

    public static DefaultBufferDataCenterSummaryObjectBuilder builder() {
        return new DefaultBufferDataCenterSummaryObjectBuilder();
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
    public Long getCapacity() {
        return this.capacity;
    }

    @Override
    public  Set<String> getHostSystemNames() {
        // Same instance on every call; add or remove throws for builder-made objects.
        return this.hostSystemNames;
    }

    public static class DefaultBufferDataCenterSummaryObjectBuilder {

        private String id;
        private String name;
        private Long capacity;
        /**
         * Ordered list that tolerates duplicates until build(), and is null until a name is first
         * added.
         */
        private ArrayList<String> hostSystemNames;

        DefaultBufferDataCenterSummaryObjectBuilder() {
            super();
        }

        public DefaultBufferDataCenterSummaryObjectBuilder withId(final String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferDataCenterSummaryObjectBuilder withName(final String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferDataCenterSummaryObjectBuilder withCapacity(final Long capacity) {
            this.capacity = capacity;
            return this;
        }

        public DefaultBufferDataCenterSummaryObjectBuilder withHostSystemName(final String hostSystemName) {
            if (this.hostSystemNames == null) {
                this.hostSystemNames = new ArrayList<>();
            }
            this.hostSystemNames.add(hostSystemName);
            return this;
        }

        /**
         * A null argument is a no-op; otherwise the elements are appended after names already
         * collected.
         */
        public DefaultBufferDataCenterSummaryObjectBuilder withHostSystemNames(final Collection<? extends String> hostSystemNames) {
            if (hostSystemNames != null) {
                if (this.hostSystemNames == null) {
                    this.hostSystemNames = new ArrayList<>();
                }
                this.hostSystemNames.addAll(hostSystemNames);
            }
            return this;
        }

        /**
         * Leaves an empty list behind, which build() treats the same as a null one.
         */
        public DefaultBufferDataCenterSummaryObjectBuilder clearHostSystemNames() {
            if (this.hostSystemNames != null) {
                this.hostSystemNames.clear();
            }
            return this;
        }

        /**
         * The list is not cleared here, so repeated calls each build from the names gathered so
         * far.
         */
        public DefaultBufferDataCenterSummaryObject build() {
            Set<String> hostSystemNames;
            switch (this.hostSystemNames == null ? 0 : this.hostSystemNames.size()) {
            case 0: 
                hostSystemNames = Collections.emptySet();
                break;
            case 1: 
                hostSystemNames = Collections.singleton(this.hostSystemNames.get(0));
                break;
            default: 
                // For example, names a, b, a (size 3) request 1 + 3 + 0 = 4 buckets and end up as
                // the two-element set {a, b} in first-seen order.
                hostSystemNames = new LinkedHashSet<>(
                        this.hostSystemNames.size() < 1073741824
                            ? 1 + this.hostSystemNames.size() + ( this.hostSystemNames.size() - 3 ) / 3
                            : Integer.MAX_VALUE
                        );
                hostSystemNames.addAll(this.hostSystemNames);
                hostSystemNames = Collections.unmodifiableSet(hostSystemNames);
            }
            // Capacity and id go through unchecked, so either may be null.
            return new DefaultBufferDataCenterSummaryObject(this.id, this.name, this.capacity, hostSystemNames);
        }

        /**
         * Lists the raw name list, duplicates included.
         */
        @Override
        public String toString() {
            return "DefaultBufferDataCenterSummaryObject.DefaultBufferDataCenterSummaryObjectBuilder(id=" + this.id + ", name=" + this.name + ", capacity=" + this.capacity + ", hostSystemNames=" + this.hostSystemNames + ")";
        }
    }
}
