/*
 * Wraps a vSphere VirtualMachine managed object as a buffer summary object that answers the
 * datacenter, host, cluster, folder, resource pool and virtual app filter queries and builds a
 * listing entry for the VM. Most lookups go through getAdapter, which dispatches on the exact
 * requested class. It resolves related entities from the prefetchedObjects map, falling back to
 * the prefetched host system or to the VM itself, and writes non-null results back into the map so
 * later calls reuse them. That map is shared, mutable state: keys starting with name. hold display
 * strings and keys starting with obj. hold objects. The anonymous LisInfo delegate, returned by
 * getAdapter, reads these adapters to assemble one descriptor line of key=value attributes and
 * keeps the first result it builds.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcenter.vm.PowerTypes;
import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldStringValue;
import com.vmware.vim25.deprecated.CustomFieldValue;
import com.vmware.vim25.deprecated.GuestInfo;
import com.vmware.vim25.deprecated.GuestNicInfo;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskSparseVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualHardware;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferClusterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferHostSystemFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferResourcePoolFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferVirtualAppFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The cluster, folder, resource pool and virtual app filter getters return managed object
 * reference values taken from getAdapter, not display names.
 */
public class VSphere5VirtualMachineSummaryObject extends DefaultBufferObject
    implements IBufferVirtualMachineSummaryObject, IBufferDataCenterFilterable, IBufferHostSystemFilterable, IBufferClusterFilterable,
    IBufferFolderFilterable, IBufferResourcePoolFilterable, IBufferVirtualAppFilterable {
    @JsonIgnore
    private static final long serialVersionUID = 1121139113530299872L;

    /**
     * vCenter server the VM was read from. The constructor asserts it is non-blank, the listing
     * emits it as vcenter=, and getAdapter passes it unchanged to the full VM object it creates.
     */
    private final String server;

    /**
     * Lookup cache keyed by strings. name.* entries hold display names such as datastores, folder,
     * cluster, virtualApp, resourcePool and apitype, and obj.* entries hold managed or buffer
     * objects. Getters write resolved objects back into it, so it must be mutable. getDatacenter's
     * fallback, getHostSystem, getHostSystems and the host-based adapter branches dereference it
     * directly, so they need a non-null map.
     */
    private final Map<String, Object> prefetchedObjects;
    /**
     * Tag names emitted as tags=[...] in the listing. May be null, in which case no tags attribute
     * is written and the full VM object receives null.
     */
    private final Set<String> tagNames;

    /**
     * Guest OS wrapper created by getAdapter on first request and reused afterwards. It stays null
     * while the VM has no guest info, so creation is tried again on later calls.
     */
    private IBufferGuestOsObject osAdapter;

    /**
     * Builds the listing descriptor for this VM. JsonIgnore keeps it out of JSON output and
     * transient keeps it out of Java serialization.
     */
    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

        // Result of the first successful build. Once it is set, every later call returns this same
        // instance, whatever object or client name is passed.
        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            // Nothing is rebuilt once infoObj exists, and an object of any other type leaves info
            // null, so the method then returns the stored value or null.
            if (infoObj == null && object instanceof VSphere5VirtualMachineSummaryObject) {
                VSphere5VirtualMachineSummaryObject vm = (VSphere5VirtualMachineSummaryObject) object;
                VirtualMachine virtualMachine = vm.getAdapter(VirtualMachine.class);
                VirtualMachineConfigInfo config = vm.getAdapter(VirtualMachineConfigInfo.class);
                VirtualHardware hardware = vm.getAdapter(VirtualHardware.class);
                HostSystem hostSystem = vm.getAdapter(HostSystem.class);

                String server = vm.getServer();
                String id = vm.getId();
                String name = vm.getName();
                String datacenter = vm.getDatacenter();
                // Tags come from the passed object, while the prefetched names further down are
                // read from the enclosing instance's map.
                Set<String> tagNames = vm.tagNames;
                List<String> attributes = new ArrayList<>();
                assert attributes != null;
                // Each attribute is added only when its source is non-blank or non-null, so
                // missing data produces no key at all rather than an empty value.
                if (StringUtils.isNotBlank(server)) {
                    attributes.add("vcenter=" + server);
                }
                if (StringUtils.isNotBlank(name)) {
                    attributes.add("vmname=" + name);
                }
                if (StringUtils.isNotBlank(id)) {
                    attributes.add("moref=" + id);
                }
                if (StringUtils.isNotBlank(datacenter)) {
                    attributes.add("datacenter=" + datacenter);
                }
                // Host name and product full name come from the HostSystem that getAdapter
                // resolves through the prefetched obj.hostSystem entry.
                if (hostSystem != null) {
                    HostConfigInfo hostConfig = hostSystem.getConfig();
                    if (StringUtils.isNotBlank(hostSystem.getName())) {
                        attributes.add("hostSystem=" + hostSystem.getName());
                    }
                    if (hostConfig != null && hostConfig.getProduct() != null && StringUtils.isNotBlank(hostConfig.getProduct().getFullName())) {
                        attributes.add("hostversion=" + hostConfig.getProduct().getFullName());
                    }
                }
                if (vm.getPowerState() != null) {
                    attributes.add("powerState=" + vm.getPowerState().name());
                }
                // Stays 0 without hardware or devices. Otherwise it is the sum of the capacities
                // of disks with flat, raw mapping or sparse backing whose capacity is known. For
                // example, flat disks of 10737418240 and 21474836480 bytes give 32212254720.
                long size = 0;
                if (hardware != null) {
                    attributes.add("cpu_cores=" + String.valueOf(hardware.getNumCPU()));
                    attributes.add("cpu_cores_per_socket=" + String.valueOf(hardware.getNumCoresPerSocket()));
                    // The cast to long happens before the multiplication, so 4096 MB yields
                    // 4294967296 instead of overflowing int arithmetic.
                    attributes.add("total_memory=" + String.valueOf((long) hardware.getMemoryMB() * 1024 * 1024));
                    VirtualDevice[] devices = hardware.getDevice();
                    if (ArrayUtils.isNotEmpty(devices)) {
                        size = Arrays.stream(devices)
                                .filter(d -> d instanceof VirtualDisk)
                                .filter(d -> d.getBacking() instanceof VirtualDiskFlatVer2BackingInfo || d.getBacking() instanceof VirtualDiskRawDiskMappingVer1BackingInfo
                                        || d.getBacking() instanceof VirtualDiskSparseVer2BackingInfo)
                                .filter(d -> ((VirtualDisk)d).getCapacityInBytes() !=null)
                                .mapToLong(d -> ((VirtualDisk) d).getCapacityInBytes()).sum();
                        // Only the first ethernet card with a non-blank MAC is reported, although
                        // the key name is plural.
                        Optional<String> macAddress = Arrays.stream(devices)
                                .filter(d -> d instanceof VirtualEthernetCard)
                                .filter(d -> StringUtils.isNotBlank(((VirtualEthernetCard) d).getMacAddress()))
                                .map(d -> ((VirtualEthernetCard) d).getMacAddress()).findFirst();
                        if (macAddress.isPresent()) {
                            attributes.add("mac_addresses=" + macAddress.get());
                        }
                    }
                }
                if (virtualMachine != null && virtualMachine.getGuest() != null) {
                    GuestInfo guest = virtualMachine.getGuest();
                    // True only when the tools status equals guestToolsRunning, ignoring case. A
                    // null or any other status gives false.
                    attributes.add("guest_tools_running="
                            + StringUtils.equalsIgnoreCase(guest.getToolsRunningStatus(), "guestToolsRunning"));
                    if (StringUtils.isNotBlank(guest.getIpAddress())) {
                        attributes.add("ips=" + guest.getIpAddress());
                    }
                    if (StringUtils.isNotBlank(guest.getHostName())) {
                        attributes.add("hostnames=" + guest.getHostName());
                    }
                    String guestFullName = guest.getGuestFullName();
                    // Falls back to the configured guest name when the running guest reports none.
                    // This sits inside the guest block, so without guest info no guest_os is
                    // written, even if the config has a name.
                    if (StringUtils.isBlank(guestFullName) && config!=null) {
                        guestFullName = config.getGuestFullName();
                    }
                    if (StringUtils.isNotBlank(guestFullName)) {
                        attributes.add("guest_os=" + guestFullName);
                    }
                    GuestNicInfo[] guestNicInfos = guest.getNet();
                    if (ArrayUtils.isNotEmpty(guestNicInfos)) {
                        // pos advances only for NICs that have a network name, which keeps the
                        // indexes contiguous. Networks A, blank and B become network-0=A and
                        // network-1=B.
                        int pos = 0;
                        for (GuestNicInfo nicInfo : guestNicInfos) {
                            if (!StringUtils.isBlank(nicInfo.getNetwork())) {
                                attributes.add("network-" + pos++ + "=" + nicInfo.getNetwork());
                            }
                        }
                    }
                }
                if (config != null) {
                    // A null change tracking flag is reported as false.
                    attributes.add("block_tracking=" + (config.getChangeTrackingEnabled() != null
                            ? config.getChangeTrackingEnabled() : Boolean.FALSE).booleanValue());
                    if (StringUtils.isNotBlank(config.getVersion())) {
                        attributes.add("version=" + config.getVersion());
                    }
                    if (StringUtils.isNotBlank(config.getUuid())) {
                        attributes.add("uuid=" + config.getUuid());
                    }
                    if (StringUtils.isNotBlank(config.getAnnotation())) {
                        // split treats both \r and \n as separators and drops empty tokens, so
                        // line1\r\nline2 becomes annotation=[line1,line2].
                        String[] annotations = StringUtils.split(config.getAnnotation(), "\r\n");
                        if (ArrayUtils.isNotEmpty(annotations)) {
                            attributes.add("annotation=[" + String.join(",", (CharSequence[]) annotations) + "]");
                        }
                    }
                }
                // The pool named Resources is skipped here, matching getResourcePool, which also
                // returns null for that pool.
                if (prefetchedObjects != null) {
                    String n = (String) prefetchedObjects.get("name.datastores");
                    if (StringUtils.isNotBlank(n)) {
                        attributes.add("datastores=[" + n + "]");
                    }
                    n = (String) prefetchedObjects.get("name.folder");
                    if (StringUtils.isNotBlank(n)) {
                        attributes.add("folder=" + n);
                    }
                    n = (String) prefetchedObjects.get("name.cluster");
                    if (StringUtils.isNotBlank(n)) {
                        attributes.add("cluster=" + n);
                    }
                    n = (String) prefetchedObjects.get("name.virtualApp");
                    if (StringUtils.isNotBlank(n)) {
                        attributes.add("vapp=" + n);
                    }
                    n = (String) prefetchedObjects.get("name.resourcePool");
                    if (StringUtils.isNotBlank(n) && !StringUtils.equals(n, "Resources")) {
                        attributes.add("resourcepool=" + n);
                    }
                    n = (String) prefetchedObjects.get("name.apitype");
                    if (StringUtils.isNotBlank(n)) {
                        attributes.add("apitype=" + n);
                    }
                }
                if (config!=null && config.isTemplate()) {
                    attributes.add("template=true");
                }
                if (virtualMachine != null) {
                    CustomFieldDef[] fields = null;
                    try {
                        // A RemoteException leaves fields null, which skips the whole custom
                        // attribute block.
                        fields = virtualMachine.getAvailableField();
                    } catch (RemoteException e) { }
                    if (ArrayUtils.isNotEmpty(fields)) {
                        CustomFieldValue[] fieldValues = virtualMachine.getCustomValue();
                        // Maps each field key to its value. Only string values with non-blank text
                        // are kept, so a definition without such a value is listed without value=.
                        Map<Integer, String> values = new HashMap<>();
                        if (ArrayUtils.isNotEmpty(fieldValues)) {
                            for (CustomFieldValue v : fieldValues) {
                                if (v instanceof CustomFieldStringValue && StringUtils.isNotBlank(((CustomFieldStringValue) v).getValue())) {
                                    values.put(v.getKey(), ((CustomFieldStringValue) v).getValue());
                                }
                            }
                        }
                        List<String> customAttributes = new ArrayList<String>();
                        // Each definition with a non-blank name yields one entry. Key 101, name
                        // owner and value ops give (key=101,name=owner,value=ops).
                        for (CustomFieldDef f : fields) {
                            if (!StringUtils.isBlank(f.getName())) {
                                StringBuilder sb = new StringBuilder("(");
                                sb.append("key=");
                                sb.append(String.valueOf(f.getKey()));
                                sb.append(",name=");
                                sb.append(f.getName());
                                if (values.containsKey(f.getKey())) {
                                    sb.append(",value=");
                                    sb.append(values.get(Integer.valueOf(f.getKey())));
                                }
                                sb.append(")");
                                customAttributes.add(sb.toString());
                            }
                        }
                        if (CollectionUtils.isNotEmpty(customAttributes)) {
                            attributes.add("attributes=[" + String.join(",", customAttributes) + "]");
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(tagNames)) {
                    attributes.add("tags=[" + String.join(",", tagNames) + "]");
                }
                // infos stays null only when no attribute was added. That cannot happen once name
                // and datacenter are both non-blank, so the format below never receives null. The
                // leading comma joins the list straight onto the last column.
                String infos = null;
                if (CollectionUtils.isNotEmpty(attributes)) {
                    infos = ("," + String.join(",", attributes));
                }
                // No descriptor is built without both a name and a datacenter. size is passed as a
                // String so MessageFormat prints plain digits instead of a locale-grouped number.
                // For example, DC1, web01 and 32212254720 give "/VMware vSphere:DC1/web01" dv - -
                // - - 32212254720 - ,vcenter=... .
                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                    info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" dv - - - - {2} - {3}", datacenter, name,
                            String.valueOf(size), infos);
                }
            }
            // A blank info leaves infoObj unchanged, so a build that produced nothing is tried
            // again on the next call.
            if (StringUtils.isNotBlank(info)) {
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }
    };

    /**
     * vm is handed to the base class, and getAdapter(VirtualMachine.class) returns getObject(), so
     * every VM-derived value depends on it. The map and tag set are stored as given, not copied,
     * so callers holding them see the entries this object caches.
     */
    public VSphere5VirtualMachineSummaryObject(String id, VirtualMachine vm, String server, Map<String, Object> prefetchedObjects,
            Set<String> tagNames) {
        super(id, vm);
        assert StringUtils.isNotBlank(server);
        this.server = server;
        this.prefetchedObjects = prefetchedObjects;
        this.tagNames = tagNames;
    }

    @Override
    public String getName() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        return vm != null ? vm.getName() : null;
    }

    /**
     * Returns the datacenter's managed object reference value, whereas getDatacenter returns its
     * display name.
     */
    @Override
    public String getDatacenterId() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
    }

    /**
     * Resolution order is the name.datacenter entry, then the obj.datacenter object, then the
     * datacenter of the prefetched host system buffer object. Each resolved object and name is
     * written back into the map, so later calls and getAdapter(Datacenter.class) find it directly.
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

    /**
     * Has no fallback: without a prefetched obj.hostSystem entry it returns null.
     */
    @Override
    public String getHostSystem() {
        IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
        return hostSystem != null ? hostSystem.getName() : null;
    }

    /**
     * Uses the prefetched obj.hostSystems set when it is non-empty. Otherwise it builds a
     * one-element set holding the prefetched host's id and stores it under that key. Returns null
     * when neither source yields an id.
     */
    @Override
    public Set<String> getHostSystems() {
        Set<String> hostSystems = (Set<String>) prefetchedObjects.get("obj.hostSystems");
        if (CollectionUtils.isEmpty(hostSystems)) {
            IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
            if (hostSystem != null && StringUtils.isNotBlank(hostSystem.getId())) {
                hostSystems = new HashSet<>();
                hostSystems.add(hostSystem.getId());
            }
            if (CollectionUtils.isNotEmpty(hostSystems)) {
                prefetchedObjects.put("obj.hostSystems", hostSystems);
            }
        }
        return hostSystems;
    }

    /**
     * The cluster comes from the prefetched entry or from the host's own cluster adapter, as
     * resolved in getAdapter.
     */
    @Override
    public String getCluster() {
        ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
        return cluster != null && cluster.getMOR() != null ? cluster.getMOR().getVal() : null;
    }

    @Override
    public String getFolder() {
        Folder folder = getAdapter(Folder.class);
        return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
    }

    /**
     * A pool named Resources yields null, so a VM in that pool counts as having no resource pool
     * when filtering.
     */
    @Override
    public String getResourcePool() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        return resourcePool != null && resourcePool.getMOR() != null && !StringUtils.equals(resourcePool.getName(), "Resources") ? resourcePool.getMOR().getVal()
                : null;
    }

    @Override
    public String getVirtualApp() {
        VirtualApp virtualApp = getAdapter(VirtualApp.class);
        return virtualApp != null && virtualApp.getMOR() != null ? virtualApp.getMOR().getVal() : null;
    }

    /**
     * Returns null rather than 0 when the VM, its config or its hardware is missing.
     */
    @Override
    public Long getCpuCount() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        return vm != null && vm.getConfig() != null && vm.getConfig().getHardware() != null ? Long.valueOf(Integer.valueOf(vm.getConfig().getHardware().getNumCPU()))
                : null;
    }

    @Override
    public Long getMemorySizeMiB() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        return vm != null && vm.getConfig() != null && vm.getConfig().getHardware() != null
                ? Long.valueOf(Integer.valueOf(vm.getConfig().getHardware().getMemoryMB()))
                : null;
    }

    /**
     * Maps the vim25 power state to PowerTypes.State, then converts it to PowerStateType by enum
     * name. Without runtime info, or for any other state value, it returns NONE.
     */
    @Override
    public PowerStateType getPowerState() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        PowerTypes.State state = null;
        if (vm != null && vm.getRuntime() != null) {
            switch (vm.getRuntime().getPowerState()) {
            case poweredOff:
                state = PowerTypes.State.POWERED_OFF;
                break;
            case poweredOn:
                state = PowerTypes.State.POWERED_ON;
                break;
            case suspended:
                state = PowerTypes.State.SUSPENDED;
                break;
            default:
                break;
            }
        }
        return state != null ? PowerStateType.fromString(state.name()) : PowerStateType.NONE;
    }

    @Override
    public IBufferGuestOsObject getGuestOs() {
        return getAdapter(IBufferGuestOsObject.class);
    }

    /**
     * Reports false when the VM or its config is missing.
     */
    @Override
    public boolean isTemplate() {
        VirtualMachine vm = getAdapter(VirtualMachine.class);
        return vm != null && vm.getConfig() != null ? vm.getConfig().isTemplate() : false;
    }

    /**
     * Returns null, not an empty list, when hardware or devices are missing. Only disks with
     * file-based backing are kept, which is a different test from the three backing types summed
     * for the listing size. Each disk receives this VM's datacenter and name, and getDatacenter
     * caches its result once it finds one.
     */
    @Override
    public List<IBufferVirtualDiskObject> getVirtualDisks() {
        VirtualHardware hardware = getAdapter(VirtualHardware.class);
        List<IBufferVirtualDiskObject> disks = null;
        if (hardware != null && ArrayUtils.isNotEmpty(hardware.getDevice())) {
            disks = Arrays.stream(hardware.getDevice()).filter(d -> d instanceof VirtualDisk && ((VirtualDisk) d).getBacking() instanceof VirtualDeviceFileBackingInfo)
                    .map(d -> new VSphere5VirtualDiskObject((VirtualDisk) d, getDatacenter(), getName())).collect(Collectors.toList());
        }
        return disks;
    }

    /**
     * Dispatches on exact class equality, so a subtype or supertype of a listed class goes
     * straight to the base lookup. Branches for related entities check the prefetched map first
     * and store only non-null results, so a miss is recomputed on every call.
     */
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualMachine.class.equals(clazz)) {
                o = getObject();
            } else if (VirtualMachineConfigInfo.class.equals(clazz)) {
                VirtualMachine vm = getAdapter(VirtualMachine.class);
                o = vm != null ? vm.getConfig() : null;
            } else if (VirtualHardware.class.equals(clazz)) {
                VirtualMachine vm = getAdapter(VirtualMachine.class);
                o = vm != null && vm.getConfig() != null ? vm.getConfig().getHardware() : null;
            } else if (IBufferGuestOsObject.class.equals(clazz)) {
                if (osAdapter == null) {
                    VirtualMachine vm = getAdapter(VirtualMachine.class);
                    if (vm != null && vm.getGuest() != null) {
                        osAdapter = new VSphere5GuestOsObject(vm.getGuest());
                    }
                }
                o = osAdapter;
            } else if (HostSystem.class.equals(clazz)) {
                // Both host-derived adapters come only from the prefetched host buffer object;
                // nothing is fetched through the VM.
                IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
                o = hostSystem != null ? hostSystem.getAdapter(HostSystem.class) : null;
            } else if (Datacenter.class.equals(clazz)) {
                Datacenter datacenter = (Datacenter) prefetchedObjects.get("obj.datacenter");
                if (datacenter == null) {
                    IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
                    datacenter = hostSystem != null ? hostSystem.getAdapter(Datacenter.class) : null;
                    if (datacenter != null) {
                        prefetchedObjects.put("obj.datacenter", datacenter);
                    }
                }
                o = datacenter;
            } else if (ClusterComputeResource.class.equals(clazz)) {
                ClusterComputeResource cluster = (ClusterComputeResource) prefetchedObjects.get("obj.cluster");
                if (cluster == null) {
                    IBufferHostSystemObject hostSystem = (IBufferHostSystemObject) prefetchedObjects.get("obj.hostSystem");
                    cluster = hostSystem != null ? hostSystem.getAdapter(ClusterComputeResource.class) : null;
                    if (cluster != null) {
                        prefetchedObjects.put("obj.cluster", cluster);
                    }
                }
                o = cluster;
            } else if (Folder.class.equals(clazz)) {
                // The folder is found through the host's ancestry, not the VM's.
                Folder folder = (Folder) prefetchedObjects.get("obj.folder");
                if (folder == null) {
                    HostSystem hostSystem = getAdapter(HostSystem.class);
                    if (hostSystem != null) {
                        // walk up the host's parents to the nearest folder
                        ManagedEntity parent = hostSystem.getParent();
                        while (parent != null) {
                            if (parent instanceof Folder) {
                                folder = (Folder) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                    if (folder != null) {
                        prefetchedObjects.put("obj.folder", folder);
                    }
                }
                o = folder;
            } else if (ResourcePool.class.equals(clazz)) {
                ResourcePool resourcePool = (ResourcePool) prefetchedObjects.get("obj.resourcePool");
                if (resourcePool == null) {
                    VirtualMachine vm = getAdapter(VirtualMachine.class);
                    if (vm != null) {
                        try {
                            // A RemoteException leaves the pool null, so nothing is cached and the
                            // next call tries again.
                            resourcePool = vm.getResourcePool();
                        } catch (RemoteException e) {
                        }
                    }
                    if (resourcePool != null) {
                        prefetchedObjects.put("obj.resourcePool", resourcePool);
                    }
                }
                o = resourcePool;
            } else if (VirtualApp.class.equals(clazz)) {
                VirtualApp virtualApp = (VirtualApp) prefetchedObjects.get("obj.virtualApp");
                if (virtualApp == null) {
                    VirtualMachine vm = getAdapter(VirtualMachine.class);
                    if (vm != null) {
                        // Only a parent whose reference type is VirtualApp becomes a VirtualApp
                        // object; it is built from that reference with a null connection argument.
                        ManagedEntity vapp = vm.getParentVApp();
                        if (vapp.getMOR() != null && StringUtils.equals("VirtualApp", vapp.getMOR().getType())) {
                            virtualApp = (VirtualApp) MorUtil.createExactManagedObject(null, vapp.getMOR());
                        }
                    }
                    if (virtualApp != null) {
                        prefetchedObjects.put("obj.virtualApp", virtualApp);
                    }
                }
                o = virtualApp;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                o = delegate;
            } else if (IBufferHostSystemObject.class.equals(clazz)) {
                o = prefetchedObjects.get("obj.hostSystem");
            } else if (IBufferVirtualMachineObject.class.equals(clazz)) {
                // Builds a new full VM object on each call from copies of the prefetched map and
                // tag set, so that object's later cache writes do not reach this object's map.
                VirtualMachine vm = getAdapter(VirtualMachine.class);
                o = vm != null
                        ? new VSphere5VirtualMachineObject(getId(), vm, server, new HashMap<>(prefetchedObjects),
                                tagNames != null ? new HashSet<>(tagNames) : null)
                        : null;
            }
        } catch (RuntimeException e) {
        }
        // Any class not handled above, any null result and any branch cut short by a
        // RuntimeException falls back to the base class lookup. The cast is unchecked and relies
        // on each branch producing an instance of the requested class.
        return o != null ? (T) o: super.getAdapter(clazz);
    }

    @Override
    public String getServer() {
        return server;
    }

}
