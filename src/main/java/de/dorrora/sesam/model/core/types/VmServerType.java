/*
 * Maps VM server type labels to constants. The same label serves as the display label through
 * IDisplayLabelProvider.
 */
package de.dorrora.sesam.model.core.types;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

public enum VmServerType implements IDisplayLabelProvider {
	CITRIX_HYPERVISOR ( "Citrix Hypervisor"),
	ESX_SERVER("ESX-Server"),
	HYPER_V_SERVER("Hyper-V-Server"),
	HYPER_V_CLUSTER("Hyper-V-Cluster"),
	KVM_SERVER("KVM Server"),
	NUTANIX("Nutanix-AHV"),
	OPENNEBULA_SERVER("OpenNebula Server"),
	ORACLE_VM_SERVER("Oracle-VM Server"),
	PROXMOX("Proxmox-VE"),
	RHV("RHV-Management-Server"),
	V_CENTER("vCenter"),
	NONE("");
	
	private String vmServerType;
		private VmServerType(String type) {
			this.vmServerType = type;
		}
		
		/**
		 * Input is trimmed, and exactly "RHEV-Management-Server" is rewritten to RHV's label
		 * before the case-insensitive match. That rewrite is case-sensitive, so
		 * "rhev-management-server" gives NONE.
		 */
		public static VmServerType fromString(String s) {
			if (s == null) {
				return NONE;
			}
			s = s.trim();
			
			if(StringUtils.equals(s, "RHEV-Management-Server")){
				s = "RHV-Management-Server";
			}
			for(VmServerType st : values()){
				if(st.vmServerType.equalsIgnoreCase(s)){
					return st;
				}
			}
			return NONE;
		}
		
		@Override
		public String toString(){
			// NONE prints as null here, while getDisplayLabel returns its stored label, so the two
			// differ only for NONE.
			if(this == NONE){
				return null;
			}
			return vmServerType;
		}

        @Override
        public String getDisplayLabel() {
            return vmServerType;
        }
		
}
