/*
 * Shared constants for vSphere handling: a default snapshot name, colon-terminated type prefixes,
 * URL scheme prefixes ending in ://, a newline pair for XML, and length limits for VM names and
 * header log lines.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

public class VMConstants {

	/**
	 * default name for sesam snapshots of VM
	 */
	public final static String DEFAULT_SESAM_SNAPSHOT_NAME = "SEPsesam backup";

	public final static String VSPHERE = "VSPHERE:";
	public final static String VSPHERE_CONFIG_URL = "vsphere+config://";
	public final static String VSPHERE_VMDK = "VSPHERE_VMDK:";
	public final static String VSPHERE_MAIN = "VSPHERE_MAIN:";
	public final static String VSPHERE_CBT = "VSPHERE_CBT:";
	public final static String VSPHERE_CBT_URL = "vsphere+cbt://";
	public final static String VSPHERE_IMG = "VSPHERE_IMG:";
	public final static String VSPHERE_IMG_URL = "vsphere+img://";
	public final static String VSPHERE_FILE = "VSPHERE_FILE:";

	public final static String VSPHERE_URL = "vsphere://";
	public final static String VSPHERE_RAW = "VSPHERE_RAW:";
	
	/**
	 * Line feed comes before carriage return here, the reverse of the usual Windows order.
	 */
	public static final String NEWLINE_XML = "\n\r";

	// Maximum length of VM names
	public static final int MAX_VM_NAME_LENGTH = 80;

	// Maximum length of lines written to the header log
	public static final int MAX_HEADER_LOG_LINE_LENGTH = 64;

	public final static String VSPHERE_CONFIG = "VSPHERE_CONFIG:";

}
