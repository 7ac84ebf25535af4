package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ChangeIdData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VMAccessImpl {
    
    public VSPHERE_MODE currentVSphereMode = null;
    protected SBCLogger sbcLogger = null;
    
    protected Hashtable<String,String> hParameter = new Hashtable<String,String>() {
        private static final long serialVersionUID = 3841495850393079468L;
        @Override
        public synchronized String put(String key, String value) {
            if(key != null && value != null) {
                return super.put(key, value);
            } else {
                return null;
            }
        }
    };
    
    protected String savesetValue = "";
    
    protected Vector<String> vSubSavesets = new Vector<String>();
    
    protected String taskName;
    
    protected VMConfig vmConfig;
    
    /** default backup Level */
    protected String _level = "COPY";

    /** Original Level passed as parameter */
    private String originalLevel;
    
    protected String vmdkSize; 
    
    protected int lastCommandExitCode = 2;
    
    protected boolean urlVMMode;
    
    protected boolean excludeConfig;
    
    protected AtomicBoolean terminationSignal = new AtomicBoolean(false);
    
    private void backupVMDKs(List<String> ret) throws Exception {
        if (checkVMHasNoVMDK()) {
            return;
        }

        // back up each vmdk into its own sub saveset
        List<String> l = vmConfig.getVMDKPathes();
        for(int i=0; i < l.size(); i++) {
            String vmdk = l.get(i);
            VMUtilities.VMDKContainer c = VMUtilities.parseVMDK(vmdk);
            String sourceVMDK = c.getSourceFullName();
            String size = hParameter.get("size." + sourceVMDK);
            
            SbcComInterfaceRetval retVal = executeOpenJobSCICommand(true, savesetValue, null, size, new String[]{sourceVMDK}, true);
            String savesetName = retVal.getSaveset();
            vSubSavesets.add(savesetName);
            String tape = retVal.getTape();            

            int exitcode = -1;
            try {
                exitcode = executeBackupVMDK(ret, savesetName, tape, vmdk);
            } catch (Exception e) {                
                lastCommandExitCode = -1;
                if(!terminationSignal.get())
                    executeCloseJobSCICommand(true, savesetValue, savesetName, -1, e.getMessage());
                throw e;
            }
            lastCommandExitCode = 0;
            executeCloseJobSCICommand(true, savesetValue, savesetName, exitcode, null);
        }
    }

    private int executeBackupVMDK(List<String> ret, String saveset, String tape, String vmdk) throws Exception {
        // build backup command
        List<String> lCommand = new ArrayList<String>();
        lCommand.add("-b");
        lCommand.add("-s");
        lCommand.add(saveset);
        lCommand.add("-t");
        lCommand.add(tape);
        // get password from parameters
        String password = hParameter.get("password");
        password = encryptPassword('b', saveset, password);
        // backup vmdk
        Iterator<String> it = ret.iterator();
        boolean setSaveset = false;
        boolean setTape = false;
        boolean parameterFisSet = false;
        
        // List for new command
        List<String> newCommand = new ArrayList<String>();
        while(it.hasNext()) {
            String elem = it.next();
            if(elem.equals("-l")) {
                newCommand.add("-l");
                newCommand.add(StringUtils.isNotBlank(originalLevel) ? originalLevel : _level);
                it.next();                
            } else if(elem.equals("-a")) {
                newCommand.add("-a");
                String val = it.next();
                val = replacePasswordAtCommand(password, val);
                // append the main saveset id
                val += ",main_ssid=" + savesetValue;
                newCommand.add(val);
            } else if(elem.equals("-s")) {
                newCommand.add("-s");
                newCommand.add(saveset);
                it.next();
                setSaveset = true;
            } else if(elem.equals("-F")) {
                newCommand.add("-F");
                newCommand.add("-none");
                parameterFisSet = true;
            } else if(elem.equals("-t")) {
                newCommand.add("-t");
                newCommand.add(tape);
                it.next();
                setTape = true;
            } else if(elem.equals("-o")) {
                String oArg = it.next();
                updateEncryptionPasswordBySaveset(saveset, newCommand, oArg, true);
            }
            // skip mode markers
            else if (!(elem.equals("VSPHERE_MAIN:") ||
                    elem.equals("VSPHERE_CBT:") ||
                    elem.startsWith("VSPHERE:") ||
                    elem.startsWith("VSPHERE_CONFIG:") ||
                    elem.startsWith("vsphere+config://"))){
                newCommand.add(elem);
            }
        }
        int index = newCommand.indexOf("-s");
        if (!setSaveset){
            newCommand.add(index, saveset);
            newCommand.add(index, "-s");
        }
        if (!setTape){
            newCommand.add(index, tape);
            newCommand.add(index, "-t");
        }
        if (!parameterFisSet){
            newCommand.add(index, "none");
            newCommand.add(index, "-F");
            
        }
                
        // append size of disk if it is set
        if (vmdkSize != null && vmdkSize.length() > 0) {
            vmdk += "@" + vmdkSize;
        }

        if(urlVMMode) {
            newCommand.add("vsphere+img://");
        }
        else if(!newCommand.contains("VSPHERE:")) {
            // use only "VSPHERE:" when it is not already set
            newCommand.add("VSPHERE:");
        }

        if(urlVMMode) {
            vmdk = VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK();
        }
        
        newCommand.add(vmdk);
        // run backup command for the vmdk
        return runCommandWithRetry(newCommand, false);
    }

    private void runBackupVMConfigCommand(List<String> ret) throws Exception {
        // run backup for the VM config
        List<String> newCommand = new ArrayList<String>();
        Iterator<String> it = ret.iterator();

        // rebuild parameters without mode markers, stop at -F
        while(it.hasNext()) {
            String elem = it.next();
            if(elem.equals("-l")) {
                newCommand.add("-l");
                newCommand.add(StringUtils.isNotBlank(originalLevel) ? originalLevel : _level);
                it.next();
            } else if(elem.equals("-F")) {
                it.next();
                break;
            } else if (!(elem.equals("VSPHERE_MAIN:") ||
                    elem.equals("VSPHERE_CBT:") ||
                    elem.equals("VSPHERE:") ||
                    elem.equals("VSPHERE_CONFIG:") ||
                    elem.equals("vsphere+config://") ||
                    elem.equals("VSPHERE_IMG:") ||
                    elem.equals("vsphere+img://"))) {
                newCommand.add(elem);
            }
        }
        // exclude ALL if config is excluded or the mode is "VSPHERE:",
        // and if ALL is not already set
        if((excludeConfig || "VSPHERE:".equals(currentVSphereMode.name())) && !newCommand.contains("ALL")) {
            newCommand.add("-x");
            newCommand.add("ALL");
        }
                        
        if(urlVMMode) {
            newCommand.remove("VSPHERE_CONFIG:");
            if(!newCommand.contains("vsphere+config://"))
                newCommand.add("vsphere+config://");
        }
        else if(!newCommand.contains("VSPHERE_CONFIG:"))
            newCommand.add("VSPHERE_CONFIG:");
        
        runCommandWithRetry(newCommand, false);
    }
    
    public void createChangeIDConfigFile() throws Exception{
        if(vmConfig.getVirtualDisc().length == 0) {
            sbcLogger.info("VM has no VMDKs defined, skip create CBT file.");
            return;
        }

        logHeader("Create VM changeID file");
        String path = getTimesPath();
        
        StringBuilder sbFilePathName = new StringBuilder();
        StringBuilder rawFileData = new StringBuilder();
        List<ChangeIdData> fileContent = vmConfig.getChangeIDs();
        for (ChangeIdData data : fileContent) {
            rawFileData.append(data.toString() + "\n");
        }
        sbFilePathName.append(path);
        sbFilePathName.append(taskName);
        
        writeChangeIDFiles(sbFilePathName.toString(), rawFileData.toString(), _level);

        logHeader("Create VM changeID file finished");
    }
    
    private void writeChangeIDFiles(String fileName, String fileContent, String level) throws IOException,
            VMException {

        if (fileContent == null || fileContent.isEmpty()) {
            throw new VMException("write VMDK changeID file failed, no changeID found");
        }

        if (level.startsWith("F")) {
            String cIdFileNameD = fileName + ".D.cbt";
            sbcLogger.info("Create VMDK changeID file '" + cIdFileNameD + "'");
            createLocalFile(fileContent, cIdFileNameD, true);
        }

        if (level.matches("^F.*|^D.*|^I.*")) {
            String cIdFileNameI = fileName + ".I.cbt";
            sbcLogger.info("Create VMDK changeID file '" + cIdFileNameI + "'");
            createLocalFile(fileContent, cIdFileNameI, true);
        }
    }    
    
    private void createAndBackupCBTFile(List<String> ret, boolean backupCTFFiles, Map<String, String> changedBlocks) throws Exception {
        List<String> vmdkPathes = vmConfig.getVMDKPathes();

        if (backupCTFFiles) {
            
            List<String> vSourceVMDK = new ArrayList<String>();
            Iterator<String> it = vmdkPathes.iterator();
            while(it.hasNext()){
                String vmdk = it.next();
                VMUtilities.VMDKContainer c = VMUtilities.parseVMDK(vmdk);
                String sourceVMDK = c.getSourceFullName();
                vSourceVMDK.add(sourceVMDK);
            }
            
            String size = hParameter.get("size.CBT");
            
            SbcComInterfaceRetval retVal = executeOpenJobSCICommand(true, savesetValue, null, size, vSourceVMDK.toArray(new String[vSourceVMDK.size()]), true);
            String savesetName = retVal.getSaveset();
            vSubSavesets.add(savesetName);

            int exitcode = -1;
            try {
                Vector<String> vCBTFiles = createCBTFile(savesetName, changedBlocks);
                exitcode = executeBackupCBT(ret, savesetName, vCBTFiles, vmdkPathes);
            } catch (Exception e) {
                lastCommandExitCode = -1;
                if(!terminationSignal.get())
                    executeCloseJobSCICommand(true, savesetValue, savesetName, -1, e.getMessage());
                throw e;
            }
            lastCommandExitCode = 0;
            executeCloseJobSCICommand(true, savesetValue, savesetName, exitcode, null);
        }
        else {
            // only create the CBT files, without backing them up
            createCBTFilesWithMap_OLD(savesetValue, changedBlocks);
        }
    }
    
    
    /**
     * Replaces the password value in the given parameter string,
     * if the string contains a password entry.
     * 
     * @param password
     * 
     * @param command
     * @return
     */
    private String replacePasswordAtCommand(String password, String command) {
        if (command.contains(",passwd=")) {
            command = command.replaceAll(",passwd=[^,]*", ",passwd=" + password);
        }
		return command;
	}
        
    public String getTimesPath() throws VMException, ConnectionException, IOException {
        // Set default VMDK changeIDs filepath
        String path = hParameter.get("timespath");
        if(path == null) {
            getDefaultPath(urlVMMode);
            // now again check and throw exception if directory is still null or empty string
            path = hParameter.get("timespath");
            if(path == null || path.isEmpty()) {
                throw new VMException("Initialize VMDK changeID filepath failed");
            }
        }
        return path;
    }
    
    private int executeBackupCBT(List<String> ret, String saveset, List<String> cbtFilePathes, List<String> lVMDK) throws Exception{
        String password = hParameter.get("password");
        password = encryptPassword('b', saveset, password);
        Iterator<String> it = ret.iterator();
        List<String> newCommand = new ArrayList<String>();        
        
        boolean passwordIsSet = false;
        // build backup command for the cbt files
        while(it.hasNext()) {
            String elem = it.next();
            if(!(elem.equals("VSPHERE:") ||
                    elem.equals("VSPHERE_CONFIG:") ||
                    elem.equals("VSPHERE_MAIN:") ||
                    elem.equals("VSPHERE_CBT:"))) {
                if(elem.equals("-s")) {
                    if(!passwordIsSet) {
                        newCommand.add("-s");
                        newCommand.add(saveset);
                        it.next();
                        passwordIsSet = true;
                    }
                } else if(elem.equals("-l")) {
                    newCommand.add("-l");
                    newCommand.add(StringUtils.isNotBlank(originalLevel) ? originalLevel : _level);
                    it.next();
                } else if(elem.equals("-a")) {
                    newCommand.add("-a");
                    String val = it.next();
                    val = replacePasswordAtCommand(password, val);
                    newCommand.add(val);
                } else if(elem.equals("-o")) {
                    String oArg = it.next();
                    updateEncryptionPasswordBySaveset(saveset, newCommand, oArg, true);
                } else
                    newCommand.add(elem);
            }
        }
        if(urlVMMode)
            newCommand.add("vsphere+cbt://");
        else
            newCommand.add("VSPHERE_CBT:");
        
        if(urlVMMode) {
            for(int i = 0; i < lVMDK.size(); i++) {
                String vmdk = lVMDK.get(i);
                lVMDK.set(i, vmdk = VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK());
            }
        }
        newCommand.addAll(lVMDK);
        
        return runCommandWithRetry(newCommand, false);        
    }
        
    private String createCBTFile(String sourceVMDK, String dsName, String filename,
            boolean backupCBTFile, String saveset, String changeid, int diskNum, Map<String, String> changedBlocks) throws IOException,
            VMException, ConnectionException {

        String filePath = null;
        String blockChanges = changedBlocks.get(sourceVMDK);
        String blockChangesIntersect = changedBlocks.get(sourceVMDK + ".intersect");

        // get VMDK file without vmx path
        if (StringUtils.isEmpty(blockChanges)) {
            if (sourceVMDK.contains("==::==")) {
                sourceVMDK = VMUtilities.parseVMDK(sourceVMDK).getSourceFullName();
            }
            blockChanges = changedBlocks.get(sourceVMDK);
            blockChangesIntersect = changedBlocks.get(sourceVMDK + ".intersect");
        }
        
        VMFileHandler handler = new VMFileHandler();
        String vmPath = VMUtilities.parseVMDK(sourceVMDK).getTargetVMDK();

        if(StringUtils.isBlank(blockChanges)) {
            // no blocks are changed, don't create a file.
            filePath = null;
        } else {
            if (StringUtils.isNotBlank(blockChangesIntersect)) {
                String blockChanges2 = doIntersect(blockChanges, blockChangesIntersect);
                if (StringUtils.isNotBlank(blockChanges2)) {
                    blockChanges = blockChanges2;
                }
            }
            String vmxPath = vmConfig.getVMPathFromVMX();
            if(urlVMMode) {
                vmxPath = VMUtilities.urlEncode(vmxPath);
            }
            filePath = handler.createVMDK_CBT_File(blockChanges, vmPath, dsName, filename, saveset, vmxPath, sbcLogger);
        }    
        return filePath;
    }    

    @Getter
    @Setter
    @Builder(setterPrefix = "with")
    public static class ChangedBlock {
        @Builder.Default private long offset = -1L;
        @Builder.Default private long end = -1L;

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(offset).append(end).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ChangedBlock)) {
                return false;
            }
            return new EqualsBuilder().append(offset, ((ChangedBlock) obj).getOffset())
                    .append(end, ((ChangedBlock) obj).getEnd()).isEquals();
        }

        @Override
        public String toString() {
            return String.valueOf(offset) + " " + String.valueOf((end - offset));
        }

        public String toStartEndString() {
            return String.valueOf(offset) + " " + String.valueOf(end);
        }
    }

    private final static Comparator<ChangedBlock> comparator = (o1, o2) -> {
        if (o1 == o2)
            return 0;
        else if (o1 != null && o1.getOffset() != -1) {
            if (o2 != null && o2.getOffset() != -1) {
                return Long.compare(o1.getOffset(), o2.getOffset());
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    };
}
