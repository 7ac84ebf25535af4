/*
 * Declares which buffer services a vSphere 6 connection offers and which of them may be cached,
 * and builds the implementation for a requested service interface. Two static maps, filled once
 * when the class loads, answer hasService and canCacheService by exact class lookup. createService
 * walks an if-else chain over the same fifteen interfaces. Any interface not found in a map or the
 * chain falls through to DefaultBufferCapabilities. Every implementation built here is a vsphere5
 * service except tagging, which uses a vSphere 6 class.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere6;

import de.dorrora.sesam.buffer.core.DefaultBufferCapabilities;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferChangedBlockTrackingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferClusterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataStoreService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferFolderService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferLicenseInfoService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferResourcePoolService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferSnapshotService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferViewService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ChangedBlockTrackingService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ClusterService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5CustomAttributesService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5DataCenterService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5DataStoreService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5FolderService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5HostSystemService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5LicenseServiceInfoService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5NetworkService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ResourcePoolService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5SnapshotService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ViewService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5VirtualAppService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5VirtualMachineService;
import de.dorrora.sesam.buffer.vsphere.vsphere6.service.VSphere6TaggingService;

import java.util.HashMap;
import java.util.Map;

public class VSphere6BufferCapabilities extends DefaultBufferCapabilities {

    /**
     * Keyed by service interface, with true meaning supported; it is written only in the static
     * block, so later readers see the finished map because class initialization completes before
     * any use of the class.
     */
    private static final Map<Class<?>, Boolean> serviceMap = new HashMap<>();
    /**
     * Same keys as serviceMap, with true meaning canCacheService reports the service as cacheable;
     * entries set to false report it as not cacheable.
     */
    private static final Map<Class<?>, Boolean> serviceCacheMap = new HashMap<>();

    static {
        assert serviceMap != null;

        // Each interface added here needs a matching entry in serviceCacheMap and a branch in
        // createService, otherwise hasService returns true while createService falls through to
        // the superclass.
        serviceMap.put(IBufferChangedBlockTrackingService.class, true);
        serviceMap.put(IBufferClusterService.class, true);
        serviceMap.put(IBufferCustomAttributesService.class, true);
        serviceMap.put(IBufferDataCenterService.class, true);
        serviceMap.put(IBufferDataStoreService.class, true);
        serviceMap.put(IBufferFolderService.class, true);
        serviceMap.put(IBufferHostSystemService.class, true);
        serviceMap.put(IBufferLicenseInfoService.class, true);
        serviceMap.put(IBufferNetworkService.class, true);
        serviceMap.put(IBufferResourcePoolService.class, true);
        serviceMap.put(IBufferSnapshotService.class, true);
        serviceMap.put(IBufferTaggingService.class, true);
        serviceMap.put(IBufferViewService.class, true);
        serviceMap.put(IBufferVirtualAppService.class, true);
        serviceMap.put(IBufferVirtualMachineService.class, true);

        assert serviceCacheMap != null;

        // Changed block tracking is one of three services, with snapshot and view below, that
        // report false for caching although they are supported.
        serviceCacheMap.put(IBufferChangedBlockTrackingService.class, false);

        serviceCacheMap.put(IBufferClusterService.class, true);
        serviceCacheMap.put(IBufferCustomAttributesService.class, true);
        serviceCacheMap.put(IBufferDataCenterService.class, true);
        serviceCacheMap.put(IBufferDataStoreService.class, true);
        serviceCacheMap.put(IBufferFolderService.class, true);
        serviceCacheMap.put(IBufferHostSystemService.class, true);
        serviceCacheMap.put(IBufferLicenseInfoService.class, true);
        serviceCacheMap.put(IBufferNetworkService.class, true);
        serviceCacheMap.put(IBufferResourcePoolService.class, true);
        serviceCacheMap.put(IBufferSnapshotService.class, false);
        serviceCacheMap.put(IBufferTaggingService.class, true);
        serviceCacheMap.put(IBufferViewService.class, false);
        serviceCacheMap.put(IBufferVirtualAppService.class, true);
        serviceCacheMap.put(IBufferVirtualMachineService.class, true);
    }

    /**
     * Reports support for one service interface, letting this map override the superclass answer
     * for the listed interfaces.
     */
    @Override
    public boolean hasService(Class<?> clazz) {
        assert clazz != null;
        // get matches only the exact Class key, so a subinterface or implementing class finds null
        // and is decided by the superclass; for example IBufferTaggingService.class yields true
        // here, while String.class yields null and goes to super.hasService.
        final Boolean enablement = serviceMap.get(clazz);
        return enablement != null ? enablement : super.hasService(clazz);
    }

    @Override
    public boolean canCacheService(Class<?> clazz) {
        assert clazz != null;
        // A null result happens only for interfaces absent from serviceCacheMap, whose answer then
        // comes from super.canCacheService.
        final Boolean enablement = serviceCacheMap.get(clazz);
        return enablement != null ? enablement : super.canCacheService(clazz);
    }

    /**
     * Builds a new service instance on each call, bound to the given connection; this class keeps
     * no reference to the instances it creates.
     */
    @Override
    public <V> V createService(Class<V> clazz, IBufferConnection connection) throws BufferException {
        assert clazz != null;
        assert connection != null;
        // Staying null after the chain is the signal to delegate to the superclass below.
        Object service = null;
        // Class.equals compares identity, so only the exact interface object selects a branch,
        // matching the lookup rule in hasService.
        if(IBufferChangedBlockTrackingService.class.equals(clazz)) {
            service = new VSphere5ChangedBlockTrackingService(connection);
        } else if(IBufferClusterService.class.equals(clazz)) {
            service = new VSphere5ClusterService(connection);
        } else if(IBufferCustomAttributesService.class.equals(clazz)) {
            service = new VSphere5CustomAttributesService(connection);
        } else if(IBufferDataCenterService.class.equals(clazz)) {
            service = new VSphere5DataCenterService(connection);
        } else if(IBufferDataStoreService.class.equals(clazz)) {
            service = new VSphere5DataStoreService(connection);
        } else if(IBufferFolderService.class.equals(clazz)) {
            service = new VSphere5FolderService(connection);
        } else if(IBufferHostSystemService.class.equals(clazz)) {
            service = new VSphere5HostSystemService(connection);
        } else if(IBufferLicenseInfoService.class.equals(clazz)) { 
            // The license info interface is served by VSphere5LicenseServiceInfoService, whose
            // name differs in pattern from the interface name.
            service = new VSphere5LicenseServiceInfoService(connection);
        } else if(IBufferNetworkService.class.equals(clazz)) { 
            service = new VSphere5NetworkService(connection);
        } else if(IBufferResourcePoolService.class.equals(clazz)) {
            service = new VSphere5ResourcePoolService(connection);
        } else if(IBufferSnapshotService.class.equals(clazz)) {
            service = new VSphere5SnapshotService(connection);
        } else if(IBufferTaggingService.class.equals(clazz)) {
            // Tagging is the only branch that builds a vSphere 6 implementation.
            service = new VSphere6TaggingService(connection);
        } else if(IBufferViewService.class.equals(clazz)) { 
            service = new VSphere5ViewService(connection);
        } else if(IBufferVirtualAppService.class.equals(clazz)) {
            service = new VSphere5VirtualAppService(connection);
        } else if(IBufferVirtualMachineService.class.equals(clazz)) {
            service = new VSphere5VirtualMachineService(connection);
        }

        // The cast to V is unchecked, so it depends on each branch constructing a type that
        // implements the interface it tested. A mismatched pairing would surface as a
        // ClassCastException where the caller assigns the result, not here.
        return service != null ? (V) service : super.createService(clazz, connection);
    }
}
