package de.dorrora.sesam.buffer.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.vim25.deprecated.mo.ServiceInstance;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferClusterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataStoreService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferFolderService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferLicenseInfoService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferResourcePoolService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferViewService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferDataCenterServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferFolderServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferLicenseInfoSummaryObject;
import de.dorrora.sesam.model.core.browser.BrowserPathDetails;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.filter.BrowserFilter;
import de.dorrora.sesam.model.core.types.BrowserViewType;
import de.dorrora.sesam.model.core.types.ConnectionStateType;

/**
 * Jobs 2, 6 and 9 against the stand-in's built-in inventory (DC1: Cluster01 with esx01/esx02, standalone esx03,
 * datastores datastore1/datastore2/nfs01, resource pool Production-RP with vApp01): the inventory services, with
 * filters whose ids are the roots of the search; the licence report per host; the browser view.
 */
class VSphereInventoryServicesTest {

	@TempDir
	static Path datastores;

	private static BufferStandIn standIn;
	private static IBufferConnection connection;

	@BeforeAll
	static void connect() throws Exception {
		standIn = new BufferStandIn(datastores, "6.7.0", "VirtualCenter");
		connection = standIn.connect(1200L);
	}

	@AfterAll
	static void disconnect() throws Exception {
		standIn.manager.disconnect(connection);
		standIn.close();
	}

	@Test
	void dataCentersClustersAndHosts() throws Exception {
		IBufferDataCenterService dataCenters = connection.getAdapter(IBufferDataCenterService.class);
		// A null filter searches the whole inventory.
		assertEquals(List.of("DC1"), dataCenters.listDataCenterNames(null));
		IBufferDataCenterSummaryObject dc = dataCenters.getDataCenterByName(null, "DC1");
		// The three datastores hold 500, 250 and 100 GiB; shifting by 30 turns GiB into bytes, so
		// 850 << 30 = 912680550400. The same number appears in the root browse line below.
		assertEquals((500L + 250 + 100) << 30, dc.getCapacity());
		String rootFolder = connection.getAdapter(ServiceInstance.class).getRootFolder().getMOR().getVal();
		// Filtering by the root folder's id must return exactly DC1, which shows that the folder
		// id is used as the search root.
		assertEquals(List.of(dc.getId()), dataCenters.listDataCenters(DefaultBufferDataCenterServiceFilter.builder().withFolder(rootFolder).build())
				.stream().map(d -> d.getId()).collect(Collectors.toList()));
		IBufferDataCenterObject dcObject = dataCenters.getDataCenter(dc.getId());
		assertEquals(Set.of("esx01.lab.local", "esx02.lab.local", "esx03.lab.local"), dcObject.getHostSystemNames());
		// The actual folder id is passed as the assertion message so a failure shows what was
		// returned.
		assertTrue(dcObject.getVirtualMachineFolder().startsWith("group-v"), dcObject.getVirtualMachineFolder());

		IBufferClusterService clusters = connection.getAdapter(IBufferClusterService.class);
		DefaultBufferClusterServiceFilter inDc = DefaultBufferClusterServiceFilter.builder().withDataCenter(dc.getId()).build();
		assertEquals(List.of("Cluster01"), clusters.listClusterNames(inDc));
		String clusterId = clusters.getClusterByName(inDc, "Cluster01").getId();
		assertEquals(List.of(clusterId), clusters.listClusters(inDc).stream().map(c -> c.getId()).collect(Collectors.toList()));
		IBufferClusterObject cluster = clusters.getCluster(clusterId);
		assertEquals("DC1", cluster.getDatacenter());
		// Cluster01 holds esx01 and esx02, and its datastore set covers all three datastores.
		assertEquals(2, cluster.getHostSystems().size());
		assertEquals(3, cluster.getDatastores().size());

		IBufferHostSystemService hosts = connection.getAdapter(IBufferHostSystemService.class);
		// Set.copyOf makes the comparison independent of the order in which names are returned.
		assertEquals(Set.of("esx01.lab.local", "esx02.lab.local"),
				Set.copyOf(hosts.listHostSystemNames(DefaultBufferHostSystemServiceFilter.builder().withCluster(clusterId).build())));
		// Host ids found through the cluster filter must equal the cluster object's own host set.
		assertEquals(cluster.getHostSystems(), hosts.listHostSystems(DefaultBufferHostSystemServiceFilter.builder().withCluster(clusterId).build())
				.stream().map(h -> h.getId()).collect(Collectors.toSet()));
		IBufferHostSystemSummaryObject esx03 = hosts.getHostSystemByName(null, "esx03.lab.local");
		assertEquals(ConnectionStateType.connected, esx03.getConnectionState());
		IBufferHostSystemObject host = hosts.getHostSystem(esx03.getId());
		// The standalone esx03 sits under a ComputeResource rather than a cluster, with one VM and
		// one datastore.
		assertEquals("ComputeResource", host.getParent().getType());
		assertEquals(1, host.getVirtualMachines().size());
		assertEquals(1, host.getDatastores().size());
	}

	@Test
	void dataStoresWithMountsAndNetworks() throws Exception {
		String dc = connection.getAdapter(IBufferDataCenterService.class).getDataCenterByName(null, "DC1").getId();
		String esx01 = connection.getAdapter(IBufferHostSystemService.class).getHostSystemByName(null, "esx01.lab.local").getId();
		String esx03 = connection.getAdapter(IBufferHostSystemService.class).getHostSystemByName(null, "esx03.lab.local").getId();

		IBufferDataStoreService dataStores = connection.getAdapter(IBufferDataStoreService.class);
		assertEquals(Set.of("datastore1", "datastore2", "nfs01"),
				Set.copyOf(dataStores.listDataStoreNames(DefaultBufferDataStoreServiceFilter.builder().withDataCenter(dc).build())));
		// esx03 sees only datastore2, so the host filter must narrow the three datacenter
		// datastores down to one.
		assertEquals(List.of("datastore2"), dataStores.listDataStoreNames(DefaultBufferDataStoreServiceFilter.builder().withHost(esx03).build()));
		assertEquals(List.of("datastore2"), dataStores.listDataStores(DefaultBufferDataStoreServiceFilter.builder().withHost(esx03).build())
				.stream().map(d -> d.getName()).collect(Collectors.toList()));
		String nfsId = dataStores.getDataStoreByName(null, "nfs01").getId();
		IBufferDataStoreObject nfs = dataStores.getDataStore(nfsId);
		assertEquals("NFS", nfs.getType());
		// 100 << 30 = 107374182400 bytes, the size the browse line for nfs01 shows.
		assertEquals(100L << 30, nfs.getCapacity());
		// nfs01 is mounted by esx01 alone, read-write.
		assertEquals(1, nfs.getMounts().size());
		IBufferDataStoreMountObject mount = nfs.getMounts().iterator().next();
		assertEquals(esx01, mount.getHostSystem());
		assertEquals(Boolean.TRUE, mount.getMounted());
		assertEquals("readWrite", mount.getAccessMode());

		IBufferNetworkService networks = connection.getAdapter(IBufferNetworkService.class);
		assertEquals(List.of("VM Network"), networks.listNetworkNames(DefaultBufferNetworkServiceFilter.builder().withHost(esx03).build()));
		IBufferNetworkSummaryObject portGroup = networks.listNetworks(DefaultBufferNetworkServiceFilter.builder().withDataCenter(dc).build()).stream()
				.filter(n -> n.getName().equals("dvPG-Production")).findFirst().orElseThrow();
		assertEquals("DistributedVirtualPortgroup", portGroup.getType());
		assertEquals(2, networks.getNetwork(portGroup.getId()).getVirtualMachines().size());
	}

	@Test
	void foldersResourcePoolsAndVirtualApps() throws Exception {
		String dc = connection.getAdapter(IBufferDataCenterService.class).getDataCenterByName(null, "DC1").getId();
		IBufferFolderService folders = connection.getAdapter(IBufferFolderService.class);
		IBufferFolderSummaryObject production = folders.listFolders(DefaultBufferFolderServiceFilter.builder().withDataCenter(dc).build()).stream()
				.filter(f -> f.getName().equals("Production")).findFirst().orElseThrow();
		// The parent-folder filter returns only the direct child Web of Production.
		assertEquals(List.of("Web"), folders.listFolderNames(DefaultBufferFolderServiceFilter.builder().withParentFolder(production.getId()).build()));
		assertEquals("Production", folders.getFolder(production.getId()).getName());

		IBufferResourcePoolService pools = connection.getAdapter(IBufferResourcePoolService.class);
		String clusterId = connection.getAdapter(IBufferClusterService.class).getClusterByName(null, "Cluster01").getId();
		// The cluster's pools are its root pool Resources plus Production-RP.
		assertEquals(Set.of("Resources", "Production-RP"),
				Set.copyOf(pools.listResourcePoolNames(DefaultBufferResourcePoolServiceFilter.builder().withCluster(clusterId).build())));
		IBufferResourcePoolSummaryObject pool = pools.getResourcePoolByName(null, "Production-RP");
		// Production-RP is nested under another resource pool but owned by Cluster01.
		assertEquals("ResourcePool", pool.getParent().getType());
		assertEquals(clusterId, pool.getOwner().getId());

		IBufferVirtualAppService vApps = connection.getAdapter(IBufferVirtualAppService.class);
		assertEquals(List.of("vApp01"), vApps.listVirtualAppNames(DefaultBufferVirtualAppServiceFilter.builder().withParentResourcePool(pool.getId()).build()));
		IBufferVirtualAppSummaryObject vApp = vApps.getVirtualAppByName(null, "vApp01");
		assertEquals(List.of(vApp.getId()), vApps.listVirtualApps(DefaultBufferVirtualAppServiceFilter.builder().withCluster(clusterId).build())
				.stream().map(v -> v.getId()).collect(Collectors.toList()));
		// The vApp is listed as a child resource pool of Production-RP.
		assertEquals(Set.of(vApp.getId()), pools.getResourcePool(pool.getId()).getResourcePools());
		assertEquals(1, vApps.getVirtualApp(vApp.getId()).getVirtualMachines().size());
	}

	@Test
	void licenseInfoPerHost() throws Exception {
		String report = connection.getAdapter(IBufferLicenseInfoService.class).getLicenseInfo(new DefaultBufferLicenseInfoSummaryObject()).print();
		// The report heads with the vCenter address, including the dynamic port, followed by the
		// datacenter.
		assertTrue(report.contains("* vCenter 127.0.0.1:" + standIn.port + "\n** Datacenter=DC1\n"), report);
		assertTrue(report.contains("  esx_server=esx01.lab.local,version=VMware ESXi 6.7.0 build-8169922,size(MiB)=131072,cpucount=16,socketcount=2,"), report);
		// The line break right after esx01's VM counts shows that esx02's line follows it
		// directly.
		assertTrue(report.contains("countVM=2,runningVM=2\n  esx_server=esx02.lab.local"), report);
		assertTrue(report.contains("esx03.lab.local") && report.contains("countVM=1,runningVM=0\n"), report);
		// The totals count all three hosts and the running VMs across all of them.
		assertTrue(report.contains("ESX Server              : 3\n"), report);
		assertTrue(report.contains("Running VM count        : 3\n"), report);
	}

	@Test
	void browseAndTaskSources() {
		IBufferViewService view = connection.getAdapter(IBufferViewService.class);
		// Task sources are datacenter/VM paths, one for each of the five seeded VMs.
		assertEquals(Set.of("DC1/app01", "DC1/web01", "DC1/db01", "DC1/win01", "DC1/standalone01"), Set.copyOf(view.listTaskSources()));

		List<String> top = lines(view, "/", BrowserFilter.builder().withPath("/").build());
		// The root shows one line for DC1 carrying its capacity, 912680550400 bytes as computed
		// above, and its three hosts.
		assertEquals(List.of("\"/VMware vSphere:DC1\" dd - - - - 912680550400 - ,hosts=[esx01.lab.local,esx02.lab.local,esx03.lab.local]"), top);
		List<String> dc = lines(view, "DC1", BrowserFilter.builder().withPath("DC1").build());
		// The second token differs by object kind: dH for the host, dD for the datastore, dA for
		// the vApp and dv for the VM.
		assertTrue(dc.stream().anyMatch(l -> l.startsWith("\"/VMware vSphere:DC1/ESX_HOST:/esx03.lab.local\" dH ")), String.join("\n", dc));
		assertTrue(dc.stream().anyMatch(l -> l.startsWith("\"/VMware vSphere:DC1/nfs01\" dD - - - - 107374182400 - ,name=nfs01,")), String.join("\n", dc));
		assertTrue(dc.stream().anyMatch(l -> l.startsWith("\"/VMware vSphere:DC1/vApp01\" dA ")), String.join("\n", dc));
		assertTrue(dc.stream().anyMatch(l -> l.startsWith("\"/VMware vSphere:DC1/web01\" dv - - - - 1572864 - ,vcenter=127.0.0.1:" + standIn.port
				+ ",vmname=web01,moref=vm-")), String.join("\n", dc));
		// web01 has one disk on each of two datastores. The substring cuts right after fV (indexOf
		// of " fV " plus 3), which drops the trailing fields.
		assertEquals(List.of("\"/VMware vSphere:DC1/web01/[datastore1] web01/web01.vmdk\" fV", "\"/VMware vSphere:DC1/web01/[datastore2] web01/web01.vmdk\" fV"),
				lines(view, "DC1/web01", BrowserFilter.builder().withPath("DC1/web01").build()).stream()
						.map(l -> l.substring(0, l.indexOf(" fV ") + 3)).collect(Collectors.toList()));
		// With VMs only and the tag regex Gold, the root browse keeps just web01 and db01, in that
		// order.
		List<String> gold = lines(view, "/", BrowserFilter.builder().withPath("/").withIncludeVirtualMachinesOnly(true).withVmTagRegexIncludeFilter("Gold").build());
		// Cutting at " dv " leaves only the quoted path of each VM line.
		assertEquals(List.of("\"/VMware vSphere:DC1/web01\"", "\"/VMware vSphere:DC1/db01\""),
				gold.stream().map(l -> l.substring(0, l.indexOf(" dv "))).collect(Collectors.toList()));
	}

	/**
	 * Browses one path in the VMs-and-templates view and returns the raw text line of each entry,
	 * in the order the service returns them.
	 */
	private static List<String> lines(IBufferViewService view, String path, BrowserFilter filter) {
		BrowserPathDetails details = new BrowserPathDetails();
		details.setPath(path);
		details.setViewType(BrowserViewType.VSPHERE_VM_AND_TEMPLATES);
		return view.browse(details, filter).stream().map(LisInfo::getRawData).collect(Collectors.toList());
	}
}
