/*
 * Collects a virtual machine's device inventory as plain records: disks, network adapters and
 * controllers. It then answers queries over those records. Each add method copies its arguments
 * into a new record, logs the record's toString and appends it to one of three Vectors. Insertion
 * order therefore fixes the indices that getVMDKPathOfDrive(int) and setDriveAsExclude use.
 * Lookups by controller key parse the stored String keys as integers and return the first match,
 * or null. The template flag and uuid are set once, in the constructor.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DeviceConfig {
    private boolean template;
    private String uuid;
    /**
     * Drives in the order addDrive was called; a drive's position here is the index taken by
     * getVMDKPathOfDrive(int) and setDriveAsExclude.
     */
    private Vector<VDrive> vDrives = new Vector<VDrive>();
    private Vector<VNetwork> vNetwork = new Vector<VNetwork>();
    /**
     * Filled by both addController overloads; getControllerSpecByCKey scans it front to back.
     */
    private Vector<VController> vController = new Vector<VController>();

    private SBCLogger sbcLogger = SBCLogger.getInstance();

    public DeviceConfig(String template, String uuid) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false.
        this.template = Boolean.parseBoolean(template);
        this.uuid = uuid;
    }

    public void addDrive(String unitNumber, String backingType, String key, String path, String datastore,
            String diskmode, String label, Long capacity, String controllerKey, String compatibilityMode, String lunuuid,
            String deviceName, Boolean eagerlyScrub, Boolean thinProvisioned) {

        VDrive vDrive = new VDrive();
        vDrive.unitNumber = unitNumber;
        vDrive.path = path;
        vDrive.key = key;
        vDrive.datastore = datastore;
        vDrive.diskmode = diskmode;
        vDrive.label = label;
        // The disk capacity is stored in the summary field, which getAllVMDKSize adds up.
        vDrive.summary = capacity;
        vDrive.controllerkey = controllerKey;
        vDrive.compatibilityMode = compatibilityMode;
        vDrive.lunuuid = lunuuid;
        vDrive.backingType = backingType;
        vDrive.deviceName = deviceName;
        vDrive.eagerlyScrub = eagerlyScrub;
        vDrive.thinProvisioned = thinProvisioned;
        sbcLogger.info("Add drive: [" + vDrive.toString() + "]");
        vDrives.addElement(vDrive);
    }

    public void addNetwork(String backingType, String netName, String key, String controllerkey, int unitnumber,
            boolean wakeOnLan, String macAddress, String addresstype, String portgroup) {
        // The adapter name is numbered from the count before this adapter is appended, so the
        // first gets "Network Adapter 0" and the second "Network Adapter 1".
        VNetwork nw = new VNetwork();
        nw.backingType = backingType;
        nw.netName = netName;

        // Optional
        nw.nicName = "Network Adapter " + vNetwork.size();
        nw.wakeOnLan = wakeOnLan;
        nw.macAddress = macAddress;
        nw.addresstype = addresstype;
        nw.unitnumber = unitnumber;
        nw.controllerkey = controllerkey;
        nw.key = key;
        nw.portGroup = portgroup;
        sbcLogger.info("Add network: [" + nw.toString() + "]");
        vNetwork.addElement(nw);
    }

    public void addController(String type, String controllerKey, String key, String scsi_ctlr_unit_number,
            String unit_number, String label, String summary, String sharing, int busnumber) {
        VController ctrl = new VController();
        ctrl.type = type;
        ctrl.controllerKey = controllerKey;
        ctrl.key = key;
        ctrl.scsi_ctlr_unit_number = scsi_ctlr_unit_number;
        ctrl.unit_number = unit_number;
        ctrl.label = label;
        ctrl.summary = summary;
        ctrl.sharing = sharing;
        ctrl.busnumber = busnumber;
        sbcLogger.info("Add controller: [" + ctrl.toString() + "]");
        vController.addElement(ctrl);
    }

    /**
     * Static, so the static createVDriveSummary can build one without a DeviceConfig instance.
     */
    protected static class VDrive {
        public String deviceName;
        public String backingType;
        public String unitNumber;
        public String key;
        public String path;
        public String datastore;
        public String diskmode;
        public String label;
        /**
         * Holds the capacity passed to addDrive or to the constructor.
         */
        public Long summary;
        public String controllerkey;
        public String compatibilityMode;
        public String lunuuid;
        public Boolean eagerlyScrub;
        public Boolean thinProvisioned;
        /**
         * Starts false; only setDriveAsExclude sets it.
         */
        public Boolean exclude = false;

        VDrive() {

        }

        /**
         * Takes every drive value except eagerlyScrub and thinProvisioned, which stay null and
         * print as "null" in toString.
         */
        VDrive(String unitNumber, String backingType, String key, String path, String datastore, String diskmode,
                String label, Long capacity, String controllerKey, String compatibilityMode, String lunuuid, String deviceName) {
            this.unitNumber = unitNumber;
            this.backingType = backingType;
            this.key = key;
            this.path = path;
            this.datastore = datastore;
            this.diskmode = diskmode;
            this.label = label;
            this.summary = capacity;
            this.controllerkey = controllerKey;
            this.compatibilityMode = compatibilityMode;
            this.lunuuid = lunuuid;
            this.deviceName = deviceName;
        }

        /**
         * Example: datastore "ds1" and path "vm/vm.vmdk" give "[ds1] vm/vm.vmdk", the same format
         * as getVMDKPathOfDrive.
         */
        public String getVMDK() {
            return "[" + datastore + "] " + path;
        }

        @Override
        public String toString() {
            return String.format(
                    "label=%s,path=%s,summary=%s,datastore=%s,diskmode=%s,controllerkey=%s,compatibilitymode=%s,lunuuid=%s,eagerlyScrub=%s,thinProvisioned=%s",
                    label, path, summary, datastore, diskmode, controllerkey, compatibilityMode, lunuuid, eagerlyScrub,
                    thinProvisioned);
        }
    }

    /**
     * An inner class, not static, so each instance belongs to an enclosing DeviceConfig.
     */
    protected class VNetwork {
        public String key;
        public String controllerkey;
        public int unitnumber;
        public String addresstype;
        public String macAddress;
        public boolean wakeOnLan;
        public String backingType;
        public String netName;
        public String nicName;
        public String portGroup;

        @Override
        public String toString() {
            return String.format(
                    "key=%s,controllerkey=%s, unitnumber=%s,addresstype=%s,wakeonlan=%s,backingtype=%s,netName=%s,nicname=%s",
                    key, controllerkey, unitnumber, addresstype, wakeOnLan, backingType, netName, nicName);
        }
    }

    /**
     * Also an inner class; toString prints the sharing field under the name sharedbus.
     */
    protected class VController {

        public String sharing;
        public String summary;
        public String label;
        public String unit_number;
        public String scsi_ctlr_unit_number;
        public String key;
        public String controllerKey;
        public String type;
        public Integer busnumber;

        @Override
        public String toString() {
            return String.format(
                    "sharedbus=%s,summary=%s,label=%s,unit_number=%s,scsi_ctlr_unit_number=%s,key=%s,controllerKey=%s,type=%s,busnumber=%s",
                    sharing, summary, label, unit_number, scsi_ctlr_unit_number, key, controllerKey, type, busnumber);
        }
    }

    public String getVMDKPathOfDrive(int i) {
        // Vector.get throws ArrayIndexOutOfBoundsException when the index is outside 0 to
        // getDriveCount()-1.
        VDrive elem = vDrives.get(i);
        String val = String.format("[%s] %s", elem.datastore, elem.path);
        return val;
    }

    public String getVMDKPathOfDrive(int unitNumber, int cKey) {
        for (Iterator<VDrive> it = vDrives.iterator(); it.hasNext();) {
            VDrive drive = it.next();
            // Both stored keys are parsed on each pass, so a key that is null or not numeric
            // throws NumberFormatException. Example: a drive with controllerkey "1000" and
            // unitNumber "0" matches the call (0, 1000).
            if (Integer.parseInt(drive.controllerkey) == cKey && Integer.parseInt(drive.unitNumber) == unitNumber) {
                return String.format("[%s] %s", drive.datastore, drive.path);
            }
        }

        // Reached when no drive has both the controller key and the unit number.
        return null;
    }

    public int getDriveCount() {

        return vDrives.size();
    }

    public int getNetworkCount() {

        return vNetwork.size();
    }

    public Iterator<VDrive> driveIterator() {

        return vDrives.iterator();
    }

    public Iterator<VNetwork> networkIterator() {
        return vNetwork.iterator();
    }

    public Iterator<VController> controllerIterator() {
        return vController.iterator();
    }

    public int getControllerCount() {
        return vController.size();
    }

    public String getUUID() {
        return uuid;
    }

    public boolean isTemplate() {
        return template;
    }

    public static String createVDriveSummary(String unitNumber, String backingType, String key, String path,
            String datastore, String diskmode, String label, Long capacity, String controllerKey, String compatibilityMode,
            String lunuuid, String deviceName) {
        // The summary text comes from VDrive.toString, so it matches the format addDrive logs.
        VDrive vDrive = new VDrive(unitNumber, backingType, key, path, datastore, diskmode, label, capacity, controllerKey,
                compatibilityMode, lunuuid, deviceName);
        return vDrive.toString();
    }

    public String getAllVMDKSize() {
        long size = 0;
        for (Iterator<VDrive> it = driveIterator(); it.hasNext();) {
            VDrive drive = it.next();
            // Every drive is summed, whether or not it is flagged exclude.
            size += drive.summary;
        }

        // Integer division truncates: a total of 3000 gives 2, returned as "2 MB " with a trailing
        // space.
        size = size / 1024; // MB
        String retVal = size + " MB ";
        return retVal;
    }

    /**
     * Paths come in drive insertion order, one per drive, excluded drives included.
     */
    public List<String> getVMDK() {
        List<String> retVal = new ArrayList<String>();
        for (Iterator<VDrive> it = driveIterator(); it.hasNext();) {
            VDrive drive = it.next();
            retVal.add(drive.getVMDK());
        }
        return retVal;
    }

    public void setDriveAsExclude(int driveNum) {
        // Only sets the flag; no method in this class reads it.
        vDrives.get(driveNum).exclude = true;
    }

    public VController getControllerSpecByCKey(int cKey) {
        for (VController controller : vController) {
            // The stored key is parsed on each pass, so a non-numeric key throws
            // NumberFormatException; the first match in insertion order wins.
            if (Integer.parseInt(controller.controllerKey) == cKey) {
                return controller;
            }
        }
        return null;
    }

    public void addController(VController controller) {
        // Appends the given record as it is, with none of the logging the other overload does.
        vController.add(controller);

    }

}
