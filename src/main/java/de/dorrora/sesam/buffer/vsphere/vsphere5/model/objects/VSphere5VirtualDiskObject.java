/*
 * Wraps one vSphere VirtualDisk device together with the names of its datacenter and virtual
 * machine, and answers disk questions by reading the wrapped device through getAdapter. getAdapter
 * resolves, in a chain, the disk, then its backing, then the file-based form of that backing;
 * anything else goes to the superclass. The listing delegate, which getAdapter also returns,
 * gathers the file name, size, description and backing-specific flags into one quoted-path listing
 * line and keeps the resulting LisInfo after the first successful build. Getters return null when
 * the device or the part they read is absent, except getConnected, which returns FALSE.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.Description;
import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskSparseVer2BackingInfo;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5VirtualDiskObject extends DefaultBufferObject implements IBufferVirtualDiskObject {

    @JsonIgnore
    private static final long serialVersionUID = 3240482776943910454L;

    private final String vmName;
    private final String datacenter;

    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            // Building only happens while nothing is cached and the argument is a disk object; for
            // any other argument the method returns the cached value, or null.
            if (infoObj == null && object instanceof VSphere5VirtualDiskObject) {
                final VSphere5VirtualDiskObject disk = (VSphere5VirtualDiskObject) object;

                final VirtualDisk virtualDisk = disk.getAdapter(VirtualDisk.class);
                final VirtualDeviceFileBackingInfo backingInfo = disk.getAdapter(VirtualDeviceFileBackingInfo.class);
                final String datacenter = disk.datacenter;
                final String vmName = disk.vmName;
                final String name = disk.getFilename();
                final Long size = disk.getSize();
                final String description = disk.getDescription();
                String diskMode = null;
                String changeId = null;
                Boolean eagerlyScrub = null;
                Boolean thinProvisioned = null;
                Boolean writeThrough = null;
                // Only the flat backing carries the scrub, thin and write-through flags. RDM and
                // sparse backings supply just the mode and change id, and other or missing
                // backings supply nothing, so the flags fall back to false below.
                if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
                    final VirtualDiskFlatVer2BackingInfo bi = (VirtualDiskFlatVer2BackingInfo) backingInfo;
                    diskMode = bi.getDiskMode();
                    changeId = bi.getChangeId();
                    eagerlyScrub = bi.getEagerlyScrub();
                    thinProvisioned = bi.getThinProvisioned();
                    writeThrough = bi.getWriteThrough();
                } else if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
                    final VirtualDiskRawDiskMappingVer1BackingInfo bi = (VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo;
                    diskMode = bi.getDiskMode();
                    changeId = bi.getChangeId();
                } else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
                    final VirtualDiskSparseVer2BackingInfo bi = (VirtualDiskSparseVer2BackingInfo) backingInfo;
                    diskMode = bi.getDiskMode();
                    changeId = bi.getChangeId();
                }
                List<String> attributes = new ArrayList<>();
                assert attributes != null;
                if (StringUtils.isNotBlank(name)) {
                    attributes.add("filename=" + name);
                }
                if (StringUtils.isNotBlank(description)) {
                    attributes.add("description=" + description);
                }
                if (StringUtils.isNotBlank(diskMode)) {
                    attributes.add("diskmode=" + diskMode);
                    // A mode starting with "independent", compared ignoring case, gives true; for
                    // example "independent_persistent" gives true and "persistent" gives false.
                    attributes.add("independent_disk="
                            + (StringUtils.startsWithIgnoreCase(diskMode, "independent") ? Boolean.TRUE : Boolean.FALSE));
                }
                // These three entries are added unconditionally, with null treated as false, so
                // the list always holds at least three items.
                attributes.add("eagerly_scrub=" + (eagerlyScrub != null ? eagerlyScrub : Boolean.FALSE));
                attributes.add("thin_provisioned=" + (thinProvisioned != null ? thinProvisioned : Boolean.FALSE));
                attributes.add("write_through=" + (writeThrough != null ? writeThrough : Boolean.FALSE));
                if (StringUtils.isNotBlank(changeId)) {
                    attributes.add("change_id=" + changeId);
                }
                if (virtualDisk != null) {
                    attributes.add("key=" + virtualDisk.getKey());
                    if (virtualDisk.getUnitNumber() != null) {
                        attributes.add("unitnumber=" + virtualDisk.getUnitNumber());
                    }
                    if (virtualDisk.getControllerKey() != null) {
                        attributes.add("controllerkey=" + virtualDisk.getControllerKey());
                    }
                }
                if (backingInfo != null) {
                    attributes.add("backing_type=" + backingInfo.getClass().getSimpleName());
                }
                String infos = null;
                // Because the flag entries are always present, this check always passes and infos
                // begins with a comma, e.g.
                // ",eagerly_scrub=false,thin_provisioned=false,write_through=false" for a disk
                // with no name, description or mode.
                if (CollectionUtils.isNotEmpty(attributes)) {
                    infos = "," + String.join(",", attributes);
                }
                // A line is produced only when both the file name and the datacenter are
                // non-blank; otherwise info stays null, nothing is cached, and a later call can
                // try again. String.valueOf keeps MessageFormat from applying locale grouping to
                // the size, so 1048576 stays "1048576", and a missing size prints as 0.
                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                    info = MessageFormat.format("\"/VMware vSphere:{0}/{1}/{2}\" fV - - - - {3} - {4}", datacenter,
                            vmName, name, String.valueOf(size != null ? size : Long.valueOf(0L)), infos);
                }
            }
            if (StringUtils.isNotBlank(info)) {
                // Only a non-blank line is cached, so a failed build never fixes the result to
                // null.
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }
    };

    public VSphere5VirtualDiskObject(VirtualDisk disk, String datacenter, String vmName) {
        // The id is the vDisk id when it is present and non-blank; otherwise it is the device key
        // as text, e.g. key 2000 gives "2000".
        super((disk.getVDiskId() != null && StringUtils.isNotBlank(disk.getVDiskId().getId()))
                ? disk.getVDiskId().getId()
                : String.valueOf(disk.getKey()), disk);
        assert StringUtils.isNotBlank(datacenter);
        this.datacenter = datacenter;
        assert StringUtils.isNotBlank(vmName);
        this.vmName = vmName;
    }

    @Override
    public String getDescription() {
        // The trimmed label is preferred and the trimmed summary is used when the label is blank;
        // if both are blank the result is null.
        String description = null;
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        if (disk != null) {
            Description diskInfo = disk.getDeviceInfo();
            if (diskInfo != null) {
                String s = StringUtils.trim(diskInfo.getLabel());
                if (StringUtils.isBlank(s)) {
                    s = StringUtils.trim(diskInfo.getSummary());
                }
                if (StringUtils.isNotBlank(s)) {
                    description = s;
                }
            }
        }
        return description;
    }

    @Override
    public Integer getControllerKey() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        return disk != null ? disk.getControllerKey() : null;
    }

    @Override
    public Integer getUnitNumber() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        return disk != null ? disk.getUnitNumber() : null;
    }

    @Override
    public Boolean getConnected() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        // If the device or its connectable info is absent, the result is FALSE rather than null.
        return disk != null && disk.getConnectable() != null ? Boolean.valueOf(disk.getConnectable().isConnected())
                : Boolean.FALSE;
    }

    @Override
    public String getStatusMessage() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        return disk != null && disk.getConnectable() != null ? disk.getConnectable().getStatus() : null;
    }

    @Override
    public String getFilename() {
        // Flat and RDM backings are followed through getParent until no parent remains, and the
        // top ancestor's file name is returned. Sparse and other file backings use their own name.
        VirtualDeviceFileBackingInfo backingInfo = getAdapter(VirtualDeviceFileBackingInfo.class);
        // Use the file name of the backing at the root of the parent chain
        if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
            VirtualDiskFlatVer2BackingInfo bi = (VirtualDiskFlatVer2BackingInfo) backingInfo;
            while (bi.getParent() != null) {
                bi = bi.getParent();
            }
            if (!backingInfo.equals(bi)) {
                backingInfo = bi;
            }
        } else if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
            VirtualDiskRawDiskMappingVer1BackingInfo bi = (VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo;
            while (bi.getParent() != null) {
                bi = bi.getParent();
            }
            if (!backingInfo.equals(bi)) {
                backingInfo = bi;
            }
        }
        return backingInfo != null ? backingInfo.getFileName() : null;
    }

    @Override
    public Long getCapacity() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        return disk != null ? disk.getCapacityInBytes() : null;
    }

    @Override
    public Long getSize() {
        VirtualDisk disk = getAdapter(VirtualDisk.class);
        Long size = null;
        // The size is parsed from the summary text, not from the capacity. All non-digits are
        // stripped and the result is read as KB, e.g. "41,943,040 KB" gives 41943040 × 1024 =
        // 42949672960. A summary without digits gives an empty string, which fails parsing and
        // leaves the size null.
        if (disk != null && disk.getDeviceInfo() != null && !StringUtils.isBlank(disk.getDeviceInfo().getSummary())) {
            final String sizeKB = disk.getDeviceInfo().getSummary().replaceAll("[^0-9]", "");
            try {
                size = Long.parseLong(sizeKB) * 1024L;
            } catch (NumberFormatException ex) {
                // Consume
            }
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualDisk.class.equals(clazz)) {
                o = getObject();
            } else if (VirtualDeviceBackingInfo.class.equals(clazz)) {
                VirtualDisk disk = getAdapter(VirtualDisk.class);
                o = disk != null ? disk.getBacking() : null;
            } else if (VirtualDeviceFileBackingInfo.class.equals(clazz)) {
                VirtualDeviceBackingInfo backingInfo = getAdapter(VirtualDeviceBackingInfo.class);
                o = backingInfo instanceof VirtualDeviceFileBackingInfo ? backingInfo : null;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                o = delegate;
            }
        } catch (RuntimeException ex) {
            // Consume
        }
        return o != null ? (T) o : super.getAdapter(clazz);
    }

}
