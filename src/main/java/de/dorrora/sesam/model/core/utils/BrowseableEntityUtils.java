/*
 * Decides whether a browseable entity is a virtualization host and maps it to a backup type. Both
 * methods read the same two attributes, the VM server type and the operating system type.
 * getBackupTypeForEntity calls isVirtualizationHost first, so the two lists of recognized values
 * must be changed together.
 */
package de.dorrora.sesam.model.core.utils;

import de.dorrora.sesam.model.core.interfaces.IBrowseableEntity;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.OperatingSystemType;
import de.dorrora.sesam.model.core.types.VmServerType;

public final class BrowseableEntityUtils {

	/**
	 * Returns true when the server type is one of the listed hypervisor or management types, or
	 * when the OS type is CITRIX_XENSERVER or ESX_SERVER. A null entity, or both types null, gives
	 * false.
	 */
	public static boolean isVirtualizationHost(IBrowseableEntity entity) {
		boolean virtualizationHost = false;
		if (entity != null) {
			VmServerType serverType = entity.getVmServerType();
			OperatingSystemType osType = entity.getOperatingSystemType();
			// This guard only short-circuits, since equals on a constant with a null argument is
			// already false.
			if (serverType != null || osType != null) {
				virtualizationHost = VmServerType.CITRIX_HYPERVISOR.equals(serverType) //
						|| OperatingSystemType.CITRIX_XENSERVER.equals(osType) //
						|| VmServerType.HYPER_V_SERVER.equals(serverType) //
						|| VmServerType.HYPER_V_CLUSTER.equals(serverType) //
						|| VmServerType.KVM_SERVER.equals(serverType) //
						|| VmServerType.NUTANIX.equals(serverType) //
						|| VmServerType.OPENNEBULA_SERVER.equals(serverType) //
						|| VmServerType.ORACLE_VM_SERVER.equals(serverType) //
						|| VmServerType.PROXMOX.equals(serverType) //
						|| VmServerType.RHV.equals(serverType) //
						|| VmServerType.V_CENTER.equals(serverType)//
						|| VmServerType.ESX_SERVER.equals(serverType) //
						|| OperatingSystemType.ESX_SERVER.equals(osType);
			}
		}
		return virtualizationHost;
	}

	/**
	 * Returns a non-null type exactly when isVirtualizationHost is true, because each value that
	 * method accepts has a branch below. In every other case it returns null.
	 */
	public static BackupType getBackupTypeForEntity(IBrowseableEntity entity) {
		BackupType type = null;
		if (entity != null && isVirtualizationHost(entity)) {
			VmServerType serverType = entity.getVmServerType();
			OperatingSystemType osType = entity.getOperatingSystemType();
			if (serverType != null || osType != null) {
				// Branch order settles conflicts. For example, OS type CITRIX_XENSERVER with
				// server type KVM_SERVER gives CITRIX_XEN_SERVER, not KVM_QEMU.
				if (VmServerType.CITRIX_HYPERVISOR.equals(serverType) || OperatingSystemType.CITRIX_XENSERVER.equals(osType)) {
					type = BackupType.CITRIX_XEN_SERVER;
				} else if (VmServerType.HYPER_V_SERVER.equals(serverType) || VmServerType.HYPER_V_CLUSTER.equals(serverType)) {
					type = BackupType.HYPERV;
				} else if (VmServerType.KVM_SERVER.equals(serverType)) {
					type = BackupType.KVM_QEMU;
				} else if (VmServerType.NUTANIX.equals(serverType)) {
					type = BackupType.NUTANIX;
				} else if (VmServerType.OPENNEBULA_SERVER.equals(serverType)) {
					type = BackupType.OPEN_NEBULA;
				} else if (VmServerType.ORACLE_VM_SERVER.equals(serverType)) {
					type = BackupType.ORACLE_VM;
				} else if (VmServerType.PROXMOX.equals(serverType)) {
					type = BackupType.PROXMOX;
				} else if (VmServerType.RHV.equals(serverType)) {
					type = BackupType.RHEV;
				} else if (VmServerType.V_CENTER.equals(serverType) || VmServerType.ESX_SERVER.equals(serverType) || OperatingSystemType.ESX_SERVER.equals(osType)) {
					type = BackupType.VM_WARE_VSPHERE;
				}
			}
		}
		return type;
	}

	/**
	 * Throwing here also blocks reflective instantiation of this static-only class.
	 */
	private BrowseableEntityUtils() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
