/*
 * Stand-in for the product's patched vSphere client (vijava): replaces yavijava 6.0.05's VirtualDisk to add
 * the vSphere 6.5 property vDiskId (the first class disk identifier). The client's SOAP parser and serializer
 * work on the public fields by name, so every wire property of the 6.0 type is kept, in the schema's order.
 */
package com.vmware.vim25;

public class VirtualDisk extends VirtualDevice {

    public long capacityInKB;
    public Long capacityInBytes;
    public SharesInfo shares;
    public StorageIOAllocationInfo storageIOAllocation;
    public String diskObjectId;
    public VirtualDiskVFlashCacheConfigInfo vFlashCacheConfigInfo;
    public String[] iofilter;
    public ID vDiskId;

    public long getCapacityInKB() {
        return capacityInKB;
    }

    public void setCapacityInKB(long capacityInKB) {
        this.capacityInKB = capacityInKB;
    }

    public Long getCapacityInBytes() {
        return capacityInBytes;
    }

    public void setCapacityInBytes(Long capacityInBytes) {
        this.capacityInBytes = capacityInBytes;
    }

    public SharesInfo getShares() {
        return shares;
    }

    public void setShares(SharesInfo shares) {
        this.shares = shares;
    }

    public StorageIOAllocationInfo getStorageIOAllocation() {
        return storageIOAllocation;
    }

    public void setStorageIOAllocation(StorageIOAllocationInfo storageIOAllocation) {
        this.storageIOAllocation = storageIOAllocation;
    }

    public String getDiskObjectId() {
        return diskObjectId;
    }

    public void setDiskObjectId(String diskObjectId) {
        this.diskObjectId = diskObjectId;
    }

    public VirtualDiskVFlashCacheConfigInfo getVFlashCacheConfigInfo() {
        return vFlashCacheConfigInfo;
    }

    public void setVFlashCacheConfigInfo(VirtualDiskVFlashCacheConfigInfo vFlashCacheConfigInfo) {
        this.vFlashCacheConfigInfo = vFlashCacheConfigInfo;
    }

    public String[] getIofilter() {
        return iofilter;
    }

    public void setIofilter(String[] iofilter) {
        this.iofilter = iofilter;
    }

    public ID getVDiskId() {
        return vDiskId;
    }

    public void setVDiskId(ID vDiskId) {
        this.vDiskId = vDiskId;
    }
}
