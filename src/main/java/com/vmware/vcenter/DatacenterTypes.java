/*
 * Holds four serializable value structures (a datacenter summary, its full details, a list filter
 * and a creation request), each mapping plain Java properties onto a binding-layer StructValue.
 * Each class's static StructType comes from DatacenterDefinitions and drives conversion,
 * validation and canonical naming. Conversion to the wire form runs through _getDataValue: it
 * starts from a copy of any stored dynamic struct, or from an empty struct named after the type,
 * then _updateDataValue writes every declared property on top. Equality, hashing, printing and
 * type conversion are all delegated to BindingsUtil, while Builder classes fill the setters in one
 * step.
 */
package com.vmware.vcenter;

import com.vmware.vapi.bindings.StaticStructure;
import com.vmware.vapi.bindings.Structure;
import com.vmware.vapi.bindings.type.StructType;
import com.vmware.vapi.client.exception.BindingsException;
import com.vmware.vapi.data.DataValue;
import com.vmware.vapi.data.StructValue;
import com.vmware.vapi.internal.bindings.BindingsUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Classes nested in an interface are implicitly public and static, so callers reach them as
 * DatacenterTypes.Summary, DatacenterTypes.Info and so on without an enclosing instance.
 */
public interface DatacenterTypes {


    /**
     * Short datacenter record with two declared properties, datacenter and name, sent on the wire
     * under those same field names.
     */
    final class Summary implements Serializable, StaticStructure {

        private static final long serialVersionUID = 1L;
        private String datacenter;
        private String name;

        /**
         * Holds fields beyond the declared ones; stays null until _setDynamicField runs or the
         * protected constructor receives a struct, and its struct name then overrides the type
         * name in _getCanonicalName.
         */
        protected StructValue __dynamicStructureFields;

        public Summary() {
        }

        /**
         * Used by _newInstance: keeps the passed struct as the dynamic store but leaves datacenter
         * and name null until the setters are called.
         */
        protected Summary(StructValue __dynamicStructureFields) {
            this.__dynamicStructureFields = __dynamicStructureFields;
        }

        public String getDatacenter() {
            return this.datacenter;
        }

        public void setDatacenter(String datacenter) {
            this.datacenter = datacenter;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public StructType _getType() {
            return DatacenterDefinitions.summary;
        }

        @Override
        public StructValue _getDataValue() {
            // The result is a separate struct, so writing the declared fields into it leaves
            // __dynamicStructureFields unchanged between calls.
            StructValue dataValue;
            if (__dynamicStructureFields != null) {
                dataValue = __dynamicStructureFields.copy();
            } else { dataValue = createEmptyStructValue(); }

            // Declared fields are written last, so if the stored struct also carries "datacenter"
            // or "name" (possible after _newInstance), the Java property values replace them in
            // the result.
            this._updateDataValue(dataValue);
            return dataValue;
        }

        /**
         * Each value is converted against its own field descriptor from _getType(), so the
         * conversion follows the declared field type rather than the Java class alone.
         */
        protected void _updateDataValue(StructValue structValue) {
            structValue.setField("datacenter",
                                 BindingsUtil.toDataValue(this.datacenter,
                                                          this._getType().getField("datacenter")));
            structValue.setField("name",
                                 BindingsUtil.toDataValue(this.name,
                                                          this._getType().getField("name")));

        }
        @Override
        public void _validate() {
            // Builds a fresh data value first, so validation covers the declared fields as well as
            // every dynamic field currently stored.
            _getType().validate(_getDataValue());
        }

        /**
         * equals and hashCode both go through BindingsUtil; change them together or equal
         * instances could hash differently.
         */
        public boolean equals(Object obj) {
            return BindingsUtil.areEqual(this, obj);
        }

        public int hashCode() {
            return BindingsUtil.computeHashCode(this);
        }

        @Override
        public String toString() {
            // Passing the dynamic struct lets the printed form include extra fields that have no
            // Java property.
            return BindingsUtil.convertToString(this, __dynamicStructureFields);
        }

        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            // Rebuilds the whole data value on each call, so the check sees the struct name chosen
            // in _getDataValue, including a name carried by a stored dynamic struct.
            return BindingsUtil.hasTypeNameOf(this._getDataValue(), clazz);
        }

        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // Declared names are refused; for example _setDynamicField("name", v) throws instead
            // of silently shadowing the name property.
            if (_getType().getFieldNames().contains(fieldName)) {
              throw new BindingsException(
                  "The structure contains static field with name " + fieldName);
            }
            // The store is created lazily and named by the canonical type name; a later call with
            // an existing field name replaces that field's value.
            if (__dynamicStructureFields == null) {
                __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        @Override
        public DataValue _getDynamicField(String fieldName) {
            // An absent store and an absent name both end in the exception below, so this never
            // returns null for a missing field.
            if (__dynamicStructureFields != null
                 && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
              "The structure doesn't contain dynamic field with name " + fieldName);
        }

        @Override
        public Set<String> _getDynamicFieldNames() {
            // Returns an empty set instead of null when nothing dynamic was ever stored; after
            // _newInstance the set lists whatever fields the passed struct held.
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        public static StructType _getClassType() {
             return DatacenterDefinitions.summary;
        }

        @Override
        public String _getCanonicalName() {
            // A struct handed to _newInstance may carry its own name, which wins here; otherwise
            // the static type name is reported.
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            } else {
                return DatacenterDefinitions.summary.getName();
            }
        }

        public static String _getCanonicalTypeName() {
            return _getClassType().getName();
        }

        /**
         * Seeds the dynamic store and the data value with the same type name, so both paths
         * produce structs with a matching name.
         */
        private static StructValue createEmptyStructValue() {
             return new StructValue(_getCanonicalTypeName());
        }

        /**
         * Wraps a received struct without reading its fields into the Java properties; the getters
         * return null until set.
         */
        public static Summary _newInstance(StructValue structValue) {
             return new Summary(structValue);
        }

        public static Summary _newInstance2(StructValue structValue) {
             return new Summary(structValue);
        }

        public static final class Builder {

            private String datacenter;
            private String name;

            /**
             * Both properties are taken up front; build() copies them into a new Summary through
             * its setters, leaving no dynamic fields.
             */
            public Builder(String datacenter, String name) {
                this.datacenter = datacenter;
                this.name = name;
            }

            public Summary build() {
                Summary result = new Summary();
                result.setDatacenter(this.datacenter);
                result.setName(this.name);
                return result;
            }

        }

    }

    /**
     * Full datacenter details: a name plus four folder references, all strings.
     */
    final class Info implements Serializable, StaticStructure {

        private static final long serialVersionUID = 1L;
        private String name;
        private String datastoreFolder;
        private String hostFolder;
        private String networkFolder;
        private String vmFolder;

        /**
         * Same role as in Summary: extra fields outside the five declared ones, also the source of
         * the canonical name when non-null.
         */
        protected StructValue __dynamicStructureFields;

        public Info() {
        }

        protected Info(StructValue __dynamicStructureFields) {
            this.__dynamicStructureFields = __dynamicStructureFields;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDatastoreFolder() {
            return this.datastoreFolder;
        }

        public void setDatastoreFolder(String datastoreFolder) {
            this.datastoreFolder = datastoreFolder;
        }

        public String getHostFolder() {
            return this.hostFolder;
        }

        public void setHostFolder(String hostFolder) {
            this.hostFolder = hostFolder;
        }

        public String getNetworkFolder() {
            return this.networkFolder;
        }

        public void setNetworkFolder(String networkFolder) {
            this.networkFolder = networkFolder;
        }

        public String getVmFolder() {
            return this.vmFolder;
        }

        public void setVmFolder(String vmFolder) {
            this.vmFolder = vmFolder;
        }

        @Override
        public StructType _getType() {
            return DatacenterDefinitions.info;
        }

        @Override
        public StructValue _getDataValue() {
            StructValue dataValue;
            // A null store falls through to an empty struct named after the info type, so a plain
            // new Info() still yields a correctly named value.
            if (__dynamicStructureFields != null) {
                dataValue = __dynamicStructureFields.copy();
            } else { dataValue = createEmptyStructValue(); }

            this._updateDataValue(dataValue);
            return dataValue;
        }

        /**
         * Java camelCase properties map to snake_case wire names, e.g. datastoreFolder is written
         * as "datastore_folder" and vmFolder as "vm_folder"; renaming one side alone breaks the
         * lookup in _getType().getField.
         */
        protected void _updateDataValue(StructValue structValue) {
            structValue.setField("name",
                                 BindingsUtil.toDataValue(this.name,
                                                          this._getType().getField("name")));
            structValue.setField("datastore_folder",
                                 BindingsUtil.toDataValue(this.datastoreFolder,
                                                          this._getType().getField("datastore_folder")));
            structValue.setField("host_folder",
                                 BindingsUtil.toDataValue(this.hostFolder,
                                                          this._getType().getField("host_folder")));
            structValue.setField("network_folder",
                                 BindingsUtil.toDataValue(this.networkFolder,
                                                          this._getType().getField("network_folder")));
            structValue.setField("vm_folder",
                                 BindingsUtil.toDataValue(this.vmFolder,
                                                          this._getType().getField("vm_folder")));

        }
        @Override
        public void _validate() {
            _getType().validate(_getDataValue());
        }

        public boolean equals(Object obj) {
            return BindingsUtil.areEqual(this, obj);
        }

        public int hashCode() {
            return BindingsUtil.computeHashCode(this);
        }

        @Override
        public String toString() {
            return BindingsUtil.convertToString(this, __dynamicStructureFields);
        }

        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            return BindingsUtil.hasTypeNameOf(this._getDataValue(), clazz);
        }

        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // With five declared names, a call such as _setDynamicField("host_folder", v) throws;
            // only names outside the declared set reach the store.
            if (_getType().getFieldNames().contains(fieldName)) {
              throw new BindingsException(
                  "The structure contains static field with name " + fieldName);
            }
            if (__dynamicStructureFields == null) {
                __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        @Override
        public DataValue _getDynamicField(String fieldName) {
            if (__dynamicStructureFields != null
                 && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
              "The structure doesn't contain dynamic field with name " + fieldName);
        }

        @Override
        public Set<String> _getDynamicFieldNames() {
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        public static StructType _getClassType() {
             return DatacenterDefinitions.info;
        }

        @Override
        public String _getCanonicalName() {
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            } else {
                return DatacenterDefinitions.info.getName();
            }
        }

        public static String _getCanonicalTypeName() {
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
             return new StructValue(_getCanonicalTypeName());
        }

        public static Info _newInstance(StructValue structValue) {
             return new Info(structValue);
        }

        public static Info _newInstance2(StructValue structValue) {
             return new Info(structValue);
        }

        /**
         * All five properties are constructor arguments; there are no chained setters, so every
         * value must be known when the builder is created.
         */
        public static final class Builder {

            private String name;
            private String datastoreFolder;
            private String hostFolder;
            private String networkFolder;
            private String vmFolder;

            public Builder(String name, String datastoreFolder, String hostFolder, String networkFolder, String vmFolder) {
                this.name = name;
                this.datastoreFolder = datastoreFolder;
                this.hostFolder = hostFolder;
                this.networkFolder = networkFolder;
                this.vmFolder = vmFolder;
            }

            public Info build() {
                Info result = new Info();
                result.setName(this.name);
                result.setDatastoreFolder(this.datastoreFolder);
                result.setHostFolder(this.hostFolder);
                result.setNetworkFolder(this.networkFolder);
                result.setVmFolder(this.vmFolder);
                return result;
            }

        }

    }

    /**
     * Criteria for selecting datacenters by identifier, by name or by folder, each given as a set
     * of strings.
     */
    final class FilterSpec implements Serializable, StaticStructure {

        private static final long serialVersionUID = 1L;
        /**
         * Each set stays null unless set; a null set and an empty set are distinct values passed
         * to BindingsUtil.toDataValue.
         */
        private Set<String> datacenters;
        private Set<String> names;
        private Set<String> folders;

        protected StructValue __dynamicStructureFields;

        public FilterSpec() {
        }

        protected FilterSpec(StructValue __dynamicStructureFields) {
            this.__dynamicStructureFields = __dynamicStructureFields;
        }

        public Set<String> getDatacenters() {
            return this.datacenters;
        }

        /**
         * Stores the caller's set reference directly, so later changes to that set show up in the
         * next _getDataValue result.
         */
        public void setDatacenters(Set<String> datacenters) {
            this.datacenters = datacenters;
        }

        public Set<String> getNames() {
            return this.names;
        }

        public void setNames(Set<String> names) {
            this.names = names;
        }

        public Set<String> getFolders() {
            return this.folders;
        }

        public void setFolders(Set<String> folders) {
            this.folders = folders;
        }

        @Override
        public StructType _getType() {
            return DatacenterDefinitions.filterSpec;
        }

        @Override
        public StructValue _getDataValue() {
            StructValue dataValue;
            if (__dynamicStructureFields != null) {
                dataValue = __dynamicStructureFields.copy();
            } else { dataValue = createEmptyStructValue(); }

            this._updateDataValue(dataValue);
            return dataValue;
        }

        protected void _updateDataValue(StructValue structValue) {
            // Each Set<String> is converted using the declared field descriptor, so its element
            // type comes from the filter type definition.
            structValue.setField("datacenters",
                                 BindingsUtil.toDataValue(this.datacenters,
                                                          this._getType().getField("datacenters")));
            structValue.setField("names",
                                 BindingsUtil.toDataValue(this.names,
                                                          this._getType().getField("names")));
            structValue.setField("folders",
                                 BindingsUtil.toDataValue(this.folders,
                                                          this._getType().getField("folders")));

        }
        @Override
        public void _validate() {
            _getType().validate(_getDataValue());
        }

        public boolean equals(Object obj) {
            return BindingsUtil.areEqual(this, obj);
        }

        public int hashCode() {
            return BindingsUtil.computeHashCode(this);
        }

        @Override
        public String toString() {
            return BindingsUtil.convertToString(this, __dynamicStructureFields);
        }

        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            return BindingsUtil.hasTypeNameOf(this._getDataValue(), clazz);
        }

        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // Any of "datacenters", "names" or "folders" is refused here; other names go to the
            // dynamic store.
            if (_getType().getFieldNames().contains(fieldName)) {
              throw new BindingsException(
                  "The structure contains static field with name " + fieldName);
            }
            if (__dynamicStructureFields == null) {
                __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        @Override
        public DataValue _getDynamicField(String fieldName) {
            if (__dynamicStructureFields != null
                 && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
              "The structure doesn't contain dynamic field with name " + fieldName);
        }

        @Override
        public Set<String> _getDynamicFieldNames() {
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        public static StructType _getClassType() {
             return DatacenterDefinitions.filterSpec;
        }

        @Override
        public String _getCanonicalName() {
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            } else {
                return DatacenterDefinitions.filterSpec.getName();
            }
        }

        public static String _getCanonicalTypeName() {
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
             return new StructValue(_getCanonicalTypeName());
        }

        public static FilterSpec _newInstance(StructValue structValue) {
             return new FilterSpec(structValue);
        }

        public static FilterSpec _newInstance2(StructValue structValue) {
             return new FilterSpec(structValue);
        }

        /**
         * Unlike the other builders, every property is optional: the no-argument constructor plus
         * chained setters, each returning this.
         */
        public static final class Builder {

            private Set<String> datacenters;
            private Set<String> names;
            private Set<String> folders;

            public Builder() {
            }

            public Builder setDatacenters(Set<String> datacenters) {
                this.datacenters = datacenters;
                return this;
            }

            public Builder setNames(Set<String> names) {
                this.names = names;
                return this;
            }

            public Builder setFolders(Set<String> folders) {
                this.folders = folders;
                return this;
            }

            /**
             * Properties never set reach the FilterSpec as null, so new Builder().build() yields a
             * filter with all three sets null.
             */
            public FilterSpec build() {
                FilterSpec result = new FilterSpec();
                result.setDatacenters(this.datacenters);
                result.setNames(this.names);
                result.setFolders(this.folders);
                return result;
            }

        }

    }

    /**
     * Request to create a datacenter, with a name and a folder.
     */
    final class CreateSpec implements Serializable, StaticStructure {

        private static final long serialVersionUID = 1L;
        private String name;
        private String folder;

        protected StructValue __dynamicStructureFields;

        public CreateSpec() {
        }

        protected CreateSpec(StructValue __dynamicStructureFields) {
            this.__dynamicStructureFields = __dynamicStructureFields;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFolder() {
            return this.folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        @Override
        public StructType _getType() {
            return DatacenterDefinitions.createSpec;
        }

        @Override
        public StructValue _getDataValue() {
            StructValue dataValue;
            if (__dynamicStructureFields != null) {
                dataValue = __dynamicStructureFields.copy();
            } else { dataValue = createEmptyStructValue(); }

            this._updateDataValue(dataValue);
            return dataValue;
        }

        /**
         * Writes "name" and "folder" in that order over the copied or empty struct; a same-named
         * entry already in the store is replaced.
         */
        protected void _updateDataValue(StructValue structValue) {
            structValue.setField("name",
                                 BindingsUtil.toDataValue(this.name,
                                                          this._getType().getField("name")));
            structValue.setField("folder",
                                 BindingsUtil.toDataValue(this.folder,
                                                          this._getType().getField("folder")));

        }
        @Override
        public void _validate() {
            _getType().validate(_getDataValue());
        }

        public boolean equals(Object obj) {
            return BindingsUtil.areEqual(this, obj);
        }

        public int hashCode() {
            return BindingsUtil.computeHashCode(this);
        }

        @Override
        public String toString() {
            return BindingsUtil.convertToString(this, __dynamicStructureFields);
        }

        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            return BindingsUtil.hasTypeNameOf(this._getDataValue(), clazz);
        }

        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // For example _setDynamicField("folder", v) throws, since folder is a declared
            // property; the folder setter must be used instead.
            if (_getType().getFieldNames().contains(fieldName)) {
              throw new BindingsException(
                  "The structure contains static field with name " + fieldName);
            }
            if (__dynamicStructureFields == null) {
                __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        @Override
        public DataValue _getDynamicField(String fieldName) {
            if (__dynamicStructureFields != null
                 && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
              "The structure doesn't contain dynamic field with name " + fieldName);
        }

        @Override
        public Set<String> _getDynamicFieldNames() {
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        public static StructType _getClassType() {
             return DatacenterDefinitions.createSpec;
        }

        @Override
        public String _getCanonicalName() {
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            } else {
                return DatacenterDefinitions.createSpec.getName();
            }
        }

        public static String _getCanonicalTypeName() {
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
             return new StructValue(_getCanonicalTypeName());
        }

        public static CreateSpec _newInstance(StructValue structValue) {
             return new CreateSpec(structValue);
        }

        public static CreateSpec _newInstance2(StructValue structValue) {
             return new CreateSpec(structValue);
        }

        /**
         * Name is required through the constructor while folder is optional through a chained
         * setter, so build() may pass a null folder.
         */
        public static final class Builder {

            private String name;
            private String folder;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setFolder(String folder) {
                this.folder = folder;
                return this;
            }

            public CreateSpec build() {
                CreateSpec result = new CreateSpec();
                result.setName(this.name);
                result.setFolder(this.folder);
                return result;
            }

        }

    }

    /**
     * Interface fields are implicitly public, static and final, so this constant is visible to any
     * caller as DatacenterTypes.RESOURCE_TYPE.
     */
    static final String RESOURCE_TYPE = "Datacenter";
    /**
     * Identifier string kept next to the structure types as another implicitly public constant of
     * the interface.
     */
    static final String _VAPI_SERVICE_ID = "com.vmware.vcenter.datacenter";

}
