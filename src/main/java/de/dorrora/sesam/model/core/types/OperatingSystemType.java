/*
 * Lists operating system types, each with one or more accepted names whose first entry is its
 * title, plus netware-mode, Novell OES and LVM-capable flags. fromString maps any accepted name to
 * its constant, and toString prints the title.
 */
package de.dorrora.sesam.model.core.types;

import org.apache.commons.lang3.StringUtils;

public enum OperatingSystemType {
		CITRIX_XENSERVER(true, false, false, "Citrix XenServer", "XenServer", "CitrixCenServer"),
		ESX_SERVER(false, false, false, "ESX-Server"),
		LINUX(true, true, true, "LINUX"),
		MARATHON_EVERRUN(true, false, false, "Marathon everRun"),
		NETWARE(false, false, false, "NETWARE"),
		OES_LINUX(true, false , true, "OES-Linux", "OES Linux"),
		UNIX(false, false, false, "UNIX"),
		NETAPP(true, false, false, "NetApp"),
		NDMP(true, false, false, "NDMP", "NETAPP", "EMC VNX", "Oracle ZFS"),
		VMS(false, false, false, "VMS"),
		OTHER(false, false, false, ""),
		MAC(false, false, false, "Mac OS X", "Mac OSX"),
		WINDOWS_XP(false, false, false, "Windows XP");
		
		
	private String[] names;
	private boolean netwareMode = false;
	private boolean novellOESFlag = false;
	private boolean lvmCapable = false;
		/**
		 * Parameters are ordered netware mode, Novell OES flag, LVM capability, then names. At
		 * least one name is required, since getTitle reads the first.
		 */
		private OperatingSystemType(boolean netwareMode, boolean novellOESFlag, boolean canLVM, String... names){
			this.netwareMode = netwareMode;
			this.novellOESFlag = novellOESFlag;
			this.lvmCapable = canLVM;
			this.names = names;
		}
		
		@Override
		public String toString(){
			return getTitle();
		}
		
		public String getTitle(){
			return names[0];
		}
		
		public boolean isNetwareMode() {
			return netwareMode;
		}

		public boolean hasNovellOESFlag() {
			return novellOESFlag;
		}
		/**
		 * Blank input gives OTHER. Otherwise the trimmed text is compared case-insensitively with
		 * every name in declaration order. So "netapp" matches NETAPP before NDMP's alias
		 * "NETAPP", while "Oracle ZFS" gives NDMP.
		 */
		public static OperatingSystemType fromString(String s) {
			if(StringUtils.isBlank(s)){
				return OTHER;
			}
			s = s.trim();
			for (OperatingSystemType type : OperatingSystemType.values()) {
				for (String ts : type.names) {
					if(ts.equalsIgnoreCase(s)){
						return type;
					}
				}
			}
			return OTHER;
		}

		public boolean isLvmCapable() {
			return lvmCapable;
		}
}
