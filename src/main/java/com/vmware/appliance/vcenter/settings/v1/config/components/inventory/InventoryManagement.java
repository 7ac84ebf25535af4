package com.vmware.appliance.vcenter.settings.v1.config.components.inventory;

import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.cluster.ClusterConfigInfo;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.datacenter.Datacenter;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.datastore.Datastore;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.datastore.StoragePod;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.folder.Folder;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.host.HostConfig;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.network.Network;
import com.vmware.vapi.bindings.StaticStructure;
import com.vmware.vapi.bindings.Structure;
import com.vmware.vapi.bindings.type.StructType;
import com.vmware.vapi.client.exception.BindingsException;
import com.vmware.vapi.data.DataValue;
import com.vmware.vapi.data.StructValue;
import com.vmware.vapi.internal.bindings.BindingsUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The <code>InventoryManagement</code> model type include all the inventory managment configuration like folders, datacenters, etc.
 * 
 */
public final class InventoryManagement implements Serializable, StaticStructure {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 1L;

    /**
     * All Folders in the inventory.
     *
     */
    private Folder folders;

    /**
     * All Datacenters in the inventory with underlying resources.
     *
     */
    private List<Datacenter> datacenters;

    /**
     * List of vCenter DRS Cluster.
     *
     */
    private List<ClusterConfigInfo> clusters;

    /**
     * List of storagePOD objects.
     *
     */
    private List<StoragePod> storagePods;

    /**
     * List of Datastore objects in the inventory
     *
     */
    private List<Datastore> datastores;

    /**
     * List of Networks objects in the inventory
     *
     */
    private List<Network> networks;

    /**
     * List of Host objects in the inventory
     *
     */
    private List<HostConfig> hosts;

    /**
     * Creates an empty instance.
     */
    public InventoryManagement() {
    }

    /**
     * Constructor used for un-marshalling representations of this class.
     *
     * @param dataValue Runtime representation of this structure.
     */
    protected InventoryManagement(StructValue dataValue) {
        // The whole incoming value is kept as the dynamic fields, and the typed fields stay null.
        // The getters therefore return null until a setter is called.
        __dynamicStructureFields = dataValue;
    }


    /**
     * All Folders in the inventory.
     *
     * @return the value corresponding to the field 'folders'.
     */
    public Folder getFolders() {
        return this.folders;
    }

    /**
     * All Folders in the inventory.
     *
     * @param folders New value of the field 'folders'.
     */
    public void setFolders(Folder folders) {
        this.folders = folders;
    }

    /**
     * All Datacenters in the inventory with underlying resources.
     *
     * @return the value corresponding to the field 'datacenters'.
     */
    public List<Datacenter> getDatacenters() {
        // This returns the stored list itself, not a copy, so changes made through it change this
        // instance.
        return this.datacenters;
    }

    /**
     * All Datacenters in the inventory with underlying resources.
     *
     * @param datacenters New value of the field 'datacenters'.
     */
    public void setDatacenters(List<Datacenter> datacenters) {
        // The list is stored by reference. Later changes by the caller show up in _getDataValue.
        this.datacenters = datacenters;
    }

    /**
     * List of vCenter DRS Cluster.
     *
     * @return the value corresponding to the field 'clusters'.
     */
    public List<ClusterConfigInfo> getClusters() {
        return this.clusters;
    }

    /**
     * List of vCenter DRS Cluster.
     *
     * @param clusters New value of the field 'clusters'.
     */
    public void setClusters(List<ClusterConfigInfo> clusters) {
        this.clusters = clusters;
    }

    /**
     * List of storagePOD objects.
     *
     * @return the value corresponding to the field 'storagePods'.
     */
    public List<StoragePod> getStoragePods() {
        return this.storagePods;
    }

    /**
     * List of storagePOD objects.
     *
     * @param storagePods New value of the field 'storagePods'.
     */
    public void setStoragePods(List<StoragePod> storagePods) {
        this.storagePods = storagePods;
    }

    /**
     * List of Datastore objects in the inventory
     *
     * @return the value corresponding to the field 'datastores'.
     */
    public List<Datastore> getDatastores() {
        return this.datastores;
    }

    /**
     * List of Datastore objects in the inventory
     *
     * @param datastores New value of the field 'datastores'.
     */
    public void setDatastores(List<Datastore> datastores) {
        this.datastores = datastores;
    }

    /**
     * List of Networks objects in the inventory
     *
     * @return the value corresponding to the field 'networks'.
     */
    public List<Network> getNetworks() {
        return this.networks;
    }

    /**
     * List of Networks objects in the inventory
     *
     * @param networks New value of the field 'networks'.
     */
    public void setNetworks(List<Network> networks) {
        this.networks = networks;
    }

    /**
     * List of Host objects in the inventory
     *
     * @return the value corresponding to the field 'hosts'.
     */
    public List<HostConfig> getHosts() {
        return this.hosts;
    }

    /**
     * List of Host objects in the inventory
     *
     * @param hosts New value of the field 'hosts'.
     */
    public void setHosts(List<HostConfig> hosts) {
        this.hosts = hosts;
    }

    /**
     * @return Type definition for this structure class.
     */
    public StructType _getType() {
        return StructDefinitions.inventoryManagement;
    }

    /**
     * Return the representation of this instance as used by the generated
     * bindings framework.
     *
     * @return the data value corresponding to this instance.
     */
    public StructValue _getDataValue() {
        StructValue dataValue;
        // The copy keeps _updateDataValue from writing typed values back into the stored dynamic
        // fields. Entries added through _setDynamicField are carried into the result.
        if (__dynamicStructureFields != null) {
            dataValue = __dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }
        // Typed fields are written last, so they overwrite same-named entries copied from an
        // unmarshalled value.
        _updateDataValue(dataValue);
        return dataValue;
    }

    /**
     * Every typed field is written on each call, null ones included. Each name must exist in the
     * type definition returned by _getType.
     */
    protected void _updateDataValue(StructValue dataValue) {
        dataValue.setField("folders", BindingsUtil.toDataValue(folders, 
                _getType().getField("folders")));
        dataValue.setField("datacenters", BindingsUtil.toDataValue(datacenters, 
                _getType().getField("datacenters")));
        dataValue.setField("clusters", BindingsUtil.toDataValue(clusters, 
                _getType().getField("clusters")));
        // The wire name is snake_case and differs from the Java field name storagePods.
        dataValue.setField("storage_pods", BindingsUtil.toDataValue(storagePods, 
                _getType().getField("storage_pods")));
        dataValue.setField("datastores", BindingsUtil.toDataValue(datastores, 
                _getType().getField("datastores")));
        dataValue.setField("networks", BindingsUtil.toDataValue(networks, 
                _getType().getField("networks")));
        dataValue.setField("hosts", BindingsUtil.toDataValue(hosts, 
                _getType().getField("hosts")));
    }

    /**
     * Validates this structure's invariants.
     */
    public void _validate() {
        // Validation runs on a freshly built data value, so it checks the current typed fields
        // together with any dynamic fields.
        _getType().validate(_getDataValue());
    }

    public boolean equals(Object o) {
        // Equality and hashCode both go through BindingsUtil, so they must be changed together to
        // keep equal instances hashing alike.
        return BindingsUtil.areEqual(this, o);
    }

    public int hashCode() {
        return BindingsUtil.computeHashCode(this);
    }

    /**
     * @return a print friendly string representation of this instance
     */
    public String toString() {
        // The dynamic fields are passed in so that extra entries from an unmarshalled value appear
        // in the output.
        return BindingsUtil.convertToString(this, __dynamicStructureFields);
    }

    public boolean _hasTypeNameOf(Class<? extends Structure> definedIn) {
        // A full data value is built on every call.
        return BindingsUtil.hasTypeNameOf(_getDataValue(), definedIn);
    }

    public <T extends Structure> T _convertTo(Class<T> targetType) {
        return BindingsUtil.convertTo(this, targetType);
    }

    public void _setDynamicField(String fieldName, DataValue dynamicField) {
        // Names of typed fields are refused, so a dynamic entry cannot shadow one; for example,
        // "folders" throws.
        if (_getType().getFieldNames().contains(fieldName)) {
            throw new BindingsException("The structure contains static field with name " + fieldName);
        }
        // The dynamic value is created lazily under the canonical type name.
        if (__dynamicStructureFields == null) {
            __dynamicStructureFields = createEmptyStructValue();
        }
        __dynamicStructureFields.setField(fieldName, dynamicField);
    }

    public DataValue _getDynamicField(String fieldName) {
        // A missing name throws rather than returning null, including when no dynamic fields
        // exist.
        if (__dynamicStructureFields != null && 
                __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
        }
        throw new BindingsException("The structure doesn't contain dynamic field with name " + fieldName);
    }

    public Set<String> _getDynamicFieldNames() {
        if (__dynamicStructureFields == null) {
            // After unmarshalling, this is the whole incoming value, so the names can include
            // typed field names too.
            return Collections.<String>emptySet();
        }
        return __dynamicStructureFields.getFieldNames();
    }

    protected StructValue __dynamicStructureFields;

    public static StructType _getClassType() {
        return StructDefinitions.inventoryManagement;
    }

    public String _getCanonicalName() {
        // The name of an unmarshalled value takes precedence over the name from the static
        // definition.
        if (__dynamicStructureFields != null) {
            return __dynamicStructureFields.getName();
        }
        return StructDefinitions.inventoryManagement.getName();
    }

    public static String _getCanonicalTypeName() {
        return _getClassType().getName();
    }

    private static StructValue createEmptyStructValue() {
        return new StructValue(_getCanonicalTypeName());
    }

    /**
     * For internal use only.
     *
     * @param dataValue runtime representation of the structure
     * @return new instance wrapping the given data value
     */
    public static InventoryManagement _newInstance(StructValue dataValue) {
        // The given StructValue is stored without copying, so later changes to it affect this
        // instance.
        return new InventoryManagement(dataValue);
    }

    /**
     * For internal use only.
     */
    public static InventoryManagement _newInstance2(StructValue dataValue) {
        return new InventoryManagement(dataValue);
    }

    /**
     * Structure Builder for InventoryManagement
     *
     */
    public static final class Builder {

        /**
         * Every builder field is optional, and an unset field stays null in the built instance.
         */
        private Folder folders;

        private List<Datacenter> datacenters;

        private List<ClusterConfigInfo> clusters;

        private List<StoragePod> storagePods;

        private List<Datastore> datastores;

        private List<Network> networks;

        private List<HostConfig> hosts;

        /**
         * Structure builder method for the field folders
         * All Folders in the inventory.
         *
         * @param folders value for the attribute folders
         * @return this Builder instance.
         */        
        public Builder setFolders(Folder folders) {
            this.folders = folders;
            return this;
        }
        /**
         * Structure builder method for the field datacenters
         * All Datacenters in the inventory with underlying resources.
         *
         * @param datacenters value for the attribute datacenters
         * @return this Builder instance.
         */        
        public Builder setDatacenters(List<Datacenter> datacenters) {
            this.datacenters = datacenters;
            return this;
        }
        /**
         * Structure builder method for the field clusters
         * List of vCenter DRS Cluster.
         *
         * @param clusters value for the attribute clusters
         * @return this Builder instance.
         */        
        public Builder setClusters(List<ClusterConfigInfo> clusters) {
            this.clusters = clusters;
            return this;
        }
        /**
         * Structure builder method for the field storage_pods
         * List of storagePOD objects.
         *
         * @param storagePods value for the attribute storagePods
         * @return this Builder instance.
         */        
        public Builder setStoragePods(List<StoragePod> storagePods) {
            this.storagePods = storagePods;
            return this;
        }
        /**
         * Structure builder method for the field datastores
         * List of Datastore objects in the inventory
         *
         * @param datastores value for the attribute datastores
         * @return this Builder instance.
         */        
        public Builder setDatastores(List<Datastore> datastores) {
            this.datastores = datastores;
            return this;
        }
        /**
         * Structure builder method for the field networks
         * List of Networks objects in the inventory
         *
         * @param networks value for the attribute networks
         * @return this Builder instance.
         */        
        public Builder setNetworks(List<Network> networks) {
            this.networks = networks;
            return this;
        }
        /**
         * Structure builder method for the field hosts
         * List of Host objects in the inventory
         *
         * @param hosts value for the attribute hosts
         * @return this Builder instance.
         */        
        public Builder setHosts(List<HostConfig> hosts) {
            this.hosts = hosts;
            return this;
        }

        /**
         * Builder Default constructor
         */
        public Builder() {
        }

        /**
         * Builder function that produces instance of {@link InventoryManagement}
         * class. All fields set using the Builder's setter methods would be set in
         * the structure returned by this function.
         *
         * @return Instance of InventoryManagement
         */        
        public InventoryManagement build() {
            // The no-argument constructor is used, so a built instance has no dynamic fields. Its
            // lists are the same references the builder holds.
            InventoryManagement obj = new InventoryManagement();
            obj.setFolders(this.folders);
            obj.setDatacenters(this.datacenters);
            obj.setClusters(this.clusters);
            obj.setStoragePods(this.storagePods);
            obj.setDatastores(this.datastores);
            obj.setNetworks(this.networks);
            obj.setHosts(this.hosts);
            return obj;
        }

    }

}
