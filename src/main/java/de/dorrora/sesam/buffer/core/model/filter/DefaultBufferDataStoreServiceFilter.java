/*
 * Holds a datastore filter made of four name sets (datastores, hosts, folders, data centers),
 * which a nested builder assembles. Callers get a builder from builder(), chain with, withs and
 * clear calls in any order, then call build(). The builder collects each category in a list and
 * only turns it into a set inside build(), so the filter never holds the builder's lists. Built
 * filters expose sets that reject changes, but the public setters can later swap in any set,
 * including a mutable one or null.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataStoreServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferDataStoreServiceFilter extends AbstractSerializableObject implements IBufferDataStoreServiceFilter {

	@JsonIgnore
    private static final long serialVersionUID = -3596806230935995968L;

	/**
	 * After build() each category is an empty set, a singleton or an unmodifiable
	 * insertion-ordered set, never null, because an unused category becomes an empty set.
	 */
	private Set<String> datastores;
	private Set<String> hosts;
	private Set<String> folders;
	private Set<String> dataCenters;

    /**
     * Package-private, so code outside this package obtains instances through the builder; the
     * sets are stored as given, without copying or null checks.
     */
    DefaultBufferDataStoreServiceFilter(Set<String> datastores, Set<String> hosts, Set<String> folders, Set<String> dataCenters) {
    	this.datastores = datastores;
		this.hosts = hosts;
		this.folders = folders;
		this.dataCenters = dataCenters;
    }

    public static DefaultBufferDataStoreServiceFilterBuilder builder() {
    	return new DefaultBufferDataStoreServiceFilterBuilder();
    }

    /**
     * {@link IBufferDataStoreServiceFilter}
     */
    @Override
	public Set<String> getDatastores() {
		// Returns the stored reference itself; for a built filter, add or remove on it throws
		// UnsupportedOperationException.
		return datastores;
	}

    /**
     * {@link IBufferDataStoreServiceFilter}
     */
	@Override
	public Set<String> getHosts() {
		return hosts;
	}

	/**
     * {@link IBufferDataStoreServiceFilter}
     */
	@Override
	public Set<String> getFolders() {
		return folders;
	}

	/**
     * {@link IBufferDataStoreServiceFilter}
     */
	@Override
	public Set<String> getDataCenters() {
		return dataCenters;
	}

	/**
	 * Stores the argument with no copy, wrapping or null check, so unlike build() this can leave a
	 * category mutable or null.
	 */
	public void setDatastores(Set<String> datastores) {
		this.datastores = datastores;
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

    /**
     * Lists stay null until a category is first touched; duplicates are kept here and merge only
     * in build().
     */
    public static class DefaultBufferDataStoreServiceFilterBuilder {
        private ArrayList<String> datastores;
        private ArrayList<String> hosts;
        private ArrayList<String> folders;
        private ArrayList<String> dataCenters;

        DefaultBufferDataStoreServiceFilterBuilder() {
        }

        /**
         * Appends the name as given, even null or a repeat; a null name becomes a null element of
         * the built set.
         */
        public DefaultBufferDataStoreServiceFilterBuilder withDatastore(String datastore) {
            if (this.datastores == null) {
                this.datastores = new ArrayList<String>();
            }
            this.datastores.add(datastore);
            return this;
        }

        /**
         * A null collection is ignored and leaves the list unallocated; otherwise all elements,
         * nulls included, are appended in iteration order, and repeated calls accumulate.
         */
        public DefaultBufferDataStoreServiceFilterBuilder withDatastores(Collection<? extends String> datastores) {
            if (datastores != null) {
                if (this.datastores == null) {
                    this.datastores = new ArrayList<String>();
                }
                this.datastores.addAll(datastores);
            }
            return this;
        }

        /**
         * Keeps the list allocated but empty; build() treats that like an unused category and
         * yields an empty set.
         */
        public DefaultBufferDataStoreServiceFilterBuilder clearDatastores() {
            if (this.datastores != null) {
                this.datastores.clear();
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withHost(String host) {
            if (this.hosts == null) {
                this.hosts = new ArrayList<String>();
            }
            this.hosts.add(host);
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withHosts(Collection<? extends String> hosts) {
            if (hosts != null) {
                if (this.hosts == null) {
                    this.hosts = new ArrayList<String>();
                }
                this.hosts.addAll(hosts);
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder clearHosts() {
            if (this.hosts != null) {
                this.hosts.clear();
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withFolder(String folder) {
            if (this.folders == null) {
                this.folders = new ArrayList<String>();
            }
            this.folders.add(folder);
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withFolders(Collection<? extends String> folders) {
            if (folders != null) {
                if (this.folders == null) {
                    this.folders = new ArrayList<String>();
                }
                this.folders.addAll(folders);
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder clearFolders() {
            if (this.folders != null) {
                this.folders.clear();
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null) {
                this.dataCenters = new ArrayList<String>();
            }
            this.dataCenters.add(dataCenter);
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder withDataCenters(Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null) {
                    this.dataCenters = new ArrayList<String>();
                }
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        public DefaultBufferDataStoreServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null) {
                this.dataCenters.clear();
            }
            return this;
        }

        /**
         * Each category is converted by size: zero or never set gives Collections.emptySet(), one
         * gives a singleton, more gives a LinkedHashSet copy wrapped as unmodifiable. Duplicates
         * merge here in first-seen order; datastores a, b, a become a, b, and a, a takes the
         * default branch and yields a one-element set.
         */
        public DefaultBufferDataStoreServiceFilter build() {
        	Set<String> datastores;
            switch (this.datastores == null ? 0 : this.datastores.size()) {
            case 0:
            	datastores = Collections.emptySet();
                break;
            case 1:
            	datastores = Collections.singleton(this.datastores.get(0));
                break;
            default:
            	// The capacity is roughly four thirds of the list size so the default 0.75 load
            	// factor does not force a rehash while copying: 6 names give 1 + 6 + 1 = 8, 2
            	// names give 1 + 2 + 0 = 3 because -1 / 3 truncates to 0. From 2^30 elements up,
            	// the capacity is Integer.MAX_VALUE instead.
            	datastores = new LinkedHashSet<String>((this.datastores.size() < 1073741824) ?
            			(1 + this.datastores.size() + (this.datastores.size()-3)/3) :
                         Integer.MAX_VALUE);
            	datastores.addAll(this.datastores);
            	datastores = Collections.unmodifiableSet(datastores);
            }

            Set<String> hosts;
            switch (this.hosts == null ? 0 : this.hosts.size()) {
            case 0:
            	hosts = Collections.emptySet();
                break;
            case 1:
            	hosts = Collections.singleton(this.hosts.get(0));
                break;
            default:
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
            // The builder keeps its lists, so calling build() again after more with calls yields a
            // second filter with the old and new names, and the first filter stays unchanged.
            return new DefaultBufferDataStoreServiceFilter(datastores, hosts, folders, dataCenters);
        }

        @Override
        public String toString() {
            // Prints the raw lists, so an untouched category shows as null and duplicates appear
            // as they were added.
            return "DefaultBufferDataStoreServiceFilter.DefaultBufferDataStoreServiceFilterBuilder(datastores=" + this.datastores + ", hosts=" + this.hosts + ", folders=" + this.folders + ", dataCenters=" + this.dataCenters + ")";
        }
    }
}
