package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferLicenseInfoServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.List;

public class DefaultBufferLicenseInfoServiceFilter extends AbstractSerializableObject implements IBufferLicenseInfoServiceFilter {

    @JsonIgnore
    private static final long serialVersionUID = -6482601876885773090L;
    private List<String> servers;
    private List<String> types;
    private Boolean forceRefresh;

    public static DefaultBufferLicenseInfoServiceFilterBuilder builder() {
        return new DefaultBufferLicenseInfoServiceFilterBuilder();
    }

    @Override
    public List<String> getServers() {
        return servers;
    }

    @Override
    public List<String> getTypes() {
        return types;
    }

    @Override
    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public DefaultBufferLicenseInfoServiceFilter() {
    }

    public DefaultBufferLicenseInfoServiceFilter(List<String> servers, List<String> types, Boolean forceRefresh) {
        this.servers = servers;
        this.types = types;
        this.forceRefresh = forceRefresh;
    }

    @lombok.Generated
    public static class DefaultBufferLicenseInfoServiceFilterBuilder {
        private java.util.ArrayList<String> servers;
        private java.util.ArrayList<String> types;
        private Boolean forceRefresh;

        @lombok.Generated
        DefaultBufferLicenseInfoServiceFilterBuilder() {
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder withServer(String server) {
            if (this.servers == null) this.servers = new java.util.ArrayList<String>();
            this.servers.add(server);
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder withServers(java.util.Collection<? extends String> servers) {
            if (servers != null) {
                if (this.servers == null) this.servers = new java.util.ArrayList<String>();
                this.servers.addAll(servers);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder clearServers() {
            if (this.servers != null)
                this.servers.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder withType(String type) {
            if (this.types == null) this.types = new java.util.ArrayList<String>();
            this.types.add(type);
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder withTypes(java.util.Collection<? extends String> types) {
            if (types != null) {
                if (this.types == null) this.types = new java.util.ArrayList<String>();
                this.types.addAll(types);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder clearTypes() {
            if (this.types != null)
                this.types.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilterBuilder withForceRefresh(Boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        @lombok.Generated
        public DefaultBufferLicenseInfoServiceFilter build() {
            java.util.List<String> servers;
            switch (this.servers == null ? 0 : this.servers.size()) {
                case 0:
                    servers = java.util.Collections.emptyList();
                    break;
                case 1:
                    servers = java.util.Collections.singletonList(this.servers.get(0));
                    break;
                default:
                    servers = java.util.Collections.unmodifiableList(new java.util.ArrayList<String>(this.servers));
            }

            java.util.List<String> types;
            switch (this.types == null ? 0 : this.types.size()) {
                case 0:
                    types = java.util.Collections.emptyList();
                    break;
                case 1:
                    types = java.util.Collections.singletonList(this.types.get(0));
                    break;
                default:
                    types = java.util.Collections.unmodifiableList(new java.util.ArrayList<String>(this.types));
            }

            return new DefaultBufferLicenseInfoServiceFilter(servers, types, forceRefresh);
        }

        @lombok.Generated
        @Override
        public String toString() {
            return "DefaultBufferLicenseInfoServiceFilter.DefaultBufferLicenseInfoServiceFilterBuilder(servers=" + this.servers + ", types=" + this.types + ", forceRefresh=" + this.forceRefresh + ")";
        }
    }
}
