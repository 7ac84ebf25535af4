/*
 * Checks how VMDtoParser.parseVMSourceInfo turns key=value source text into a VMDto. The first
 * flag chooses the split rules and whether the network comes from the port group.
 */
package de.dorrora.sesam.restapi.core.vms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dorrora.sesam.model.vms.dto.VMDto;

import java.util.List;

import org.junit.jupiter.api.Test;

class VMDtoParserTest {

	@Test
	void backupSourceSplitsAtBlanksCommasAndQuotes() {
		// Blanks, commas and quotes all separate pairs here. Datastore values split further at
		// semicolons, and network-0 and network-1 become the network list in that order, while
		// portgroup is left out.
		VMDto vm = VMDtoParser.parseVMSourceInfo(false, null, "server=esx1 vcenter=vc1,datacenter=dc1 \"vm=vm1\" datastore=ds1;ds2 "
				+ "network-0=net0 network-1=net1 portgroup=pg folder=f1 resourcepool=rp vApp=app cluster=c1 clustered=yes vc.uuid=42");

		assertEquals("esx1", vm.getHostSystem());
		// The vcenter key fills the server name, and server fills the host system.
		assertEquals("vc1", vm.getServerName());
		assertEquals("dc1", vm.getDataCenter());
		assertEquals("vm1", vm.getName());
		assertEquals(List.of("ds1", "ds2"), vm.getDataStores());
		assertEquals(List.of("net0", "net1"), vm.getNetworks());
		assertEquals("f1", vm.getFolder());
		assertEquals("rp", vm.getResourcepool());
		assertEquals("app", vm.getVApp());
		assertEquals("c1", vm.getCluster());
		assertTrue(vm.getClustered());
		assertEquals("42", vm.getUuid());
	}

	@Test
	void resultSourceSplitsAtCommasOnlyAndUsesThePortGroup() {
		VMDto target = new VMDto();

		// Splitting only at commas keeps the blanks inside my vm and ds 1, and the given target is
		// filled and returned.
		VMDto vm = VMDtoParser.parseVMSourceInfo(true, target, "vm=my vm,portgroup=VM Network,datastore=ds 1");

		assertSame(target, vm);
		assertEquals("my vm", vm.getName());
		assertEquals(List.of("VM Network"), vm.getNetworks());
		assertEquals(List.of("ds 1"), vm.getDataStores());
	}
}
