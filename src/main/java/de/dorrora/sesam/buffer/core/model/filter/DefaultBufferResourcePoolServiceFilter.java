package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferResourcePoolServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Set;

public class DefaultBufferResourcePoolServiceFilter extends AbstractSerializableObject implements IBufferResourcePoolServiceFilter {

    @JsonIgnore
    private static final long serialVersionUID = 5742751285904396438L;

    private Set<String> resourcePools;
    private Set<String> dataCenters;
    private Set<String> clusters;
    private Set<String> hosts;
    private Set<String> parentResourcePools;
    private Set<String> parentVirtualApps;

    DefaultBufferResourcePoolServiceFilter(Set<String> resourcePools, Set<String> dataCenters, Set<String> clusters, Set<String> hosts, Set<String> parentResourcePools, Set<String> parentVirtualApps) {
        this.resourcePools = resourcePools;
        this.dataCenters = dataCenters;
        this.clusters = clusters;
        this.hosts = hosts;
        this.parentResourcePools = parentResourcePools;
        this.parentVirtualApps = parentVirtualApps;
    }

    @lombok.Generated
    public static DefaultBufferResourcePoolServiceFilterBuilder builder() {
        return new DefaultBufferResourcePoolServiceFilterBuilder();
    }

    @Override
    public Set<String> getResourcePools() {
        return resourcePools;
    }

    @Override
    public Set<String> getDataCenters() {
        return dataCenters;
    }

    @Override
    public Set<String> getClusters() {
        return clusters;
    }

    @Override
    public Set<String> getHosts() {
        return hosts;
    }

    @Override
    public Set<String> getParentResourcePools() {
        return parentResourcePools;
    }

    @Override
    public Set<String> getParentVirtualApps() {
        return parentVirtualApps;
    }

    public void setResourcePools(Set<String> resourcePools) {
        this.resourcePools = resourcePools;
    }

    public void setDataCenters(Set<String> dataCenters) {
        this.dataCenters = dataCenters;
    }

    public void setClusters(Set<String> clusters) {
        this.clusters = clusters;
    }

    public void setHosts(Set<String> hosts) {
        this.hosts = hosts;
    }

    public void setParentResourcePools(Set<String> parentResourcePools) {
        this.parentResourcePools = parentResourcePools;
    }

    public void setParentVirtualApps(Set<String> parentVirtualApps) {
        this.parentVirtualApps = parentVirtualApps;
    }

    @lombok.Generated
    public static class DefaultBufferResourcePoolServiceFilterBuilder {
        private java.util.ArrayList<String> resourcePools;
        private java.util.ArrayList<String> dataCenters;
        private java.util.ArrayList<String> clusters;
        private java.util.ArrayList<String> hosts;
        private java.util.ArrayList<String> parentResourcePools;
        private java.util.ArrayList<String> parentVirtualApps;

        @lombok.Generated
        DefaultBufferResourcePoolServiceFilterBuilder() {
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withResourcePool(String resourcePool) {
            if (this.resourcePools == null) this.resourcePools = new java.util.ArrayList<String>();
            this.resourcePools.add(resourcePool);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withResourcePools(java.util.Collection<? extends String> resourcePools) {
            if (resourcePools != null) {
                if (this.resourcePools == null) this.resourcePools = new java.util.ArrayList<String>();
                this.resourcePools.addAll(resourcePools);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearResourcePools() {
            if (this.resourcePools != null)
                this.resourcePools.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null) this.dataCenters = new java.util.ArrayList<String>();
            this.dataCenters.add(dataCenter);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withDataCenters(java.util.Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null) this.dataCenters = new java.util.ArrayList<String>();
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null)
                this.dataCenters.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withCluster(String cluster) {
            if (this.clusters == null) this.clusters = new java.util.ArrayList<String>();
            this.clusters.add(cluster);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withClusters(java.util.Collection<? extends String> clusters) {
            if (clusters != null) {
                if (this.clusters == null) this.clusters = new java.util.ArrayList<String>();
                this.clusters.addAll(clusters);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearClusters() {
            if (this.clusters != null)
                this.clusters.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withHost(String host) {
            if (this.hosts == null) this.hosts = new java.util.ArrayList<String>();
            this.hosts.add(host);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withHosts(java.util.Collection<? extends String> hosts) {
            if (hosts != null) {
                if (this.hosts == null) this.hosts = new java.util.ArrayList<String>();
                this.hosts.addAll(hosts);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearHosts() {
            if (this.hosts != null)
                this.hosts.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withParentResourcePool(String parentResourcePool) {
            if (this.parentResourcePools == null) this.parentResourcePools = new java.util.ArrayList<String>();
            this.parentResourcePools.add(parentResourcePool);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withParentResourcePools(java.util.Collection<? extends String> parentResourcePools) {
            if (parentResourcePools != null) {
                if (this.parentResourcePools == null) this.parentResourcePools = new java.util.ArrayList<String>();
                this.parentResourcePools.addAll(parentResourcePools);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearParentResourcePools() {
            if (this.parentResourcePools != null)
                this.parentResourcePools.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withParentVirtualApp(String parentVirtualApp) {
            if (this.parentVirtualApps == null) this.parentVirtualApps = new java.util.ArrayList<String>();
            this.parentVirtualApps.add(parentVirtualApp);
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder withParentVirtualApps(java.util.Collection<? extends String> parentVirtualApps) {
            if (parentVirtualApps != null) {
                if (this.parentVirtualApps == null) this.parentVirtualApps = new java.util.ArrayList<String>();
                this.parentVirtualApps.addAll(parentVirtualApps);
            }
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilterBuilder clearParentVirtualApps() {
            if (this.parentVirtualApps != null)
                this.parentVirtualApps.clear();
            return this;
        }

        @lombok.Generated
        public DefaultBufferResourcePoolServiceFilter build() {
            java.util.Set<String> resourcePools;
            switch (this.resourcePools == null ? 0 : this.resourcePools.size()) {
                case 0:
                    resourcePools = java.util.Collections.emptySet();
                    break;
                case 1:
                    resourcePools = java.util.Collections.singleton(this.resourcePools.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> resourcePoolsNew = new java.util.LinkedHashSet<String>(this.resourcePools.size() < 1073741824
                            ? 1 + this.resourcePools.size() + (this.resourcePools.size() - 3) / 3 : Integer.MAX_VALUE);
                    resourcePoolsNew.addAll(this.resourcePools);
                    resourcePools = java.util.Collections.unmodifiableSet(resourcePoolsNew);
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

            java.util.Set<String> clusters;
            switch (this.clusters == null ? 0 : this.clusters.size()) {
                case 0:
                    clusters = java.util.Collections.emptySet();
                    break;
                case 1:
                    clusters = java.util.Collections.singleton(this.clusters.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> clustersNew = new java.util.LinkedHashSet<String>(this.clusters.size() < 1073741824
                            ? 1 + this.clusters.size() + (this.clusters.size() - 3) / 3 : Integer.MAX_VALUE);
                    clustersNew.addAll(this.clusters);
                    clusters = java.util.Collections.unmodifiableSet(clustersNew);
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

            java.util.Set<String> parentResourcePools;
            switch (this.parentResourcePools == null ? 0 : this.parentResourcePools.size()) {
                case 0:
                    parentResourcePools = java.util.Collections.emptySet();
                    break;
                case 1:
                    parentResourcePools = java.util.Collections.singleton(this.parentResourcePools.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> parentResourcePoolsNew = new java.util.LinkedHashSet<String>(this.parentResourcePools.size() < 1073741824
                            ? 1 + this.parentResourcePools.size() + (this.parentResourcePools.size() - 3) / 3 : Integer.MAX_VALUE);
                    parentResourcePoolsNew.addAll(this.parentResourcePools);
                    parentResourcePools = java.util.Collections.unmodifiableSet(parentResourcePoolsNew);
            }

            java.util.Set<String> parentVirtualApps;
            switch (this.parentVirtualApps == null ? 0 : this.parentVirtualApps.size()) {
                case 0:
                    parentVirtualApps = java.util.Collections.emptySet();
                    break;
                case 1:
                    parentVirtualApps = java.util.Collections.singleton(this.parentVirtualApps.get(0));
                    break;
                default:
                    java.util.LinkedHashSet<String> parentVirtualAppsNew = new java.util.LinkedHashSet<String>(this.parentVirtualApps.size() < 1073741824
                            ? 1 + this.parentVirtualApps.size() + (this.parentVirtualApps.size() - 3) / 3 : Integer.MAX_VALUE);
                    parentVirtualAppsNew.addAll(this.parentVirtualApps);
                    parentVirtualApps = java.util.Collections.unmodifiableSet(parentVirtualAppsNew);
            }

            return new DefaultBufferResourcePoolServiceFilter(resourcePools, dataCenters, clusters, hosts, parentResourcePools, parentVirtualApps);
        }

        @lombok.Generated
        @Override
        public String toString() {
            return "DefaultBufferResourcePoolServiceFilter.DefaultBufferResourcePoolServiceFilterBuilder(resourcePools=" + this.resourcePools + ", dataCenters=" + this.dataCenters + ", clusters=" + this.clusters + ", hosts=" + this.hosts + ", parentResourcePools=" + this.parentResourcePools + ", parentVirtualApps=" + this.parentVirtualApps + ")";
        }
    }
}
