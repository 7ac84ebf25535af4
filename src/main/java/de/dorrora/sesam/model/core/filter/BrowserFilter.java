/*
 * Holds the parameters of one browse request as a value object: a path and view type, backup and
 * saveset selectors, mode switches, a credentials id, and a set of regex strings and Boolean flags
 * used as filters. Instances are assembled through the nested builder, either in code through
 * builder() and chained with* calls, or by Jackson, which the class annotation points at that same
 * builder when reading JSON. The builder collects values one at a time, and build() hands them all
 * to the package-private constructor in one positional call. After construction only two fields
 * can still change, through their setters. Every getter returns exactly what was stored, null
 * included.
 */
package de.dorrora.sesam.model.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.types.BrowserViewType;

/**
 * Jackson creates the builder, calls the with-prefixed method for each JSON property present, then
 * calls build(). With no other builder configuration, Jackson's defaults are the prefix "with" and
 * the method name build, so renaming either breaks deserialization. Properties missing from the
 * JSON stay null.
 */
@JsonDeserialize(builder = BrowserFilter.BrowserFilterBuilder.class)
public class BrowserFilter extends AbstractSerializableObject {

    /**
     * Fixed version identifier for Java serialization of this class; changing it makes earlier
     * serialized forms unreadable. The annotation keeps it out of JSON.
     */
    @JsonIgnore
    private static final long serialVersionUID = 321827215536213889L;

    /**
     * Every field is a reference type, so null means "not given". A filter built without
     * withForceRefresh returns null from getForceRefresh(), and unboxing that into a boolean
     * throws a NullPointerException, so callers must check for null before unboxing.
     */
    private String path;
    private BrowserViewType viewType;
    private String backupType;
    private String backupTypeOptions;
    private String taskName;
    private String savesetId;
    private Boolean filterPathPrefix;
    private Boolean prefixWithClient;
    private Boolean forceRemoteBuffer;
    private Boolean forceRefresh;
    private Boolean restoreMode;
    private Boolean diskFreeMode;
    /**
     * Kept only as a number here; nothing in this class looks it up or checks that it exists.
     */
    private Long credentialsId;
    /**
     * The regex fields hold pattern text, not compiled patterns. This class neither compiles nor
     * validates them, so a malformed expression only surfaces in whatever code finally uses the
     * text.
     */
    private String nameRegexIncludeFilter;
    private String nameRegexExcludeFilter;
    private String attributeRegexIncludeFilter;
    private Boolean includeVirtualMachinesOnly;
    private String vmHostSystemRegexIncludeFilter;
    private String vmDatastoreRegexIncludeFilter;
    private String vmFolderRegexIncludeFilter;
    private String vmVirtualAppRegexIncludeFilter;
    private String vmPowerStateRegexIncludeFilter;
    private String vmOperSystemRegexIncludeFilter;
    private String vmTagRegexIncludeFilter;
    /**
     * These four flags are separate Booleans. Nothing here stops both exclude flags, or both
     * include flags, from being true at once, so the code that reads the filter decides which one
     * wins.
     */
    private Boolean excludeVmsWithoutExistingTask;
    private Boolean excludeVmsWithExistingTask;
    private Boolean includeTasksWithoutExistingVm;
    private Boolean includeTasksForExistingVm;
    private Boolean includeMountPointsOnly;

    /**
     * Package-private, so code outside this package gets instances only through builder() or JSON
     * deserialization. The 29 parameters are positional and come in runs of the same type (String,
     * Boolean), so swapping two of them here or in build() still compiles but moves values into
     * the wrong fields. The order must match the call in build() exactly.
     */
    BrowserFilter(String path, BrowserViewType viewType, String backupType, String backupTypeOptions, String taskName,
            String savesetId, Boolean filterPathPrefix, Boolean prefixWithClient, Boolean forceRemoteBuffer,
            Boolean forceRefresh, Boolean restoreMode, Boolean diskFreeMode, Long credentialsId,
            String nameRegexIncludeFilter, String nameRegexExcludeFilter, String attributeRegexIncludeFilter,
            Boolean includeVirtualMachinesOnly, String vmHostSystemRegexIncludeFilter,
            String vmDatastoreRegexIncludeFilter, String vmFolderRegexIncludeFilter,
            String vmVirtualAppRegexIncludeFilter, String vmPowerStateRegexIncludeFilter,
            String vmOperSystemRegexIncludeFilter, String vmTagRegexIncludeFilter,
            Boolean excludeVmsWithoutExistingTask, Boolean excludeVmsWithExistingTask,
            Boolean includeTasksWithoutExistingVm, Boolean includeTasksForExistingVm,
            Boolean includeMountPointsOnly) {
        // Each argument reference is stored as given, null included; no defaults are filled in and
        // no value is checked.
        this.path = path;
        this.viewType = viewType;
        this.backupType = backupType;
        this.backupTypeOptions = backupTypeOptions;
        this.taskName = taskName;
        this.savesetId = savesetId;
        this.filterPathPrefix = filterPathPrefix;
        this.prefixWithClient = prefixWithClient;
        this.forceRemoteBuffer = forceRemoteBuffer;
        this.forceRefresh = forceRefresh;
        this.restoreMode = restoreMode;
        this.diskFreeMode = diskFreeMode;
        this.credentialsId = credentialsId;
        this.nameRegexIncludeFilter = nameRegexIncludeFilter;
        this.nameRegexExcludeFilter = nameRegexExcludeFilter;
        this.attributeRegexIncludeFilter = attributeRegexIncludeFilter;
        this.includeVirtualMachinesOnly = includeVirtualMachinesOnly;
        this.vmHostSystemRegexIncludeFilter = vmHostSystemRegexIncludeFilter;
        this.vmDatastoreRegexIncludeFilter = vmDatastoreRegexIncludeFilter;
        this.vmFolderRegexIncludeFilter = vmFolderRegexIncludeFilter;
        this.vmVirtualAppRegexIncludeFilter = vmVirtualAppRegexIncludeFilter;
        this.vmPowerStateRegexIncludeFilter = vmPowerStateRegexIncludeFilter;
        this.vmOperSystemRegexIncludeFilter = vmOperSystemRegexIncludeFilter;
        this.vmTagRegexIncludeFilter = vmTagRegexIncludeFilter;
        this.excludeVmsWithoutExistingTask = excludeVmsWithoutExistingTask;
        this.excludeVmsWithExistingTask = excludeVmsWithExistingTask;
        this.includeTasksWithoutExistingVm = includeTasksWithoutExistingVm;
        this.includeTasksForExistingVm = includeTasksForExistingVm;
        this.includeMountPointsOnly = includeMountPointsOnly;
    }

    /* ---------- accessors ---------- */

    public String getPath() {
        // Like every getter in this class, returns the stored reference with no default, so an
        // unset path comes back as null.
        return path;
    }

    public BrowserViewType getViewType() {
        return viewType;
    }

    public String getBackupType() {
        return backupType;
    }

    public String getBackupTypeOptions() {
        return backupTypeOptions;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getSavesetId() {
        return savesetId;
    }

    /**
     * Like the other Boolean getters, this can return three states: true, false, or null when the
     * value was never set.
     */
    public Boolean getFilterPathPrefix() {
        return filterPathPrefix;
    }

    public Boolean getPrefixWithClient() {
        return prefixWithClient;
    }

    public Boolean getForceRemoteBuffer() {
        return forceRemoteBuffer;
    }

    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public Boolean getRestoreMode() {
        return restoreMode;
    }

    public Boolean getDiskFreeMode() {
        return diskFreeMode;
    }

    /**
     * Returns a boxed Long, so an unset id comes back as null rather than 0.
     */
    public Long getCredentialsId() {
        return credentialsId;
    }

    public String getNameRegexIncludeFilter() {
        return nameRegexIncludeFilter;
    }

    public String getNameRegexExcludeFilter() {
        return nameRegexExcludeFilter;
    }

    public String getAttributeRegexIncludeFilter() {
        return attributeRegexIncludeFilter;
    }

    public Boolean getIncludeVirtualMachinesOnly() {
        return includeVirtualMachinesOnly;
    }

    public String getVmHostSystemRegexIncludeFilter() {
        return vmHostSystemRegexIncludeFilter;
    }

    public String getVmDatastoreRegexIncludeFilter() {
        return vmDatastoreRegexIncludeFilter;
    }

    public String getVmFolderRegexIncludeFilter() {
        return vmFolderRegexIncludeFilter;
    }

    public String getVmVirtualAppRegexIncludeFilter() {
        return vmVirtualAppRegexIncludeFilter;
    }

    public String getVmPowerStateRegexIncludeFilter() {
        return vmPowerStateRegexIncludeFilter;
    }

    public String getVmOperSystemRegexIncludeFilter() {
        return vmOperSystemRegexIncludeFilter;
    }

    public String getVmTagRegexIncludeFilter() {
        return vmTagRegexIncludeFilter;
    }

    public Boolean getExcludeVmsWithoutExistingTask() {
        return excludeVmsWithoutExistingTask;
    }

    public Boolean getExcludeVmsWithExistingTask() {
        return excludeVmsWithExistingTask;
    }

    public Boolean getIncludeTasksWithoutExistingVm() {
        return includeTasksWithoutExistingVm;
    }

    public Boolean getIncludeTasksForExistingVm() {
        return includeTasksForExistingVm;
    }

    public Boolean getIncludeMountPointsOnly() {
        return includeMountPointsOnly;
    }

    /* ----------- builder & mutators ----------- */

    public static BrowserFilterBuilder builder() {
        // Each call returns a new builder with all values null, so two callers never share builder
        // state.
        return new BrowserFilterBuilder();
    }

    /**
     * One of only two mutators. Unlike the other values, prefixWithClient can change after
     * build(), and every holder of the same instance sees the change.
     */
    public void setPrefixWithClient(Boolean prefixWithClient) {
        this.prefixWithClient = prefixWithClient;
    }

    /**
     * The second mutator. includeVirtualMachinesOnly also stays changeable after construction, so
     * a filter already handed elsewhere can still have this flag changed.
     */
    public void setIncludeVirtualMachinesOnly(Boolean includeVirtualMachinesOnly) {
        this.includeVirtualMachinesOnly = includeVirtualMachinesOnly;
    }

    /**
     * Mutable collector that mirrors the 29 fields of the outer class one for one. Adding a field
     * means adding it here, giving it a with* method, passing it in build(), accepting it in the
     * outer constructor, and adding it to toString(). The builder has no synchronization, so fill
     * it from one thread.
     */
    public static class BrowserFilterBuilder {
        private String path;
        private BrowserViewType viewType;
        private String backupType;
        private String backupTypeOptions;
        private String taskName;
        private String savesetId;
        private Boolean filterPathPrefix;
        private Boolean prefixWithClient;
        private Boolean forceRemoteBuffer;
        private Boolean forceRefresh;
        private Boolean restoreMode;
        private Boolean diskFreeMode;
        private Long credentialsId;
        private String nameRegexIncludeFilter;
        private String nameRegexExcludeFilter;
        private String attributeRegexIncludeFilter;
        private Boolean includeVirtualMachinesOnly;
        private String vmHostSystemRegexIncludeFilter;
        private String vmDatastoreRegexIncludeFilter;
        private String vmFolderRegexIncludeFilter;
        private String vmVirtualAppRegexIncludeFilter;
        private String vmPowerStateRegexIncludeFilter;
        private String vmOperSystemRegexIncludeFilter;
        private String vmTagRegexIncludeFilter;
        private Boolean excludeVmsWithoutExistingTask;
        private Boolean excludeVmsWithExistingTask;
        private Boolean includeTasksWithoutExistingVm;
        private Boolean includeTasksForExistingVm;
        private Boolean includeMountPointsOnly;

        /**
         * Package-private like the outer constructor; code in other packages gets a builder
         * through BrowserFilter.builder().
         */
        BrowserFilterBuilder() {
        }

        /**
         * Each with* method overwrites its field and returns this, so calls chain and a repeated
         * call keeps the last value. For example, withPath("/a").withPath("/b") builds a filter
         * whose path is /b. Passing null returns a field to unset.
         */
        public BrowserFilterBuilder withPath(String path) {
            this.path = path;
            return this;
        }

        public BrowserFilterBuilder withViewType(BrowserViewType viewType) {
            this.viewType = viewType;
            return this;
        }

        public BrowserFilterBuilder withBackupType(String backupType) {
            this.backupType = backupType;
            return this;
        }

        public BrowserFilterBuilder withBackupTypeOptions(String backupTypeOptions) {
            this.backupTypeOptions = backupTypeOptions;
            return this;
        }

        public BrowserFilterBuilder withTaskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public BrowserFilterBuilder withSavesetId(String savesetId) {
            this.savesetId = savesetId;
            return this;
        }

        public BrowserFilterBuilder withFilterPathPrefix(Boolean filterPathPrefix) {
            this.filterPathPrefix = filterPathPrefix;
            return this;
        }

        public BrowserFilterBuilder withPrefixWithClient(Boolean prefixWithClient) {
            this.prefixWithClient = prefixWithClient;
            return this;
        }

        public BrowserFilterBuilder withForceRemoteBuffer(Boolean forceRemoteBuffer) {
            this.forceRemoteBuffer = forceRemoteBuffer;
            return this;
        }

        public BrowserFilterBuilder withForceRefresh(Boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public BrowserFilterBuilder withRestoreMode(Boolean restoreMode) {
            this.restoreMode = restoreMode;
            return this;
        }

        public BrowserFilterBuilder withDiskFreeMode(Boolean diskFreeMode) {
            this.diskFreeMode = diskFreeMode;
            return this;
        }

        public BrowserFilterBuilder withCredentialsId(Long credentialsId) {
            this.credentialsId = credentialsId;
            return this;
        }

        public BrowserFilterBuilder withNameRegexIncludeFilter(String nameRegexIncludeFilter) {
            this.nameRegexIncludeFilter = nameRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withNameRegexExcludeFilter(String nameRegexExcludeFilter) {
            this.nameRegexExcludeFilter = nameRegexExcludeFilter;
            return this;
        }

        public BrowserFilterBuilder withAttributeRegexIncludeFilter(String attributeRegexIncludeFilter) {
            this.attributeRegexIncludeFilter = attributeRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withIncludeVirtualMachinesOnly(Boolean includeVirtualMachinesOnly) {
            this.includeVirtualMachinesOnly = includeVirtualMachinesOnly;
            return this;
        }

        public BrowserFilterBuilder withVmHostSystemRegexIncludeFilter(String vmHostSystemRegexIncludeFilter) {
            this.vmHostSystemRegexIncludeFilter = vmHostSystemRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmDatastoreRegexIncludeFilter(String vmDatastoreRegexIncludeFilter) {
            this.vmDatastoreRegexIncludeFilter = vmDatastoreRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmFolderRegexIncludeFilter(String vmFolderRegexIncludeFilter) {
            this.vmFolderRegexIncludeFilter = vmFolderRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmVirtualAppRegexIncludeFilter(String vmVirtualAppRegexIncludeFilter) {
            this.vmVirtualAppRegexIncludeFilter = vmVirtualAppRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmPowerStateRegexIncludeFilter(String vmPowerStateRegexIncludeFilter) {
            this.vmPowerStateRegexIncludeFilter = vmPowerStateRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmOperSystemRegexIncludeFilter(String vmOperSystemRegexIncludeFilter) {
            this.vmOperSystemRegexIncludeFilter = vmOperSystemRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withVmTagRegexIncludeFilter(String vmTagRegexIncludeFilter) {
            this.vmTagRegexIncludeFilter = vmTagRegexIncludeFilter;
            return this;
        }

        public BrowserFilterBuilder withExcludeVmsWithoutExistingTask(Boolean excludeVmsWithoutExistingTask) {
            this.excludeVmsWithoutExistingTask = excludeVmsWithoutExistingTask;
            return this;
        }

        public BrowserFilterBuilder withExcludeVmsWithExistingTask(Boolean excludeVmsWithExistingTask) {
            this.excludeVmsWithExistingTask = excludeVmsWithExistingTask;
            return this;
        }

        public BrowserFilterBuilder withIncludeTasksWithoutExistingVm(Boolean includeTasksWithoutExistingVm) {
            this.includeTasksWithoutExistingVm = includeTasksWithoutExistingVm;
            return this;
        }

        public BrowserFilterBuilder withIncludeTasksForExistingVm(Boolean includeTasksForExistingVm) {
            this.includeTasksForExistingVm = includeTasksForExistingVm;
            return this;
        }

        public BrowserFilterBuilder withIncludeMountPointsOnly(Boolean includeMountPointsOnly) {
            this.includeMountPointsOnly = includeMountPointsOnly;
            return this;
        }

        /**
         * Passes the current values into a new BrowserFilter without checks or defaults, so
         * contradictory flags or empty strings pass through as they are. The builder stays usable
         * afterward: build() can run again, and later with* calls affect only filters built after
         * them, not ones already returned.
         */
        public BrowserFilter build() {
            return new BrowserFilter(path, viewType, backupType, backupTypeOptions, taskName, savesetId,
                    filterPathPrefix, prefixWithClient, forceRemoteBuffer, forceRefresh, restoreMode, diskFreeMode,
                    credentialsId, nameRegexIncludeFilter, nameRegexExcludeFilter, attributeRegexIncludeFilter,
                    includeVirtualMachinesOnly, vmHostSystemRegexIncludeFilter, vmDatastoreRegexIncludeFilter,
                    vmFolderRegexIncludeFilter, vmVirtualAppRegexIncludeFilter, vmPowerStateRegexIncludeFilter,
                    vmOperSystemRegexIncludeFilter, vmTagRegexIncludeFilter, excludeVmsWithoutExistingTask,
                    excludeVmsWithExistingTask, includeTasksWithoutExistingVm, includeTasksForExistingVm,
                    includeMountPointsOnly);
        }

        /**
         * Describes the builder's pending values, not a built filter. Fields print in declaration
         * order, viewType through its own toString, and unset values print as null.
         */
        @Override
        public String toString() {
            // For example, after withPath("/data") alone, the text starts
            // "BrowserFilter.BrowserFilterBuilder(path=/data, viewType=null, backupType=null" and
            // ends "includeMountPointsOnly=null)". Regex strings print raw, without quotes, so any
            // commas or parentheses in them run into the separators.
            return "BrowserFilter.BrowserFilterBuilder(path=" + path + ", viewType=" + viewType + ", backupType="
                    + backupType + ", backupTypeOptions=" + backupTypeOptions + ", taskName=" + taskName
                    + ", savesetId=" + savesetId + ", filterPathPrefix=" + filterPathPrefix + ", prefixWithClient="
                    + prefixWithClient + ", forceRemoteBuffer=" + forceRemoteBuffer + ", forceRefresh=" + forceRefresh
                    + ", restoreMode=" + restoreMode + ", diskFreeMode=" + diskFreeMode + ", credentialsId="
                    + credentialsId + ", nameRegexIncludeFilter=" + nameRegexIncludeFilter + ", nameRegexExcludeFilter="
                    + nameRegexExcludeFilter + ", attributeRegexIncludeFilter=" + attributeRegexIncludeFilter
                    + ", includeVirtualMachinesOnly=" + includeVirtualMachinesOnly + ", vmHostSystemRegexIncludeFilter="
                    + vmHostSystemRegexIncludeFilter + ", vmDatastoreRegexIncludeFilter="
                    + vmDatastoreRegexIncludeFilter + ", vmFolderRegexIncludeFilter=" + vmFolderRegexIncludeFilter
                    + ", vmVirtualAppRegexIncludeFilter=" + vmVirtualAppRegexIncludeFilter
                    + ", vmPowerStateRegexIncludeFilter=" + vmPowerStateRegexIncludeFilter
                    + ", vmOperSystemRegexIncludeFilter=" + vmOperSystemRegexIncludeFilter
                    + ", vmTagRegexIncludeFilter=" + vmTagRegexIncludeFilter + ", excludeVmsWithoutExistingTask="
                    + excludeVmsWithoutExistingTask + ", excludeVmsWithExistingTask=" + excludeVmsWithExistingTask
                    + ", includeTasksWithoutExistingVm=" + includeTasksWithoutExistingVm
                    + ", includeTasksForExistingVm=" + includeTasksForExistingVm + ", includeMountPointsOnly="
                    + includeMountPointsOnly + ")";
        }
    }

}
