/*
 * Turns a slash-separated vSphere browser path into listing entries for two tree layouts. One
 * layout starts from data centers and shows hosts, networks, datastores, vApps and VMs; the other
 * shows clusters, hosts, resource pools and vApps. browse picks the layout from the view type,
 * normalizePath strips the backup-type prefix, and analyzePath splits the path into named segments
 * held in a VSpherePathDetails. The browseView methods then dispatch to handleList methods, which
 * resolve names to ids through services, build service filters and pass results through
 * makeLisInfoFromList. Service exceptions are swallowed, so a failed lookup yields fewer or no
 * entries instead of an error.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.AboutInfo;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferClusterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferClusterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataStoreService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferResourcePoolService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferViewService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.browser.BrowserPathDetails;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.browser.LisInfoKeyValuePair;
import de.dorrora.sesam.model.core.filter.BrowserFilter;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.BrowserViewType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Each getService and getAdapter result is checked for null before use, so a missing service makes
 * the step that needs it contribute nothing instead of throwing.
 */
public abstract class VSphereAbstractViewService extends VSphereAbstractService implements IBufferViewService {

	/**
	 * Mutable holder for the path segments found by analyzePath. Only the view type is fixed at
	 * construction; every other field stays null until a parser or caller sets it. The handleList
	 * methods test these fields for blank or non-blank to decide what to list.
	 */
	private static class VSpherePathDetails extends AbstractSerializableObject {

		@JsonIgnore
		private static final long serialVersionUID = 5150330863103980576L;

		/**
		 * Fixed once by of(); the handleList methods compare it with VSPHERE_HOST_AND_CLUSTERS to
		 * choose between the two layouts' parent rules.
		 */
		private final BrowserViewType viewType;

		private String datacenter;
		
		private String cluster;
		
		private String hostSystem;
		
		private String datastore;
		
		private String network;
		
		private String resourcePool;
		
		private String virtualApp;
		
		private String vm;
		
		/**
		 * Holds everything after the VM segment rejoined with slashes, so a disk path such as
		 * "disk/a.vmdk" keeps its inner separators.
		 */
		private String vmdk;
		
		public BrowserViewType getViewType() {
			return viewType;
		}
		
		public String getDatacenter() {
			return datacenter;
		}
		
		public String getCluster() {
			return cluster;
		}
		
		public String getHostSystem() {
			return hostSystem;
		}
		
		public String getDatastore() {
			return datastore;
		}
		
		public String getNetwork() {
			return network;
		}
		
		public String getResourcePool() {
			return resourcePool;
		}
		
		public String getVirtualApp() {
			return virtualApp;
		}
		
		public String getVm() {
			return vm;
		}
		
		public String getVmdk() {
			return vmdk;
		}
		
		public void setDatacenter(String datacenter) {
			this.datacenter = datacenter;
		}
		
		public void setCluster(String cluster) {
			this.cluster = cluster;
		}
		
		public void setHostSystem(String hostSystem) {
			this.hostSystem = hostSystem;
		}
		
		public void setDatastore(String datastore) {
			this.datastore = datastore;
		}
		
		public void setNetwork(String network) {
			this.network = network;
		}
		
		public void setResourcePool(String resourcePool) {
			this.resourcePool = resourcePool;
		}
		
		public void setVirtualApp(String virtualApp) {
			this.virtualApp = virtualApp;
		}
		
		public void setVm(String vm) {
			this.vm = vm;
		}
		
		public void setVmdk(String vmdk) {
			this.vmdk = vmdk;
		}
		
		/**
		 * Private, so instances come only from of(), which binds each holder to one view type.
		 */
		private VSpherePathDetails(BrowserViewType viewType) {
			this.viewType = viewType;
		}
	
		public static VSpherePathDetails of(BrowserViewType viewType) {
			return new VSpherePathDetails(viewType);
		}
		
	}
	
	/**
	 * Hands the connection to the base class; a BufferException raised there propagates to the
	 * caller.
	 */
	public VSphereAbstractViewService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/**
	 * Gets the server name of the current connected VMware vCenter.
	 * 
	 * @return The server name of the current connected VMware vCenter.
	 */
	protected final String getServerName() {
		// Returns null when no IBufferConnectable adapter exists; MessageFormat then renders that
		// null as the text "null" in the not-found messages built below.
		return getAdapter(IBufferConnectable.class) != null ? getAdapter(IBufferConnectable.class).getServerName() : null;
	}
	
	/**
	 * Converts model objects to listing entries through each object's own
	 * IBufferLisInfoFactoryDelegate adapter. Objects without a delegate, and delegates that return
	 * null, are dropped silently, and getServerName is evaluated again for each object. Every
	 * remaining entry goes through fixParentPath with the filter's path and client-prefix flag.
	 * Null or empty input, or no remaining entries, gives an empty immutable list and never null,
	 * so callers can addAll the result directly.
	 */
	protected final List<LisInfo> makeLisInfoFromList(List<? extends IBufferObject> objects, BrowserFilter filter) {
		assert filter != null;
		List<LisInfo> items = null;
		if (CollectionUtils.isNotEmpty(objects)) {
			items = objects.stream()
					.filter(o -> o.getAdapter(IBufferLisInfoFactoryDelegate.class) != null)
					.map(o -> o.getAdapter(IBufferLisInfoFactoryDelegate.class).makeLisInfoFromObject(o, getServerName()))
					.filter(o -> o != null)
					.map(o -> fixParentPath(o, filter.getPath(), Boolean.TRUE.equals(filter.getPrefixWithClient())))
					.collect(Collectors.toList());
		}
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}
	
	/**
	 * Stamps an entry with the prefix flag and the vSphere backup type, then decides whether the
	 * entry needs an explicit parent path. Before the comparison, the browse path loses a leading
	 * "/clientName", and the bare value "vsphere" is mapped to "/".
	 */
	private LisInfo fixParentPath(LisInfo info, String path, boolean prefixWithClient) {
		assert info != null;
		assert StringUtils.isNotBlank(path);
		info.setPrefixWithClient(prefixWithClient);
		info.setBackupType(BackupType.VM_WARE_VSPHERE);
		// Example: with client name "c1", the path "/c1/DC1" becomes "/DC1" before it is compared
		// with the entry's own path.
		if (StringUtils.isNotBlank(info.getClientName()) && StringUtils.startsWith(path, "/" + info.getClientName())) {
			path = StringUtils.removeStart(path, "/" + info.getClientName());
		}
		if (StringUtils.equals(path, "vsphere")) {
			path = "/";
		}
		// An entry whose own path does not start with the browse path gets that path as its forced
		// parent. An entry whose path does start with it keeps a forced parent equal to the path
		// and loses a differing one. Example under "/DC1": entry path "/DC1/vm1" keeps a null
		// forced parent, while entry path "vm1" gets "/DC1".
		if (!StringUtils.startsWith(info.getPath(), path) || (info.getForcedParentPath() != null && !StringUtils.equals(info.getForcedParentPath(), path))) {
			info.setForcedParentPath(StringUtils.startsWith(info.getPath(), path) ? null : path);
		}
		return info;
	}
	
	/**
	 * Builds the segment holder for a normalized path. DEFAULT and VM-and-templates share the
	 * default parser, and host-and-clusters has its own. Any other view type returns a holder with
	 * only the view type set.
	 */
	protected VSpherePathDetails analyzePath(BrowserViewType viewType, String path) {
		assert viewType != null;
		assert StringUtils.isNotBlank(path);
		VSpherePathDetails details = VSpherePathDetails.of(viewType);
		switch (viewType) {
		case DEFAULT:
		case VSPHERE_VM_AND_TEMPLATES:
			analyzePathDefault(details, path);
			break;
		case VSPHERE_HOST_AND_CLUSTERS:
			analyzePathHostAndClusters(details, path);
			break;
		default:
			break;
		}
		return details;
	}
	
	/**
	 * Reads the path as a data center, followed by either an "ESX_HOST:" marker with a host or one
	 * named child. StringUtils.split drops empty tokens, so leading, trailing and doubled slashes
	 * are ignored: "/DC1//vm1/" gives [DC1, vm1].
	 */
	protected void analyzePathDefault(VSpherePathDetails details, String path) {
		assert details != null;
		assert StringUtils.isNotBlank(path);
		String[] parts = StringUtils.split(path, "/");
		if (!ArrayUtils.isEmpty(parts)) {
			if (ArrayUtils.getLength(parts) >= 1) {
				details.setDatacenter(StringUtils.trim(parts[0]));
			}
			// The marker is matched ignoring case and must stand alone as the second segment.
			// "DC1/ESX_HOST:/esx01/vm1" yields host esx01 and VM vm1; segments after the fourth
			// are ignored on this branch.
			if (ArrayUtils.getLength(parts) >= 3 && StringUtils.equalsAnyIgnoreCase(parts[1], "ESX_HOST:")) {
				details.setHostSystem(StringUtils.trim(parts[2]));
				if (ArrayUtils.getLength(parts) >= 4) {
					details.setVm(StringUtils.trim(parts[3]));
				}
			} else {
				// The second segment is classified against the live inventory in this order:
				// network, vApp, datastore, otherwise VM. A name found in several lists takes the
				// first match, so a network and a VM with the same name resolve to the network.
				// Each check fetches a full name list from its service.
				if (ArrayUtils.getLength(parts) >= 2) {
					String name = StringUtils.trim(parts[1]);
					if (isNetwork(name)) {
						details.setNetwork(name);
					} else if (isVirtualApp(name)) {
						details.setVirtualApp(name);
						if (ArrayUtils.getLength(parts) >= 3) {
							details.setVm(StringUtils.trim(parts[2]));
							if (ArrayUtils.getLength(parts) >= 4) {
								// Everything after the VM is rejoined, so
								// "DC1/vapp1/vm1/disk/a.vmdk" gives vApp vapp1, VM vm1 and vmdk
								// "disk/a.vmdk".
								details.setVmdk(StringUtils.trim(StringUtils.join(ArrayUtils.subarray(parts, 3, parts.length), "/")));
							}
						}
					} else if (isDatastore(name)) {
						details.setDatastore(name);
						if (ArrayUtils.getLength(parts) >= 3) {
							details.setVm(StringUtils.trim(parts[2]));
							if (ArrayUtils.getLength(parts) >= 4) {
								details.setVmdk(StringUtils.trim(StringUtils.join(ArrayUtils.subarray(parts, 3, parts.length), "/")));
							}
						}
					} else {
						// An unclassified name is taken as a VM directly under the data center,
						// and the rest of the path from the third segment becomes its disk path:
						// "DC1/vm1/x/y" gives VM vm1 and vmdk "x/y".
						details.setVm(name);
						if (ArrayUtils.getLength(parts) >= 3) {
							details.setVmdk(StringUtils.trim(StringUtils.join(ArrayUtils.subarray(parts, 2, parts.length), "/")));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the data center, then either a cluster or an "ESX_HOST:" marker with a host, then
	 * walks the remaining segments to find the innermost resource pool or vApp and a VM. Results
	 * are kept in locals during the walk and written to the holder afterwards, and only when they
	 * are non-blank.
	 */
	protected void analyzePathHostAndClusters(VSpherePathDetails details, String path) {
		assert details != null;
		assert StringUtils.isNotBlank(path);
		String[] parts = StringUtils.split(path, "/");
		if (!ArrayUtils.isEmpty(parts)) {
			String resourcePool;
			String virtualApp;
			String virtualMachine;
			String vmdkName;
			if (ArrayUtils.getLength(parts) >= 1) {
				details.setDatacenter(StringUtils.trim(parts[0]));
			}
			// A second segment other than the marker is taken as a cluster without checking the
			// inventory. "DC1/ESX_HOST:" alone sets neither cluster nor host, because the host
			// segment is missing.
			if (ArrayUtils.getLength(parts) >= 2 && !StringUtils.equalsAnyIgnoreCase(parts[1], "ESX_HOST:")) {
				details.setCluster(StringUtils.trim(parts[1]));
			} else if (ArrayUtils.getLength(parts) >= 3 && StringUtils.equalsAnyIgnoreCase(parts[1], "ESX_HOST:")) {
				details.setHostSystem(StringUtils.trim(parts[2]));
			}
			if (ArrayUtils.getLength(parts) > 2) {
				resourcePool = null;
				virtualApp = null;
				virtualMachine = null;
				vmdkName = null;
				// The walk starts at index 2 even when that segment is the host right after the
				// marker; the branch that checks the previous segment then passes over it without
				// replacing a host already set.
				for (int i = 2; i < ArrayUtils.getLength(parts); i++) {
					String part = parts[i];
					// A marker after a cluster takes the following segment as the host, and i += 1
					// plus the loop increment step past that host name. Trace
					// "DC1/C1/ESX_HOST:/esx01/rp1/vm1": cluster C1; the marker at index 2 sets
					// host esx01; the walk resumes at rp1 as a pool and ends at vm1 as the VM.
					if (StringUtils.equalsAnyIgnoreCase(part, "ESX_HOST:")) {
						if (StringUtils.isBlank(details.getHostSystem()) && (i + 1) < ArrayUtils.getLength(parts)) {
							details.setHostSystem(StringUtils.trim(parts[i + 1]));
						}
						i += 1;
					} else if (StringUtils.equalsAnyIgnoreCase(parts[i - 1], "ESX_HOST:")) {
						if (StringUtils.isBlank(details.getHostSystem())) {
							details.setHostSystem(StringUtils.trim(part));
						}
					} else if (isResourcePool(part)) {
						resourcePool = StringUtils.trim(part);
						virtualApp = null;
					} else if (isVirtualApp(part)) {
						resourcePool = null;
						virtualApp = StringUtils.trim(part);
					} else {
						virtualMachine = StringUtils.trim(part);
						if ((i + 1) < parts.length) {
							vmdkName = StringUtils.trim(StringUtils.join(ArrayUtils.subarray(parts, i + 1, parts.length), "/"));
						}
						break;
					}
				}
				if (StringUtils.isNotBlank(resourcePool)) {
					details.setResourcePool(resourcePool);
				}
				if (StringUtils.isNotBlank(virtualApp)) {
					details.setVirtualApp(virtualApp);
				}
				if (StringUtils.isNotBlank(virtualMachine)) {
					details.setVm(virtualMachine);
				}
				if (StringUtils.isNotBlank(vmdkName)) {
					details.setVmdk(vmdkName);
				}
			}
		}
	}

	/**
	 * Strips the vSphere backup type name plus ":" from the start and trims the rest. A null path,
	 * or one that is blank after stripping, becomes "/", which the browse methods treat as the
	 * root.
	 */
	protected String normalizePath(String path) {
		String p = StringUtils.trim(StringUtils.removeStart(path, BackupType.VM_WARE_VSPHERE.getTypeName() + ":"));
		return StringUtils.isNotBlank(p) ? p : "/";
	}

	/**
	 * Membership test against every cluster name the service returns for a null filter, using an
	 * exact, case-sensitive match. A blank name, a missing service, a BufferException or an empty
	 * name list all give false.
	 */
	protected boolean isCluster(String name) {
		boolean cluster = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferClusterService service = getService(IBufferClusterService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listClusterNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					cluster = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return cluster;
	}

	/**
	 * Same exact-name test against all host names; a failed lookup gives false.
	 */
	protected boolean isHostSystem(String name) {
		boolean host = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferHostSystemService service = getService(IBufferHostSystemService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listHostSystemNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					host = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return host;
	}

	/**
	 * Same exact-name test against all network names; analyzePathDefault relies on it to tell a
	 * network segment from a VM.
	 */
	protected boolean isNetwork(String name) {
		boolean network = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferNetworkService service = getService(IBufferNetworkService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listNetworkNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					network = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return network;
	}
	
	/**
	 * Same exact-name test against all resource pool names; analyzePathHostAndClusters uses it for
	 * each walked segment.
	 */
	protected boolean isResourcePool(String name) {
		boolean resourcePool = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferResourcePoolService service = getService(IBufferResourcePoolService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listResourcePoolNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					resourcePool = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return resourcePool;
	}
	
	/**
	 * Same exact-name test against all vApp names; both path parsers call it.
	 */
	protected boolean isVirtualApp(String name) {
		boolean virtualApp = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferVirtualAppService service = getService(IBufferVirtualAppService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listVirtualAppNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					virtualApp = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return virtualApp;
	}
	
	/**
	 * Same exact-name test against all datastore names, consulted by analyzePathDefault only after
	 * the network and vApp checks fail.
	 */
	protected boolean isDatastore(String name) {
		boolean datastore = false;
		if (StringUtils.isNotBlank(name)) {
			IBufferDataStoreService service = getService(IBufferDataStoreService.class);
			if (service != null) {
				List<String> names = null;
				try {
					names = service.listDataStoreNames(null);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(names)) {
					datastore = CollectionUtils.containsAny(names, name);
				}
			}
		}
		return datastore;
	}

	/**
	 * Routes to the layout for the request's view type. Any other view type leaves items null, so
	 * callers can receive null here; the browseView methods also return null, not an empty list,
	 * when they find nothing.
	 */
	@Override
	public List<LisInfo> browse(BrowserPathDetails details, BrowserFilter filter) {
		assert details != null;
		assert filter != null;
		List<LisInfo> items = null;
		BrowserViewType viewType = details.getViewType();
		assert viewType != null;
		switch (viewType) {
		case DEFAULT:
		case VSPHERE_VM_AND_TEMPLATES:
			items = browseViewDefault(details, filter);
			break;
		case VSPHERE_HOST_AND_CLUSTERS:
			items = browseViewHostAndClusters(details, filter);
			break;
		default:
			break;
		}
		return items;
	}
	
	/**
	 * At the root, lists either all data centers or, when the filter asks for VMs only, the VMs of
	 * every data center in one flat list. Below the root, the path is parsed, and the first
	 * non-blank segment in the order host, network, vApp, datastore, VM, disk chooses the handler.
	 */
	protected List<LisInfo> browseViewDefault(BrowserPathDetails details, BrowserFilter filter) {
		assert details != null;
		assert filter != null;
		List<LisInfo> items = new ArrayList<LisInfo>();
		String path = normalizePath(details.getPath());
		if (StringUtils.isBlank(path) || StringUtils.equalsAny(path, "/")) {
			if (Boolean.TRUE.equals(filter.getIncludeVirtualMachinesOnly())) {
				// An empty holder is enough here, because handleListVirtualMachines with no
				// segments set restricts only by data center and the regex include filters.
				VSpherePathDetails vsphereDetails = VSpherePathDetails.of(details.getViewType());
				assert vsphereDetails != null;
				IBufferDataCenterService dcService = getService(IBufferDataCenterService.class);
				List<IBufferDataCenterSummaryObject> datacenters = null;
				if (dcService != null) {
					try {
						datacenters = dcService.listDataCenters(null);
					} catch (BufferException e) {}
				}
				if (CollectionUtils.isNotEmpty(datacenters)) {
					for (IBufferDataCenterSummaryObject datacenter : datacenters) {
						items.addAll(handleListVirtualMachines(datacenter, null, vsphereDetails, filter));
					}
				}
			} else {
				items = handleListDatacenters(filter);
			}
		} else {
			VSpherePathDetails vsphereDetails = analyzePath(details.getViewType(), path);
			assert vsphereDetails != null;
			if (StringUtils.isNotBlank(vsphereDetails.getDatacenter())) {
				IBufferDataCenterService dcService = getService(IBufferDataCenterService.class);
				IBufferDataCenterSummaryObject dc = null;
				if (dcService != null) {
					try {
						dc = dcService.getDataCenterByName(null, vsphereDetails.getDatacenter());
					} catch (BufferException e) {}
				}
				// When the data center cannot be resolved, a single entry carrying the message is
				// returned instead of an empty listing. The doubled quotes are MessageFormat's
				// escape for a literal apostrophe.
				if (dc != null) {
					// The order of these checks matters. A path naming a vApp and a VM goes to
					// handleListVirtualApplications, which in this view skips listing vApps and
					// hands over to handleListVirtualMachines; because the VM segment is set, that
					// method then lists the VM's disks.
					if (StringUtils.isNotBlank(vsphereDetails.getHostSystem())) {
						items.addAll(handleListHostSystems(dc, null, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getNetwork())) {
						items.addAll(handleListNetworks(dc, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp())) {
						items.addAll(handleListVirtualApplications(dc, null, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getDatastore())) {
						items.addAll(handleListDataStores(dc, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVm())) {
						items.addAll(handleListVirtualMachines(dc, null, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVmdk())) {
						items.addAll(handleListVmdksOfVirtualMachine(dc, vsphereDetails, filter));
					} else {
						// A path holding only the data center shows its hosts, datastores,
						// networks, vApps and VMs together.
						items.addAll(handleListDatacenterContent(dc, vsphereDetails, filter));
					}
				} else {
					items.add(new LisInfo("", MessageFormat.format("A data center with the name ''{0}'' cannot be found at the VMware vCenter ''{1}''.", vsphereDetails.getDatacenter(), getServerName())));
				}
			}
		}
		return CollectionUtils.isNotEmpty(items) ? items : null;
	}
	
	/**
	 * Handles the root the same way as the default view. Below the root, the named cluster is
	 * resolved within the data center first, and then the combination of set segments chooses the
	 * handler.
	 */
	protected List<LisInfo> browseViewHostAndClusters(BrowserPathDetails details, BrowserFilter filter) {
		assert details != null;
		assert filter != null;
		List<LisInfo> items = new ArrayList<LisInfo>();
		String path = normalizePath(details.getPath());
		if (StringUtils.isBlank(path) || StringUtils.equalsAny(path, "/")) {
			if (Boolean.TRUE.equals(filter.getIncludeVirtualMachinesOnly())) {
				VSpherePathDetails vsphereDetails = VSpherePathDetails.of(details.getViewType());
				assert vsphereDetails != null;
				IBufferDataCenterService dcService = getService(IBufferDataCenterService.class);
				List<IBufferDataCenterSummaryObject> datacenters = null;
				if (dcService != null) {
					try {
						datacenters = dcService.listDataCenters(null);
					} catch (BufferException e) {}
				}
				if (CollectionUtils.isNotEmpty(datacenters)) {
					for (IBufferDataCenterSummaryObject datacenter : datacenters) {
						items.addAll(handleListVirtualMachines(datacenter, null, vsphereDetails, filter));
					}
				}
			} else {
				items = handleListDatacenters(filter);
			}
		} else {
			VSpherePathDetails vsphereDetails = analyzePath(details.getViewType(), path);
			assert vsphereDetails != null;
			if (StringUtils.isNotBlank(vsphereDetails.getDatacenter())) {
				IBufferDataCenterService dcService = getService(IBufferDataCenterService.class);
				IBufferDataCenterSummaryObject dc = null;
				if (dcService != null) {
					try {
						dc = dcService.getDataCenterByName(null, vsphereDetails.getDatacenter());
					} catch (BufferException e) {}
				}
				if (dc != null) {
					// Stays null when no cluster segment is given, the service is missing, or the
					// name is not found in this data center. Most handlers treat a null cluster as
					// no cluster restriction, but handleListClusters lists nothing for a named
					// cluster that did not resolve.
					IBufferClusterSummaryObject cluster = null;
					if (StringUtils.isNotBlank(vsphereDetails.getCluster())) {
						IBufferClusterService clusterService = getService(IBufferClusterService.class);
						if (clusterService != null) {
							try {
								IBufferClusterServiceFilter clusterFilter = DefaultBufferClusterServiceFilter.builder().withDataCenter(dc.getId()).build();
								cluster = clusterService.getClusterByName(clusterFilter, vsphereDetails.getCluster());
							} catch (BufferException e) {}
						}
					}
					// Each of the first three branches requires the deeper segments to be blank,
					// so a host with a VM falls through to the VM branch. A path with only a data
					// center and a cluster ends in handleListClusters.
					if (StringUtils.isNotBlank(vsphereDetails.getHostSystem()) && StringUtils.isBlank(vsphereDetails.getResourcePool()) && StringUtils.isBlank(vsphereDetails.getVirtualApp()) && StringUtils.isBlank(vsphereDetails.getVm()) && StringUtils.isBlank(vsphereDetails.getVmdk())) {
						items.addAll(handleListHostSystems(dc, cluster, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getResourcePool()) && StringUtils.isBlank(vsphereDetails.getVirtualApp()) && StringUtils.isBlank(vsphereDetails.getVm()) && StringUtils.isBlank(vsphereDetails.getVmdk())) {
						items.addAll(handleListResourcePools(dc, cluster, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp()) && StringUtils.isBlank(vsphereDetails.getResourcePool()) && StringUtils.isBlank(vsphereDetails.getVm()) && StringUtils.isBlank(vsphereDetails.getVmdk())) {
						items.addAll(handleListVirtualApplications(dc, cluster, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVm()) && StringUtils.isBlank(vsphereDetails.getVmdk())) {
						// A VM segment, with or without a pool or vApp above it, goes to
						// handleListVirtualMachines; because the VM segment is set, that method
						// lists the VM's disks.
						items.addAll(handleListVirtualMachines(dc, cluster, vsphereDetails, filter));
					} else if (StringUtils.isNotBlank(vsphereDetails.getVmdk())) {
						items.addAll(handleListVmdksOfVirtualMachine(dc, vsphereDetails, filter));
					} else {
						items.addAll(handleListClusters(dc, cluster, vsphereDetails, filter));
					}
				} else {
					items.add(new LisInfo("", MessageFormat.format("A data center with the name ''{0}'' cannot be found at the VMware vCenter ''{1}''.", vsphereDetails.getDatacenter(), getServerName())));
				}
			}
		}
		return CollectionUtils.isNotEmpty(items) ? items : null;
	}
	
	/**
	 * Lists every data center with a null service filter; a missing service or a failed call gives
	 * an empty list.
	 */
	protected List<LisInfo> handleListDatacenters(BrowserFilter filter) {
		assert filter != null;
		List<IBufferDataCenterSummaryObject> objects = null;
		IBufferDataCenterService service = getService(IBufferDataCenterService.class);
		if (service != null) {
			try {
				objects = service.listDataCenters(null);
			} catch (BufferException e) {}
		}
		return makeLisInfoFromList(objects, filter);
	}
	
	/**
	 * Without a cluster segment, lists the data center's clusters. When there are none or the call
	 * fails, it falls back to the data center's hosts, and when no cluster service exists it lists
	 * content for a null cluster. With a cluster segment, a resolved cluster shows its content and
	 * an unresolved one yields an empty list.
	 */
	protected List<LisInfo> handleListClusters(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferClusterSummaryObject> objects = null;
		if (StringUtils.isBlank(vsphereDetails.getCluster())) {
			IBufferClusterService service = getService(IBufferClusterService.class);
			if (service == null) {
				return handleListClusterContent(datacenter, cluster, vsphereDetails, filter);
			}
			IBufferClusterServiceFilter serviceFilter = DefaultBufferClusterServiceFilter.builder().withDataCenter(datacenter.getId()).build();
			assert serviceFilter != null;
			try {
				objects = service.listClusters(serviceFilter);
			} catch (BufferException e) {}
			if (CollectionUtils.isEmpty(objects)) {
				return handleListHostSystems(datacenter, cluster, vsphereDetails, filter);
			}
		} else {
			if (cluster != null) {
				return handleListClusterContent(datacenter, cluster, vsphereDetails, filter);
			}
		}
		return makeLisInfoFromList(objects, filter);
	}
	
	/**
	 * Without a host segment, lists the data center's hosts, narrowed to the cluster's id when a
	 * cluster with a non-blank id is given. With a host segment, lists what lives under that host
	 * instead.
	 */
	protected List<LisInfo> handleListHostSystems(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferHostSystemSummaryObject> objects = null;
		if (StringUtils.isBlank(vsphereDetails.getHostSystem())) {
			IBufferHostSystemService service = getService(IBufferHostSystemService.class);
			if (service != null) {
				IBufferHostSystemServiceFilter serviceFilter = DefaultBufferHostSystemServiceFilter.builder()
						.withDataCenter(datacenter.getId())
						.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
						.build();
				assert serviceFilter != null;
				try {
					objects = service.listHostSystems(serviceFilter);
				} catch (BufferException e) {}
			}
			List<LisInfo> items = makeLisInfoFromList(objects, filter);
			// In host-and-clusters view without a cluster, each entry is rebuilt from its file
			// name, its raw data with ",not_expandable" removed, and its client name. The forced
			// parent, prefix flag and backup type are then set again on the new entry.
			if (CollectionUtils.isNotEmpty(items) && BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType()) && cluster == null) {
				items = items.stream().map(i -> {
					LisInfo n = new LisInfo(i.getLisFileName(), StringUtils.remove(i.getRawData(), ",not_expandable"), i.getClientName());
					n.setForcedParentPath(i.getForcedParentPath());
					n.setPrefixWithClient(Boolean.TRUE.equals(filter.getPrefixWithClient()));
					n.setBackupType(BackupType.VM_WARE_VSPHERE);
					return n;
				}).collect(Collectors.toList());
			}
			return items;
		} else {
			// With a host segment and no resolved cluster, the host is looked up within the data
			// center to learn its own cluster. In host-and-clusters view, a host that belongs to
			// no cluster also shows its top-level resource pools and vApps before its VMs.
			List<LisInfo> items = new ArrayList<LisInfo>();
			String clusterOfHostSystem = null;
			if (cluster == null) {
				IBufferHostSystemSummaryObject hostSystem = null;
				IBufferHostSystemService service = getService(IBufferHostSystemService.class);
				if (service != null) {
					try {
						IBufferHostSystemServiceFilter serviceFilter = DefaultBufferHostSystemServiceFilter.builder().withDataCenter(datacenter.getId()).build();
						assert serviceFilter != null;
						hostSystem = service.getHostSystemByName(serviceFilter, vsphereDetails.getHostSystem());
					} catch (BufferException e) {}
				}
				if (hostSystem instanceof IBufferClusterFilterable) {
					clusterOfHostSystem = ((IBufferClusterFilterable)hostSystem).getCluster();
				}
			}
			if (BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType()) && cluster == null && StringUtils.isBlank(clusterOfHostSystem)) {
				items.addAll(handleListResourcePools(datacenter, null, vsphereDetails, filter));
				items.addAll(handleListVirtualApplications(datacenter, null, vsphereDetails, filter));
			}
			items.addAll(handleListVirtualMachines(datacenter, cluster, vsphereDetails, filter));
			return items;
		}
	}
	
	/**
	 * Without a datastore segment, lists the data center's datastores. With one, lists the VMs on
	 * it through handleListVirtualMachines, which narrows the query by that datastore's VM list.
	 */
	protected List<LisInfo> handleListDataStores(IBufferDataCenterSummaryObject datacenter, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferDataStoreSummaryObject> objects = null;
		if (StringUtils.isBlank(vsphereDetails.getDatastore())) {
			IBufferDataStoreService service = getService(IBufferDataStoreService.class);
			if (service != null) {
				IBufferDataStoreServiceFilter serviceFilter = DefaultBufferDataStoreServiceFilter.builder().withDataCenter(datacenter.getId()).build();
				assert serviceFilter != null;
				try {
					objects = service.listDataStores(serviceFilter);
				} catch (BufferException e) {}
			}
			return makeLisInfoFromList(objects, filter);
		} else {
			return handleListVirtualMachines(datacenter, null, vsphereDetails, filter);
		}
	}

	/**
	 * Lists the data center's networks only when no network segment is set; with a network
	 * segment, objects stay null and the result is an empty list.
	 */
	protected List<LisInfo> handleListNetworks(IBufferDataCenterSummaryObject datacenter, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails !=null;
		assert filter !=null;
		List<IBufferNetworkSummaryObject> objects = null;
		if (StringUtils.isBlank(vsphereDetails.getNetwork())) {
			IBufferNetworkService service = getService(IBufferNetworkService.class);
			if (service != null) {
				IBufferNetworkServiceFilter serviceFilter = DefaultBufferNetworkServiceFilter.builder().withDataCenter(datacenter.getId()).build();
				assert serviceFilter != null;
				try {
					objects = service.listNetworks(serviceFilter);
				} catch (BufferException e) {}
			}	
		}
		return makeLisInfoFromList(objects, filter);
	}
	
	/**
	 * Lists child resource pools of the named pool, or top-level pools when none is named. When a
	 * pool is named, it then appends that pool's vApps (host-and-clusters view only) and VMs. In
	 * the default view, a named pool skips the pool listing and only the appended entries remain.
	 */
	protected List<LisInfo> handleListResourcePools(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferResourcePoolSummaryObject> objects = null;
		if (BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType()) || StringUtils.isBlank(vsphereDetails.getResourcePool())) {
			IBufferResourcePoolService service = getService(IBufferResourcePoolService.class);
			if (service != null) {
				// The named pool is resolved to an id within the data center and cluster. If that
				// fails, or no pool is named, while a cluster or host segment is set, the literal
				// "unset" is sent as the parent, so the filter carries a parent value instead of
				// none.
				String parentResourcePool = null;
				if (StringUtils.isNotBlank(vsphereDetails.getResourcePool())) {
					IBufferResourcePoolServiceFilter rpFilter = DefaultBufferResourcePoolServiceFilter.builder()
							.withDataCenter(datacenter.getId())
							.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
							.build();
					assert rpFilter != null;
					try {
						IBufferResourcePoolSummaryObject candidate = service.getResourcePoolByName(rpFilter, vsphereDetails.getResourcePool());
						if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
							parentResourcePool = candidate.getId();
						}
					} catch (BufferException e) {}
				}
				if (StringUtils.isBlank(parentResourcePool) && (StringUtils.isNotBlank(vsphereDetails.getCluster()) || StringUtils.isNotBlank(vsphereDetails.getHostSystem()))) {
					parentResourcePool = "unset";
				}
				// The parent vApp is resolved the same way, so pools are filtered by parent pool
				// and parent vApp together.
				String parentVirtualApp = null;
				if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp())) {
					IBufferVirtualAppService vappService = getService(IBufferVirtualAppService.class);
					if (vappService != null) {
						IBufferVirtualAppServiceFilter vappFilter = DefaultBufferVirtualAppServiceFilter.builder()
								.withDataCenter(datacenter.getId())
								.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
								.build();
						assert vappFilter != null;
						try {
							IBufferVirtualAppSummaryObject candidate = vappService.getVirtualAppByName(vappFilter, vsphereDetails.getVirtualApp());
							if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
								parentVirtualApp = candidate.getId();
							}
						} catch (BufferException e) {}
					}
				}
				if (StringUtils.isBlank(parentVirtualApp) && (StringUtils.isNotBlank(vsphereDetails.getCluster()) || StringUtils.isNotBlank(vsphereDetails.getHostSystem()))) {
					parentVirtualApp = "unset";
				}
				IBufferResourcePoolServiceFilter serviceFilter = DefaultBufferResourcePoolServiceFilter.builder()
						.withDataCenter(datacenter.getId())
						.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
						.withParentResourcePools(StringUtils.isNotBlank(parentResourcePool) ? Arrays.asList(parentResourcePool) : null)
						.withParentVirtualApps(StringUtils.isNotBlank(parentVirtualApp) ? Arrays.asList(parentVirtualApp) : null)
						.build();
				assert serviceFilter != null;
				try {
					objects = service.listResourcePools(serviceFilter);
				} catch (BufferException e) {}
				if (CollectionUtils.isNotEmpty(objects)) {
					// Pools named exactly "Resources" are removed from the result, compared
					// case-sensitively.
					objects = objects.stream().filter(o -> !StringUtils.equals(o.getName(), "Resources")).collect(Collectors.toList());
				}
			}
		}
		List<LisInfo> items = new ArrayList<LisInfo>();
		items.addAll(makeLisInfoFromList(objects, filter));
		if (StringUtils.isNotBlank(vsphereDetails.getResourcePool())) {
			if (BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType())) {
				items.addAll(handleListVirtualApplications(datacenter, cluster, vsphereDetails, filter));
			}
			items.addAll(handleListVirtualMachines(datacenter, cluster, vsphereDetails, filter));
		}
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}
	
	/**
	 * Works like the pool handler with the roles swapped. It resolves the named vApp and pool to
	 * parent ids, using "unset" under the same conditions, and lists child vApps. For a named
	 * vApp, it puts that vApp's pools first (host-and-clusters view only) and appends its VMs.
	 */
	protected List<LisInfo> handleListVirtualApplications(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferVirtualAppSummaryObject> objects = null;
		if (BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType()) || StringUtils.isBlank(vsphereDetails.getVirtualApp())) {
			IBufferVirtualAppService service = getService(IBufferVirtualAppService.class);
			if (service != null) {
				String parentVirtualApp = null;
				if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp())) {
					IBufferVirtualAppServiceFilter vappFilter = DefaultBufferVirtualAppServiceFilter.builder()
							.withDataCenter(datacenter.getId())
							.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
							.build();
					assert vappFilter != null;
					try {
						IBufferVirtualAppSummaryObject candidate = service.getVirtualAppByName(vappFilter, vsphereDetails.getVirtualApp());
						if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
							parentVirtualApp = candidate.getId();
						}
					} catch (BufferException e) {}
				}
				if (StringUtils.isBlank(parentVirtualApp) && (StringUtils.isNotBlank(vsphereDetails.getCluster()) || StringUtils.isNotBlank(vsphereDetails.getHostSystem()))) {
					parentVirtualApp = "unset";
				}
				String parentResourcePool = null;
				if (StringUtils.isNotBlank(vsphereDetails.getResourcePool())) {
					IBufferResourcePoolService rpService = getService(IBufferResourcePoolService.class);
					if (rpService != null) {
						IBufferResourcePoolServiceFilter rpFilter = DefaultBufferResourcePoolServiceFilter.builder()
								.withDataCenter(datacenter.getId())
								.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
								.build();
						assert rpFilter != null;
						try {
							IBufferResourcePoolSummaryObject candidate = rpService.getResourcePoolByName(rpFilter, vsphereDetails.getResourcePool());
							if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
								parentResourcePool = candidate.getId();
							}
						} catch (BufferException e) {}
					}
				}
				if (StringUtils.isBlank(parentResourcePool) && (StringUtils.isNotBlank(vsphereDetails.getCluster()) || StringUtils.isNotBlank(vsphereDetails.getHostSystem()))) {
					parentResourcePool = "unset";
				}
				IBufferVirtualAppServiceFilter serviceFilter = DefaultBufferVirtualAppServiceFilter.builder()
						.withDataCenter(datacenter.getId())
						.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
						.withParentResourcePools(StringUtils.isNotBlank(parentResourcePool) ? Arrays.asList(parentResourcePool) : null)
						.withParentVirtualApps(StringUtils.isNotBlank(parentVirtualApp) ? Arrays.asList(parentVirtualApp) : null)
						.build();
				assert serviceFilter != null;
				try {
					objects = service.listVirtualApps(serviceFilter);
				} catch (BufferException e) {}
			}
		}
		List<LisInfo> items = new ArrayList<LisInfo>();
		// The resulting order for a named vApp is child pools, then child vApps, then VMs.
		if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp()) && BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType())) {
			items.addAll(handleListResourcePools(datacenter, cluster, vsphereDetails, filter));
		}
		items.addAll(makeLisInfoFromList(objects, filter));
		if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp())) {
			items.addAll(handleListVirtualMachines(datacenter, cluster, vsphereDetails, filter));
		}
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}
	
	/**
	 * With no VM segment, lists the data center's VMs narrowed by every other segment that
	 * resolves; with a VM segment, lists that VM's disks instead. Each named host, datastore, pool
	 * and vApp is looked up by name, and one that does not resolve simply drops its restriction.
	 */
	protected List<LisInfo> handleListVirtualMachines(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<IBufferVirtualMachineSummaryObject> objects = null;
		if (StringUtils.isBlank(vsphereDetails.getVm())) {
			IBufferVirtualMachineService service = getService(IBufferVirtualMachineService.class);
			if (service != null) {
				IBufferHostSystemSummaryObject host = null;
				IBufferDataStoreObject datastore = null;
				IBufferResourcePoolObject resourcePool = null;
				IBufferVirtualAppObject virtualApp = null;
				if (StringUtils.isNotBlank(vsphereDetails.getHostSystem())) {
					IBufferHostSystemService hostService = getService(IBufferHostSystemService.class);
					if (hostService != null) {
						IBufferHostSystemServiceFilter hostFilter = DefaultBufferHostSystemServiceFilter.builder()
								.withDataCenter(datacenter.getId())
								.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
								.build();
						assert hostFilter != null;
						try {
							host = hostService.getHostSystemByName(hostFilter, vsphereDetails.getHostSystem());
						} catch (BufferException e) {}
					}
				}
				if (StringUtils.isNotBlank(vsphereDetails.getDatastore())) {
					IBufferDataStoreService dsService = getService(IBufferDataStoreService.class);
					if (dsService != null) {
						// The datastore is searched among those of the resolved host when there is
						// one, then fetched by id as a full object whose VM list narrows the query
						// below.
						IBufferDataStoreServiceFilter dsFilter = DefaultBufferDataStoreServiceFilter.builder()
								.withDataCenter(datacenter.getId())
								.withHosts(host != null && StringUtils.isNotBlank(host.getId()) ? Arrays.asList(host.getId()) : null)
								.build();
						assert dsFilter != null;
						try {
							IBufferDataStoreSummaryObject candidate = dsService.getDataStoreByName(dsFilter, vsphereDetails.getDatastore());
							if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
								datastore = dsService.getDataStore(candidate.getId());
							}
						} catch (BufferException e) {}
					}
				}
				if (StringUtils.isNotBlank(vsphereDetails.getResourcePool())) {
					IBufferResourcePoolService rpService = getService(IBufferResourcePoolService.class);
					if (rpService != null) {
						IBufferResourcePoolServiceFilter rpFilter = DefaultBufferResourcePoolServiceFilter.builder()
								.withDataCenter(datacenter.getId())
								.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
								.withHosts(host != null && StringUtils.isNotBlank(host.getId()) ? Arrays.asList(host.getId()) : null)
								.build();
						assert rpFilter != null;
						try {
							IBufferResourcePoolSummaryObject candidate = rpService.getResourcePoolByName(rpFilter, vsphereDetails.getResourcePool());
							if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
								resourcePool = rpService.getResourcePool(candidate.getId());
							}
						} catch (BufferException e) {}
					}
				}
				if (StringUtils.isNotBlank(vsphereDetails.getVirtualApp())) {
					IBufferVirtualAppService vappService = getService(IBufferVirtualAppService.class);
					if (vappService != null ) {
						try {
							// The vApp name is looked up with a null filter, unlike the host,
							// datastore and pool lookups, which are limited to the data center.
							IBufferVirtualAppSummaryObject candidate = vappService.getVirtualAppByName(null, vsphereDetails.getVirtualApp());
							if (candidate != null && StringUtils.isNotBlank(candidate.getId())) {
								virtualApp = vappService.getVirtualApp(candidate.getId());
							}
						} catch (BufferException e) {}
					}
				}
				// The vApp id also serves as the parent pool when no pool resolved. Example: a
				// resolved vApp vapp1 with no pool sets both parent pool and parent vApp to
				// vapp1's id.
				String parentVirtualApp = virtualApp != null ? virtualApp.getId() : null;
				String parentResourcePool = resourcePool != null ? resourcePool.getId() : (virtualApp != null ? virtualApp.getId() : null);
				String clusterOfHostSystem = null;
				if (host instanceof IBufferClusterFilterable) {
					clusterOfHostSystem = ((IBufferClusterFilterable)host).getCluster();
				}
				// In host-and-clusters view, when no pool or vApp is named, VMs directly under a
				// cluster, or under a host that belongs to no cluster, get "unset" as their parent
				// pool and parent vApp. A host inside a cluster gets no parent criterion.
				if (BrowserViewType.VSPHERE_HOST_AND_CLUSTERS.equals(vsphereDetails.getViewType())) {
					if (StringUtils.isBlank(vsphereDetails.getResourcePool()) && StringUtils.isBlank(parentResourcePool) &&
							(((StringUtils.isNotBlank(vsphereDetails.getCluster()) && StringUtils.isBlank(vsphereDetails.getHostSystem())) || 
							(StringUtils.isBlank(vsphereDetails.getCluster()) && StringUtils.isNotBlank(vsphereDetails.getHostSystem()) && StringUtils.isBlank(clusterOfHostSystem))))) {
						parentResourcePool = "unset";
					}
					if (StringUtils.isBlank(vsphereDetails.getVirtualApp()) && StringUtils.isBlank(parentVirtualApp) &&
							(((StringUtils.isNotBlank(vsphereDetails.getCluster()) && StringUtils.isBlank(vsphereDetails.getHostSystem())) || 
							(StringUtils.isBlank(vsphereDetails.getCluster()) && StringUtils.isNotBlank(vsphereDetails.getHostSystem()) && StringUtils.isBlank(clusterOfHostSystem))))) {
						parentVirtualApp = "unset";
					}
				}
				DefaultBufferVirtualMachineServiceFilter serviceFilter = DefaultBufferVirtualMachineServiceFilter.builder()
						.withDataCenter(datacenter.getId())
						.withClusters(cluster != null && StringUtils.isNotBlank(cluster.getId()) ? Arrays.asList(cluster.getId()) : null)
						.withParentResourcePools(StringUtils.isNotBlank(parentResourcePool) ? Arrays.asList(parentResourcePool) : null)
						.withParentVirtualApps(StringUtils.isNotBlank(parentVirtualApp) ? Arrays.asList(parentVirtualApp) : null)
						.build();
				assert serviceFilter != null;
				// The host restriction is applied through a setter after build. The setVms calls
				// below overwrite one another, so among datastore, pool and vApp the last one with
				// a non-empty VM list decides: with both a datastore and a vApp resolved, the
				// vApp's VM list is used.
				if (host != null && StringUtils.isNotBlank(host.getId())) {
					Set<String> hosts = new HashSet<String>();
					assert hosts != null;
					hosts.add(host.getId());
					serviceFilter.setHosts(hosts);
				}
				if (datastore != null && CollectionUtils.isNotEmpty(datastore.getVirtualMachines())) {
					serviceFilter.setVms(datastore.getVirtualMachines());
				}
				if (resourcePool != null && CollectionUtils.isNotEmpty(resourcePool.getVirtualMachines())) {
					serviceFilter.setVms(resourcePool.getVirtualMachines());
				}
				if (virtualApp != null && CollectionUtils.isNotEmpty(virtualApp.getVirtualMachines())) {
					serviceFilter.setVms(virtualApp.getVirtualMachines());
				}
				try {
					objects = service.listVirtualMachines(serviceFilter);
				} catch (BufferException e) {}
			}
			// Only VM listings pass through filterItems, so the regex include filters do not
			// affect disks or other object types.
			return filterItems(makeLisInfoFromList(objects, filter), filter);
		} else {
			return handleListVmdksOfVirtualMachine(datacenter, vsphereDetails, filter);
		}
	}

	/**
	 * Lists the disks of the named VM, which is looked up within the data center and within the
	 * named host when that host resolves. A disk segment already present in the path, or a missing
	 * VM segment, gives an empty list.
	 */
	protected List<LisInfo> handleListVmdksOfVirtualMachine(IBufferDataCenterSummaryObject datacenter, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter !=null;
		List<LisInfo> items = new ArrayList<LisInfo>();
		if (StringUtils.isNotBlank(vsphereDetails.getVm()) && StringUtils.isBlank(vsphereDetails.getVmdk())) {
			IBufferVirtualMachineService service = getService(IBufferVirtualMachineService.class);
			if (service != null) {
				IBufferVirtualMachineSummaryObject vm = null;
				IBufferHostSystemSummaryObject host = null;
				if (StringUtils.isNotBlank(vsphereDetails.getHostSystem())) {
					IBufferHostSystemService hostService = getService(IBufferHostSystemService.class);
					if (hostService != null) {
						IBufferHostSystemServiceFilter hostFilter = DefaultBufferHostSystemServiceFilter.builder().withDataCenter(datacenter.getId()).build();
						assert hostFilter != null;
						try {
							host = hostService.getHostSystemByName(hostFilter, vsphereDetails.getHostSystem());
						} catch (BufferException e) {}
					}
				}
				IBufferVirtualMachineServiceFilter vmFilter = DefaultBufferVirtualMachineServiceFilter.builder()
						.withDataCenter(datacenter.getId())
						.withHosts(host != null && StringUtils.isNotBlank(host.getId()) ? Arrays.asList(host.getId()) : null)
						.build();
				assert vmFilter != null;
				try {
					vm = service.getVirtualMachineByName(vmFilter, vsphereDetails.getVm());
				} catch (BufferException e) {}
				// A VM that exists but has no disks gives an empty list, and a VM that is not
				// found gives one message entry. When the VM service is missing, the result is an
				// empty list with no message.
				if (vm != null) {
					List<IBufferVirtualDiskObject> disks = vm.getVirtualDisks();
					if (CollectionUtils.isNotEmpty(disks)) {
						items.addAll(makeLisInfoFromList(disks, filter));
					}
				} else {
					items.add(new LisInfo("", MessageFormat.format("A virtual machine with the name ''{0}'' cannot be found at the VMware vCenter ''{1}''.", vsphereDetails.getVm(), getServerName())));
				}
			}
		}
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}
	
	// Keeps only the items whose key/value pairs match all configured attribute regex include filters
	private List<LisInfo> filterItems(List<LisInfo> items, BrowserFilter filter) {
		assert filter != null;
		// Runs only when at least one of the seven VM regex filters is non-blank. Each built
		// filter must match at least one key/value pair of an entry, and an entry without pairs is
		// dropped whenever filtering runs.
		if (CollectionUtils.isNotEmpty(items) && (StringUtils.isNotBlank(filter.getVmHostSystemRegexIncludeFilter())  || 
				 StringUtils.isNotBlank(filter.getVmDatastoreRegexIncludeFilter()) || StringUtils.isNotBlank(filter.getVmFolderRegexIncludeFilter()) || StringUtils.isNotBlank(filter.getVmVirtualAppRegexIncludeFilter()) ||
				 StringUtils.isNotBlank(filter.getVmPowerStateRegexIncludeFilter()) || StringUtils.isNotBlank(filter.getVmOperSystemRegexIncludeFilter()) || StringUtils.isNotBlank(filter.getVmTagRegexIncludeFilter()))) {
			List<String> attributeRegexIncludeFilter = makeAttributeRegexIncludeFilter(filter);
			if (CollectionUtils.isNotEmpty(attributeRegexIncludeFilter)) {
				items = items.stream().filter(i -> {
					boolean matches = false;
					List<LisInfoKeyValuePair> pairs = i.getKeyValuePairs();
					if (CollectionUtils.isNotEmpty(pairs)) {
						matches = attributeRegexIncludeFilter.stream().allMatch(f -> matchPairs(pairs, f));
					}
					return matches;
				}).collect(Collectors.toList());
			}
		}
		return items;
	}
	
	/**
	 * Turns each non-blank filter into a "key=regex" string for matchPairs. Datastore and tag
	 * patterns are wrapped as \[.*pattern.*\] so that they match anywhere inside a bracketed list
	 * value: tag filter 'prod' becomes tags=\[.*prod.*\].
	 */
	protected List<String> makeAttributeRegexIncludeFilter(BrowserFilter filter) {
		assert filter != null;
		List<String> filters = new ArrayList<String>();
		if (StringUtils.isNotBlank(filter.getVmHostSystemRegexIncludeFilter())) {
			// The hostSystem, folder, vapp, powerState and guest_os patterns must match the whole
			// value, because matchPairs uses String.matches: "esx" does not match "esx01", but
			// "esx.*" does.
			filters.add("hostSystem=" + normalizeRegexIncludeFilter(filter.getVmHostSystemRegexIncludeFilter()));
		}
		if (StringUtils.isNotBlank(filter.getVmDatastoreRegexIncludeFilter())) {
			filters.add("datastores=\\[.*" + normalizeRegexIncludeFilter(filter.getVmDatastoreRegexIncludeFilter()) + ".*\\]");
		}
		if (StringUtils.isNotBlank(filter.getVmFolderRegexIncludeFilter())) {
			filters.add("folder=" + normalizeRegexIncludeFilter(filter.getVmFolderRegexIncludeFilter()));
		}
		if (StringUtils.isNotBlank(filter.getVmVirtualAppRegexIncludeFilter())) {
			filters.add("vapp=" + normalizeRegexIncludeFilter(filter.getVmVirtualAppRegexIncludeFilter()));
		}
		if (StringUtils.isNotBlank(filter.getVmPowerStateRegexIncludeFilter())) {
			filters.add("powerState=" + normalizeRegexIncludeFilter(filter.getVmPowerStateRegexIncludeFilter()));
		}
		if (StringUtils.isNotBlank(filter.getVmOperSystemRegexIncludeFilter())) {
			filters.add("guest_os=" + normalizeRegexIncludeFilter(filter.getVmOperSystemRegexIncludeFilter()));
		}
		if (StringUtils.isNotBlank(filter.getVmTagRegexIncludeFilter())) {
			filters.add("tags=\\[.*" + normalizeRegexIncludeFilter(filter.getVmTagRegexIncludeFilter()) + ".*\\]");
		}
		return filters;
	}

	/**
	 * Removes one trailing and then one leading single quote, and trims afterwards, so the quotes
	 * must be the outermost characters. "'esx.*'" becomes "esx.*", but "'esx.*' " with a trailing
	 * space becomes "esx.*'".
	 */
	private String normalizeRegexIncludeFilter(String filter) {
		return StringUtils.trim(StringUtils.removeStart(StringUtils.removeEnd(filter, "'"), "'"));
	}
	
	/**
	 * Splits the filter once, at the first "=" or ":", into a key pattern and a value pattern; the
	 * rest, including further separators, stays in the value. The result is true when some pair's
	 * key fully matches the key pattern and its value fully matches the value pattern. A blank
	 * pattern accepts anything, while a blank key or value fails a non-blank pattern. Example:
	 * "powerState=poweredOn" matches a pair powerState/poweredOn.
	 */
	protected boolean matchPairs(List<LisInfoKeyValuePair> pairs, String attributeRegexIncludeFilter) {
		assert CollectionUtils.isNotEmpty(pairs);
		assert StringUtils.isNotBlank(attributeRegexIncludeFilter);
		boolean matches = false;
		String[] parts = StringUtils.split(attributeRegexIncludeFilter, "=:", 2);
		String keyFilter = ArrayUtils.getLength(parts) > 0 ? parts[0] : null;
		String valueFilter = ArrayUtils.getLength(parts) > 1 ? parts[1] : null;
		matches = pairs.stream()
				.filter(p -> StringUtils.isNotBlank(keyFilter) ? (StringUtils.isNotBlank(p.getKey()) ? p.getKey().matches(keyFilter) : false) : true)
				.filter(p -> StringUtils.isNotBlank(valueFilter) ? (StringUtils.isNotBlank(p.getValue()) ? p.getValue().matches(valueFilter) : false) : true)
				.count() > 0;
		return matches;
	}

	/**
	 * Combines hosts, datastores, networks and top-level vApps, in that order, followed by VMs.
	 * With the VMs-only filter, only the VMs remain.
	 */
	protected List<LisInfo> handleListDatacenterContent(IBufferDataCenterSummaryObject datacenter, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<LisInfo> items = new ArrayList<LisInfo>();
		assert items != null;
		if (!Boolean.TRUE.equals(filter.getIncludeVirtualMachinesOnly())) {
			items.addAll(handleListHostSystems(datacenter, null, vsphereDetails, filter));
			items.addAll(handleListDataStores(datacenter, vsphereDetails, filter));
			items.addAll(handleListNetworks(datacenter, vsphereDetails, filter));
			items.addAll(handleListVirtualApplications(datacenter, null, vsphereDetails, filter));
		}
		items.addAll(handleListVirtualMachines(datacenter, null, vsphereDetails, filter));
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}

	/**
	 * Lists the cluster's hosts, resource pools and vApps before its VMs. Only VMs are listed when
	 * the filter asks for VMs only, or when the connection's AboutInfo reports the API type
	 * "HostAgent", which a directly connected ESXi host gives. A missing AboutInfo does not
	 * suppress the other entries.
	 */
	protected List<LisInfo> handleListClusterContent(IBufferDataCenterSummaryObject datacenter, IBufferClusterSummaryObject cluster, VSpherePathDetails vsphereDetails, BrowserFilter filter) {
		assert datacenter != null;
		assert vsphereDetails != null;
		assert filter != null;
		List<LisInfo> items = new ArrayList<LisInfo>();
		assert items != null;
		AboutInfo aboutInfo = getConnection().getAdapter(AboutInfo.class);
		if (!Boolean.TRUE.equals(filter.getIncludeVirtualMachinesOnly()) && (aboutInfo == null || !StringUtils.equals(aboutInfo.getApiType(), "HostAgent"))) {
			items.addAll(handleListHostSystems(datacenter, cluster, vsphereDetails, filter));
			items.addAll(handleListResourcePools(datacenter, cluster, vsphereDetails, filter));
			items.addAll(handleListVirtualApplications(datacenter, cluster, vsphereDetails, filter));
		}
		items.addAll(handleListVirtualMachines(datacenter, cluster, vsphereDetails, filter));
		return CollectionUtils.isNotEmpty(items) ? items : Collections.emptyList();
	}
	
	/**
	 * Builds one "datacenter/vmName" string per VM across the whole inventory, trimming both
	 * parts, which is the data-center-then-VM shape analyzePathDefault reads. VMs lacking either
	 * part are skipped, and a failed call or no VMs gives an empty list. Example: data center "
	 * DC1 " and VM "web01" give "DC1/web01".
	 */
	@Override
	public List<String> listTaskSources() {
		List<String> taskSources = null;
		IBufferVirtualMachineService service = getService(IBufferVirtualMachineService.class);
		if (service != null) {
			List<IBufferVirtualMachineSummaryObject> items = null;
			try {
				items = service.listVirtualMachines(null);
			} catch (BufferException e) {}
			if (CollectionUtils.isNotEmpty(items)) {
				taskSources = items.stream().map(i -> {
					String source = null;
					String datacenter = i.getDatacenter();
					if (StringUtils.isNotBlank(datacenter) && StringUtils.isNotBlank(i.getName())) {
						source = StringUtils.trim(datacenter) + "/" + StringUtils.trim(i.getName());
					}
					return source;
				}).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
			}
		}
		return CollectionUtils.isNotEmpty(taskSources) ? taskSources : Collections.emptyList();
	}

}
