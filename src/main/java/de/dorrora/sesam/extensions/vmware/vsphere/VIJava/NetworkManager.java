/*
 * Static methods that reconnect a virtual machine's network adapter to a host network and that
 * resolve distributed port group names. setNetworkWithLabel finds the network by name on the host
 * and the adapter by device key. It then picks a standard or distributed port backing, builds an
 * edit spec for that one device and waits for the reconfigure task. Distributed lookups walk from
 * the host to its parent ComputeResource, then to the EnvironmentBrowser and its ConfigTarget, and
 * search the port group list there by name or key. A failed reconfigure task is logged as a
 * warning, not thrown; a missing item gives null or an early return.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.ConcurrentAccess;
import com.vmware.vim25.deprecated.ConfigTarget;
import com.vmware.vim25.deprecated.Description;
import com.vmware.vim25.deprecated.DistributedVirtualPortgroupInfo;
import com.vmware.vim25.deprecated.DistributedVirtualSwitchPortConnection;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.InsufficientResourcesFault;
import com.vmware.vim25.deprecated.InvalidDatastore;
import com.vmware.vim25.deprecated.InvalidName;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.TaskInProgress;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCardNetworkBackingInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VmConfigFault;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.DistributedVirtualPortgroup;
import com.vmware.vim25.deprecated.mo.EnvironmentBrowser;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.Network;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;

import java.rmi.RemoteException;

import org.apache.commons.lang3.StringUtils;

/**
 * Network manager class to manage network.
 */
public class NetworkManager {
    /**
     * One logger shared by all static methods.
     */
    private static SBCLogger sbcLogger = SBCLogger.getInstance();

    /*
     * Use this method in order to return information about current networks.
     */
    public static void listNetwork(HostSystem host) throws InvalidProperty, RuntimeFault, RemoteException {
        Network[] networks = host.getNetworks();
        // Output goes to standard output rather than to the shared logger.
        System.out.println("Networks: ");
        for (Network network : networks) {
            System.out.println(" > " + network.getName() + ",type=" + network.getClass().getSimpleName());
        }
    }

    public static void setNetworkWithLabel(VirtualMachine vm, String name, Integer key, HostSystem host)
            throws InvalidName, VmConfigFault, DuplicateName, TaskInProgress, FileFault, InvalidState, ConcurrentAccess,
            InvalidDatastore, InsufficientResourcesFault, RuntimeFault, RemoteException, InterruptedException {
        // * Check if selected network name exists on Host
        Network network = getNetworkByName(name, host);

        // * Check if there is selected Network interface on vm
        VirtualEthernetCard nic = getEthernetCard(vm, key);

        // Any missing piece ends the call without a change or a log entry from this method.
        if (nic == null || vm == null || network == null || StringUtils.isBlank(name)) {
            return;
        } else if (network instanceof DistributedVirtualPortgroup) {
            configDistributedVirtualPortgroup(nic, vm, network, name);
        } else if (network instanceof Network) {
            configNetwork(nic, vm, network, name);
        }
    }

    /**
     * Resolves a distributed port group key to its name as seen by this host's compute resource.
     * Each step that yields null makes the method return null.
     */
    public static String getPortGroupName(String portgroupKey, HostSystem host) throws RuntimeFault, RemoteException {
        // * Gets the ComputeResource for the HostSystem
        ComputeResource computeResource = (ComputeResource) host.getParent();

        // * Get the EnvironmentBrowser from the ComputeResource
        EnvironmentBrowser envBrowser = (null != computeResource) ? computeResource.getEnvironmentBrowser() : null;

        // * Queries the ConfigTarget for the HostSystem
        ConfigTarget configTarget = (null != envBrowser) ? envBrowser.queryConfigTarget(host) : null;

        if (configTarget == null || configTarget.getDistributedVirtualPortgroup() == null) {
            return null;
        }

        DistributedVirtualPortgroupInfo[] hostDistributedVirtualPortgroupInfo = configTarget.getDistributedVirtualPortgroup();

        if (hostDistributedVirtualPortgroupInfo != null) {
            for (DistributedVirtualPortgroupInfo portgroupInfo : hostDistributedVirtualPortgroupInfo) {
                // Keys are compared without regard to case, so "pg-1" matches "PG-1"; the first
                // match wins.
                if (portgroupInfo.getPortgroupKey().equalsIgnoreCase(portgroupKey)) {
                    return portgroupInfo.getPortgroupName();
                }
            }
        }
        return null;
    }

    /**
     * Use it to get the Ethernet card with the given key, or the first one if no key is given.
     */
    private static VirtualEthernetCard getEthernetCard(VirtualMachine vm, Integer key)
            throws InvalidProperty, RuntimeFault, RemoteException {
        // Scans the VM's hardware devices in order and considers only Ethernet cards.
        for (VirtualDevice device : vm.getConfig().getHardware().getDevice()) {
            if (device instanceof VirtualEthernetCard) {
                // With no key given, the first Ethernet card found is used.
                if (key == null) {
                    return (VirtualEthernetCard) device;
                } else if (device.key == key) {
                    return (VirtualEthernetCard) device;
                }
            }
        }
        return null;
    }

    /**
     * * Call hostsystem.getNetwork() method to get all networks that are configured on an ESX server. * Check if selected
     * network name exists on Host * If it does not exist log a message and return null
     */
    private static Network getNetworkByName(String name, HostSystem host) throws InvalidProperty, RuntimeFault, RemoteException {
        if (name == null) {
            return null;
        }

        Network[] networks = host.getNetworks();

        for (Network network : networks) {
            // The name must match exactly, with case taken into account.
            if (name.equals(network.getName())) {
                return network;
            }
        }
        // Logs why the change is skipped, since the caller only sees null.
        sbcLogger.info("Set network name '" + name + "' failed. Network name does not exist on hostsystem '" + host.getName()
                + "'");
        return null;
    }

    /*
     * Connects the NIC to a standard (non-distributed) network.
     */
    private static void configNetwork(VirtualEthernetCard nic, VirtualMachine vm, Network network, String networkName)
            throws InvalidName, VmConfigFault, DuplicateName, TaskInProgress, FileFault, InvalidState, ConcurrentAccess,
            InvalidDatastore, InsufficientResourcesFault, RuntimeFault, RemoteException, InterruptedException {
        // * Set backing for the virtual NIC
        VirtualEthernetCardNetworkBackingInfo backing = (nic.getBacking() instanceof VirtualEthernetCardNetworkBackingInfo)
                ? (VirtualEthernetCardNetworkBackingInfo) nic.getBacking() : new VirtualEthernetCardNetworkBackingInfo();
        // An existing standard network backing is reused, so only its device name and network
        // reference change; any other backing type is replaced with a new one.
        backing.setDeviceName(network.getName());
        backing.setNetwork(network.getMOR());
        nic.setBacking(backing);
        nic.getDeviceInfo().setSummary(network.getName());

        // * Construct a device spec
        VirtualDeviceConfigSpec nicSpec = new VirtualDeviceConfigSpec();
        // Edit changes the existing adapter in place rather than adding a new device.
        nicSpec.setOperation(VirtualDeviceConfigSpecOperation.edit);
        nicSpec.setDevice(nic);

        // * Change some NIC properties
        Description info = new Description();
        info.setLabel(nic.getDeviceInfo().getLabel());
        info.setSummary(network.getName());
        // The device info is replaced by a new Description that keeps the adapter's label and
        // carries the network name as summary.
        nic.setDeviceInfo(info);

        // * Create a spec for the reconfig
        VirtualMachineConfigSpec machineConfigSpec = new VirtualMachineConfigSpec();
        machineConfigSpec.setDeviceChange(new VirtualDeviceConfigSpec[] { nicSpec });

        Task task = vm.reconfigVM_Task(machineConfigSpec);
        // Blocks until the reconfigure task ends and returns its final state as a string.
        String status = task.waitForTask();
        if (!status.equals("success")) {
            LocalizedMethodFault localizedMethodFault = task.getTaskInfo().getError();
            // With no error object on a failed task, the failure is logged as a lack of free
            // ports.
            if (localizedMethodFault == null) {
                sbcLogger.warn("No free port is available in network: " + networkName);
            } else {
                sbcLogger.warn(task.getTaskInfo().getError().getLocalizedMessage());
            }
        }
    }

    private static void configDistributedVirtualPortgroup(VirtualEthernetCard nic, VirtualMachine vm, Network network,
            String networkName) throws InvalidName, VmConfigFault, DuplicateName, TaskInProgress, FileFault, InvalidState,
                    ConcurrentAccess, InvalidDatastore, InsufficientResourcesFault, RuntimeFault, RemoteException,
                    InterruptedException {
        // * Create Spec for virtual network adapter
        VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
        VirtualDeviceConfigSpec nicspec = new VirtualDeviceConfigSpec();
        DistributedVirtualPortgroupInfo dvPortgroupInfo = null;
        // Looks up the port group by name to get the key and switch UUID the port connection
        // needs.
        dvPortgroupInfo = getDVPortgroupInfo(vm, networkName);
        nicspec.setOperation(VirtualDeviceConfigSpecOperation.edit);
        // A new distributed port backing is built each time, so whatever backing the adapter had
        // is replaced.
        VirtualEthernetCardDistributedVirtualPortBackingInfo nicBacking = new VirtualEthernetCardDistributedVirtualPortBackingInfo();

        nicBacking.setPort(new DistributedVirtualSwitchPortConnection());
        nicBacking.getPort().setPortgroupKey(dvPortgroupInfo.getPortgroupKey());
        nicBacking.getPort().setSwitchUuid(dvPortgroupInfo.getSwitchUuid());
        nic.setBacking(nicBacking);

        // * Change some NIC properties
        nic.getDeviceInfo().setSummary(network.getName());
        nicspec.setDevice(nic);
        vmConfigSpec.setDeviceChange(new VirtualDeviceConfigSpec[] { nicspec });

        Task task = vm.reconfigVM_Task(vmConfigSpec);
        String status = task.waitForTask();
        if (!status.equals("success")) {
            LocalizedMethodFault localizedMethodFault = task.getTaskInfo().getError();
            if (localizedMethodFault == null) {
                sbcLogger.warn("No free port is available in DVportgroup: " + networkName);
            } else {
                sbcLogger.warn(task.getTaskInfo().getError().getLocalizedMessage());
            }
        }
    }

    private static DistributedVirtualPortgroupInfo getDVPortgroupInfo(VirtualMachine machine, String networkName) {
        // The host is built from the VM's runtime host reference on the VM's own server
        // connection.
        HostSystem host = null;

        // * Gets the HostSystem for this VirtualMachine
        host = new HostSystem(machine.getServerConnection(), machine.getRuntime().getHost());

        // * Gets the ComputeResource for the HostSystem
        ComputeResource computeResource = (ComputeResource) host.getParent();

        // * Gets the EnvironmentBrowser from the ComputeResource
        EnvironmentBrowser envBrowser = computeResource.getEnvironmentBrowser();

        // * Queries the ConfigTarget for the HostSystem
        ConfigTarget configTarget;
        DistributedVirtualPortgroupInfo dvPortgroupInfo = null;
        try {
            // A host without distributed port groups leaves dvPortgroupInfo null.
            configTarget = envBrowser.queryConfigTarget(host);
            if (configTarget.getDistributedVirtualPortgroup() != null) {
                dvPortgroupInfo = findDVPortgroupInfo(configTarget.getDistributedVirtualPortgroup(), networkName);
            }

            return dvPortgroupInfo;
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown unchecked, since this method declares no
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Helper method to find the DVPortgroupInfo for the given network name.
     * 
     * @param hostDistributedVirtualPortgroupInfo
     *            - The DistributedVirtualPortgroupInfo.
     * @param portgroupName
     *            - The name of the network
     * @return - DistributedVirtualPortgroupInfo
     */
    private static DistributedVirtualPortgroupInfo findDVPortgroupInfo(
            DistributedVirtualPortgroupInfo[] hostDistributedVirtualPortgroupInfo, String portgroupName) {

        DistributedVirtualPortgroupInfo result = null;

        if (hostDistributedVirtualPortgroupInfo != null) {
            for (DistributedVirtualPortgroupInfo portgroupInfo : hostDistributedVirtualPortgroupInfo) {
                // Names are compared without regard to case; the first match stops the search, and
                // no match returns null.
                if (portgroupInfo.getPortgroupName().equalsIgnoreCase(portgroupName)) {
                    result = portgroupInfo;
                    break;
                }
            }
        }
        return result;
    }

    public static String getPortGroupName(VirtualEthernetCard device, HostSystem host) throws RuntimeFault, RemoteException {
        // Only adapters backed by a distributed virtual port have a port group key; any other
        // backing gives null.
        if (device.getBacking() instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
            VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) device
                    .getBacking();
            // Looks up the name through the port group key stored in the adapter's port
            // connection.
            return getPortGroupName(info.getPort().getPortgroupKey(), host);
        }
        return null;
    }
}
