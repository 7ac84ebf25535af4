/*
 * Describes one datastore mount on a host system: an id, the host system, accessible and mounted
 * flags, an access mode, a reason for inaccessibility and a path, all held in final fields.
 * Outside this package, instances come only from the nested builder. Its with methods record
 * values, and build() passes them straight to the constructor; any field never set stays null.
 * There are no collections here, so build() does no conversion at all.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

public class DefaultBufferDataStoreMountObject extends AbstractSerializableAdaptable implements IBufferDataStoreMountObject {

    

	@JsonIgnore
	private static final long serialVersionUID = 4933720882203760875L;
	
	private final String id;
    private final String hostSystem;
    /**
     * Boxed Boolean with three states: true, false, or null when never set; unboxing a null one,
     * for example in an if condition, throws NullPointerException.
     */
    private final Boolean accessible;
    private final String accessMode;
    /**
     * Plain text with no link to accessible; a value may be present even when accessible is true,
     * because nothing ties the two together.
     */
    private final String inaccessibleReason;
    private final Boolean mounted;
    private final String path;

    /**
     * Package-private, so code outside the package must go through the builder.
     */
    DefaultBufferDataStoreMountObject(final String id, final String hostSystem, final Boolean accessible, final String accessMode, final String inaccessibleReason, final Boolean mounted, final String path) {
        super();
        this.id = id;
        this.hostSystem = hostSystem;
        this.accessible = accessible;
        this.accessMode = accessMode;
        this.inaccessibleReason = inaccessibleReason;
        this.mounted = mounted;
        this.path = path;
    }

    public static DefaultBufferDataStoreMountObjectBuilder builder() {
        return new DefaultBufferDataStoreMountObjectBuilder();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getHostSystem() {
        return this.hostSystem;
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
    public String getInaccessibleReason() {
        return this.inaccessibleReason;
    }

    @Override
    public Boolean getMounted() {
        return this.mounted;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    /**
     * Each with method overwrites its field, so the last call wins. build() may be called
     * repeatedly, and every call creates a fresh object from the current values.
     */
    public static class DefaultBufferDataStoreMountObjectBuilder {

        private String id;
        private String hostSystem;
        private Boolean accessible;
        private String accessMode;
        private String inaccessibleReason;
        private Boolean mounted;
        private String path;

        DefaultBufferDataStoreMountObjectBuilder() {
            super();
        }

        public DefaultBufferDataStoreMountObjectBuilder withId(final String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withHostSystem(final String hostSystem) {
            this.hostSystem = hostSystem;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withAccessible(final Boolean accessible) {
            this.accessible = accessible;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withAccessMode(final String accessMode) {
            this.accessMode = accessMode;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withInaccessibleReason(final String inaccessibleReason) {
            this.inaccessibleReason = inaccessibleReason;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withMounted(final Boolean mounted) {
            this.mounted = mounted;
            return this;
        }

        public DefaultBufferDataStoreMountObjectBuilder withPath(final String path) {
            this.path = path;
            return this;
        }

        /**
         * Builds without validation, so a mount with no path or host system is created without
         * error.
         */
        public DefaultBufferDataStoreMountObject build() {
            return new DefaultBufferDataStoreMountObject(this.id, this.hostSystem, this.accessible, this.accessMode, this.inaccessibleReason, this.mounted, this.path);
        }

        /**
         * Prints every pending field, with null for unset ones.
         */
        @Override
        public String toString() {
            return "DefaultBufferDataStoreMountObject.DefaultBufferDataStoreMountObjectBuilder(id=" + this.id + ", hostSystem=" + this.hostSystem + ", accessible=" + this.accessible + ", accessMode=" + this.accessMode + ", inaccessibleReason=" + this.inaccessibleReason + ", mounted=" + this.mounted + ", path=" + this.path + ")";
        }
    }
}
