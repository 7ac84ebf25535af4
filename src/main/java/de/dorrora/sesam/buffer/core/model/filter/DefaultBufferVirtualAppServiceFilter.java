/*
 * Holds six sets of names (virtual apps, data centers, clusters, folders, parent resource pools,
 * parent virtual apps) as a serializable filter, read through getters and replaceable through
 * setters. The nested builder gathers each category in its own lazily created ArrayList, so adding
 * keeps order and accepts duplicates and nulls. build then turns each list into a new set: an
 * empty set, a singleton, or an unmodifiable LinkedHashSet that drops repeats and keeps
 * first-insertion order. Because build copies the elements into those sets, later builder calls
 * leave an already built filter unchanged.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualAppServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferVirtualAppServiceFilter extends AbstractSerializableObject implements IBufferVirtualAppServiceFilter {

	@JsonIgnore
	private static final long serialVersionUID = 4893469545688986768L;

	/**
	 * build fills these with non-null sets that reject modification; the setters can later install
	 * any set, including null or a mutable one.
	 */
	private Set<String> virtualApps;
	private Set<String> dataCenters;
	private Set<String> clusters;
	private Set<String> folders;
	private Set<String> parentResourcePools;
	private Set<String> parentVirtualApps;

	/**
	 * Stores the given references directly without copying or null checks.
	 */
	DefaultBufferVirtualAppServiceFilter(Set<String> virtualApps, Set<String> dataCenters, Set<String> clusters, Set<String> folders, Set<String> parentResourcePools, Set<String> parentVirtualApps) {
		this.virtualApps = virtualApps;
		this.dataCenters = dataCenters;
		this.clusters = clusters;
		this.folders = folders;
		this.parentResourcePools = parentResourcePools;
		this.parentVirtualApps = parentVirtualApps;
	}

	public static DefaultBufferVirtualAppServiceFilterBuilder builder() {
		return new DefaultBufferVirtualAppServiceFilterBuilder();
	}

	/**
	 * Returns the stored set itself, so for a filter made by build any add or remove by the caller
	 * throws UnsupportedOperationException.
	 */
	@Override
	public Set<String> getVirtualApps() {
		return virtualApps;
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
	 * Replaces the reference without copying, so later changes to the caller's set show through
	 * the getter.
	 */
	public void setVirtualApps(Set<String> virtualApps) {
		this.virtualApps = virtualApps;
	}

	public void setDataCenters(Set<String> dataCenters) {
		this.dataCenters = dataCenters;
	}

	public void setClusters(Set<String> clusters) {
		this.clusters = clusters;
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
	 * Every category follows the same pattern of single add, bulk add and clear. Each list stays
	 * null until first touched, and build treats a null list like an empty one.
	 */
	@lombok.ToString
	public static class DefaultBufferVirtualAppServiceFilterBuilder {

		private ArrayList<String> virtualApps;
		private ArrayList<String> dataCenters;
		private ArrayList<String> clusters;
		private ArrayList<String> folders;
		private ArrayList<String> parentResourcePools;
		private ArrayList<String> parentVirtualApps;

		DefaultBufferVirtualAppServiceFilterBuilder() {
		}

		/**
		 * Adds the value even when it is null or already present; repeats are collapsed only when
		 * build copies more than one entry into a LinkedHashSet.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder withVirtualApp(String virtualApp) {
			if (virtualApps == null) {
				virtualApps = new ArrayList<>();
			}
			virtualApps.add(virtualApp);
			return this;
		}

		/**
		 * A null collection is ignored rather than clearing or failing; otherwise its elements are
		 * appended after those added earlier, in the collection's iteration order.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder withVirtualApps(Collection<? extends String> virtualApps) {
			if (virtualApps != null) {
				if (this.virtualApps == null) {
					this.virtualApps = new ArrayList<>();
				}
				this.virtualApps.addAll(virtualApps);
			}
			return this;
		}

		/**
		 * Leaves an empty list in place rather than null, which build turns into an empty set just
		 * as if nothing had been added.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder clearVirtualApps() {
			if (virtualApps != null) {
				virtualApps.clear();
			}
			return this;
		}

		/**
		 * Same lazy creation as withVirtualApp, so data centers start out null until the first
		 * add.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder withDataCenter(String dataCenter) {
			if (dataCenters == null) {
				dataCenters = new ArrayList<>();
			}
			dataCenters.add(dataCenter);
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withDataCenters(Collection<? extends String> dataCenters) {
			if (dataCenters != null) {
				if (this.dataCenters == null) {
					this.dataCenters = new ArrayList<>();
				}
				this.dataCenters.addAll(dataCenters);
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder clearDataCenters() {
			if (dataCenters != null) {
				dataCenters.clear();
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withCluster(String cluster) {
			if (clusters == null) {
				clusters = new ArrayList<>();
			}
			clusters.add(cluster);
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withClusters(Collection<? extends String> clusters) {
			if (clusters != null) {
				if (this.clusters == null) {
					this.clusters = new ArrayList<>();
				}
				this.clusters.addAll(clusters);
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder clearClusters() {
			if (clusters != null) {
				clusters.clear();
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withFolder(String folder) {
			if (folders == null) {
				folders = new ArrayList<>();
			}
			folders.add(folder);
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withFolders(Collection<? extends String> folders) {
			if (folders != null) {
				if (this.folders == null) {
					this.folders = new ArrayList<>();
				}
				this.folders.addAll(folders);
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder clearFolders() {
			if (folders != null) {
				folders.clear();
			}
			return this;
		}

		/**
		 * Like the other single adds, this may be called repeatedly; each call grows the list by
		 * one, duplicates included.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder withParentResourcePool(String parentResourcePool) {
			if (parentResourcePools == null) {
				parentResourcePools = new ArrayList<>();
			}
			parentResourcePools.add(parentResourcePool);
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withParentResourcePools(
				Collection<? extends String> parentResourcePools) {
			if (parentResourcePools != null) {
				if (this.parentResourcePools == null) {
					this.parentResourcePools = new ArrayList<>();
				}
				this.parentResourcePools.addAll(parentResourcePools);
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder clearParentResourcePools() {
			if (parentResourcePools != null) {
				parentResourcePools.clear();
			}
			return this;
		}

		public DefaultBufferVirtualAppServiceFilterBuilder withParentVirtualApp(String parentVirtualApp) {
			if (parentVirtualApps == null) {
				parentVirtualApps = new ArrayList<>();
			}
			parentVirtualApps.add(parentVirtualApp);
			return this;
		}

		/**
		 * A null argument leaves any parent virtual apps already collected untouched.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder withParentVirtualApps(
				Collection<? extends String> parentVirtualApps) {
			if (parentVirtualApps != null) {
				if (this.parentVirtualApps == null) {
					this.parentVirtualApps = new ArrayList<>();
				}
				this.parentVirtualApps.addAll(parentVirtualApps);
			}
			return this;
		}

		/**
		 * Clearing keeps the list object, so a following withParentVirtualApp reuses it instead of
		 * allocating a new one.
		 */
		public DefaultBufferVirtualAppServiceFilterBuilder clearParentVirtualApps() {
			if (parentVirtualApps != null) {
				parentVirtualApps.clear();
			}
			return this;
		}

		/**
		 * Each of the six blocks picks a set by the list's size, treating a null list as size 0,
		 * so no field of the built filter is null.
		 */
		public DefaultBufferVirtualAppServiceFilter build() {
			Set<String> virtualApps;
			// Switching on size avoids allocating a hash set when there are zero or one entries.
			switch (this.virtualApps == null ? 0 : this.virtualApps.size()) {
			case 0:
				virtualApps = java.util.Collections.emptySet();
				break;
			case 1:
				// With one entry the singleton holds just that element, which is null if
				// withVirtualApp(null) was the only add.
				virtualApps = java.util.Collections.singleton(this.virtualApps.get(0));
				break;
			default:
				// The capacity is about n + n/3 so that the default 0.75 load factor fits all
				// entries without resizing: six apps give 1 + 6 + (6 - 3)/3 = 8, and 8 × 0.75 = 6.
				virtualApps = new java.util.LinkedHashSet<String>(this.virtualApps.size() < 1073741824 ? 1 + this.virtualApps.size() + (this.virtualApps.size() - 3) / 3 : Integer.MAX_VALUE);
				virtualApps.addAll(this.virtualApps);
				// The wrapper makes the set read-only, and since it holds copies of the elements
				// rather than the builder's list, reusing the builder does not affect this filter.
				virtualApps = java.util.Collections.unmodifiableSet(virtualApps);
			}
			Set<String> dataCenters;
			switch (this.dataCenters == null ? 0 : this.dataCenters.size()) {
			case 0:
				dataCenters = java.util.Collections.emptySet();
				break;
			case 1:
				dataCenters = java.util.Collections.singleton(this.dataCenters.get(0));
				break;
			default:
				// Same sizing as for virtual apps. Two data centers give 1 + 2 + (-1)/3 = 3,
				// because integer division truncates -1/3 to 0.
				dataCenters = new LinkedHashSet<String>(this.dataCenters.size() < 1073741824 ? 1 + this.dataCenters.size() + (this.dataCenters.size() - 3) / 3 : Integer.MAX_VALUE);
				dataCenters.addAll(this.dataCenters);
				dataCenters = Collections.unmodifiableSet(dataCenters);
			}
			Set<String> clusters;
			switch (this.clusters == null ? 0 : this.clusters.size()) {
			case 0:
				clusters = java.util.Collections.emptySet();
				break;
			case 1:
				clusters = java.util.Collections.singleton(this.clusters.get(0));
				break;
			default:
				clusters = new LinkedHashSet<String>(this.clusters.size() < 1073741824 ? 1 + this.clusters.size() + (this.clusters.size() - 3) / 3 : Integer.MAX_VALUE);
				clusters.addAll(this.clusters);
				clusters = Collections.unmodifiableSet(clusters);
			}
			Set<String> folders;
			switch (this.folders == null ? 0 : this.folders.size()) {
			case 0:
				folders = java.util.Collections.emptySet();
				break;
			case 1:
				folders = java.util.Collections.singleton(this.folders.get(0));
				break;
			default:
				// Duplicates collapse here. A list of [x, x, y] yields a set of size 2, although
				// its size of 3 was used for the capacity.
				folders = new LinkedHashSet<String>(this.folders.size() < 1073741824 ? 1 + this.folders.size() + (this.folders.size() -3) / 3 : Integer.MAX_VALUE);
				folders.addAll(this.folders);
				folders = Collections.unmodifiableSet(folders);
			}
			Set<String> parentResourcePools;
			switch(this.parentResourcePools == null ? 0 : this.parentResourcePools.size()) {
			case 0:
				parentResourcePools = java.util.Collections.emptySet();
				break;
			case 1:
				parentResourcePools = java.util.Collections.singleton(this.parentResourcePools.get(0));
				break;
			default:
				// Sizes at or above 1073741824 fall back to Integer.MAX_VALUE instead of computing
				// n + n/3, which keeps the sum from overflowing int.
				parentResourcePools = new java.util.LinkedHashSet<String>(this.parentResourcePools.size() < 1073741824 ? 1 + this.parentResourcePools.size() + (this.parentResourcePools.size() - 3) / 3 : Integer.MAX_VALUE);
				parentResourcePools.addAll(this.parentResourcePools);
				parentResourcePools = java.util.Collections.unmodifiableSet(parentResourcePools);
			}
			Set<String> parentVirtualApps;
			switch(this.parentVirtualApps == null ? 0 : this.parentVirtualApps.size()) {
			case 0:
				parentVirtualApps = java.util.Collections.emptySet();
				break;
			case 1:
				parentVirtualApps = java.util.Collections.singleton(this.parentVirtualApps.get(0));
				break;
			default:
				// As in every block, iteration order of the resulting set follows the first
				// occurrence of each name in the builder's list.
				parentVirtualApps = new java.util.LinkedHashSet<String>(this.parentVirtualApps.size() < 1073741824 ? 1 + this.parentVirtualApps.size() + (this.parentVirtualApps.size() - 3) / 3 : Integer.MAX_VALUE);
				parentVirtualApps.addAll(this.parentVirtualApps);
				parentVirtualApps = java.util.Collections.unmodifiableSet(parentVirtualApps);
			}
			// The six newly built sets go straight to the constructor, which stores them without
			// further copying.
			return new DefaultBufferVirtualAppServiceFilter(virtualApps, dataCenters, clusters, folders, parentResourcePools, parentVirtualApps);
		}

	}

}
