/*
 * Filter naming sets of clusters, data centers, hosts, datastores and folders, assembled through a
 * fluent builder that collects names into lists and turns each list into a set at build(). Single
 * names and whole collections can be added, and each list can be cleared. build() drops
 * duplicates, keeps first-seen order and hands the filter unmodifiable sets, so the filter shares
 * no state with the builder. The public setters let a caller replace a set afterwards with any
 * set, mutable or not.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferClusterServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferClusterServiceFilter extends AbstractSerializableObject implements IBufferClusterServiceFilter {
	@JsonIgnore
	private static final long serialVersionUID = 6722006856362538476L;
	/**
	 * Each set is what build() produced, never null from the builder, unless replaced through a
	 * setter, which may store null.
	 */
	private Set<String> clusters;
	private Set<String> dataCenters;
	private Set<String> hosts;
	private Set<String> datastores;
	private Set<String> folders;

	/**
	 * Stores the given sets as they are; build() is the caller that supplies unmodifiable ones.
	 */
	DefaultBufferClusterServiceFilter(Set<String> clusters, Set<String> dataCenters, Set<String> hosts, Set<String> datastores, Set<String> folders) {
		this.clusters = clusters;
		this.dataCenters = dataCenters;
		this.hosts = hosts;
		this.datastores = datastores;
		this.folders = folders;
	}

	public static DefaultBufferClusterServiceFilterBuilder builder() {
		return new DefaultBufferClusterServiceFilterBuilder();
	}

	@Override
	public Set<String> getClusters() {
		return this.clusters;
	}

	@Override
	public Set<String> getDataCenters() {
		return this.dataCenters;
	}

	@Override
	public Set<String> getHosts() {
		return this.hosts;
	}

	@Override
	public Set<String> getDatastores() {
		return this.datastores;
	}

	@Override
	public Set<String> getFolders() {
		return this.folders;
	}

	/**
	 * Replaces the set reference directly, so a later change to the caller's set shows through the
	 * getter.
	 */
	public void setClusters(Set<String> clusters) {
		this.clusters = clusters;
	}

	public void setDataCenters(Set<String> dataCenters) {
		this.dataCenters = dataCenters;
	}

	public void setHosts(Set<String> hosts) {
		this.hosts = hosts;
	}

	public void setDatastores(Set<String> datastores) {
		this.datastores = datastores;
	}

	public void setFolders(Set<String> folders) {
		this.folders = folders;
	}

	public static class DefaultBufferClusterServiceFilterBuilder {

		/**
		 * Lists, not sets, so duplicates and insertion order are kept until build(); each stays
		 * null until something is first added to it.
		 */
		private ArrayList<String> clusters;
		private ArrayList<String> dataCenters;
		private ArrayList<String> hosts;
		private ArrayList<String> datastores;
		private ArrayList<String> folders;

		DefaultBufferClusterServiceFilterBuilder() {
		}

		/**
		 * Null names are accepted and carried into the built set.
		 */
		public DefaultBufferClusterServiceFilterBuilder withCluster(final String cluster) {
			if (clusters == null) clusters = new ArrayList<>();
			clusters.add(cluster);
			return this;
		}

		/**
		 * A null collection is ignored; elements are appended in the collection's iteration order.
		 */
		public DefaultBufferClusterServiceFilterBuilder withClusters(final Collection<? extends String> clusters) {
			if (clusters != null) {
				if (this.clusters == null) this.clusters = new ArrayList<>();
				this.clusters.addAll(clusters);
			}
			return this;
		}

		/**
		 * Empties the list but keeps it; build() treats an empty list like an untouched one and
		 * yields an empty set.
		 */
		public DefaultBufferClusterServiceFilterBuilder clearClusters() {
			if (clusters != null) this.clusters.clear();
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withDataCenter(final String dataCenter) {
			if (dataCenters == null) dataCenters = new ArrayList<>();
			dataCenters.add(dataCenter);
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withDataCenters(final Collection<? extends String> dataCenters) {
			if (dataCenters != null) {
				if (this.dataCenters == null) this.dataCenters = new ArrayList<>();
				this.dataCenters.addAll(dataCenters);
			}
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder clearDataCenters() {
			if (dataCenters != null) this.dataCenters.clear();
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withHost(final String host) {
			if (hosts == null) hosts = new ArrayList<>();
			hosts.add(host);
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withHosts(final Collection<? extends String> hosts) {
			if (hosts != null) {
				if (this.hosts == null)
					this.hosts = new ArrayList<>();
				this.hosts.addAll(hosts);
			}
			return this;
		}

		/**
		 * Like the other clear methods, does nothing when no host was ever added.
		 */
		public DefaultBufferClusterServiceFilterBuilder clearHosts() {
			if (hosts != null)
				this.hosts.clear();
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withDatastore(final String datastore) {
			if (datastores == null)
				datastores = new ArrayList<>();
			datastores.add(datastore);
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withDatastores(final Collection<? extends String> datastores) {
			if (datastores != null) {
				if (this.datastores == null)
					this.datastores = new ArrayList<>();
				this.datastores.addAll(datastores);
			}
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder clearDatastores() {
			if (datastores != null)
				this.datastores.clear();
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withFolder(final String folder) {
			if (folders == null)
				folders = new ArrayList<>();
			folders.add(folder);
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder withFolders(final Collection<? extends String> folders) {
			if (folders != null) {
				if (this.folders == null)
					this.folders = new ArrayList<>();
				this.folders.addAll(folders);
			}
			return this;
		}

		public DefaultBufferClusterServiceFilterBuilder clearFolders() {
			if (folders != null)
				this.folders.clear();
			return this;
		}

		/**
		 * Each of the five lists is converted the same way: absent or empty gives
		 * Collections.emptySet(), one element gives Collections.singleton, and more gives a
		 * LinkedHashSet copy wrapped unmodifiable. These copies decouple the filter from the
		 * builder, so the builder can keep being changed and reused.
		 */
		public DefaultBufferClusterServiceFilter build() {
			Set<String> clusters;
			// A null list counts as size 0, which keeps size() from being called on null.
			switch (this.clusters == null ? 0 :  this.clusters.size()) {
			case 0:
				clusters = Collections.emptySet();
				break;
			case 1:
				// With one element no hashing is needed, and Collections.singleton is already
				// immutable.
				clusters = Collections.singleton( this.clusters.get( 0 ) );
				break;
			default:
				// Capacity is about n*4/3, so n entries fit under the default 0.75 load factor
				// without rehashing. For example, n=9 gives 1+9+2=12, and n=2 gives 1+2+0=3
				// because (2-3)/3 truncates to 0. From 1073741824 entries on, Integer.MAX_VALUE is
				// requested instead.
				clusters = new LinkedHashSet<>( this.clusters.size() < 1073741824 ? 1 + this.clusters.size() + (this.clusters.size() - 3) / 3 : Integer.MAX_VALUE );
				// Duplicates collapse here, keeping the first occurrence's position: [a, b, a]
				// becomes {a, b}.
				clusters.addAll( this.clusters );
				clusters = Collections.unmodifiableSet( clusters );
			}
			Set<String> dataCenters;
			switch (this.dataCenters == null ? 0 :  this.dataCenters.size()) {
			case 0:
				dataCenters = Collections.emptySet();
				break;
			case 1:
				dataCenters = Collections.singleton( this.dataCenters.get( 0 ) );
				break; 
			default:
				// Same sizing as for clusters; the lists below follow the same pattern.
				dataCenters = new LinkedHashSet<>( this.dataCenters.size() < 1073741824 ? 1 + this.dataCenters.size() + (this.dataCenters.size() - 3) / 3 : Integer.MAX_VALUE );
				dataCenters.addAll( this.dataCenters );
				dataCenters = Collections.unmodifiableSet( dataCenters );
			}
			Set<String> hosts;
			switch (this.hosts == null ? 0 :  this.hosts.size()) {
			case 0:
				hosts = Collections.emptySet();
				break;
			case 1:
				hosts = Collections.singleton( this.hosts.get( 0 ) );
				break; 
			default:
				hosts = new LinkedHashSet<>( this.hosts.size() < 1073741824 ? 1 + this.hosts.size() + (this.hosts.size() - 3) / 3 : Integer.MAX_VALUE );
				hosts.addAll( this.hosts );
				hosts = Collections.unmodifiableSet( hosts );
			}
			Set<String> datastores;
			switch (this.datastores == null ? 0 :  this.datastores.size()) {
			case 0:
				datastores = Collections.emptySet();
				break;
			case 1:
				datastores = Collections.singleton( this.datastores.get( 0 ) );
				break; 
			default:
				datastores = new LinkedHashSet<>( this.datastores.size() < 1073741824 ? 1 + this.datastores.size() + (this.datastores.size() - 3) / 3 : Integer.MAX_VALUE );
				datastores.addAll( this.datastores );
				datastores = Collections.unmodifiableSet( datastores );
			}
			Set<String> folders;
			switch (this.folders == null ? 0 :  this.folders.size()) {
			case 0:
				folders = Collections.emptySet();
				break;
			case 1:
				folders = Collections.singleton( this.folders.get( 0 ) );
				break; 
			default:
				folders = new LinkedHashSet<>( this.folders.size() < 1073741824 ? 1 + this.folders.size() + (this.folders.size() - 3) / 3 : Integer.MAX_VALUE );
				folders.addAll( this.folders );
				folders = Collections.unmodifiableSet( folders );
			}
			// The sets reach the constructor already immutable, so the getters return read-only
			// sets until a setter replaces them.
			return new DefaultBufferClusterServiceFilter(clusters, dataCenters, hosts, datastores, folders);
		}

		@Override
		public String toString() {
			// Prints the raw builder lists, so an unused list shows as null and duplicates still
			// appear.
			return "DefaultBufferClusterServiceFilter.DefaultBufferClusterServiceFilterBuilder(clusters=" + this.clusters + ", dataCenters=" + this.dataCenters + ", hosts=" + this.hosts + ", datastores=" + this.datastores + ", folders=" + this.folders + ")";
		}
	}

}
