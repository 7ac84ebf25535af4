/*
 * Holds the summary view of a resource pool: id, name, owner and parent references, and a
 * datacenter name, with none of the contained pool or virtual machine ids. The nested builder
 * records each value through chained setters, and build() passes them unchanged to the
 * package-private constructor, so any field that was not set stays null. Getters return the stored
 * values directly, and the name also serves as the display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

/**
 * Resource pool summary object implementing
 * {@link IBufferResourcePoolSummaryObject}.
 *
 */
public class DefaultBufferResourcePoolSummaryObject extends AbstractSerializableAdaptable implements IBufferResourcePoolSummaryObject, IDisplayLabelProvider {

    @JsonIgnore
	private static final long serialVersionUID = -527058997407565707L;

	private final String id;
    private final String name;
    private final IBufferObjectId owner;
    private final IBufferObjectId parent;
    private final String datacenter;

    /**
     * Returns only the name; JsonIgnore stops Jackson from adding it as a separate property.
     */
    @Override
    @JsonIgnore
    public final String getDisplayLabel() {
        return name;
    }

    /**
     * Meant to be used in combination with {@link DefaultBufferResourcePoolSummaryObjectBuilder}.
     *
     * @param id of the resource pool
     * @param name of the resource pool
     * @param owner of the resource pool
     * @param parent of the resource pool
     * @param datacenter of the resource pool
     */
    DefaultBufferResourcePoolSummaryObject(String id, String name, IBufferObjectId owner, IBufferObjectId parent, String datacenter) {
        // Assigns all five values without validation; callers outside the package reach this
        // constructor only through the builder.
        this.id = id;
        this.name = name;
    	this.owner = owner;
    	this.parent = parent;
        this.datacenter = datacenter;
    }

    /**
     * Public way to get a builder, since its constructor is package-private; each call starts with
     * all fields null.
     */
    public static DefaultBufferResourcePoolSummaryObjectBuilder builder() {
        return new DefaultBufferResourcePoolSummaryObjectBuilder();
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
    	return owner;
    }

    @Override
    public IBufferObjectId getParent() {
    	return parent;
    }

    @Override
    public String getDatacenter() {
        return datacenter;
    }

    /**
     * Each setter overwrites the previous value and returns the builder. Calling build() again
     * after more setter calls gives a second object with the new values, while the first object
     * keeps its own.
     */
    public static class DefaultBufferResourcePoolSummaryObjectBuilder {
        private String id;
        private String name;
        private IBufferObjectId owner;
        private IBufferObjectId parent;
        private String datacenter;

        DefaultBufferResourcePoolSummaryObjectBuilder() {
        }

        public DefaultBufferResourcePoolSummaryObjectBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferResourcePoolSummaryObjectBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferResourcePoolSummaryObjectBuilder withOwner(IBufferObjectId owner) {
            this.owner = owner;
            return this;
        }

        public DefaultBufferResourcePoolSummaryObjectBuilder withParent(IBufferObjectId parent) {
            this.parent = parent;
            return this;
        }

        public DefaultBufferResourcePoolSummaryObjectBuilder withDatacenter(String datacenter) {
            this.datacenter = datacenter;
            return this;
        }

        /**
         * Copies the current field values into a new object; with no collections, there is nothing
         * to convert.
         */
        public DefaultBufferResourcePoolSummaryObject build() {
            return new DefaultBufferResourcePoolSummaryObject(id, name, owner, parent, datacenter);
        }

        @Override
        public String toString() {
            // Owner and parent are shown through their own toString, and a null value prints as
            // null.
            return "DefaultBufferResourcePoolSummaryObject.DefaultBufferResourcePoolSummaryObjectBuilder("
            		+ "id=" + id + ", name=" + name + ", owner=" + owner + ", parent=" + parent + ", datacenter=" + datacenter + ")";
        }
    }
}
