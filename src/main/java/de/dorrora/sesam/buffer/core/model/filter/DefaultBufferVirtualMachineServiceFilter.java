/*
 * Builds a read-only filter that holds seven sets of string names, one each for virtual machines,
 * data centers, clusters, hosts, folders, parent resource pools and parent virtual apps. Callers
 * gather names in the nested builder, either one at a time or from collections, and can clear a
 * group before calling build. Build turns each gathered list into an unmodifiable set, dropping
 * duplicates while keeping first-seen order. The filter class itself only stores and returns those
 * sets, and its setters can swap any of them out after construction.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the seven name sets the builder produced and implements the filter interface through plain
 * getters, with no checks of its own on the values.
 */
public class DefaultBufferVirtualMachineServiceFilter extends AbstractSerializableObject implements IBufferVirtualMachineServiceFilter {

    @JsonIgnore
    private static final long serialVersionUID = 1643691841330565196L;

    /**
     * Each of the seven set fields is read-only when it comes from build, but a setter can later
     * replace it with any set, including a mutable one or null.
     */
    private Set<String> vms;

    private Set<String> dataCenters;

    private Set<String> clusters;

    private Set<String> hosts;

    private Set<String> folders;

    private Set<String> parentResourcePools;

    private Set<String> parentVirtualApps;

    /**
     * Package-private, so code outside this package gets instances through the builder. It stores
     * the given references as they are, with no copying and no null checks.
     */
    DefaultBufferVirtualMachineServiceFilter(Set<String> vms, Set<String> dataCenters, Set<String> clusters, Set<String> hosts, Set<String> folders, Set<String> parentResourcePools, Set<String> parentVirtualApps) {
        this.vms = vms;
        this.dataCenters = dataCenters;
        this.clusters = clusters;
        this.hosts = hosts;
        this.folders = folders;
        this.parentResourcePools = parentResourcePools;
        this.parentVirtualApps = parentVirtualApps;
    }

    /**
     * Returns a new, empty builder each time, so separate calls never share gathered names.
     */
    public static DefaultBufferVirtualMachineServiceFilterBuilder builder() {
        return new DefaultBufferVirtualMachineServiceFilterBuilder();
    }

    /**
     * Returns the stored set itself rather than a copy, so for a built filter any attempt to
     * change it throws UnsupportedOperationException.
     */
    @Override
    public Set<String> getVms() {
        return vms;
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
    public Set<String> getFolders() {
        return folders;
    }

    @Override
    public Set<String> getParentResourcePools() {
        return parentResourcePools;
    }

    @Override
    public Set<String> getParentVirtualApps() {
        return parentVirtualApps;
    }

    /**
     * Setters replace the stored reference directly and skip the builder's deduplication and
     * read-only wrapping.
     */
    public void setVms(Set<String> vms) {
        this.vms = vms;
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

    public void setFolders(Set<String> folders) {
        this.folders = folders;
    }

    public void setParentResourcePools(Set<String> parentResourcePools) {
        this.parentResourcePools = parentResourcePools;
    }

    public void setParentVirtualApps(Set<String> parentVirtualApps) {
        this.parentVirtualApps = parentVirtualApps;
    }

    /**
     * Mutable and not thread-safe. A builder can be reused after build because each build copies
     * the lists into new sets, so later additions don't change filters that were already built.
     */
    public static class DefaultBufferVirtualMachineServiceFilterBuilder {
        /**
         * Lists keep every added name in call order, duplicates included. Each list stays null
         * until its group is first touched, and build treats null the same as empty.
         */
        private ArrayList<String> vms;
        private ArrayList<String> dataCenters;
        private ArrayList<String> clusters;
        private ArrayList<String> hosts;
        private ArrayList<String> folders;
        private ArrayList<String> parentResourcePools;
        private ArrayList<String> parentVirtualApps;

        DefaultBufferVirtualMachineServiceFilterBuilder() {}

        /**
         * Creates the list on first use and then appends the name without checking it, so a null
         * name is kept and ends up in the built set.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withVm(String vm) {
            if (this.vms == null)
                this.vms = new ArrayList<>();
            this.vms.add(vm);
            return this;
        }

        /**
         * A null collection is ignored. Otherwise every element is appended in the collection's
         * iteration order.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withVms(Collection<? extends String> vms) {
            if (vms != null) {
                if (this.vms == null)
                    this.vms = new ArrayList<>();
                this.vms.addAll(vms);
            }
            return this;
        }

        /**
         * Empties the list but keeps it, so build yields an empty set, just as it does for a group
         * never touched.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder clearVms() {
            if (this.vms != null) {
                this.vms.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for data centers.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null)
                this.dataCenters = new ArrayList<>();
            this.dataCenters.add(dataCenter);
            return this;
        }

        /**
         * A null argument leaves the data-center list untouched.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withDataCenters(Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null)
                    this.dataCenters = new ArrayList<>();
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        /**
         * Clearing drops every data center added so far. Names added afterwards start a fresh
         * group.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null) {
                this.dataCenters.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for clusters.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withCluster(String cluster) {
            if (this.clusters == null)
                this.clusters = new ArrayList<>();
            this.clusters.add(cluster);
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder withClusters(Collection<? extends String> clusters) {
            if (clusters != null) {
                if (this.clusters == null)
                    this.clusters = new ArrayList<>();
                this.clusters.addAll(clusters);
            }
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder clearClusters() {
            if (this.clusters != null) {
                this.clusters.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for hosts.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withHost(String host) {
            if (this.hosts == null)
                this.hosts = new ArrayList<>();
            this.hosts.add(host);
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder withHosts(Collection<? extends String> hosts) {
            if (hosts != null) {
                if (this.hosts == null)
                    this.hosts = new ArrayList<>();
                this.hosts.addAll(hosts);
            }
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder clearHosts() {
            if (this.hosts != null) {
                this.hosts.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for folders.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withFolder(String folder) {
            if (this.folders == null)
                this.folders = new ArrayList<>();
            this.folders.add(folder);
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder withFolders(Collection<? extends String> folders) {
            if (folders != null) {
                if (this.folders == null)
                    this.folders = new ArrayList<>();
                this.folders.addAll(folders);
            }
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder clearFolders() {
            if (this.folders != null) {
                this.folders.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for parent resource pools.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withParentResourcePool(String parentResourcePool) {
            if (this.parentResourcePools == null)
                this.parentResourcePools = new ArrayList<>();
            this.parentResourcePools.add(parentResourcePool);
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder withParentResourcePools(Collection<? extends String> parentResourcePools) {
            if (parentResourcePools != null) {
                if (this.parentResourcePools == null)
                    this.parentResourcePools = new ArrayList<>();
                this.parentResourcePools.addAll(parentResourcePools);
            }
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder clearParentResourcePools() {
            if (this.parentResourcePools != null) {
                this.parentResourcePools.clear();
            }
            return this;
        }

        /**
         * Works like withVm, but for parent virtual apps.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder withParentVirtualApp(String parentVirtualApp) {
            if (this.parentVirtualApps == null)
                this.parentVirtualApps = new ArrayList<>();
            this.parentVirtualApps.add(parentVirtualApp);
            return this;
        }

        public DefaultBufferVirtualMachineServiceFilterBuilder withParentVirtualApps(Collection<? extends String> parentVirtualApps) {
            if (parentVirtualApps != null) {
                if (this.parentVirtualApps == null)
                    this.parentVirtualApps = new ArrayList<>();
                this.parentVirtualApps.addAll(parentVirtualApps);
            }
            return this;
        }

        /**
         * Clearing only affects this builder. Filters that were already built keep their own
         * copies.
         */
        public DefaultBufferVirtualMachineServiceFilterBuilder clearParentVirtualApps() {
            if (this.parentVirtualApps != null) {
                this.parentVirtualApps.clear();
            }
            return this;
        }

        /**
         * Runs the same three-way choice for each of the seven groups, so a change to one block
         * usually has to be repeated in the other six.
         */
        public DefaultBufferVirtualMachineServiceFilter build() {
            // Each collected list becomes an unmodifiable set; larger ones are presized to avoid rehashing
            Set<String> vms;
            // With zero names, whether the list is null or cleared, the result is the shared empty
            // set. With one name it is a singleton, and only lists of two or more names go through
            // a LinkedHashSet.
            switch (this.vms == null ? 0 : this.vms.size()) {
                case 0:
                    vms = Collections.emptySet();
                    break;
                case 1:
                    // The singleton takes the only element even if it is null, so a single
                    // withVm(null) gives a set that contains null.
                    vms = Collections.singleton(this.vms.get(0));
                    break;
                default:

                    // Capacity is 1 + n + (n - 3) / 3. For n = 2 this is 1 + 2 + 0 = 3, and for n
                    // = 9 it is 1 + 9 + 2 = 12, whose 0.75 load threshold of 9 holds all nine
                    // names. At n of 2^30 or more it uses Integer.MAX_VALUE instead.
                    vms = new LinkedHashSet<>(this.vms.size() < 1073741824 ? 1 + this.vms.size() + (this.vms.size() - 3) / 3 : Integer.MAX_VALUE);
                    // Duplicates collapse here and the first occurrence keeps its position, so the
                    // list a, b, a becomes the set a, b. The result can be smaller than the list,
                    // which is fine because the size was only used for presizing.
                    vms.addAll(this.vms);
                    // The wrapper blocks changes through the returned set. The inner LinkedHashSet
                    // is local to this call, so nothing else holds a reference to it.
                    vms = Collections.unmodifiableSet(vms);
            }
            // Same treatment as the VM set, applied to data centers.
            Set<String> dataCenters;
            switch (this.dataCenters == null ? 0 : this.dataCenters.size()) {
                case 0:
                    dataCenters = Collections.emptySet();
                    break;
                case 1:
                    dataCenters = Collections.singleton(this.dataCenters.get(0));
                    break;
                default:

                    dataCenters = new LinkedHashSet<>(this.dataCenters.size() < 1073741824 ? 1 + this.dataCenters.size() + (this.dataCenters.size() - 3) / 3 : Integer.MAX_VALUE);
                    dataCenters.addAll(this.dataCenters);
                    dataCenters = Collections.unmodifiableSet(dataCenters);
            }
            // Same treatment, applied to clusters.
            Set<String> clusters;
            switch (this.clusters == null ? 0 : this.clusters.size()) {
                case 0:
                    clusters = Collections.emptySet();
                    break;
                case 1:
                    clusters = Collections.singleton(this.clusters.get(0));
                    break;
                default:

                    clusters = new LinkedHashSet<>(this.clusters.size() < 1073741824 ? 1 + this.clusters.size() + (this.clusters.size() - 3) / 3 : Integer.MAX_VALUE);
                    clusters.addAll(this.clusters);
                    clusters = Collections.unmodifiableSet(clusters);
            }
            // Same treatment, applied to hosts.
            Set<String> hosts;
            switch (this.hosts == null ? 0 : this.hosts.size()) {
                case 0:
                    hosts = Collections.emptySet();
                    break;
                case 1:
                    hosts = Collections.singleton(this.hosts.get(0));
                    break;
                default:

                    hosts = new LinkedHashSet<>(this.hosts.size() < 1073741824 ? 1 + this.hosts.size() + (this.hosts.size() - 3) / 3 : Integer.MAX_VALUE);
                    hosts.addAll(this.hosts);
                    hosts = Collections.unmodifiableSet(hosts);
            }
            // Same treatment, applied to folders.
            Set<String> folders;
            switch (this.folders == null ? 0 : this.folders.size()) {
                case 0:
                    folders = Collections.emptySet();
                    break;
                case 1:
                    folders = Collections.singleton(this.folders.get(0));
                    break;
                default:

                    folders = new LinkedHashSet<>(this.folders.size() < 1073741824 ? 1 + this.folders.size() + (this.folders.size() - 3) / 3 : Integer.MAX_VALUE);
                    folders.addAll(this.folders);
                    folders = Collections.unmodifiableSet(folders);
            }
            // Same treatment, applied to parent resource pools.
            Set<String> parentResourcePools;
            switch (this.parentResourcePools == null ? 0 : this.parentResourcePools.size()) {
                case 0:
                    parentResourcePools = Collections.emptySet();
                    break;
                case 1:
                    parentResourcePools = Collections.singleton(this.parentResourcePools.get(0));
                    break;
                default:

                    parentResourcePools = new LinkedHashSet<>(this.parentResourcePools.size() < 1073741824 ? 1 + this.parentResourcePools.size() + (this.parentResourcePools.size() - 3) / 3 : Integer.MAX_VALUE);
                    parentResourcePools.addAll(this.parentResourcePools);
                    parentResourcePools = Collections.unmodifiableSet(parentResourcePools);
            }
            // Same treatment, applied to parent virtual apps.
            Set<String> parentVirtualApps;
            switch (this.parentVirtualApps == null ? 0 : this.parentVirtualApps.size()) {
                case 0:
                    parentVirtualApps = Collections.emptySet();
                    break;
                case 1:
                    parentVirtualApps = Collections.singleton(this.parentVirtualApps.get(0));
                    break;
                default:

                    // Presizing works as in the VM block. For five names it gives 1 + 5 + 0 = 6
                    // slots.
                    parentVirtualApps = new LinkedHashSet<>(this.parentVirtualApps.size() < 1073741824 ? 1 + this.parentVirtualApps.size() + (this.parentVirtualApps.size() - 3) / 3 : Integer.MAX_VALUE);
                    parentVirtualApps.addAll(this.parentVirtualApps);
                    parentVirtualApps = Collections.unmodifiableSet(parentVirtualApps);
            }

            // Arguments go in constructor order, which is vms, data centers, clusters, hosts,
            // folders, parent resource pools, then parent virtual apps. Swapping two of them would
            // compile, since every parameter is a Set of String, yet mix up the groups.
            return new DefaultBufferVirtualMachineServiceFilter(vms, dataCenters, clusters, hosts, folders, parentResourcePools, parentVirtualApps);
        }

        /**
         * Prints the raw builder lists, so duplicates, insertion order and null for untouched
         * groups all show up, unlike in the built sets.
         */
        @Override
        public String toString() {
            return "DefaultBufferVirtualMachineServiceFilter.DefaultBufferVirtualMachineServiceFilterBuilder(vms=" + this.vms + ", dataCenters=" + this.dataCenters + ", clusters=" + this.clusters + ", hosts=" + this.hosts + ", folders=" + this.folders + ", parentResourcePools=" + this.parentResourcePools + ", parentVirtualApps=" + this.parentVirtualApps + ")";
        }
    }
}
