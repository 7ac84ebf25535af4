package de.dorrora.sesam.extensions.vmware.vsphere;
import com.vmware.vim25.deprecated.ManagedObjectNotFound;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ChangeIdData;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

    protected SBCLogger           sbcLogger;

    protected String              smGuiWorkdirpath;

    protected String              taskName;

    protected ImportLocalOvfVApp  vmOVFImporter;

    protected VMConfig            vmConfig;

    protected String              _dataMover;

    protected String              _level                            = "COPY";

    private Map<String, String>   changeIdConfigFileData;

    private int                   _verboseLevel                     = 1;

    protected String              recoverMode;

    protected String              _cbtChangeId;

    protected boolean             urlVMMode;

    private String                exec;


    private static final Comparator<ChangedBlock> comparator = (o1, o2) ->  {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null || o1.getOffset() == -1) {
            return -1;
        }
        if (o2 == null || o2.getOffset() == -1) {
            return 1;
        }
        return Long.compare(o1.getOffset(), o2.getOffset());
    };

    public String doIntersect(String blockChanges, String blockChangesIntersect) {
        if (StringUtils.isBlank(blockChanges) || StringUtils.equals(StringUtils.trim(blockChanges), "0 0") ||
                StringUtils.isBlank(blockChangesIntersect) || StringUtils.equals(StringUtils.trim(blockChangesIntersect), "0 0")) {
            return blockChanges;
        }
        Stack<ChangedBlock> newList = new Stack<>();
        List<ChangedBlock> blockList = Stream.of(StringUtils.split(blockChanges, "\n\r")).filter(StringUtils::isNotBlank).filter(s -> !StringUtils.equals(StringUtils.trim(s), "0 0")).map(s -> {
            String[] values = StringUtils.split(s, " ", 2);
            ChangedBlock block = null;
            if(ArrayUtils.getLength(values)==2) {
                try {
                    long offset = Long.decode(values[0]);
                    long size = Long.decode(values[1]);
                    block = ChangedBlock.builder().withOffset(offset).withEnd(offset + size).build();
                    if(block.getOffset()==0L && block.getEnd()==0L) {
                        block = null;
                    }
                }catch(NumberFormatException e) {}
            }

            return block;
        }).filter(b -> b!=null).collect(Collectors.toList());
        Collections.sort(blockList, comparator);
        List<ChangedBlock> intersectList = Stream.of(StringUtils.split(blockChangesIntersect, "\n\r")).filter(StringUtils::isNotBlank).filter(s -> !StringUtils.equals(StringUtils.trim(s), "0 0")).map(s -> {
            String[] values = StringUtils.split(s, " ", 2);
            ChangedBlock block = null;
            if(ArrayUtils.getLength(values)==2) {
                try {
                    long offset = Long.decode(values[0]);
                    long size = Long.decode(values[1]);
                    block = ChangedBlock.builder().withOffset(offset).withEnd(offset + size).build();
                    if(block.getOffset()==0L && block.getEnd()==0L) {
                        block = null;
                    }
                }catch(NumberFormatException e) {}
            }

            return block;
        }).filter(b -> b!=null).collect(Collectors.toList());
        Collections.sort(intersectList, comparator);
        for(ChangedBlock f : blockList) {
            if (CollectionUtils.isEmpty(intersectList)) {
                newList.push(f);
                continue;
            }
            Iterator<ChangedBlock> iterator = intersectList.iterator();
            while(f != null && iterator.hasNext()) {
                ChangedBlock i = iterator.next();
                if (i.getOffset() >= f.getEnd()) {
                    newList.push(f);
                    break;
                }
                ChangedBlock l = newList.isEmpty() ? null : newList.pop();
                while(l != null){
                    if(i.getOffset() >= l.getEnd()) {
                        newList.push(l);
                        l = null;
                    }
                    if (l != null) {
                        ChangedBlock c = overlap(l, i);
                        assert c != null;
                        if(c.getEnd() > -1) {
                            if (l.getOffset() < c.getOffset()) {
                                newList.push(ChangedBlock.builder().withOffset(l.getOffset()).withEnd(c.getOffset()).build());
                            }
                            if(c.getEnd() > c.getOffset()) {
                                newList.push(ChangedBlock.builder().withOffset(c.getOffset()).withEnd(Math.min(l.getEnd(), c.getEnd())).build());
                            }
                            if(l.getEnd() < c.getEnd() && l.getEnd() == f.getEnd()) {
                                i.setOffset(l.getEnd());
                                l = null;
                            } else {
                                l = ChangedBlock.builder().withOffset(c.getEnd()).withEnd(Math.max(l.getEnd(), i.getEnd())).build();
                                if(l.getEnd() <= l.getOffset()) {
                                    l = null;
                                }
                            }
                        } else {
                            newList.push(l);
                        }
                    }
                }
                ChangedBlock o = overlap(f, i);
                assert o != null;
                l = newList.isEmpty() ? null : newList.peek();
                if (l != null && l.equals(o)) {
                    if (i.getEnd() <= f.getEnd()) {
                        iterator.remove();
                    } else {
                        i.setOffset(f.getEnd());
                    }
                    f = o.getEnd() < f.getEnd() ? ChangedBlock.builder().withOffset(o.getEnd()).withEnd(f.getEnd()).build() : null;
                } else if (o.getEnd() > -1) {
                    if(o.getOffset() > f.getOffset()) {
                        newList.push(ChangedBlock.builder().withOffset(f.getOffset()).withEnd(o.getOffset()).build());
                    }
                    if(o.getEnd() > o.getOffset()) {
                        newList.push(ChangedBlock.builder().withOffset(o.getOffset()).withEnd(o.getEnd()).build());
                    }
                    if (i.getEnd() <= f.getEnd()) {
                        iterator.remove();
                    } else {
                        i.setOffset(f.getEnd());
                    }
                    f = o.getEnd() < f.getEnd() ? ChangedBlock.builder().withOffset(o.getEnd()).withEnd(f.getEnd()).build() : null;
                    if(f != null && CollectionUtils.isEmpty(intersectList)) {
                        newList.push(f);
                    }
                } else {
                    newList.push(f);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        if(CollectionUtils.isNotEmpty(newList)) {
            for (ChangedBlock n : newList) {
                sb.append(n.toString());
                sb.append("\n");
            }
        }
        return sb.length() > 0 ? StringUtils.trim(sb.toString()) : null;
    }
    private ChangedBlock overlap(ChangedBlock b1, ChangedBlock b2) {
        assert b1 != null;
        assert b2 != null;
        long o=-1, e=-1;

        if (b2.getOffset() <= b1.getOffset() && b1.getOffset() <= b2.getEnd()) {
            o = b1.getOffset();
        } else if(b1.getOffset() <= b2.getOffset() && b2.getOffset() <= b1.getEnd()) {
            o = b2.getOffset();
        }
        if(o != -1) {
            if (b2.getOffset() <= b1.getEnd() && b1.getEnd() <= b2.getEnd()) {
                e = b1.getEnd();
            } else if(b1.getOffset() <= b2.getEnd() && b2.getEnd() <= b1.getEnd()) {
                e = b2.getEnd();
            }
        }
        return ChangedBlock.builder().withOffset(o).withEnd(e).build();
    }

    private Vector<String> createCBTFile(String saveset, Map<String, String> changedBlocks) throws Exception {
        Vector<String> vCBTFiles = null;

        vCBTFiles = createCBTConfigFile(saveset, changedBlocks);
        Iterator<String> it = vCBTFiles.iterator();
        while (it.hasNext()) {
            String cbtPath = it.next();
            transferFile(cbtPath);
        }

        if (vCBTFiles == null || vCBTFiles.isEmpty()) {
            if (_level.startsWith("F"))
                sbcLogger.warn("No changed blocks of VMDK are found");
            else if (_level.matches("D|I"))
                sbcLogger.warn("No changed of VMDK since last backup");
        }

        return vCBTFiles;
    }

    private Vector<String> createCBTConfigFile(String saveset, Map<String, String> changedBlocks) throws Exception {
        VMUtilities.logAsHeadLine("Create VMDK CBT files");
        Vector<String> vCBTFiles = new Vector<>();
        int drivePos = 0;

        // CBT incremental backup (differential backups are treated like
        // incrementals)
        if (_level.matches("I.*|D.*")) {
            List<String> lVmdk = vmConfig.getVMDKPathes();
            int pos = 0;

            List<ChangeIdData> originalVMDKData = getCIDFileData();

            List<ChangeIdData> changedVMDKData = vmConfig.getChangeIDs();

            List<ChangeIdData> mergeVMDKData = new ArrayList<>();

            Hashtable<String, ChangeIdData> newEntrySet = new Hashtable<>();

            for (ChangeIdData orgData : originalVMDKData) {
                newEntrySet.put(orgData.getVmdk(), orgData);
                mergeVMDKData.add(orgData);
            }

            if (originalVMDKData.size() != changedVMDKData.size()) {
                for (ChangeIdData data : changedVMDKData) {
                    String rootVMDK = VMUtilities.toRootVMDK(data.getVmdk());
                    if (newEntrySet.get(rootVMDK) == null) {
                        mergeVMDKData.add(data);
                    }
                }
            }

            for (ChangeIdData data : mergeVMDKData) {
                sbcLogger.info("> " + data.toString());
                String vmdk = data.getSourceVMDK();
                if (urlVMMode) {
                    String decodedVMDK = VMUtilities.urlDecoder(vmdk);
                    boolean vmdkIndepentent = vmConfig.isVMDKIndependent(VMUtilities.urlDecoder(decodedVMDK));
                    if (vmdkIndepentent)
                        continue;

                    boolean vmdkExcluded = vmConfig.isDiscExcluded(pos, decodedVMDK);
                    if (vmdkExcluded)
                        continue;
                } else {
                    boolean vmdkIndepentent = vmConfig.isVMDKIndependent(vmdk);
                    if (vmdkIndepentent)
                        continue;

                    boolean vmdkExcluded = vmConfig.isDiscExcluded(pos, vmdk);
                    if (vmdkExcluded)
                        continue;
                }

                String changeID = data.getChangeID();
                String dsName;
                VMUtilities.VMDKContainer vmdkContainer = VMUtilities.parseVMDK(vmdk);
                dsName = vmdkContainer.getTargetDatastore();
                String sourceVMDK = null;

                Iterator<String> it = lVmdk.iterator();
                String fullVMDKPath = null;
                String rootVMDK = vmdk;
                if (vmdk.matches(".*-[0-9]{6}\\.vmdk$")) {
                    rootVMDK = vmdk.replaceAll("-[0-9]{6}\\.vmdk$", "\\.vmdk");
                }
                while (it.hasNext()) {
                    fullVMDKPath = it.next();
                    VMUtilities.VMDKContainer vmdkPathes = VMUtilities.parseVMDK(fullVMDKPath);
                    String targetVMDK = vmdkPathes.getSourceFullName();
                    String rootTargetVMDK = null;
                    rootTargetVMDK = targetVMDK.replaceAll("-[0-9]{6}\\.vmdk$", "\\.vmdk");
                    if (targetVMDK.equals(vmdk) || (rootTargetVMDK != null && rootTargetVMDK.equals(rootVMDK))) {
                        sourceVMDK = vmdkPathes.getSourceVMDK();
                        continue;
                    }

                    if (rootTargetVMDK != null && rootTargetVMDK.equals(rootVMDK)) {
                        break;
                    }
                }
                String path = createCBTFile(rootVMDK, dsName, sourceVMDK, false, saveset, changeID, drivePos,
                        changedBlocks);
                if (path != null) {
                    vCBTFiles.add(path);
                }
                drivePos++;
                pos++;
            }
        }

        // CBT full backup
        if (_level.matches("F.*")) {
            vCBTFiles = createCBTFilesWithMap_OLD(saveset, changedBlocks);
        }

        VMUtilities.logAsHeadLine("Create VMDK CBT files finished");
        return vCBTFiles;
    }

    private List<ChangeIdData> getCIDFileData() throws Exception {
        List<ChangeIdData> retVal = new ArrayList<>();
        String cIdFileName = createCBTFullFilename();
        sbcLogger.info("Read VMDK CBT config file '" + cIdFileName + "'");
        File f = new File(cIdFileName);
        if (!f.exists()) {
            throw new VMException("VM CBT config file '" + cIdFileName + "' does not exist");
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));) {
            String lineStr;
            while ((lineStr = in.readLine()) != null) {
                ChangeIdData changeIDData = new ChangeIdData(lineStr);
                if (changeIDData.getVmdk() == null) {
                    String error = String.format("Parse changeID config file '%s' failed (%s)", cIdFileName, lineStr);
                    throw new VMException(error);
                } else {
                    retVal.add(changeIDData);
                }
            }
        }
        return retVal;
    }

    private void transferFile(String filePath) throws Exception {
        if (isDMLocalhost()) {
            sbcLogger.info("Skip transfer file, datamover is localhost.");
            return;
        }

        filePath = filePath.replaceAll("\\\\", "/");
        if (smGuiWorkdirpath != null) {
            filePath = filePath.substring(smGuiWorkdirpath.length());
        }
        String dm = _dataMover;
        if (dm == null) {
            sbcLogger.info("transfer file 'outOvfPath' from localhost to datamover 'dm' failed, no datamover is set (subparameter 'dm')");
            return;
        }

        String command = "gv_rw_tmp:" + filePath;
        String host = dm + "::";
        sbcLogger.info(String.format("Copy file '%s' to datamover '%s' ...", filePath, dm));

        List<String> vArgs = new Vector<>();
        vArgs.add("sm_rexec");
        if (_verboseLevel < 2) {
            vArgs.add("-v");
            vArgs.add("0");
        }
        vArgs.add("-c");
        vArgs.add(command);
        vArgs.add(host);
        runCommandWithRetry(vArgs, false);
        sbcLogger.info("Copy file completed successfully");
    }


    public Map<String, String> getChangeIdConfigFile() throws VMException, IOException, ConnectionException {
        if (changeIdConfigFileData == null) {
            changeIdConfigFileData = readChangeIDConfigFile();
        }

        return changeIdConfigFileData;
    }

    @Deprecated
    public Vector<String> createCBTFilesWithMap_OLD(String saveset, Map<String, String> changedBlocks) throws Exception {
        Map<String, String> mChangeIDConfig = null;

        if (_level.startsWith("I") || _level.startsWith("D")) {
            mChangeIDConfig = getChangeIdConfigFile();
        }

        Vector<String> vCBTFiles = new Vector<>();
        List<String> lVmdk = vmConfig.getVMDKPathes();
        if (lVmdk == null) {
            return vCBTFiles;
        }

        Iterator<String> it = lVmdk.iterator();
        int drivePos = 0;
        while (it.hasNext()) {
            String vmdk = it.next();
            VMUtilities.VMDKContainer vmdkContainer = VMUtilities.parseVMDK(vmdk);
            String sourceVMDKfilename = vmdkContainer.getSourceVMDK();
            String dsName = vmdkContainer.getTargetDatastore();
            String sourceVMDK = vmdkContainer.getSourceFullName();
            if (urlVMMode) {
                sourceVMDKfilename = VMUtilities.urlEncode(sourceVMDKfilename);
                sourceVMDK = VMUtilities.urlEncode(sourceVMDK);
                vmdk = VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK();
            }
            String changeID = _cbtChangeId;
            if (mChangeIDConfig != null) {
                changeID = mChangeIDConfig.get(sourceVMDK);
            }

            String path = createCBTFile(vmdk, dsName, sourceVMDKfilename, false, saveset, changeID, drivePos,
                    changedBlocks);
            if (path != null) {
                vCBTFiles.add(path);
            }
            drivePos++;
        }
        return vCBTFiles;
    }

    private Map<String, String> readChangeIDConfigFile() throws VMException, IOException, ConnectionException {
        logHeader("read VM changeID file");
        String path = getTimesPath();

        if (_level.matches("I.*|D.*|F.*")) {
            StringBuilder sb = new StringBuilder();
            sb.append(path);


            sb.append(taskName);
            String ending = null;
            if (_level.startsWith("D")) {
                ending = "D";
            } else if (_level.startsWith("I") || _level.startsWith("F")) {
                ending = "I";
            }
            sb.append("." + ending + ".cbt");
            String cIdFileName = sb.toString();
            sbcLogger.info("Read VMDK Change_ID file '" + cIdFileName + "'");
            File f = new File(cIdFileName);
            if (!f.canRead() && _level.matches("I.*|D.*")) {
                throw new VMException("VM changeID config file '" + cIdFileName + "' does not exist");
            }

            if (f.canRead()) {
                Map<String, String> mChangeIDConfig = new HashMap<>();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));) {
                    String lineStr;
                    while ((lineStr = in.readLine()) != null) {
                        sbcLogger.info("> " + lineStr);
                        ChangeIdData changeIdData = new ChangeIdData(lineStr);
                        sbcLogger.info("Add VMDK=" + changeIdData.getSourceVMDK() + " with changeID '"
                                + changeIdData.getChangeID() + "' to VM config");

                        if (mChangeIDConfig.get(changeIdData.getSourceVMDK()) != null) {
                            throw new VMException("CBT changeId of vmdk='" + changeIdData.getSourceVMDK()
                                    + " already read, VMDK of CBT changeID file is not unique");
                        }
                        mChangeIDConfig.put(changeIdData.getSourceVMDK(), changeIdData.getChangeID());
                    }

                }
                return mChangeIDConfig;
            }
        }
        logHeader(null);
        return null;
    }

    private static void createLocalFile(String fileContent, String fileName, boolean removeOldFile) throws IOException {
        File file = new File(fileName);
        if (removeOldFile || file.exists()) {
            file.delete();
        }

        FileWriter fw = new FileWriter(fileName);
        fw.write(fileContent);
        fw.close();
    }

    private String createCBTFullFilename() throws Exception {
        String path = getTimesPath();
        StringBuilder sb = new StringBuilder();
        sb.append(path);

        sb.append(taskName);
        String ending = null;
        if (_level.startsWith("D")) {
            ending = "D";
        } else if (_level.startsWith("I")) {
            ending = "I";
        }
        sb.append("." + ending + ".cbt");
        return sb.toString();
    }

    public void restoreVM() throws Exception {
        checkRequiredRestoreData();
        handleCustomMode(recoverMode, true);
        if (StringUtils.isNotBlank(recoverMode) && StringUtils.isNotBlank(exec) && !recoverMode.contains("exec")) {
            runExec(exec);
        }
        // take over the name of the imported VM, if one is known
        try {
            if (vmOVFImporter != null && vmOVFImporter.getVM() != null
                    && StringUtils.isNotBlank(vmOVFImporter.getVM().getName())) {
                vmConfig.setVirtualMachine(vmOVFImporter.getVM().getName());
            }
        } catch (RuntimeException | ManagedObjectNotFound e) {}
    }

    private static final Pattern HOST_PATTERN = Pattern.compile("([\\w.-]+)@(.+)");

}
