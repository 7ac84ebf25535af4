/*
 * Starts the VMACCESS application through JarLoader and passes the command-line arguments
 * unchanged.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import de.dorrora.sesam.loader.JarLoader;

public class VMAccess {

	public static void main(String[] args) {
		JarLoader.loadApplication(JarLoader.ApplicationID.VMACCESS, args);
	}
}
