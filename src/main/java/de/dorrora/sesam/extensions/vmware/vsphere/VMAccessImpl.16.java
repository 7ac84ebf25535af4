package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

    public enum VSPHERE_MODE {
        VSPHERE,
        VSPHERE_CONFIG,
        VSPHERE_VMDK,
        VSPHERE_MAIN,
        VSPHERE_CBT,
        VSPHERE_IMG,
        VSPHERE_FILE
    };

    protected SBCLogger sbcLogger;
    protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
        private static final long serialVersionUID = 3841495850393079468L;

        @Override
        public synchronized String put(String key, String value) {
            if (key == null || value == null) {
                return null;
            } else {
                return super.put(key, value);
            }
        };
    };
    protected String savesetValue = "";
    protected Vector<String> vSubSavesets = new Vector<String>();
    protected String taskName;
    protected ImportLocalOvfVApp vmOVFImporter;
    protected VMConfig vmConfig;

    protected String _level = "COPY";
    protected String storageNode;
    private boolean detach;
    protected String sesamServer;
    protected String targetClient;
    protected String targetDirectory;
    protected String _genMode = "1";
    protected int lastCommandExitCode = 2;
    protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

    private String getRestoreId() {
        String makeStamp = DateUtils.dateToFileNameStr(new Date());
        String restoreId = makeStamp.replaceAll("[^0-9]", "");
        return restoreId;
    }

    public int runSMVMDKInterfaceCommand(String saveset, String nsfInterface, String restoreId, String vCenter,
            String esxServer, Boolean detach, boolean readOnly, boolean nfs4) throws VMException, InterruptedException,
            IOException {
        List<String> lCommand = new ArrayList<String>();
        lCommand.add("sm_vmdk_interface");
        if (detach) {
            lCommand.add("detach");
        } else {
            if (readOnly) {
                lCommand.add(nfs4 ? "attach-ro-nfs4" : "attach-ro-nfs");
            } else {
                lCommand.add("attach");
            }
        }
        lCommand.add("-s");
        lCommand.add(saveset);
        lCommand.add("-S");
        lCommand.add(nsfInterface);
        lCommand.add("-I");
        lCommand.add(restoreId);
        lCommand.add("-V");
        lCommand.add(vCenter);
        lCommand.add("-E");
        lCommand.add(esxServer);
        return runCommand(lCommand, true);
    }

    /**
     * Appends the cluster parameter to conn if the host of this restore is part
     * of a cluster.
     * 
     * @param conn
     *            String to append to
     * @return String conn with appended cluster value
     * 
     * @throws ConnectionException
     * @throws IOException
     * @throws VMException
     */
    private String appendClusterAndVCenter(String conn) throws ConnectionException, IOException, VMException {
        String host = hParameter.get("server");
        String cluster = vmConfig.getCluster(host);
        if (cluster != null) {
            conn = conn + ",cluster=" + cluster;
        }
        return conn;
    }

    /**
     * Prefixes the datacenter value in conn with the configured datacenter
     * folder, if one is set.
     *
     * @param conn
     *            String holding a datacenter parameter
     * @return conn with the folder prepended to the datacenter value
     */
    private String appendFolderToDataCenter(String conn) {
        String folder = vmConfig.getDataCenterFolder();
        if (folder != null && folder.length() > 0) {
            String datacenter = hParameter.get("datacenter");
            String datacenterWithFolder = folder + datacenter;
            conn = conn.replaceAll("datacenter=[^,]*", "datacenter=" + datacenterWithFolder);
        }
        return conn;
    }

    private String appendVMMoref(String conn) throws VMException, ConnectionException, IOException {
        String moref;
        if(vmOVFImporter != null){
            moref = vmOVFImporter.getVmMoref();
        } else{
            moref =  vmConfig.getVmMoref();
        }
        conn = conn + ",moref=" + moref;
        return conn;
    }

    private String appendVMX(String conn) throws VMException, ConnectionException, IOException {
        String vmx;
        if (vmOVFImporter != null) {
            vmx = vmOVFImporter.getVmPathName();
        } else {
            vmx = vmConfig.getVmPathName();
        }

        if (vmx == null || vmx.length() == 0) {
            vmx = String.format("[%s] %s/%s.vmx", hParameter.get("datastore"), hParameter.get("vm"),
                    hParameter.get("vm"));
        }

        if(StringUtils.isEmpty(vmx)) {
            vmx = hParameter.get("vmx");
        }

        sbcLogger.info("append vmx parameter '" + vmx + "' to sbc parameter 'a'");
        conn = conn + ",vmx=" + vmx;
        return conn;
    }

    private Vector<SbcComInterfaceRetval> runSBCCOMInterfaceQueryCommand(String client, String saveset, String level)
            throws VMException, InterruptedException, IOException {
        logHeader("retrieve saveset query");
        Vector<SbcComInterfaceRetval> vSavesets = new Vector<SbcComInterfaceRetval>();
        List<String> newCommand = new ArrayList<String>();
        newCommand.add("sbc_com_interface");
        newCommand.add("-q");
        newCommand.add("-C");
        newCommand.add(client);
        newCommand.add("-s");
        newCommand.add(saveset);
        newCommand.add("-l");
        newCommand.add(level);
        newCommand.add("-I");
        newCommand.add("VMware_vSphere");
        String retVal = runCommandWithRetVal(newCommand, false, true);
        if (savesetValue != null) {
            StringTokenizer st = new StringTokenizer(retVal, "\n");
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("savesetname")) {
                    SbcComInterfaceRetval sbcCom = new SbcComInterfaceRetval(line);
                    vSavesets.add(sbcCom);
                }
            }
            // With generation mode 0 only the last saveset of the result is kept.
            if (_genMode != null && _genMode.equals("0")) {
                SbcComInterfaceRetval lastSaveset = vSavesets.get(vSavesets.size() - 1);
                vSavesets.clear();
                vSavesets.addElement(lastSaveset);
            }
        }
        if (vSavesets.size() == 0) {
            sbcLogger.info("No saveset found");
        }
        logHeader(null);
        return vSavesets;
    }

    /**
     * Restores each saveset of the chain in CBT mode.
     */
    private void restoreVMDKwithCBT(List<String> retVal, List<String> lParameterR, List<String> lParameterRWithRegex,
            String savesetVal) throws VMException, InterruptedException, IOException {
        SbcComInterfaceRetval openJob;
        Vector<SbcComInterfaceRetval> vSavesets = new Vector<SbcComInterfaceRetval>();
        if (_level.matches("^D.*|^I.*")) {
            vSavesets = runSBCCOMInterfaceQueryCommand(sesamServer, savesetVal, _level);
        } else {
            SbcComInterfaceRetval sbcCom = new SbcComInterfaceRetval();
            sbcCom.setSaveset(savesetValue);
            vSavesets.add(sbcCom);
        }
        Iterator<SbcComInterfaceRetval> it2 = vSavesets.iterator();
        String saveset = savesetVal;
        while (it2.hasNext()) {
            String savesetValue = it2.next().getSaveset();
            openJob = executeOpenJobSCICommand(false, taskName, savesetValue, null, null, true);
            saveset = openJob.getSaveset();
            saveset = saveset.substring(0, saveset.lastIndexOf("@"));
            String segment = openJob.getSegment();
            String tape = openJob.getTape();
            String drive = openJob.getDrive();
            String format = openJob.getFormat();
            String tapeServer = openJob.getTapeserver();
            String savesetName = openJob.getSaveset();
            vSubSavesets.add(saveset);
            int exitcode = -1;
            try {
                exitcode = executeRestoreVMDK(retVal, null, saveset, tape, drive, segment, null, format, tapeServer,
                        false, VSPHERE_MODE.VSPHERE_CBT);
                lastCommandExitCode = exitcode;
            } catch (VMException | InterruptedException | IOException e) {
                lastCommandExitCode = -1;
                if (!terminationSignal.get()) {
                    executeCloseJobSCICommand(false, taskName, savesetName, exitcode, e.getMessage());
                }
                throw e;
            }
            executeCloseJobSCICommand(false, taskName, savesetName, exitcode, null);
        }
    }

    private void restoreVMDK(List<String> retVal, List<String> lParameterR) throws VMException, InterruptedException,
            IOException {
        SbcComInterfaceRetval openJob;
        Iterator<String> it = lParameterR.iterator();
        while (it.hasNext()) {
            String obj = it.next();
            if (obj.contains("==::==")) {
                String sourceVMDK = obj.substring(0, obj.indexOf("==::=="));
                String targetVMDK = obj.substring(obj.indexOf("==::==") + "==::==".length());
                Vector<SbcComInterfaceRetval> vSavesets = new Vector<SbcComInterfaceRetval>();
                if (_level.matches("^D.*|^I.*")) {
                    vSavesets = runSBCCOMInterfaceQueryCommand(sesamServer, this.savesetValue, _level);
                } else {
                    SbcComInterfaceRetval sbcCom = new SbcComInterfaceRetval();
                    sbcCom.setSaveset(this.savesetValue);
                    vSavesets.add(sbcCom);
                }
                Iterator<SbcComInterfaceRetval> it2 = vSavesets.iterator();
                String saveset = this.savesetValue;
                while (it2.hasNext()) {
                    String savesetValue = it2.next().getSaveset();
                    // Open a restore job for the source vmdk.
                    openJob = executeOpenJobSCICommand(false, taskName, savesetValue, null, new String[]{sourceVMDK},
                            true);
                    saveset = openJob.getSaveset();
                    saveset = saveset.substring(0, saveset.lastIndexOf("@"));
                    String segment = openJob.getSegment();
                    String tape = openJob.getTape();
                    String drive = openJob.getDrive();
                    String format = openJob.getFormat();
                    String tapeServer = openJob.getTapeserver();
                    String savesetName = openJob.getSaveset();
                    vSubSavesets.add(saveset);
                    int exitcode = -1;
                    try {
                        // Strip a six-digit "-NNNNNN" suffix from the target vmdk name.
                        String rootTargetVMDK = targetVMDK;
                        if (rootTargetVMDK.matches(".*-[0-9]{6}\\.vmdk$")) {
                            rootTargetVMDK = rootTargetVMDK.replaceAll("-[0-9]{6}", "");
                        }
                        List<String> lVMDK = new ArrayList<String>();
                        lVMDK.add(rootTargetVMDK);
                        VSPHERE_MODE mode = VSPHERE_MODE.VSPHERE;
                        exitcode = executeRestoreVMDK(retVal, lVMDK, saveset, tape, drive, segment, rootTargetVMDK,
                                format, tapeServer, true, mode);
                        lastCommandExitCode = exitcode;
                    } catch (VMException | InterruptedException | IOException e) {
                        lastCommandExitCode = -1;
                        if (!terminationSignal.get()) {
                            executeCloseJobSCICommand(false, taskName, savesetName, exitcode, e.getMessage());
                        }
                        throw e;
                    }
                    executeCloseJobSCICommand(false, taskName, savesetName, exitcode, null);
                }
            }
        }
    }

    private void restoreVMDKForIMGMode(List<String> retVal, List<String> lParameterR,
            List<String> lParameterRWithRegexFilter) throws VMException, InterruptedException, IOException {
        Vector<SbcComInterfaceRetval> vSavesets = runSBCCOMInterfaceQueryCommand(sesamServer, savesetValue, _level);
        Iterator<SbcComInterfaceRetval> it = vSavesets.iterator();
        while (it.hasNext()) {
            SbcComInterfaceRetval item = it.next();
            String saveset = item.getSaveset();
            String fdiType = item.getFditype();
            if (fdiType != null && fdiType.startsWith("F")) {
                // First restore vmdk files from full saveset
                Iterator<String> it2 = lParameterR.iterator();
                while (it2.hasNext()) {
                    String vmdk = it2.next();
                    if (vmdk.contains("==::==")) {
                        String sourceVMDK = vmdk.substring(0, vmdk.indexOf("==::=="));
                        String targetVMDK = vmdk.substring(vmdk.indexOf("==::==") + 6);
                        SbcComInterfaceRetval openJob = executeOpenJobSCICommand(false, taskName, saveset, null,
                                new String[]{sourceVMDK}, false);
                        if (_level.matches("D|I") && targetVMDK.matches(".*-[0-9]{6}\\.vmdk$")) {
                            targetVMDK = targetVMDK.replaceAll("-[0-9]{6}", "");
                        }

                        String vmdkSaveset = openJob.getSaveset();
                        vmdkSaveset = vmdkSaveset.substring(0, vmdkSaveset.lastIndexOf("@"));
                        String segment = openJob.getSegment();
                        String tape = openJob.getTape();
                        String drive = openJob.getDrive();
                        String format = openJob.getFormat();
                        String tapeServer = openJob.getTapeserver();
                        String savesetName = openJob.getSaveset();
                        vSubSavesets.add(saveset);
                        int exitcode = -1;
                        try {
                            List<String> lVMDK = new ArrayList<String>();
                            lVMDK.add(targetVMDK);
                            VSPHERE_MODE mode = VSPHERE_MODE.VSPHERE;
                            exitcode = executeRestoreVMDK(retVal, lVMDK, vmdkSaveset, tape, drive, segment, null,
                                    format, tapeServer, true, mode);
                            lastCommandExitCode = exitcode;
                        } catch (Exception e) {
                            lastCommandExitCode = -1;
                            if (!terminationSignal.get()) {
                                executeCloseJobSCICommand(false, taskName, savesetName, exitcode, e.getMessage());
                            }
                            throw e;
                        }
                        executeCloseJobSCICommand(false, taskName, savesetName, exitcode, null);
                    }
                }
            } else {
                // Then restore all pieces of differential or incremental
                // saveset.
                SbcComInterfaceRetval openJob = executeOpenJobSCICommand(false, taskName, saveset, null, null, true);
                saveset = openJob.getSaveset();
                saveset = saveset.substring(0, saveset.lastIndexOf("@"));
                String segment = openJob.getSegment();
                String tape = openJob.getTape();
                String drive = openJob.getDrive();
                String format = openJob.getFormat();
                String tapeServer = openJob.getTapeserver();
                String savesetName = openJob.getSaveset();
                int exitcode = -1;
                try {
                    exitcode = executeRestoreVMDK(retVal, lParameterRWithRegexFilter, saveset, tape, drive, segment,
                            null, format, tapeServer, false, VSPHERE_MODE.VSPHERE_CBT);
                    lastCommandExitCode = exitcode;
                } catch (Exception e) {
                    lastCommandExitCode = -1;
                    if (!terminationSignal.get()) {
                        executeCloseJobSCICommand(false, taskName, savesetName, exitcode, e.getMessage());
                    }
                    throw e;
                }
                executeCloseJobSCICommand(false, taskName, savesetName, exitcode, null);
            }
        }
    }

    public void attachVMDK() throws Exception {
        String client = hParameter.get("dm"); // dm
        String vCenter = hParameter.get("vcenter"); // vcenter
        String datacenter = hParameter.get("datacenter"); // datacenter
        String vm = hParameter.get("vm"); // vm
        String parameterV = vCenter + ":" + datacenter + "/" + vm;
        String restoreId = taskName;
        String esxServer = hParameter.get("server");
        if (esxServer == null || esxServer.isEmpty()) {
            esxServer = vmConfig.getHostOfVM(vmConfig.getVM()).getName();
        }
        String nfsInterface = storageNode;
        // attach
        attachVMDK("attach", client, savesetValue, nfsInterface, parameterV, restoreId, esxServer);
        String proxy = hParameter.get("dm");
        String restoreTarget = targetDirectory;
        String mode = hParameter.get("restore_mode");
        String iFace = storageNode;
        try {
            smCopyFiles(proxy, targetClient, restoreTarget, mode, restoreId, iFace);
        } catch (VMException e) {
            // In case of restore error use detach of vmdk interface
            detach();
            throw e;
        }
        // detach
        attachVMDK("detach", client, savesetValue, nfsInterface, parameterV, restoreId, esxServer);
    }

    private void smCopyFiles(String proxy, String client, String restoreTarget, String mode, String restoreId,
            String iFace) throws Exception {
        List<String> lCommand = new ArrayList<String>();
        lCommand.add("sm_copy_files");
        lCommand.add("copy");
        lCommand.add("-P");
        lCommand.add(proxy);
        lCommand.add("-c");
        lCommand.add(client);
        lCommand.add("-I");
        lCommand.add(restoreId);
        lCommand.add("-R");
        lCommand.add(restoreTarget);
        lCommand.add("-S");
        lCommand.add(iFace);
        if (mode != null && !mode.isEmpty()) {
            lCommand.add("-o");
            lCommand.add(mode);
        }
        runCommandWithRetry(lCommand, false);
    }

    private void attachVMDK(String action, String client, String saveset, String nfsInterface, String vCenter,
            String restoreId, String esxServer) throws Exception {
        List<String> lCommand = new ArrayList<String>();
        lCommand.add("sm_vmdk_interface");
        lCommand.add(action);
        lCommand.add("-c");
        lCommand.add(client);
        lCommand.add("-s");
        lCommand.add(saveset);
        lCommand.add("-S");
        lCommand.add(nfsInterface);
        lCommand.add("-I");
        lCommand.add(restoreId);
        lCommand.add("-V");
        lCommand.add(vCenter);
        lCommand.add("-E");
        lCommand.add(esxServer);
        runCommandWithRetry(lCommand, false);
    }

    public ImportLocalOvfVApp getVmOVFImporter() throws ConnectionException, VMException, IOException {
        if (vmOVFImporter == null) {
            vmOVFImporter = new ImportLocalOvfVApp(hParameter);
        }
        return vmOVFImporter;
    }
}
