/*
 * Holds a template flag, a UUID and the virtual disks in the order addDrive appends them; callers
 * read disks back by index, iterator or count.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import java.util.Iterator;
import java.util.Vector;

public class VMXDeviceConfig {

	private boolean template = false;
	private String uuid;
	private Vector<Virtual_Disk> vDrives = new Vector<Virtual_Disk>();

	public class Virtual_Disk {
		public String name;
		public String vmdk;
		public String capacity;

		@Override
		public String toString() {
			return String.format("Name=%s,VMDK=%s,Capacity=%s", name, vmdk, capacity);
		}
	}

	public int getDriveCount() {
		return vDrives.size();
	}

	public Iterator<Virtual_Disk> driveIterator() {
		return vDrives.iterator();
	}

	public String getUUID() {
		return uuid;
	}

	public boolean isTemplate() {
		return template;
	}

	/**
	 * Appends without checking for duplicates, so the same disk can appear twice.
	 */
	public void addDrive(String name, String vmdk, String capacity) {
		Virtual_Disk vDrive = new Virtual_Disk();
		vDrive.name = name;
		vDrive.vmdk = vmdk;
		vDrive.capacity = capacity;
		vDrives.addElement(vDrive);
	}

	public Virtual_Disk getDriveAt(int i) {
		// An index at or past the end yields null instead of throwing.
		return (vDrives != null && i < vDrives.size()) ? vDrives.get(i) : null;
	}
}
