package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Set;

public class DefaultBufferNetworkServiceFilter extends AbstractSerializableObject implements IBufferNetworkServiceFilter {

    @JsonIgnore
    private static final long serialVersionUID = 2596464185048141421L;

    private Set<String> networks;
    private Set<String> hosts;
    private Set<String> folders;
    private Set<String> dataCenters;

    DefaultBufferNetworkServiceFilter(Set<String> networks, Set<String> hosts, Set<String> folders, Set<String> dataCenters) {
        this.networks = networks;
        this.hosts = hosts;
        this.folders = folders;
        this.dataCenters = dataCenters;
    }

    @lombok.Generated
    public static DefaultBufferNetworkServiceFilterBuilder builder() {
        return new DefaultBufferNetworkServiceFilterBuilder();
    }

    @Override
    public Set<String> getNetworks() {
        return networks;
    }

    @Override
    public Set<String> getHosts() {
        return hosts;
    }

    @Override
    public Set<String> getFolders() {
        return folders;
    }

    @Override
    public Set<String> getDataCenters() {
        return dataCenters;
    }

    public void setNetworks(Set<String> networks) {
        this.networks = networks;
    }

    public void setHosts(Set<String> hosts) {
        this.hosts = hosts;
    }

    public void setFolders(Set<String> folders) {
        this.folders = folders;
    }

    public void setDataCenters(Set<String> dataCenters) {
        this.dataCenters = dataCenters;
    }

    @lombok.Generated
    public static class DefaultBufferNetworkServiceFilterBuilder {
        private java.util.ArrayList<String> networks;
        private java.util.ArrayList<String> hosts;
        private java.util.ArrayList<String> folders;
        private java.util.ArrayList<String> dataCenters;

        @lombok.Generated
        DefaultBufferNetworkServiceFilterBuilder() {
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withNetwork(String network) {
            if (this.networks == null) this.networks = new java.util.ArrayList<String>();
            this.networks.add(network);
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withNetworks(java.util.Collection<? extends String> networks) {
            if (networks != null) {
                if (this.networks == null) this.networks = new java.util.ArrayList<String>();
                this.networks.addAll(networks);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder clearNetworks() {
            if (this.networks != null)
                this.networks.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withHost(String host) {
            if (this.hosts == null) this.hosts = new java.util.ArrayList<String>();
            this.hosts.add(host);
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withHosts(java.util.Collection<? extends String> hosts) {
            if (hosts != null) {
                if (this.hosts == null) this.hosts = new java.util.ArrayList<String>();
                this.hosts.addAll(hosts);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder clearHosts() {
            if (this.hosts != null)
                this.hosts.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withFolder(String folder) {
            if (this.folders == null) this.folders = new java.util.ArrayList<String>();
            this.folders.add(folder);
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withFolders(java.util.Collection<? extends String> folders) {
            if (folders != null) {
                if (this.folders == null) this.folders = new java.util.ArrayList<String>();
                this.folders.addAll(folders);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder clearFolders() {
            if (this.folders != null)
                this.folders.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null) this.dataCenters = new java.util.ArrayList<String>();
            this.dataCenters.add(dataCenter);
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder withDataCenters(java.util.Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null) this.dataCenters = new java.util.ArrayList<String>();
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null)
                this.dataCenters.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferNetworkServiceFilter build() {
            java.util.Set<String> networks;
            switch (this.networks == null ? 0 : this.networks.size()) {
                case 0:
                    networks = java.util.Collections.emptySet();
                    break;
                case 1:
                    networks = java.util.Collections.singleton(this.networks.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> networksNew = new java.util.LinkedHashSet<String>(this.networks.size() < 1073741824
                            ? 1 + this.networks.size() + (this.networks.size() - 3) / 3 : Integer.MAX_VALUE);
                    networksNew.addAll(this.networks);
                    networks = java.util.Collections.unmodifiableSet(networksNew);
            }

            java.util.Set<String> hosts;
            switch (this.hosts == null ? 0 : this.hosts.size()) {
                case 0:
                    hosts = java.util.Collections.emptySet();
                    break;
                case 1:
                    hosts = java.util.Collections.singleton(this.hosts.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> hostsNew = new java.util.LinkedHashSet<String>(this.hosts.size() < 1073741824
                            ? 1 + this.hosts.size() + (this.hosts.size() - 3) / 3 : Integer.MAX_VALUE);
                    hostsNew.addAll(this.hosts);
                    hosts = java.util.Collections.unmodifiableSet(hostsNew);
            }

            java.util.Set<String> folders;
            switch (this.folders == null ? 0 : this.folders.size()) {
                case 0:
                    folders = java.util.Collections.emptySet();
                    break;
                case 1:
                    folders = java.util.Collections.singleton(this.folders.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> foldersNew = new java.util.LinkedHashSet<String>(this.folders.size() < 1073741824
                            ? 1 + this.folders.size() + (this.folders.size() - 3) / 3 : Integer.MAX_VALUE);
                    foldersNew.addAll(this.folders);
                    folders = java.util.Collections.unmodifiableSet(foldersNew);
            }

            java.util.Set<String> dataCenters;
            switch (this.dataCenters == null ? 0 : this.dataCenters.size()) {
                case 0:
                    dataCenters = java.util.Collections.emptySet();
                    break;
                case 1:
                    dataCenters = java.util.Collections.singleton(this.dataCenters.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> dataCentersNew = new java.util.LinkedHashSet<String>(this.dataCenters.size() < 1073741824
                            ? 1 + this.dataCenters.size() + (this.dataCenters.size() - 3) / 3 : Integer.MAX_VALUE);
                    dataCentersNew.addAll(this.dataCenters);
                    dataCenters = java.util.Collections.unmodifiableSet(dataCentersNew);
            }

            return new DefaultBufferNetworkServiceFilter(networks, hosts, folders, dataCenters);
        }

        @lombok.Generated
        @Override
        public String toString() {
            return "DefaultBufferNetworkServiceFilter.DefaultBufferNetworkServiceFilterBuilder(networks=" + this.networks + ", hosts=" + this.hosts + ", folders=" + this.folders + ", dataCenters=" + this.dataCenters + ")";
        }
    }
}
