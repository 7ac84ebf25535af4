/*
 * Exercises the snapshot and changed block tracking adapters of one connection that BufferStandIn
 * opens over a temporary datastore directory. The connection and the snapshot service are built
 * once before all tests and closed after all of them, so the tests share one inventory. Each test
 * undoes what it changes, for example by removing taken snapshots or powering a VM back off, so
 * that the other tests' expectations still hold. Helpers turn a VM name into its id and into the
 * raw VirtualMachine managed object. Assertions can then compare service results with vSphere
 * state such as the current snapshot or a disk's change id.
 */
package de.dorrora.sesam.buffer.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferChangedBlockTrackingServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferSnapshotServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferSnapshotSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferChangedBlockTrackingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferSnapshotService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferChangedBlockTrackingServiceFilter;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferSnapshotServiceFilter;
import de.dorrora.sesam.model.core.dto.SnapshotConfigDto;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.core.types.VssBackupType;

/**
 * Jobs 4 and 5 against the stand-in's built-in inventory: snapshots of db01 (powered off, one snapshot), win01
 * (powered on, tools running) and standalone01 (no tools); changed block tracking of web01 (powered on, on) and
 * standalone01 (powered off, off).
 */
class VSphereSnapshotServicesTest {

	/**
	 * Static because JUnit fills static TempDir fields before the BeforeAll method, which needs
	 * the path to build BufferStandIn.
	 */
	@TempDir
	static Path datastores;

	private static BufferStandIn standIn;
	private static IBufferConnection connection;
	private static IBufferSnapshotService snapshots;

	@BeforeAll
	static void connect() throws Exception {
		standIn = new BufferStandIn(datastores, "6.7.0", "VirtualCenter");
		connection = standIn.connect(1200L);
		// The snapshot service is fetched once here because every test uses it.
		snapshots = connection.getAdapter(IBufferSnapshotService.class);
	}

	@AfterAll
	static void disconnect() throws Exception {
		// The session is disconnected through the manager before close, so the disconnect still
		// reaches a running BufferStandIn.
		standIn.manager.disconnect(connection);
		standIn.close();
	}

	private static String id(String vm) throws BufferException {
		// A null filter makes the lookup search the whole inventory by name; the returned id is
		// what the filters and getVirtualMachine take.
		return connection.getAdapter(IBufferVirtualMachineService.class).getVirtualMachineByName(null, vm).getId();
	}

	private static VirtualMachine virtualMachine(String id) throws BufferException {
		// getAdapter unwraps the buffer VM object to the vim25 VirtualMachine, which gives access
		// to raw snapshot info and the power tasks.
		return connection.getAdapter(IBufferVirtualMachineService.class).getVirtualMachine(id).getAdapter(VirtualMachine.class);
	}

	/**
	 * Carries only a name, which is what revert and remove use to pick the snapshot.
	 */
	private static SnapshotConfigDto config(String name) {
		SnapshotConfigDto config = new SnapshotConfigDto();
		config.setName(name);
		return config;
	}

	private static List<String> names(IBufferSnapshotServiceFilter vm) throws BufferException {
		List<IBufferSnapshotSummaryObject> list = snapshots.listSnapshots(vm);
		// listSnapshots returns null for a VM without snapshots, as changedBlockTracking asserts,
		// so null maps to an empty list and assertions can compare against List.of().
		return list == null ? List.of() : list.stream().map(s -> s.getName()).collect(Collectors.toList());
	}

	@Test
	void listTakeRevertAndRemove() throws Exception {
		String db01 = id("db01");
		IBufferSnapshotServiceFilter vm = DefaultBufferSnapshotServiceFilter.builder().withVm(db01).build();
		// db01 starts with exactly one snapshot, before-upgrade.
		assertEquals(List.of("before-upgrade"), names(vm));

		SnapshotConfigDto config = config("nightly");
		config.setDescription("nightly backup");
		snapshots.takeSnapshot(vm, config);
		// The new snapshot is listed second, after before-upgrade; db01 is powered off, so the
		// snapshot records power state off.
		IBufferSnapshotSummaryObject taken = snapshots.listSnapshots(vm).get(1);
		assertEquals(List.of("nightly", "nightly backup", PowerStateType.off), List.of(taken.getName(), taken.getDescription(), taken.getPowerState()));
		assertEquals(2, taken.getInternalId());
		// A second take with a name that already exists on the VM fails instead of creating a
		// duplicate.
		assertTrue(assertThrows(BufferException.class, () -> snapshots.takeSnapshot(vm, config("nightly"))).getMessage().contains("already exist"));

		snapshots.revertSnapshot(vm, config("before-upgrade"));
		// After the revert, the VM's current snapshot reference must equal the id of the first
		// listed snapshot, before-upgrade.
		assertEquals(snapshots.listSnapshots(vm).get(0).getId(), virtualMachine(db01).getSnapshot().getCurrentSnapshot().getVal());

		snapshots.removeSnapshot(vm, config("before-upgrade"));
		assertEquals(List.of("nightly"), names(vm));
		// Removing a name that is already gone fails with a does-not-exist error rather than being
		// ignored.
		assertTrue(assertThrows(BufferException.class, () -> snapshots.removeSnapshot(vm, config("before-upgrade"))).getMessage().contains("does not exist"));
	}

	@Test
	void quiescedSnapshotWithMemoryAndVssType() throws Exception {
		// win01 is powered on with tools running and has no snapshots, so the new one is at index
		// 0 and the list is empty again after removal.
		IBufferSnapshotServiceFilter vm = DefaultBufferSnapshotServiceFilter.builder().withVm(id("win01")).build();
		SnapshotConfigDto config = config("vss");
		config.setMemory(true);
		config.setQuiesce(true);
		config.setVssBackupType(VssBackupType.VSS_BT_FULL);
		snapshots.takeSnapshot(vm, config);
		IBufferSnapshotSummaryObject taken = snapshots.listSnapshots(vm).get(0);
		// Memory is captured from the running VM, so the power state is on; with tools running the
		// quiesce succeeds, as the raw snapshot tree shows.
		assertEquals(PowerStateType.on, taken.getPowerState());
		assertTrue(taken.getAdapter(VirtualMachineSnapshotTree.class).isQuiesced());
		// The same config is reused, because its name selects the snapshot to remove.
		snapshots.removeSnapshot(vm, config);
		assertEquals(List.of(), names(vm));
	}

	@Test
	void quiesceFailureIsRetriedWithoutQuiesce() throws Exception {
		String standalone01 = id("standalone01");
		IBufferSnapshotServiceFilter vm = DefaultBufferSnapshotServiceFilter.builder().withVm(standalone01).build();
		// standalone01 is off in the inventory, so it is powered on for the quiesce attempt and
		// powered off again in finally, because changedBlockTracking expects it off.
		virtualMachine(standalone01).powerOnVM_Task(null).waitForTask();
		try {
			SnapshotConfigDto config = config("quiesced");
			config.setQuiesce(true);
			snapshots.takeSnapshot(vm, config);  // the guest has no VMware Tools: three tries with quiesce, then one without
			IBufferSnapshotSummaryObject taken = snapshots.listSnapshots(vm).get(0);
			assertEquals("quiesced", taken.getName());
			// The snapshot exists under its name but is not quiesced, which shows the last attempt
			// dropped quiescing.
			assertFalse(taken.getAdapter(VirtualMachineSnapshotTree.class).isQuiesced());
			snapshots.removeSnapshot(vm, config);
		} finally {
			virtualMachine(standalone01).powerOffVM_Task().waitForTask();
		}
	}

	private static String changeIdEpoch(String vm) throws BufferException {
		// Reads the change id of the VM's first disk; the cast assumes a flat version 2 backing.
		VirtualDisk disk = connection.getAdapter(IBufferVirtualMachineService.class).getVirtualMachine(vm).getVirtualDisks().get(0).getAdapter(VirtualDisk.class);
		String changeId = ((VirtualDiskFlatVer2BackingInfo) disk.getBacking()).getChangeId();
		// Keeps the part before the last slash, which a tracking reset must change; for example
		// "x/y/5" gives "x/y". A change id without any slash would make substring(0, -1) throw.
		return changeId.substring(0, changeId.lastIndexOf('/'));
	}

	@Test
	void changedBlockTracking() throws Exception {
		IBufferChangedBlockTrackingService cbt = connection.getAdapter(IBufferChangedBlockTrackingService.class);
		String web01 = id("web01");
		IBufferChangedBlockTrackingServiceFilter running = DefaultBufferChangedBlockTrackingServiceFilter.builder().withVm(web01).build();
		// web01 runs with tracking on; a reset with true keeps tracking on and changes the change
		// id prefix.
		assertTrue(cbt.getChangedBlockTracking(running));
		String epoch = changeIdEpoch(web01);
		cbt.resetChangedBlockTracking(running, true);
		assertTrue(cbt.getChangedBlockTracking(running));
		assertNotEquals(epoch, changeIdEpoch(web01));
		// web01 still has no snapshots after the reset, so listSnapshots returns null rather than
		// an empty list.
		assertNull(snapshots.listSnapshots(DefaultBufferSnapshotServiceFilter.builder().withVm(web01).build()));
		// Passing false for a running VM is refused with an is-running error.
		assertTrue(assertThrows(BufferException.class, () -> cbt.resetChangedBlockTracking(running, false)).getMessage().contains("is running"));

		String standalone01 = id("standalone01");
		IBufferChangedBlockTrackingServiceFilter off = DefaultBufferChangedBlockTrackingServiceFilter.builder().withVm(standalone01).build();
		// standalone01 is off with tracking off; a reset is refused until tracking is enabled,
		// after which a reset with false succeeds and changes the prefix.
		assertFalse(cbt.getChangedBlockTracking(off));
		assertTrue(assertThrows(BufferException.class, () -> cbt.resetChangedBlockTracking(off, false)).getMessage().contains("not enabled"));
		cbt.setChangedBlockTracking(off, true);
		assertTrue(cbt.getChangedBlockTracking(off));
		epoch = changeIdEpoch(standalone01);
		cbt.resetChangedBlockTracking(off, false);
		assertTrue(cbt.getChangedBlockTracking(off));
		assertNotEquals(epoch, changeIdEpoch(standalone01));
		assertNull(snapshots.listSnapshots(DefaultBufferSnapshotServiceFilter.builder().withVm(standalone01).build()));
	}
}
