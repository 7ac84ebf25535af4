/*
 * Wraps one ESX host for the buffer model and answers names, parent id, datacenter name, datastore
 * ids and VM ids by reading the wrapped HostSystem. Every lookup goes through getAdapter, which
 * returns the HostSystem, its config or hardware info, the nearest Datacenter or
 * ClusterComputeResource ancestor, or a new summary object for the same host. The ancestor objects
 * and the datastore and VM id sets are cached in fields after the first successful lookup. Any
 * class getAdapter does not handle, or handles with a null result, falls through to the
 * superclass.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.HostHardwareInfo;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5HostSystemObject extends DefaultBufferObject implements IBufferHostSystemObject {

	private static final long serialVersionUID = 2829559225309849127L;

	/**
	 * Kept only to be passed on when a summary object is built in getAdapter.
	 */
	private final String serverName;

	/**
	 * Transient, so after deserialization these are null and are looked up again from the parent
	 * chain on first use.
	 */
	private transient Datacenter datacenter;
	private transient ClusterComputeResource cluster;

	/**
	 * Null or empty means not yet loaded; the getters retry the remote lookup until a non-empty
	 * set has been stored.
	 */
	private Set<String> dataStores;
	private Set<String> virtualMachines;

	public VSphere5HostSystemObject(final String id, final HostSystem hostSystem, final String serverName) {
		super(id, hostSystem);
		this.serverName = serverName;
	}

	@Override
	public String getName() {
		final HostSystem hostSystem = this.getAdapter(HostSystem.class);
		return hostSystem != null ? hostSystem.getName() : null;
	}


	@Override
	public IBufferObjectId getParent() {
		final HostSystem hostSystem = this.getAdapter(HostSystem.class);
		// The parent's managed object reference supplies both type and value of the returned id;
		// no host or no parent gives null.
		final ManagedObjectReference mor = hostSystem != null && hostSystem.getParent() != null ? hostSystem.getParent().getMOR() : null;
		return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build() : null;
	}

	@Override
	public String getDatacenter() {
		final Datacenter datacenter = this.getAdapter(Datacenter.class);
		return datacenter != null ? datacenter.getName() : null;
	}

	@Override
	public Set<String> getDatastores() {
		// An empty cache is treated like a missing one, so a host with no datastores queries the
		// server on every call.
		if (CollectionUtils.isEmpty(this.dataStores)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			Datastore[] datastores = null;
			if (hostSystem != null) {
				try {
					// If the remote call fails the exception is dropped and datastores stays null,
					// so the method returns whatever was cached before.
					datastores = hostSystem.getDatastores();
				} catch (@SuppressWarnings("unused") final RemoteException e) {}
			}
			if ((hostSystem != null) && (ArrayUtils.isNotEmpty(datastores))) {
				// Entries without a reference or with a blank value are skipped, and duplicates
				// collapse, e.g. values "ds-1", "ds-1", "" give {"ds-1"}.
				final Set<String> candidates = Arrays.asList(datastores).stream().filter(ds -> ds.getMOR() != null && StringUtils.isNotBlank(ds.getMOR().getVal())).map(ds -> ds.getMOR().getVal()).collect(Collectors.toSet());
				// Only a non-empty result is cached, so a fully filtered list leaves the previous
				// value in place.
				if (CollectionUtils.isNotEmpty(candidates)) {
					this.dataStores = candidates;
				}
			}
		}
		return this.dataStores;
	}

	@Override
	public Set<String> getVirtualMachines() {
		if (CollectionUtils.isEmpty(this.virtualMachines)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			VirtualMachine[] vms = null;
			if (hostSystem != null) {
				try {
					vms = hostSystem.getVms();
				} catch (@SuppressWarnings("unused") final RemoteException e) {
				}
			}
			if ((hostSystem != null) && (ArrayUtils.isNotEmpty(vms))) {
				// Same filtering as for datastores: VMs without a usable reference value are
				// dropped and the set removes duplicates.
				final Set<String> candidates = Arrays.asList(vms).stream().filter(vm -> vm.getMOR() != null && StringUtils.isNotBlank(vm.getMOR().getVal())).map(vm -> vm.getMOR().getVal()).collect(Collectors.toSet());
				if (CollectionUtils.isNotEmpty(candidates)) {
					this.virtualMachines = candidates;
				}
			}
		}
		return this.virtualMachines;

	}


	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public <T> T getAdapter(final Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
		// The wrapped object is the HostSystem given to the constructor; every other branch builds
		// on this result.
		if (HostSystem.class.equals(clazz)) {
			o = this.getObject();
		} else if (HostConfigInfo.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			o = hostSystem != null ? hostSystem.getConfig() : null;
		} else if (HostHardwareInfo.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			o = hostSystem != null ? hostSystem.getHardware() : null;
		} else if (Datacenter.class.equals(clazz)) {
			// Walks up the parent chain and stores the first Datacenter found; if none exists the
			// field stays null and the walk repeats on the next call.
			if (this.datacenter == null) {
				final HostSystem hostSystem = this.getAdapter(HostSystem.class);
				if (hostSystem != null) {
					ManagedEntity parent = hostSystem.getParent();
					while (parent != null) {
						if (parent instanceof Datacenter) {
							this.datacenter = (Datacenter) parent;
							break;
						}
						parent = parent.getParent();
					}
				}
			}
			o = this.datacenter;
		} else if (ClusterComputeResource.class.equals(clazz)) {
			// Same upward walk as for the datacenter, stopping at the first ClusterComputeResource
			// ancestor.
			if (this.cluster == null) {
				final HostSystem hostSystem = this.getAdapter(HostSystem.class);
				if (hostSystem != null) {
					ManagedEntity parent = hostSystem.getParent();
					while (parent != null) {
						if (parent instanceof ClusterComputeResource) {
							this.cluster = (ClusterComputeResource) parent;
							break;
						}
						parent = parent.getParent();
					}
				}
			}
			o = this.cluster;
		} else if (IBufferHostSystemSummaryObject.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			// A new summary object is created on each call, sharing this object's id, host and
			// server name.
			o = hostSystem != null ? new VSphere5HostSystemSummaryObject(this.getId(), hostSystem, this.serverName) : null;
		}
		} catch (@SuppressWarnings("unused") RuntimeException e) { }
		return o != null ? (T) o : super.getAdapter(clazz);
	}
}
