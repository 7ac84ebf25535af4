/*
 * Unit tests that parse single listing lines with LisInfo and turn them into browser objects with
 * BrowseDto.fromLisInfo. A line holds a quoted path, a type code, date and number columns, then
 * comma-separated key=value pairs. The second argument of fromLisInfo is true for the two vSphere
 * lines and false for the file line. For a VM line the result holds a VMDto, for a plain file a
 * FileDto, and for a .vmdk path under a VM only disk data.
 */
package de.dorrora.sesam.model.browser.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.vms.dto.VMDKDto;
import de.dorrora.sesam.model.vms.dto.VMDto;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * LIS listing lines parsed by {@link LisInfo} and turned into browser objects.
 */
class BrowseDtoTest {

	@Test
	void virtualMachineLine() {
		// The third constructor argument "vc1" becomes the VM's server name. In df=100/40/60/40
		// the capacity is the first field (100) and the free space the third (60).
		LisInfo info = new LisInfo("", "\"/VMware vSphere:dc1/vm1\" dv - - - - 2048 - ,vcenter=vc1,vmname=vm1,powerState=poweredOn,"
				+ "datastores=[ds1,ds2],network-0=VM Network,attributes=[(key=1,name=owner,value=bob),(key=2,name=env,value=prod)],"
				+ "tasks=[t1,t2],df=100/40/60/40", "vc1");

		assertEquals("vm1", info.getName());
		assertEquals(2048L, info.getSize());
		assertEquals(100.0, info.getCapacity());
		assertEquals(60.0, info.getFree());
		assertEquals(List.of("t1", "t2"), info.getTasks());

		VMDto vm = BrowseDto.fromLisInfo(info, true).getVmDto();
		assertEquals("vc1", vm.getServerName());
		assertEquals("vm1", vm.getName());
		// poweredOn maps to PowerStateType.on. Bracketed values are split at commas, network-N
		// keys are collected into the networks list, and each attribute tuple prints without its
		// parentheses.
		assertEquals(PowerStateType.on, vm.getPowerState());
		assertEquals(List.of("ds1", "ds2"), vm.getDataStores());
		assertEquals(List.of("VM Network"), vm.getNetworks());
		assertEquals(List.of("key=1,name=owner,value=bob", "key=2,name=env,value=prod"),
				vm.getAttributes().stream().map(Object::toString).collect(Collectors.toList()));
		assertEquals(List.of("t1", "t2"), vm.getTasks());
	}

	@Test
	void fileLine() {
		// The two date-time pairs become the creation and modification dates in the default time
		// zone, the name is the part after the last '/', and the two trailing key=value pairs form
		// the additional information.
		LisInfo info = new LisInfo("", "\"/home/user/report.txt\" f_ 2024-01-15 10:20:30 2024-02-01 11:22:33 1 100 612 ,mode=0644,owner=root");

		FileDto file = BrowseDto.fromLisInfo(info, false).getFileDto();

		assertEquals("/home/user/report.txt", file.getPath());
		assertEquals("report.txt", file.getName());
		assertEquals("f_", file.getType());
		assertEquals(512L, file.getSize());
		assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 15, 10, 20, 30).getTime(), file.getCreationDate());
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 1, 11, 22, 33).getTime(), file.getModificationDate());
		assertEquals("root", info.getKeyValuePair("owner"));
		assertEquals(2, file.getAdditionalInformation().size());
	}

	@Test
	void diskLineOfVirtualMachine() {
		LisInfo info = new LisInfo("", "\"/VMware vSphere:dc1/vm1/disk1.vmdk\" f_ - - - - 1073741824 - ,filename=[ds1] vm1/vm1.vmdk,"
				+ "diskmode=persistent,key=2000,unitnumber=0,controllerkey=1000,thin_provisioned=true");

		// A disk line yields no VMDto. The disk's path comes from filename, its capacity from the
		// size column, key and controller key are parsed as numbers, and thin_provisioned becomes
		// a boolean.
		BrowseDto dto = BrowseDto.fromLisInfo(info, true);

		assertNull(dto.getVmDto());
		VMDKDto disk = dto.getVmdkData();
		assertEquals("[ds1] vm1/vm1.vmdk", disk.getPath());
		assertEquals(1073741824L, disk.getCapacity());
		assertEquals("persistent", disk.getDiskMode());
		assertEquals(2000, disk.getKey());
		assertEquals(1000, disk.getControllerKey());
		assertTrue(disk.getThinProvisioned());
	}
}
