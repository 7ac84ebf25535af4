/*
 * Runs the jar's listing mode (-D) against the local vCenter server that StandIns starts, and
 * checks the lines it prints on stdout. Most calls go through list, which fails the test unless
 * the process exits with 0 and then returns stdout. The last test calls StandIns.sbcVadp directly
 * because it expects exit code 2. Each listed entry is a quoted path and a type code (dd, dv, dH,
 * f_), then fixed columns, then comma-separated key=value pairs.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The listing jobs (inventory, tags, snapshots) against the vCenter stand-in; own VM lst01. */
class ListingIT {

	@BeforeAll
	static void standIns() throws Exception {
		// StandIns.start returns at once once the server is running, so every test class can call
		// it safely from its own @BeforeAll.
		StandIns.start();
	}

	private static String list(String... args) throws Exception {
		StandIns.Result result = StandIns.sbcVadp(args);
		// The process's stderr is the assertion message, so a non-zero exit shows the program's
		// log.
		assertEquals(0, result.exit(), result.err());
		return result.out();
	}

	@Test
	void inventoryInEachListMode() throws Exception {
		// An empty path argument lists the whole inventory in one output: the datacenter (dd), its
		// VMs (dv) and its ESX hosts (dH).
		String all = list("-D", "-a", StandIns.conn(), "");
		assertTrue(all.contains("\"VMware vSphere:DC1\" dd - - - - "), all);
		assertTrue(all.contains(",vcenter={esx01.lab.local,esx02.lab.local,esx03.lab.local}\n"), all);
		assertTrue(all.contains("\"/" + StandIns.server() + "VMware vSphere:lst01\" dv - - - - 131072 - ,vcenter=" + StandIns.server()
				+ ",vmname=lst01,moref=vm-"), all);
		assertTrue(all.contains(",powerState=off,guest_tools_running=false,"), all);
		assertTrue(all.contains(",datastores=[datastore2],hostSystem=esx03.lab.local,"), all);
		assertTrue(all.contains(",folder=Test,attributes=[(key=100,name=Backup,value=), (key=101,name=Owner,value=)],tags=[Listed]\n"), all);
		assertTrue(all.contains("\"VMware vSphere:DC1/ESX_HOST:/esx03.lab.local\" dH - - - - 131072 - ,server=" + StandIns.server()
				+ ",name=esx03.lab.local,datacenter=DC1,cpu_cores=16,"), all);

		// The path argument selects the level. "/" gives just the root entry. "VMware vSphere:/"
		// gives one line per datacenter. "/esx:" gives the hosts plus totals. A datacenter name
		// gives its hosts and VMs. A VM path gives its disks.
		assertEquals("VMware vSphere:\n", list("-D", "-a", StandIns.conn(), "/"));
		String datacenters = list("-D", "-a", StandIns.conn(), "VMware vSphere:/");
		assertTrue(datacenters.startsWith("\"VMware vSphere:DC1\" dd - - - - ") && datacenters.split("\n").length == 1, datacenters);

		String esx = list("-D", "-a", StandIns.conn(), "/esx:");
		assertTrue(esx.contains("\"VMware vSphere:DC1/ESX_HOST:/esx03.lab.local\" dH - - - - 131072 - "), esx);
		// The totals fit three hosts of 131072 MByte each: 3 × 131072 = 393216.
		assertTrue(esx.endsWith("Complete CPUs of all ESX Server: 48 cores\nComplete memory of all ESX Server: 393216MByte\n"), esx);

		String dc = list("-D", "-a", StandIns.conn(), "VMware vSphere:DC1");
		assertTrue(dc.contains("/ESX_HOST:/esx03.lab.local\" dH - - - - 131072 - ,server=" + StandIns.server()
				+ ",name=esx03.lab.local,datacenter=DC1,"), dc);
		assertTrue(dc.contains(",vmname=lst01,") && dc.contains(",datacenter=DC1,datastores=[datastore2],hostSystem=esx03.lab.local,"), dc);

		// assertEquals on the whole output requires lst01 to have exactly this one disk line, with
		// its backing flags as key=value pairs.
		assertEquals("\"VMware vSphere:DC1/lst01/[datastore2] lst01/lst01.vmdk\" f_ - - - - 131072 - ,filename=[datastore2] lst01/lst01.vmdk,"
				+ "independent_disk=false,eagerly_scrub=false,thin_provisioned=true,write_through=false\n",
				list("-D", "-a", StandIns.conn(), "/VMware vSphere:DC1/lst01"));
	}

	@Test
	void tagsAndSnapshotTree() throws Exception {
		// Appending tag=list to the -a parameters switches to tag listing, which prints
		// category/tag pairs; lst01 carries the tag Listed, as the inventory line shows.
		assertTrue(list("-D", "-a", StandIns.conn() + ",tag=list", "").contains("category=Listing,tag=Listed\n"));
		// With vm, datacenter and snapshot=list no path argument is given; one line per snapshot
		// comes out, here lst-base (id 1) before lst-patched (id 2).
		String[] snapshots = list("-D", "-a", StandIns.conn() + ",vm=lst01,datacenter=DC1,snapshot=list").split("\n");
		assertEquals(2, snapshots.length);
		// The pattern accepts any moref number and any creation time made of digits, '-', ':' and
		// spaces.
		assertTrue(snapshots[0].matches("name=lst-base,id=1,moref=snapshot-\\d+,state=poweredOff,created=[-0-9: ]+,description=first"),
				snapshots[0]);
		assertTrue(snapshots[1].startsWith("name=lst-patched,id=2,"), snapshots[1]);
	}

	@Test
	void wrongPasswordAndUnknownVmEndWithExit2() throws Exception {
		// Only the password inside the connection string is replaced, so the failure comes from
		// the server's InvalidLogin fault and ends with exit 2.
		StandIns.Result login = StandIns.sbcVadp("-D", "-a", StandIns.conn().replace(StandIns.PASSWORD, "wrong"), "");
		assertEquals(2, login.exit());
		assertTrue(login.err().contains("Remote exception of type 'InvalidLogin' occurred. Cause: Cannot complete login due to an "
				+ "incorrect user name or password."), login.err());
		// An unknown VM name also ends with exit 2 and must print nothing on stdout.
		StandIns.Result unknown = StandIns.sbcVadp("-D", "-a", StandIns.conn(), "/VMware vSphere:DC1/lst99");
		assertEquals(2, unknown.exit());
		assertTrue(unknown.err().contains("Final state: Error. Exit code: 2. VM 'lst99' does not exist"), unknown.err());
		assertEquals("", unknown.out());
	}
}
