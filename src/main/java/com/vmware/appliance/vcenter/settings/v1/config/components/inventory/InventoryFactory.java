package com.vmware.appliance.vcenter.settings.v1.config.components.inventory;

import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.cluster.ClusterFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.datacenter.DatacenterFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.datastore.DatastoreFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.folder.FolderFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.host.HostFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.network.NetworkFactory;
import com.vmware.appliance.vcenter.settings.v1.config.components.inventory.resourcepool.ResourcepoolFactory;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.bindings.StubFactory;

/**
 * The <code>com.vmware.appliance.vcenter.settings.v1.config.components.inventory</code> 
 * package contains structures and interfaces representing the classes of the same 
 * package. An instance of the <code>InventoryFactory</code> class is needed to 
 * access the classes.
 */
public class InventoryFactory {

    private StubFactory stubFactory;
    private StubConfiguration stubConfig;

    /**
     * The constructor is private, so instances come only from getFactory, which sets both fields.
     */
    private InventoryFactory() {}

    /**
     * Return an instance of the <code>InventoryFactory</code> class.
     *
     * @param stubFactory    {@link com.vmware.vapi.bindings.StubFactory} stubs factory used to create stub
     *                       instances
     * @param stubConfig     {@link com.vmware.vapi.bindings.StubConfiguration} stub configuration for the stubs used while making the api call
     * @return An instance of the <code>InventoryFactory</code> class.
     */
   public static InventoryFactory getFactory(StubFactory stubFactory, StubConfiguration stubConfig) {
        // Neither argument is checked for null; both are stored as given and handed on to every
        // child factory.
        InventoryFactory factory = new InventoryFactory();
        factory.stubFactory = stubFactory;
        factory.stubConfig = stubConfig;
        return factory;
    }

   /**
    * Returns the {@link ClusterFactory} class.
    *
    * @return An instance of the {@link ClusterFactory} class.
    */
    public ClusterFactory cluster() {
        // The fields are read at call time, so a later updateStubConfiguration applies to
        // factories obtained after it. Each call returns a fresh child factory.
        return ClusterFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link DatacenterFactory} class.
    *
    * @return An instance of the {@link DatacenterFactory} class.
    */
    public DatacenterFactory datacenter() {
        return DatacenterFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link DatastoreFactory} class.
    *
    * @return An instance of the {@link DatastoreFactory} class.
    */
    public DatastoreFactory datastore() {
        return DatastoreFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link FolderFactory} class.
    *
    * @return An instance of the {@link FolderFactory} class.
    */
    public FolderFactory folder() {
        return FolderFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link HostFactory} class.
    *
    * @return An instance of the {@link HostFactory} class.
    */
    public HostFactory host() {
        return HostFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link NetworkFactory} class.
    *
    * @return An instance of the {@link NetworkFactory} class.
    */
    public NetworkFactory network() {
        return NetworkFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Returns the {@link ResourcepoolFactory} class.
    *
    * @return An instance of the {@link ResourcepoolFactory} class.
    */
    public ResourcepoolFactory resourcepool() {
        return ResourcepoolFactory.getFactory(this.stubFactory, this.stubConfig);
     }

   /**
    * Updates the stub factory and stub configuration used by this factory,
    * unless both are unchanged.
    * 
    * @param stubFactory   {@link com.vmware.vapi.bindings.StubFactory} stubs factory used to create stub
    *                      instances
    * @param stubConfig    {@link com.vmware.vapi.bindings.StubConfiguration} stub configuration for the stubs used while making the api call
    */
    public void updateStubConfiguration(
            StubFactory stubFactory, StubConfiguration stubConfig) {
        // This compares references, not equals, so a distinct but equal configuration still counts
        // as a change. When both references match, nothing is written.
        if (this.stubFactory == stubFactory && this.stubConfig == stubConfig) {
            return;
        }
        // Both fields are replaced together. Every child factory obtained afterwards sees the new
        // pair.
        this.stubFactory = stubFactory;
        this.stubConfig = stubConfig;
    }
    
}
