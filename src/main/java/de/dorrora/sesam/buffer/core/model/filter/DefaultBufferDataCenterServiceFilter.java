/*
 * Filter naming sets of data centers and folders. The builder gathers names into lists, and
 * build() turns each into an immutable set without duplicates, in first-seen order. Public setters
 * can later swap in any set, including a mutable one or null.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataCenterServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferDataCenterServiceFilter extends AbstractSerializableObject implements IBufferDataCenterServiceFilter {
	@JsonIgnore
	private static final long serialVersionUID = 1643691841330565196L;
	/**
	 * Set only by build() or the setters; the getters return the stored reference without copying.
	 */
	private Set<String> dataCenters;
	private Set<String> folders;

	DefaultBufferDataCenterServiceFilter(Set<String> dataCenters, Set<String> folders) {
		this.dataCenters = dataCenters;
		this.folders = folders;
	}

	public static DefaultBufferDataCenterServiceFilterBuilder builder() {
		return new DefaultBufferDataCenterServiceFilterBuilder();
	}

	@Override
	public Set<String> getDataCenters() {
		return this.dataCenters;
	}

	@Override
	public Set<String> getFolders() {
		return this.folders;
	}

	/**
	 * Overwrites the stored set directly, and nothing wraps it as unmodifiable.
	 */
	public void setDataCenters(Set<String> dataCenters) {
		this.dataCenters = dataCenters;
	}

	public void setFolders(Set<String> folders) {
		this.folders = folders;
	}

	public static class DefaultBufferDataCenterServiceFilterBuilder {

		/**
		 * These stay null until something is first added; the lists keep duplicates and order
		 * until build().
		 */
		private ArrayList<String> dataCenters;
		private ArrayList<String> folders;

		DefaultBufferDataCenterServiceFilterBuilder() {
		}

		public DefaultBufferDataCenterServiceFilterBuilder withDataCenter(final String dataCenter) {
			if (dataCenters == null) dataCenters = new ArrayList<>();
			dataCenters.add(dataCenter);
			return this;
		}

		/**
		 * A null collection is a no-op, but a null element inside one is kept.
		 */
		public DefaultBufferDataCenterServiceFilterBuilder withDataCenters(final Collection<? extends String> dataCenters) {
			if (dataCenters != null) {
				if (this.dataCenters == null) this.dataCenters = new ArrayList<>();
				this.dataCenters.addAll(dataCenters);
			}
			return this;
		}

		/**
		 * Clearing keeps an empty list, which build() turns into an empty set, the same as never
		 * adding.
		 */
		public DefaultBufferDataCenterServiceFilterBuilder clearDataCenters() {
			if (dataCenters != null) this.dataCenters.clear();
			return this;
		}

		public DefaultBufferDataCenterServiceFilterBuilder withFolder(final String folder) {
			// Creates the list on first use; a null folder is stored like any other.
			if (folders == null) this.folders = new ArrayList<>();
			folders.add(folder);
			return this;
		}

		public DefaultBufferDataCenterServiceFilterBuilder withFolders(final Collection<? extends String> folders) {
			if (folders != null) {
				if (this.folders == null)
					this.folders = new ArrayList<>();
				this.folders.addAll(folders);
			}
			return this;
		}

		public DefaultBufferDataCenterServiceFilterBuilder clearFolders() {
			if (folders != null)
				this.folders.clear();
			return this;
		}

		/**
		 * Converts each list by size: absent or 0 gives emptySet, 1 gives singleton, and more
		 * gives an unmodifiable LinkedHashSet copy. Because of these copies, later builder changes
		 * do not reach a built filter.
		 */
		public DefaultBufferDataCenterServiceFilter build() {
			Set<String> dataCenters;
			switch (this.dataCenters == null ? 0 :  this.dataCenters.size()) {
			case 0:
				dataCenters = Collections.emptySet();
				break;
			case 1:
				dataCenters = Collections.singleton( this.dataCenters.get( 0 ) );
				break; 
			default:
				// Capacity 1+n+(n-3)/3 leaves room under the 0.75 load factor: n=4 gives 1+4+0=5,
				// and n=12 gives 1+12+3=16. From 1073741824 up, Integer.MAX_VALUE is requested.
				dataCenters = new LinkedHashSet<>( this.dataCenters.size() < 1073741824 ? 1 + this.dataCenters.size() + (this.dataCenters.size() - 3) / 3 : Integer.MAX_VALUE );
				dataCenters.addAll( this.dataCenters );
				dataCenters = Collections.unmodifiableSet( dataCenters );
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
				// Duplicate folders collapse here, so [x, x, y] yields {x, y}.
				folders.addAll( this.folders );
				folders = Collections.unmodifiableSet( folders );
			}
			return new DefaultBufferDataCenterServiceFilter(dataCenters, folders);
		}

		@Override
		public String toString() {
			// Shows the builder's lists, with null for any list never touched.
			return "DefaultBufferDataCenterServiceFilter.DefaultBufferDataCenterServiceFilterBuilder(dataCenters=" + this.dataCenters + ", folders=" + this.folders + ")";
		}
	}

}
