/*
 * Exercises the VM listing, custom attribute and tagging adapters over one shared connection to
 * BufferStandIn. It also runs a full connect, list and disconnect cycle through a fresh
 * DefaultBufferConnectionManager. Summary assertions compare adapter results with the known values
 * for web01, including the raw line that the LIS info delegate produces. The tests change the
 * shared inventory: standalone01 is marked as a template and stays one. Created attributes,
 * categories and tags are deleted at the end of each test, so the name lookups and listings in
 * other tests still hold.
 */
package de.dorrora.sesam.buffer.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectable;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionManager;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable.BufferConnectableType;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferTagObject;
import de.dorrora.sesam.buffer.vsphere.connection.VSphereBufferConnector;
import de.dorrora.sesam.model.core.types.PowerStateType;

/**
 * Jobs 3, 7 and 8 against the stand-in's built-in inventory: VM summaries (web01 carries the seeded custom value
 * Backup=daily and the tag Gold; standalone01 becomes a template), custom attributes and tagging (on app01);
 * plus the README's example.
 */
class VSphereVirtualMachineServicesTest {

	/**
	 * Static so that JUnit creates the directory before connect() needs it.
	 */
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

	/**
	 * Wraps the VM id in an object id of type VirtualMachine, the form that the attribute and
	 * tagging services take; the null filter makes the name lookup cover the whole inventory.
	 */
	private static IBufferObjectId vm(String name) throws Exception {
		return DefaultBufferObjectId.builder().withType("VirtualMachine")
				.withId(connection.getAdapter(IBufferVirtualMachineService.class).getVirtualMachineByName(null, name).getId()).build();
	}

	@Test
	void readmeExample() throws Exception {
		// The example builds its own manager and connection to the port BufferStandIn listens on,
		// instead of using the shared connection.
		int port = standIn.port;
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing UTF-8 stream so the example's println output
		// can be checked; the outer finally puts the original back even if the example throws.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			// README "Buffer example" BEGIN
			DefaultBufferConnectionManager manager = new DefaultBufferConnectionManager();
			manager.registerConnector(BufferConnectableType.VSPHERE, new VSphereBufferConnector());
			IBufferConnection connection = manager.connect(new DefaultBufferConnectable("127.0.0.1:" + port, null,
					"administrator@vsphere.local", "secret", BufferConnectableType.VSPHERE, new DefaultBufferConnectionSettings()));
			try {
				// The datacenter id from the name lookup scopes the filter, so only VMs in DC1 are
				// listed.
				String datacenter = connection.getAdapter(IBufferDataCenterService.class).getDataCenterByName(null, "DC1").getId();
				IBufferVirtualMachineServiceFilter filter = DefaultBufferVirtualMachineServiceFilter.builder().withDataCenter(datacenter).build();
				for (IBufferVirtualMachineSummaryObject vm : connection.getAdapter(IBufferVirtualMachineService.class).listVirtualMachines(filter)) {
					System.out.println(vm.getName() + ": " + vm.getPowerState() + ", " + vm.getCpuCount() + " CPU, " + vm.getMemorySizeMiB()
							+ " MiB, host " + vm.getHostSystem());
				}
			} finally {
				// Disconnecting in finally releases the session even when listing throws.
				manager.disconnect(connection);
			}
			// README "Buffer example" END
		} finally {
			System.setOut(stdout);
		}
		// The whole captured output is the assertion message, so a failing run shows what was
		// printed.
		assertTrue(printed.toString(StandardCharsets.UTF_8).contains("web01: on, 2 CPU, 2048 MiB, host esx01.lab.local\n"), printed.toString(StandardCharsets.UTF_8));
	}

	@Test
	void virtualMachineSummariesAndExistence() throws Exception {
		IBufferVirtualMachineService vms = connection.getAdapter(IBufferVirtualMachineService.class);
		String dc = connection.getAdapter(IBufferDataCenterService.class).getDataCenterByName(null, "DC1").getId();
		// The lookup by name runs inside a datacenter filter; the summary reports the datacenter
		// and host by name, not by id.
		IBufferVirtualMachineSummaryObject web = vms.getVirtualMachineByName(DefaultBufferVirtualMachineServiceFilter.builder().withDataCenter(dc).build(), "web01");
		assertEquals("DC1", web.getDatacenter());
		assertEquals("esx01.lab.local", web.getHostSystem());
		assertEquals(PowerStateType.on, web.getPowerState());
		assertFalse(web.isTemplate());
		assertEquals("SUSE Linux Enterprise 12 (64-bit)", web.getGuestOs().getFullName());
		assertEquals("127.0.0.11", web.getGuestOs().getIpAddress());
		// Capacities are compared in disk order, so a change in disk order also fails the
		// assertion.
		assertEquals(List.of(1024L * 1024, 512L * 1024), web.getVirtualDisks().stream().map(d -> d.getCapacity()).collect(Collectors.toList()));
		// The LIS info delegate renders the summary as one raw line; the checks look for the
		// seeded attribute with key 100 and for the tag list as the last field.
		String line = web.getAdapter(IBufferLisInfoFactoryDelegate.class).makeLisInfoFromObject(web, "vcenter").getRawData();
		assertTrue(line.contains(",attributes=[(key=100,name=Backup,value=daily),"), line);
		assertTrue(line.endsWith(",tags=[Gold]"), line);
		// The full object, unlike the summary, exposes CPU count, memory size and the guest host
		// name.
		IBufferVirtualMachineObject webObject = vms.getVirtualMachine(web.getId());
		assertEquals(2L, webObject.getCpu().getCount());
		assertEquals(2048L, webObject.getMemory().getSizeMiB());
		assertEquals("web01", webObject.getGuestOs().getHostName());

		// The check is true only if every listed name exists; one unknown name makes it false.
		assertTrue(vms.getVirtualMachinesExistByName(List.of("web01", "db01")));
		assertFalse(vms.getVirtualMachinesExistByName(List.of("web01", "web02")));

		// a template is listed with its flag, but is no VM name
		ServiceInstance si = connection.getAdapter(ServiceInstance.class);
		((VirtualMachine) MorUtil.createExactManagedEntity(si.getServerConnection(), MorUtil.createMOR("VirtualMachine", vm("standalone01").getId()))).markAsTemplate();
		// The lines above mark the raw managed object, built from the VM's id and the connection's
		// ServiceInstance, as a template. listVirtualMachines then reports standalone01 as the
		// only template, while listVirtualMachineNames leaves it out and still includes regular
		// VMs.
		assertEquals(Set.of("standalone01"), vms.listVirtualMachines(null).stream().filter(v -> v.isTemplate()).map(v -> v.getName()).collect(Collectors.toSet()));
		assertFalse(vms.listVirtualMachineNames(null).contains("standalone01"));
		assertTrue(vms.listVirtualMachineNames(null).contains("web01"));
	}

	@Test
	void customAttributes() throws Exception {
		IBufferCustomAttributesService attributes = connection.getAdapter(IBufferCustomAttributesService.class);
		// The inventory starts with the attribute definitions Backup and Owner; names resolves the
		// ids that listCustomAttributes returns.
		assertEquals(Set.of("Backup", "Owner"), names(attributes, attributes.listCustomAttributes()));
		IBufferObjectId app01 = vm("app01");
		// app01 has no custom values, and the service reports that as null rather than an empty
		// list.
		assertNull(attributes.listCustomAttributesByObject(app01));

		String id = attributes.createCustomAttribute(DefaultBufferCustomAttributeObject.builder().withName("Retention").build());
		// An attribute built with only a name gets the object type VirtualMachine.
		assertEquals("VirtualMachine", attributes.getCustomAttribute(id).getObjectType());
		// The value is set by attribute name but listed back with the attribute's id.
		attributes.setCustomObjectValueForObject("Retention", "30d", app01);
		IBufferCustomAttributeObject value = attributes.listCustomAttributesByObject(app01).get(0);
		assertEquals(List.of(id, "Retention", "30d"), List.of(value.getId(), value.getName(), value.getValue()));

		attributes.deleteCustomAttribute(id);
		assertEquals(Set.of("Backup", "Owner"), names(attributes, attributes.listCustomAttributes()));
		// Deleting the definition also drops app01's value, so the listing is null again.
		assertNull(attributes.listCustomAttributesByObject(app01));
	}

	/**
	 * Resolves each id to its definition's name; a set is returned, so the order of ids does not
	 * matter and duplicate names fold into one.
	 */
	private static Set<String> names(IBufferCustomAttributesService attributes, List<String> ids) throws Exception {
		Set<String> names = new HashSet<>();
		for (String id : ids) {
			names.add(attributes.getCustomAttribute(id).getName());
		}
		return names;
	}

	@Test
	void tagging() throws Exception {
		IBufferTaggingService tagging = connection.getAdapter(IBufferTaggingService.class);
		// listAttachedTagsByObject returns ids, which getTag resolves; web01 is seeded with the
		// single tag Gold.
		List<String> web01Tags = tagging.listAttachedTagsByObject(vm("web01"));
		assertEquals(1, web01Tags.size());
		assertEquals("Gold", tagging.getTag(web01Tags.get(0)).getName());

		String category = tagging.createCategory(DefaultBufferTagCategoryObject.builder().withName("Site").withDescription("site").withCardinality("single").build());
		tagging.updateCategory(category, DefaultBufferTagCategoryObject.builder().withName("Location").withDescription("where it runs").build());
		IBufferTagCategoryObject updated = tagging.getCategory(category);
		// The cardinality is given in lowercase and read back as SINGLE; the update, built without
		// a cardinality, keeps it.
		assertEquals(List.of("Location", "where it runs", "SINGLE"), List.of(updated.getName(), updated.getDescription(), updated.getCardinality()));
		String tag = tagging.createTag(DefaultBufferTagObject.builder().withName("Berlin").withDescription("b").withCategoryId(category).build());
		tagging.updateTag(tag, DefaultBufferTagObject.builder().withName("Munich").withDescription("m").build());
		// Updating a tag without a category id leaves it in its original category.
		assertEquals(List.of("Munich", category), List.of(tagging.getTag(tag).getName(), tagging.getTag(tag).getCategoryId()));

		IBufferObjectId app01 = vm("app01");
		tagging.attachTagToObject(tag, app01);
		// Attached objects come back as type and id pairs, here only app01.
		assertEquals(List.of("VirtualMachine:" + app01.getId()), tagging.listAttachedObjectsByTag(tag).stream().map(o -> o.getType() + ":" + o.getId())
				.collect(Collectors.toList()));
		assertEquals(List.of(tag), tagging.listAttachedTagsByObject(app01));
		tagging.detachTagFromObject(tag, app01);
		// After detaching, the list is empty rather than null, unlike the custom attribute
		// listing.
		assertTrue(tagging.listAttachedTagsByObject(app01).isEmpty());

		// The tag is deleted before its category; both checks look in the id lists of listTags and
		// listCategories.
		tagging.deleteTag(tag);
		tagging.deleteCategory(category);
		assertFalse(tagging.listTags().contains(tag));
		assertFalse(tagging.listCategories().contains(category));
	}
}
