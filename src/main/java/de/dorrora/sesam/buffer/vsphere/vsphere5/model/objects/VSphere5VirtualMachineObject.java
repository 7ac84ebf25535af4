/*
 * Wraps a vSphere VirtualMachine managed object with its server name, a map of prefetched related
 * objects and a set of tag names. Properties are read from the VM through getAdapter. That method
 * derives the guest, config and hardware from the VM, builds the guest OS, CPU and memory views on
 * first request and keeps them in fields, and resolves the host and datacenter from the prefetched
 * map. getVirtualDisks wraps each file-backed disk device in a VSphere5VirtualDiskObject that
 * carries this VM's datacenter and name.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.GuestInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualHardware;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCpuObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferMemoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferCpuObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferMemoryObject;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5VirtualMachineObject extends DefaultBufferObject implements IBufferVirtualMachineObject {

    private static final long serialVersionUID = 1121139113530299872L;

    // Properties
    private final String server;
    /**
     * Keys used are "obj.hostSystem", "obj.datacenter" and "name.datacenter". The map is stored as
     * passed, so datacenter entries that this class puts into it are visible to anyone holding the
     * same map.
     */
    private final Map<String, Object> prefetchedObjects;
    private final Set<String> tagNames;

    /**
     * These are filled by getAdapter on the first request that can build them and reused
     * afterwards. Volatile makes a value built on one thread visible to others.
     */
    private volatile IBufferGuestOsObject osAdapter;
    @JsonIgnore
    private volatile IBufferCpuObject cpuAdapter;
    @JsonIgnore
    private volatile IBufferMemoryObject memoryAdapter;

    public VSphere5VirtualMachineObject(String id, VirtualMachine vm, String server,
            Map<String, Object> prefetchedObjects, Set<String> tagNames) {
        super(id, vm);
        assert StringUtils.isNotBlank(server);
        this.server = server;
        this.prefetchedObjects = prefetchedObjects;
        this.tagNames = tagNames;
    }

    @Override
    public String getName() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        assert vm != null;
        return vm.getName();
    }

    /**
     * The cached name is tried first, then a cached Datacenter, then the datacenter of the
     * prefetched host system. Whatever is found is written back under both keys, so later calls
     * stop at the first lookup.
     */
    @Override
    public String getDatacenter() {
        String datacenter = null;
        if (prefetchedObjects != null && StringUtils.isNotBlank((String) prefetchedObjects.get("name.datacenter"))) {
            datacenter = (String) prefetchedObjects.get("name.datacenter");
        }
        if (StringUtils.isBlank(datacenter)) {
            Datacenter dc = (Datacenter) prefetchedObjects.get("obj.datacenter");
            if (dc == null && prefetchedObjects.get("obj.hostSystem") instanceof IBufferHostSystemObject) {
                dc = ((IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem")).getAdapter(Datacenter.class);
                if (dc != null) {
                    prefetchedObjects.put("obj.datacenter", dc);
                }
            }
            if (dc != null) {
                datacenter = dc.getName();
                if (StringUtils.isNotBlank(datacenter)) {
                    prefetchedObjects.put("name.datacenter", datacenter);
                }
            }
        }
        return datacenter;
    }

    @Override
    public String getHostSystem() {
        IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
        return hostSystem != null ? hostSystem.getName() : null;
    }

    @Override
    public IBufferGuestOsObject getGuestOs() {
        return getAdapter(IBufferGuestOsObject.class);
    }

    @Override
    public IBufferCpuObject getCpu() {
        return getAdapter(IBufferCpuObject.class);
    }

    @Override
    public IBufferMemoryObject getMemory() {
        return getAdapter(IBufferMemoryObject.class);
    }

    @Override
    public PowerStateType getPowerState() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        assert vm != null;
        PowerStateType powerState = null;
        if (vm.getRuntime() != null && vm.getRuntime().getPowerState() != null) {
            // The enum constant's name is lowercased and passed to PowerStateType.fromString. A
            // missing runtime or power state leaves the result null.
            powerState = PowerStateType.fromString(StringUtils.lowerCase(vm.getRuntime().getPowerState().name()));
        }
        return powerState;
    }

    @Override
    public boolean isTemplate() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        // Returns false when the VM or its config is absent.
        return vm != null && vm.getConfig() != null ? vm.getConfig().isTemplate() : false;
    }

    @Override
    public List<IBufferVirtualDiskObject> getVirtualDisks() {
        VirtualHardware hardware = getAdapter(VirtualHardware.class);
        List<IBufferVirtualDiskObject> disks = null;
        // Returns null, not an empty list, when there is no hardware or no devices. Only
        // VirtualDisk devices with a file-based backing are kept, and getDatacenter and getName
        // are called once for each kept disk.
        if (hardware != null && ArrayUtils.isNotEmpty(hardware.getDevice())) {
            disks = Arrays.stream(hardware.getDevice())
                    .filter(d -> d instanceof VirtualDisk && ((VirtualDisk) d).getBacking() instanceof VirtualDeviceFileBackingInfo)
                    .map(d -> new VSphere5VirtualDiskObject((VirtualDisk) d, getDatacenter(), getName()))
                    .collect(Collectors.toList());
        }
        return disks;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualMachine.class.equals(clazz)) {
                o = getObject(); // Supported by the super class
            } else if (GuestInfo.class.equals(clazz)) {
                // Supported by underlying object
                o = getAdapter(VirtualMachine.class) != null ? getAdapter(VirtualMachine.class).getGuest() : null;
            } else if (VirtualMachineConfigInfo.class.equals(clazz)) {
                // Supported by underlying object
                o = getAdapter(VirtualMachine.class) != null ? getAdapter(VirtualMachine.class).getConfig() : null;
            } else if (VirtualHardware.class.equals(clazz)) {
                // Supported by underlying object
                o = getAdapter(VirtualMachineConfigInfo.class) != null ? getAdapter(VirtualMachineConfigInfo.class).getHardware()
                        : null;
            } else if (IBufferGuestOsObject.class.equals(clazz)) {
                // If guest info is missing, the adapter stays unset, so a later call can still
                // build it once the guest info is present.
                if (osAdapter == null && getAdapter(GuestInfo.class) != null) {
                    osAdapter = new VSphere5GuestOsObject(getAdapter(GuestInfo.class));
                }
                o = osAdapter;
            } else if (IBufferCpuObject.class.equals(clazz)) {
                if (cpuAdapter == null && getAdapter(VirtualMachine.class) != null
                        && getAdapter(VirtualMachine.class).getConfig() != null) {
                    VirtualMachineConfigInfo config = getAdapter(VirtualMachine.class).getConfig();
                    assert config != null;
                    // numCPU is widened from int to long; cores per socket is null when the
                    // hardware or that value is absent. The hot-add and hot-remove flags are
                    // passed through unchanged.
                    cpuAdapter = DefaultBufferCpuObject.builder()
                            .withCount(config.getHardware() != null ? Long.valueOf(Integer.valueOf(config.getHardware().getNumCPU()).longValue()) : null)
                            .withCoresPerSocket(config.getHardware() != null && config.getHardware().getNumCoresPerSocket() != null
                                    ? Long.valueOf(config.getHardware().getNumCoresPerSocket().longValue()) : null)
                            .withHotAddEnabled(config.getCpuHotAddEnabled()).withHotRemoveEnabled(config.getCpuHotRemoveEnabled())
                            .build();
                }
                o = cpuAdapter;
            } else if (IBufferMemoryObject.class.equals(clazz)) {
                if (memoryAdapter == null && getAdapter(VirtualMachine.class) != null
                        && getAdapter(VirtualMachine.class).getConfig() != null) {
                    VirtualMachineConfigInfo config = getAdapter(VirtualMachine.class).getConfig();
                    assert config != null;
                    // memoryMB is widened to long unchanged, e.g. 4096 gives 4096L. The hot-add
                    // flag, increment and limit are passed through as they are, and the size is
                    // null when there is no hardware.
                    memoryAdapter = DefaultBufferMemoryObject.builder()
                            .withSizeMiB(
                                    config.getHardware() != null ? Long.valueOf(Integer.valueOf(config.getHardware().memoryMB).intValue()) : null)
                            .withHotAddEnabled(config.memoryHotAddEnabled)
                            .withHotAddIncrementSizeMiB(config.getHotPlugMemoryIncrementSize())
                            .withHotAddLimitMiB(config.getHotPlugMemoryLimit()).build();
                }
                o = memoryAdapter;
            } else if (HostSystem.class.equals(clazz)) {
                IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
                o = hostSystem != null ? hostSystem.getAdapter(HostSystem.class) : null;
            } else if (Datacenter.class.equals(clazz)) {
                Datacenter datacenter = (Datacenter) prefetchedObjects.get("obj.datacenter");
                // This uses the same fallback as getDatacenter: the host's datacenter is stored
                // under "obj.datacenter", so later lookups find it directly.
                if (datacenter == null) {
                    IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
                    datacenter = hostSystem != null ? hostSystem.getAdapter(Datacenter.class) : null;
                    if (datacenter != null) {
                        prefetchedObjects.put("obj.datacenter", datacenter);
                    }
                }
                o = datacenter;
            } else if (IBufferHostSystemObject.class.equals(clazz)) {
                o = prefetchedObjects.get("obj.hostSystem");
            } else if (IBufferVirtualMachineSummaryObject.class.equals(clazz)) {
                VirtualMachine vm = getAdapter(VirtualMachine.class);
                // A new summary object is created on every call. It receives copies of the map and
                // the tag set, so changes it makes to them do not reach this object.
                o = vm != null ? new VSphere5VirtualMachineSummaryObject(getId(), vm, server, new HashMap<>(prefetchedObjects),
                        tagNames != null ? new HashSet<>(tagNames) : null) : null;
            }
        } catch (RuntimeException ex) {
            // Consume
        }
        return o != null ? (T) o : super.getAdapter(clazz);
    }

    @Override
    public String getServer() {
        return server;
    }

}
