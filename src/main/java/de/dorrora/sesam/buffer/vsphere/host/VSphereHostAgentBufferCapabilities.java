/*
 * Decides, for one kind of connection, which buffer service interfaces are offered, which of them
 * may be cached, and builds the object behind each offered interface. Two static tables keyed by
 * interface class answer hasService and canCacheService, and a class missing from a table falls
 * back to the superclass answer. createService checks the requested interface against a chain of
 * branches, builds a VSphere5 service on the given connection, and defers to the superclass when
 * no branch matches. The eleven interfaces marked TRUE in serviceMap are exactly the eleven
 * branches in createService, so changing one side means changing the other.
 */
package de.dorrora.sesam.buffer.vsphere.host;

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
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5DataCenterService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5DataStoreService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5FolderService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5HostSystemService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5LicenseServiceInfoService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5NetworkService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ResourcePoolService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5SnapshotService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5ViewService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.service.VSphere5VirtualMachineService;

import java.util.HashMap;
import java.util.Map;

public class VSphereHostAgentBufferCapabilities extends DefaultBufferCapabilities {

	/**
	 * Interfaces mapped to FALSE are reported as unsupported without asking the superclass, while
	 * any interface left out of this map is decided by the superclass.
	 */
	private static final Map<Class<?>, Boolean> serviceMap;
	static {
		serviceMap = new HashMap<>();
		assert serviceMap != null;
		serviceMap.put(IBufferChangedBlockTrackingService.class, Boolean.TRUE);
		serviceMap.put(IBufferClusterService.class, Boolean.FALSE);
		serviceMap.put(IBufferCustomAttributesService.class, Boolean.FALSE);
		serviceMap.put(IBufferDataCenterService.class, Boolean.TRUE);
		serviceMap.put(IBufferDataStoreService.class, Boolean.TRUE);
		serviceMap.put(IBufferFolderService.class, Boolean.TRUE);
		serviceMap.put(IBufferHostSystemService.class, Boolean.TRUE);
		serviceMap.put(IBufferLicenseInfoService.class, Boolean.TRUE);
		serviceMap.put(IBufferNetworkService.class, Boolean.TRUE);
		serviceMap.put(IBufferResourcePoolService.class, Boolean.TRUE);
		serviceMap.put(IBufferSnapshotService.class, Boolean.TRUE);
		serviceMap.put(IBufferTaggingService.class, Boolean.FALSE);
		serviceMap.put(IBufferViewService.class, Boolean.TRUE);
		serviceMap.put(IBufferVirtualAppService.class, Boolean.FALSE);
		serviceMap.put(IBufferVirtualMachineService.class, Boolean.TRUE);
	}

	/**
	 * Caching is allowed for seven interfaces: data centers, data stores, folders, host systems,
	 * license info, resource pools and virtual machines. Changed block tracking, network, snapshot
	 * and view services are offered but are mapped to FALSE here.
	 */
	private static final Map<Class<?>, Boolean> serviceCacheMap;
	static {
		serviceCacheMap = new HashMap<>();
		assert serviceCacheMap != null;
		serviceCacheMap.put(IBufferChangedBlockTrackingService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferClusterService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferCustomAttributesService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferDataCenterService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferDataStoreService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferFolderService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferHostSystemService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferLicenseInfoService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferNetworkService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferResourcePoolService.class, Boolean.TRUE);
		serviceCacheMap.put(IBufferSnapshotService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferTaggingService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferViewService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferVirtualAppService.class, Boolean.FALSE);
		serviceCacheMap.put(IBufferVirtualMachineService.class, Boolean.TRUE);
	}

	@Override
	public boolean hasService(Class<?> clazz) {
		assert clazz != null;
		// For example, IBufferClusterService maps to FALSE and returns false at once. An interface
		// absent from the map yields null and goes to super.hasService.
		final Boolean enablement = serviceMap.get(clazz);
		return enablement != null ? enablement.booleanValue() : super.hasService(clazz);
	}

	@Override
	public boolean canCacheService(Class<?> clazz) {
		assert clazz != null;
		// This uses the same lookup-or-fallback pattern as hasService, but it reads the separate
		// cache table, so whether a service is offered and whether it may be cached are decided
		// independently.
		final Boolean enablement = serviceCacheMap.get(clazz);
		return enablement != null ? enablement.booleanValue() : super.canCacheService(clazz);
	}

	@Override
	public <V> V createService(Class<V> clazz, IBufferConnection connection) throws BufferException {
		assert clazz != null;
		assert connection != null;
		// The object stays null when no branch matches, and that null is the signal to defer to
		// the superclass.
		Object service = null;
		// Matching uses equals on the exact Class object, so a subinterface or implementation
		// class passed as clazz matches no branch and falls through to the superclass.
		if (IBufferChangedBlockTrackingService.class.equals(clazz)) {
			service = new VSphere5ChangedBlockTrackingService(connection);
		} else if (IBufferDataCenterService.class.equals(clazz)) {
			service = new VSphere5DataCenterService(connection);
		} else if (IBufferDataStoreService.class.equals(clazz)) {
			service = new VSphere5DataStoreService(connection);
		} else if (IBufferFolderService.class.equals(clazz)) {
			service = new VSphere5FolderService(connection);
		} else if (IBufferHostSystemService.class.equals(clazz)) {
			service = new VSphere5HostSystemService(connection);
		} else if (IBufferLicenseInfoService.class.equals(clazz)) {
			service = new VSphere5LicenseServiceInfoService(connection);
		} else if (IBufferNetworkService.class.equals(clazz)) {
			service = new VSphere5NetworkService(connection);
		} else if (IBufferResourcePoolService.class.equals(clazz)) {
			service = new VSphere5ResourcePoolService(connection);
		} else if (IBufferSnapshotService.class.equals(clazz)) {
			service = new VSphere5SnapshotService(connection);
		} else if (IBufferViewService.class.equals(clazz)) {
			service = new VSphere5ViewService(connection);
		} else if (IBufferVirtualMachineService.class.equals(clazz)) {
			service = new VSphere5VirtualMachineService(connection);
		}
		// The cast to V is unchecked, so each branch must build an object that implements the
		// interface it tests. Otherwise the caller fails with a ClassCastException when it uses
		// the result.
		return service != null ? (V) service : super.createService(clazz, connection);
	}

}
