/*
 * Holds a host-system filter made of host, folder, data-center and cluster name sets. Filters are
 * made by chaining calls on the builder from builder() and finishing with build(). Until build(),
 * each category lives in a list that is created on first use and may hold duplicates and nulls.
 * build() converts each list by size into an empty, singleton or unmodifiable insertion-ordered
 * set and hands the four sets to the package-private constructor. Getters expose those sets
 * directly, and public setters overwrite them with any set, including null.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferHostSystemServiceFilter extends AbstractSerializableObject implements IBufferHostSystemServiceFilter {

	@JsonIgnore
    private static final long serialVersionUID = 1643691841330565196L;

	/**
	 * When set by build(), each category is non-null and unmodifiable; an empty set means no names
	 * were given for it.
	 */
	private Set<String> hosts;
	private Set<String> folders;
	private Set<String> dataCenters;
	private Set<String> clusters;

    /**
     * Package-private, so code outside the package goes through the builder; arguments are stored
     * unchecked and uncopied.
     */
    DefaultBufferHostSystemServiceFilter(Set<String> hosts, Set<String> folders, Set<String> dataCenters, Set<String> clusters) {
		this.hosts = hosts;
		this.folders = folders;
		this.dataCenters = dataCenters;
		this.clusters = clusters;
    }

    /**
     * Each call returns an independent builder with all four categories unset.
     */
    public static DefaultBufferHostSystemServiceFilterBuilder builder() {
    	return new DefaultBufferHostSystemServiceFilterBuilder();
    }

    /**
     * {@link IBufferHostSystemServiceFilter}
     */
	@Override
	public Set<String> getHosts() {
		// Hands out the stored set itself; built sets throw UnsupportedOperationException on
		// modification.
		return hosts;
	}

	/**
     * {@link IBufferHostSystemServiceFilter}
     */
	@Override
	public Set<String> getFolders() {
		return folders;
	}

	/**
     * {@link IBufferHostSystemServiceFilter}
     */
	@Override
	public Set<String> getDataCenters() {
		return dataCenters;
	}

	/**
     * {@link IBufferHostSystemServiceFilter}
     */
	@Override
	public Set<String> getClusters() {
		return clusters;
	}

	/**
	 * Overwrites the category with the given set as is, bypassing the builder's unmodifiable
	 * wrapping and its never-null result.
	 */
	public void setHosts(Set<String> hosts) {
		this.hosts = hosts;
	}

	public void setFolders(Set<String> folders) {
		this.folders = folders;
	}

	public void setDataCenters(Set<String> dataCenters) {
		this.dataCenters = dataCenters;
	}

	public void setClusters(Set<String> clusters) {
		this.clusters = clusters;
	}

    /**
     * Builder state is four lists, all null until first used; it has no locking and is not meant
     * for concurrent calls.
     */
    public static class DefaultBufferHostSystemServiceFilterBuilder {
        private ArrayList<String> hosts;
        private ArrayList<String> folders;
        private ArrayList<String> dataCenters;
        private ArrayList<String> clusters;

        DefaultBufferHostSystemServiceFilterBuilder() {
        }

        /**
         * Allocates the list if needed and appends the host, even null or one already present.
         */
        public DefaultBufferHostSystemServiceFilterBuilder withHost(String host) {
            if (this.hosts == null) {
                this.hosts = new ArrayList<String>();
            }
            this.hosts.add(host);
            return this;
        }

        /**
         * A null argument is a no-op; otherwise all elements are appended in iteration order,
         * nulls and repeats included.
         */
        public DefaultBufferHostSystemServiceFilterBuilder withHosts(Collection<? extends String> hosts) {
            if (hosts != null) {
                if (this.hosts == null) {
                    this.hosts = new ArrayList<String>();
                }
                this.hosts.addAll(hosts);
            }
            return this;
        }

        /**
         * Empties but keeps the list; build() then yields an empty host set, the same as if no
         * host was ever added.
         */
        public DefaultBufferHostSystemServiceFilterBuilder clearHosts() {
            if (this.hosts != null) {
                this.hosts.clear();
            }
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder withFolder(String folder) {
            if (this.folders == null) {
                this.folders = new ArrayList<String>();
            }
            this.folders.add(folder);
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder withFolders(Collection<? extends String> folders) {
            if (folders != null) {
                if (this.folders == null) {
                    this.folders = new ArrayList<String>();
                }
                this.folders.addAll(folders);
            }
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder clearFolders() {
            if (this.folders != null) {
                this.folders.clear();
            }
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null) {
                this.dataCenters = new ArrayList<String>();
            }
            this.dataCenters.add(dataCenter);
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder withDataCenters(Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null) {
                    this.dataCenters = new ArrayList<String>();
                }
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null) {
                this.dataCenters.clear();
            }
            return this;
        }

        /**
         * Same lazy append as the other single-value methods; clusters are independent of hosts
         * and folders.
         */
        public DefaultBufferHostSystemServiceFilterBuilder withCluster(String cluster) {
            if (this.clusters == null) {
                this.clusters = new ArrayList<String>();
            }
            this.clusters.add(cluster);
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder withClusters(Collection<? extends String> clusters) {
            if (clusters != null) {
                if (this.clusters == null) {
                    this.clusters = new ArrayList<String>();
                }
                this.clusters.addAll(clusters);
            }
            return this;
        }

        public DefaultBufferHostSystemServiceFilterBuilder clearClusters() {
            if (this.clusters != null) {
                this.clusters.clear();
            }
            return this;
        }

        /**
         * For each category, no list or an empty list gives Collections.emptySet(), one element
         * gives Collections.singleton(), and two or more give an unmodifiable LinkedHashSet copy.
         * Repeats collapse there, keeping first occurrence order: hosts h1, h2, h1 become h1, h2,
         * and h1, h1 becomes a one-element set via the default branch.
         */
        public DefaultBufferHostSystemServiceFilter build() {
        	Set<String> hosts;
            switch (this.hosts == null ? 0 : this.hosts.size()) {
            case 0:
            	hosts = Collections.emptySet();
                break;
            case 1:
            	hosts = Collections.singleton(this.hosts.get(0));
                break;
            default:
            	// The capacity 1 + n + (n - 3) / 3 roughly equals n * 4 / 3, enough for n entries
            	// under the default 0.75 load factor without rehashing; for 3 hosts it is 1 + 3 +
            	// 0 = 4, for 12 hosts 1 + 12 + 3 = 16. Lists of 2^30 or more use
            	// Integer.MAX_VALUE.
            	hosts = new LinkedHashSet<String>((this.hosts.size() < 1073741824) ?
            			(1 + this.hosts.size() + (this.hosts.size()-3)/3) :
                         Integer.MAX_VALUE);
            	hosts.addAll(this.hosts);
            	hosts = Collections.unmodifiableSet(hosts);
            }

            Set<String> folders;
            switch (this.folders == null ? 0 : this.folders.size()) {
            case 0:
            	folders = Collections.emptySet();
                break;
            case 1:
            	folders = Collections.singleton(this.folders.get(0));
                break;
            default:
            	folders = new LinkedHashSet<String>((this.folders.size() < 1073741824) ?
            			(1 + this.folders.size() + (this.folders.size()-3)/3) :
                         Integer.MAX_VALUE);
            	folders.addAll(this.folders);
            	folders = Collections.unmodifiableSet(folders);
            }

            Set<String> dataCenters;
            switch (this.dataCenters == null ? 0 : this.dataCenters.size()) {
            case 0:
            	dataCenters = Collections.emptySet();
                break;
            case 1:
            	dataCenters = Collections.singleton(this.dataCenters.get(0));
                break;
            default:
            	dataCenters = new LinkedHashSet<String>((this.dataCenters.size() < 1073741824) ?
            			(1 + this.dataCenters.size() + (this.dataCenters.size()-3)/3) :
                         Integer.MAX_VALUE);
            	dataCenters.addAll(this.dataCenters);
            	dataCenters = Collections.unmodifiableSet(dataCenters);
            }

            Set<String> clusters;
            switch (this.clusters == null ? 0 : this.clusters.size()) {
            case 0:
            	clusters = Collections.emptySet();
                break;
            case 1:
            	clusters = Collections.singleton(this.clusters.get(0));
                break;
            default:
            	clusters = new LinkedHashSet<String>((this.clusters.size() < 1073741824) ?
            			(1 + this.clusters.size() + (this.clusters.size()-3)/3) :
                         Integer.MAX_VALUE);
            	clusters.addAll(this.clusters);
            	clusters = Collections.unmodifiableSet(clusters);
            }

            // The four sets are new objects independent of the builder's lists, so reusing or
            // clearing the builder later leaves this filter intact.
            return new DefaultBufferHostSystemServiceFilter(hosts, folders, dataCenters, clusters);
        }

        @Override
        public String toString() {
            // Reports the builder's raw lists, so unused categories read null and duplicates are
            // still visible.
            return "DefaultBufferHostSystemServiceFilter.DefaultBufferHostSystemServiceFilterBuilder(hosts=" + this.hosts + ", folders=" + this.folders + ", dataCenters=" + this.dataCenters + ", clusters=" + this.clusters + ")";
        }
    }
}
