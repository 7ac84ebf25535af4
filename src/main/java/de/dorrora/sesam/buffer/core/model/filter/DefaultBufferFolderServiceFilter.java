/*
 * Holds a folder filter made of folder, parent-folder and data-center name sets. A nested builder
 * gathers each category into a list it creates lazily. build() turns each list into an empty,
 * single-element or ordered unmodifiable set and passes them to the package-private constructor.
 * Getters return those sets directly, while public setters replace them without any wrapping.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferFolderServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultBufferFolderServiceFilter extends AbstractSerializableObject implements IBufferFolderServiceFilter {

	@JsonIgnore
    private static final long serialVersionUID = -2707721044417401662L;

	/**
	 * A filter from build() never has a null category here; only the setters or the constructor
	 * can store null.
	 */
	private Set<String> folders;
	private Set<String> parentFolders;
	private Set<String> dataCenters;

    /**
     * Keeps the given references as they are; no defensive copy is made.
     */
    DefaultBufferFolderServiceFilter(Set<String> folders, Set<String> parentFolders, Set<String> dataCenters) {
    	this.folders = folders;
    	this.parentFolders = parentFolders;
    	this.dataCenters = dataCenters;
    }

    public static DefaultBufferFolderServiceFilterBuilder builder() {
    	return new DefaultBufferFolderServiceFilterBuilder();
    }

    /**
     * {@link IBufferFolderServiceFilter}
     */
    @Override
    public Set<String> getFolders() {
		// Returns the stored set itself; for a built filter any change attempt throws
		// UnsupportedOperationException.
		return folders;
	}

    /**
     * {@link IBufferFolderServiceFilter}
     */
	@Override
	public Set<String> getParentFolders() {
		return parentFolders;
	}

	/**
     * {@link IBufferFolderServiceFilter}
     */
	@Override
	public Set<String> getDataCenters() {
		return dataCenters;
	}

	/**
	 * Replaces the set as passed, so the caller's set, mutable or not, becomes the filter's state.
	 */
	public void setFolders(Set<String> folders) {
		this.folders = folders;
	}

	public void setParentFolders(Set<String> parentFolders) {
		this.parentFolders = parentFolders;
	}

	public void setDataCenters(Set<String> dataCenters) {
		this.dataCenters = dataCenters;
	}

    /**
     * Not synchronized; state lives in three lists that allow duplicates and nulls until build()
     * converts them.
     */
    public static class DefaultBufferFolderServiceFilterBuilder {
        private ArrayList<String> folders;
        private ArrayList<String> parentFolders;
        private ArrayList<String> dataCenters;

        DefaultBufferFolderServiceFilterBuilder() {
        }

        /**
         * Creates the list on first use, then appends even a null or repeated name.
         */
        public DefaultBufferFolderServiceFilterBuilder withFolder(String folder) {
            if (this.folders == null) {
                this.folders = new ArrayList<String>();
            }
            this.folders.add(folder);
            return this;
        }

        /**
         * Ignores a null collection; otherwise appends every element in order, so two calls add
         * both batches.
         */
        public DefaultBufferFolderServiceFilterBuilder withFolders(Collection<? extends String> folders) {
            if (folders != null) {
                if (this.folders == null) {
                    this.folders = new ArrayList<String>();
                }
                this.folders.addAll(folders);
            }
            return this;
        }

        /**
         * Leaves an empty list behind, which build() maps to an empty set just like an untouched
         * category.
         */
        public DefaultBufferFolderServiceFilterBuilder clearFolders() {
            if (this.folders != null) {
                this.folders.clear();
            }
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder withParentFolder(String parentFolder) {
            if (this.parentFolders == null) {
                this.parentFolders = new ArrayList<String>();
            }
            this.parentFolders.add(parentFolder);
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder withParentFolders(Collection<? extends String> parentFolders) {
            if (parentFolders != null) {
                if (this.parentFolders == null) {
                    this.parentFolders = new ArrayList<String>();
                }
                this.parentFolders.addAll(parentFolders);
            }
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder clearParentFolders() {
            if (this.parentFolders != null) {
                this.parentFolders.clear();
            }
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder withDataCenter(String dataCenter) {
            if (this.dataCenters == null) {
                this.dataCenters = new ArrayList<String>();
            }
            this.dataCenters.add(dataCenter);
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder withDataCenters(Collection<? extends String> dataCenters) {
            if (dataCenters != null) {
                if (this.dataCenters == null) {
                    this.dataCenters = new ArrayList<String>();
                }
                this.dataCenters.addAll(dataCenters);
            }
            return this;
        }

        public DefaultBufferFolderServiceFilterBuilder clearDataCenters() {
            if (this.dataCenters != null) {
                this.dataCenters.clear();
            }
            return this;
        }

        /**
         * Lists of size 0 or null become Collections.emptySet(), size 1 a singleton, larger ones
         * an unmodifiable LinkedHashSet that drops repeats but keeps first-seen order, so parent
         * folders x, y, x give x, y.
         */
        public DefaultBufferFolderServiceFilter build() {
        	Set<String> folders;
            switch (this.folders == null ? 0 : this.folders.size()) {
            case 0:
            	folders = Collections.emptySet();
                break;
            case 1:
            	folders = Collections.singleton(this.folders.get(0));
                break;
            default:
            	// The capacity 1 + n + (n - 3) / 3 is about n * 4 / 3 to fit the default load
            	// factor, for example 9 names give 1 + 9 + 2 = 12; at 2^30 or more names the
            	// capacity is Integer.MAX_VALUE.
            	folders = new LinkedHashSet<String>((this.folders.size() < 1073741824) ?
            			(1 + this.folders.size() + (this.folders.size()-3)/3) :
                         Integer.MAX_VALUE);
            	folders.addAll(this.folders);
            	folders = Collections.unmodifiableSet(folders);
            }

            Set<String> parentFolders;
            switch (this.parentFolders == null ? 0 : this.parentFolders.size()) {
            case 0:
            	parentFolders = Collections.emptySet();
                break;
            case 1:
            	parentFolders = Collections.singleton(this.parentFolders.get(0));
                break;
            default:
            	parentFolders = new LinkedHashSet<String>((this.parentFolders.size() < 1073741824) ?
            			(1 + this.parentFolders.size() + (this.parentFolders.size()-3)/3) :
                         Integer.MAX_VALUE);
            	parentFolders.addAll(this.parentFolders);
            	parentFolders = Collections.unmodifiableSet(parentFolders);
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
            // The new sets are separate from the builder's lists, so the builder can be cleared or
            // extended afterwards without affecting this filter.
            return new DefaultBufferFolderServiceFilter(folders, parentFolders, dataCenters);
        }

        @Override
        public String toString() {
            // Uses the builder's lists, so it shows null for unused categories and keeps
            // duplicates.
            return "DefaultBufferFolderServiceFilter.DefaultBufferFolderServiceFilterBuilder(folders=" + this.folders + ", parentFolders=" + this.parentFolders + ", dataCenters=" + this.dataCenters + ")";
        }
    }
}
