/*
 * Wraps one ESX host as a summary entry that can be filtered by datacenter, cluster and folder and
 * turned into a browser listing line. getAdapter resolves the HostSystem, its config and hardware
 * info, the nearest Datacenter, ClusterComputeResource and Folder ancestors (cached in transient
 * fields), the listing delegate, or a new full host object. The getters for names, ids and states
 * read through getAdapter and map vSphere runtime enums to the buffer's own state types. The
 * delegate gathers host, hardware, VM and product data into attributes and formats one listing
 * line, caching the LisInfo it first produces.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcenter.HostTypes;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.HostHardwareInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferClusterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.types.ConnectionStateType;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5HostSystemSummaryObject extends DefaultBufferObject implements IBufferHostSystemSummaryObject, IBufferDataCenterFilterable, IBufferClusterFilterable, IBufferFolderFilterable {

	@JsonIgnore
	private static final long serialVersionUID = -7678801603305163538L;

	private final String serverName;

	/**
	 * Transient caches filled by the parent-chain walks in getAdapter; after deserialization they
	 * are null and get resolved again.
	 */
	private transient Datacenter datacenter;
	private transient ClusterComputeResource cluster;
	private transient Folder folder;

	@JsonIgnore
	private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

		private LisInfo infoObj = null;

		@Override
		public LisInfo makeLisInfoFromObject(final Object object, final String clientName) {
			String info = null;
			// Nothing is built once infoObj is set or if the argument is not a host summary; then
			// the cached value, possibly null, is returned.
			if (infoObj == null && object instanceof VSphere5HostSystemSummaryObject) {
				final VSphere5HostSystemSummaryObject host = (VSphere5HostSystemSummaryObject) object;
				final HostSystem hostSystem = host.getAdapter(HostSystem.class);
				final HostConfigInfo config = host.getAdapter(HostConfigInfo.class);
				final HostHardwareInfo hardware = host.getAdapter(HostHardwareInfo.class);
				// The anonymous class can read the private field of any instance of the enclosing
				// class, not only its own.
				final String serverName = host.serverName;
				final String name = host.getName();
				final String datacenter = host.getDatacenter();
				final List<String> attributes = new ArrayList<>();
				assert attributes != null;
				if (StringUtils.isNotBlank(serverName)) {
					attributes.add("server=" + serverName);
				}
				if (StringUtils.isNotBlank(name)) {
					attributes.add("name=" + name);
				}
				if (StringUtils.isNotBlank(datacenter)) {
					attributes.add("datacenter=" + datacenter);
				}
				if (hardware != null && hardware.getCpuInfo() != null) {
					attributes.add("cpu_cores=" + String.valueOf(hardware.getCpuInfo().getNumCpuCores()));
					attributes.add("cpu_sockets=" + String.valueOf(hardware.getCpuInfo().getNumCpuPackages()));
					// Integer division by 1024 twice, e.g. 2,400,000,000 Hz becomes 2343750 and
					// then 2288.
					attributes.add("cpu_speed=" + String.valueOf(hardware.getCpuInfo().getHz() / 1024 / 1024));
				}
				// Zero stands for unknown memory; it suppresses the attribute but is still written
				// into the listing line.
				final long memorySize = hardware != null ? hardware.getMemorySize() : 0;
				if (memorySize > 0) {
					attributes.add("total_memory=" + String.valueOf(memorySize));
				}
				if (hostSystem != null) {
					VirtualMachine[] vms = null;
						try {
							vms = hostSystem.getVms();
						} catch (@SuppressWarnings("unused") RemoteException e) {}
						if (ArrayUtils.isNotEmpty(vms)) {
							attributes.add("total_vms=" + String.valueOf(ArrayUtils.getLength(vms)));
							// Counts VMs whose runtime state is poweredOn; a VM whose runtime
							// cannot be read counts as not running.
							final long running = Arrays.stream(vms).filter(v -> {
								boolean matches = false;
								try {
									matches = v.getRuntime() != null && VirtualMachinePowerState.poweredOn.equals(v.getRuntime().getPowerState());
								} catch (@SuppressWarnings("unused") RuntimeException e) {}
								return matches;
							}).count();
							attributes.add("running_vms=" + String.valueOf(running));
						}
				}
				if (config != null && config.getProduct() != null && StringUtils.isNotBlank(config.getProduct().getFullName())) {
					attributes.add("description=" + config.getProduct().getFullName());
				}
				// These two flags are always added, so the list is never empty and infos always
				// starts with a comma.
				attributes.add("not_selectable");
				attributes.add("not_expandable");
				String infos = null;
				if (CollectionUtils.isNotEmpty(attributes)) {
					// E.g. attributes server=vc1, name=esx1, not_selectable, not_expandable give
					// ",server=vc1,name=esx1,not_selectable,not_expandable".
					infos = "," + String.join(",", attributes);
				}
				// A line is built only when both name and datacenter are known; the memory is
				// passed as a String so MessageFormat does not add locale grouping, e.g.
				// datacenter DC1, host esx1 and 1024 give "/VMware vSphere:DC1/ESX_HOST:/esx1" in
				// quotes, then dH, four dashes, 1024, a dash and the attributes.
				if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
					info = MessageFormat.format("\"/VMware vSphere:{0}/ESX_HOST:/{1}\" dH - - - - {2} - {3}", datacenter, name, String.valueOf(memorySize), infos);
				}
			}
			if (StringUtils.isNotBlank(info)) {
				infoObj = new LisInfo("", info, clientName);
			}
			return infoObj;
		}
	};

	public VSphere5HostSystemSummaryObject(final String id, final HostSystem summary, final String serverName) {
		super(id, summary);
		this.serverName = serverName;
	}

	@Override
	public String getName() {
		final HostSystem hostSystem = this.getAdapter(HostSystem.class);
		return hostSystem != null ? hostSystem.getName() : null;
	}

	@Override
	public String getDatacenterId() {
		final Datacenter datacenter = this.getAdapter(Datacenter.class);
		// The datacenter id is the value of its managed object reference, not its name.
		return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
	}

	@Override
	public String getDatacenter() {
		final Datacenter datacenter = this.getAdapter(Datacenter.class);
		return datacenter != null ? datacenter.getName() : null;
	}

	@Override
	public String getFolder() {
		final Folder folder = this.getAdapter(Folder.class);
		// Returns the reference value of the nearest Folder ancestor, not a folder name.
		return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
	}

	@Override
	public String getCluster() {
		final ClusterComputeResource cluster = this.getAdapter(ClusterComputeResource.class);
		return cluster != null && cluster.getMOR() != null ? cluster.getMOR().getVal() : null;
	}

	@Override
	public ConnectionStateType getConnectionState() {
		final HostSystem hostSystem = this.getAdapter(HostSystem.class);
		HostTypes.ConnectionState state = null;
		// Only connected, disconnected and notResponding are mapped; any other or missing state
		// yields NONE.
		if (hostSystem != null && hostSystem.getRuntime() != null && hostSystem.getRuntime().getConnectionState() != null) {
			switch (hostSystem.getRuntime().getConnectionState()) {
			case connected:
				state = HostTypes.ConnectionState.CONNECTED; break;
			case disconnected:
				state = HostTypes.ConnectionState.DISCONNECTED; break;
			case notResponding:
				state = HostTypes.ConnectionState.NOT_RESPONDING; break;
			default:
				break;
			}
		}
		// The buffer enum is looked up by the vCenter enum's name, e.g. NOT_RESPONDING.
		return state != null ? ConnectionStateType.fromString(state.name()) : ConnectionStateType.NONE;
	}

	@Override
	public PowerStateType getPowerState() {
		final HostSystem hostSystem = this.getAdapter(HostSystem.class);
		HostTypes.PowerState state = null;
		// Only poweredOff, poweredOn and standBy are mapped; anything else gives NONE.
		if (hostSystem != null && hostSystem.getRuntime() != null && hostSystem.getRuntime().getPowerState() != null) {
			switch (hostSystem.getRuntime().getPowerState()) {
			case poweredOff:
				state = HostTypes.PowerState.POWERED_OFF; break;
			case poweredOn:
				state = HostTypes.PowerState.POWERED_ON; break;
			case standBy:
				state = HostTypes.PowerState.STANDBY; break;
			default:
				break;
			}
		}
		return state != null ? PowerStateType.fromString(state.name()) : PowerStateType.NONE;
	}

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public <T> T getAdapter(final Class<T> clazz) {
		assert clazz != null;

		Object o = null;
		try {
		if (HostSystem.class.equals(clazz)) {
			o = this.getObject();
		} else if (HostConfigInfo.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			o = hostSystem != null ? hostSystem.getConfig() : null;
		} else if (HostHardwareInfo.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			o = hostSystem != null ? hostSystem.getHardware() : null;
		} else if (Datacenter.class.equals(clazz)) {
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
		} else if (Folder.class.equals(clazz)) {
			// The walk does not stop at clusters or datacenters; it keeps climbing until some
			// Folder ancestor or the root is reached.
			if (this.folder == null) {
				final HostSystem hostSystem = this.getAdapter(HostSystem.class);
				if (hostSystem != null) {
					ManagedEntity parent = hostSystem.getParent();
					while (parent != null) {
						if (parent instanceof Folder) {
							this.folder = (Folder) parent;
							break;
						}
						parent = parent.getParent();
					}
				}
			}
			o = this.folder;
		} else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
			// The same delegate instance is handed out each time, so its cached LisInfo persists
			// for this object's lifetime.
			o = this.delegate;
		} else if (IBufferHostSystemObject.class.equals(clazz)) {
			final HostSystem hostSystem = this.getAdapter(HostSystem.class);
			// Each call creates a new full host object with this object's id, host and server
			// name.
			o = hostSystem != null ? new VSphere5HostSystemObject(this.getId(), hostSystem, this.serverName) : null;
		}
		} catch (@SuppressWarnings("unused") RuntimeException e) { }
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
