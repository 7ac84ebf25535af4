package de.dorrora.sesam.extensions.vmware.vsphere;

import com.vmware.vim25.deprecated.GenericVmConfigFault;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.model.core.types.VssBackupType;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl  {
  protected String           _executeSBCVMWARE               = "sbc";
  protected boolean          backup;
  protected boolean          restore;
  protected boolean          listvmtags;
  protected SBCLogger        sbcLogger;
  // ignores entries with a null key or value instead of throwing
  protected Hashtable<String, String> hParameter             = new Hashtable<String, String>() {
      private static final long serialVersionUID = 3841495850393079468L;

      @Override
      public synchronized String put(String key, String value) {
          if (key == null || value == null) {
              return null;
          } else {
              return super.put(key, value);
          }
      }
  };

  protected String           savesetValue                    = "";
  protected boolean          _deleteTmpFolder                = true;
  protected boolean          _executeSBC;
  protected int              _mode                           = -1;
  protected String           vmName;
  public boolean     enableBlockTracking;
  protected VMSnapshot       vmSnapshotNew;
  protected ImportLocalOvfVApp vmOVFImporter;
  protected VMConfig         vmConfig;
  protected String           _dataMover;
  protected String           _serverType;
  protected boolean          useESXServer;
  protected VMDKManager      _vmdkManager                    = new VMDKManager();
  protected String           _level                          = "COPY";
  protected String           vmdkSize;
  protected boolean          _useOVF;
  protected boolean          startVM                         = false;
  protected String           useCustomOvfPath;
  protected String           recoverMode;
  protected boolean          rawVMDKMode;
  protected boolean          modeVMConfig;
  protected List<String>   _customVMDK;
  protected boolean          createSnapshot;
  private boolean          _removeAllSnapshots;
  protected String           _genMode                        = "1";
  private boolean jkSnapshotCreated;
  protected Integer          deleteAllSnapshotsByDays;
  protected String targetDatastoreR2;
  protected boolean urlVMMode;

  // default timeout 120 seconds
  private static long         TIMEOUT                        = 120 * 1000L;
  protected AtomicBoolean   terminationSignal              = new AtomicBoolean(Boolean.FALSE);
  private String exec;
  private Boolean debugMode = false;
  private CheckData         checkData;

  protected String recoverModeNotSupported() {
    StringBuilder sb = new StringBuilder();
    sb.append("Invalid Argument concatenation '" + recoverMode + "' for subparameter 'recover' of parameter '-a'\n");
    sb.append("Following recover modes are valid:\n\n");
    sb.append("rest                  Restore config\n");
    sb.append("rest.data             Restore config + restore VMDK data\n");
    sb.append("rest.conf             Restore config + create VM\n");
    sb.append("rest.conf.vmdk        Restore config + create VM + create VMDK\n");
    sb.append("rest.conf.vmdk.data   Restore config + create VM + create VMDK + restore VMDK data\n");
    sb.append("conf                  Create VM\n");
    sb.append("conf.vmdk             Create VM + create VMDK\n");
    sb.append("conf.vmdk.data        Create VM + create VMDK + restore VMDK data\n");
    sb.append("rest.vmdk             Restore config + create VMDK\n");
    sb.append("rest.vmdk.data        Restore config + create VMDK + restore VMDK data\n");
    sb.append("vmdk                  Create VMDK\n");
    sb.append("vmdk.data             Create VMDK + restore VMDK data\n");
    sb.append("rest.addvmdk          Restore config + create additional VMDK\n");
    sb.append("rest.data.addvmdk     Restore config + create additional VMDK + restore VMDK data\n");
    sb.append("addvmdk.data          Create additional VMDK + restore VMDK data\n");
    sb.append("start                 Start VM after succussful restore\n");
    sb.append("attach                Attach VMDK to VM\n");
    sb.append("detach                Detach VMDK to VM\n");
    sb.append("exec=<cmd>            Run command\n\n");
    sb.append("run=<cmd>             Run command at VM guest tools\n\n");
    sb.append("  Instant recovery:\n");
    sb.append("      rest.conf.attach-ro-nfs.snap.start.reloc.delsnap.consolidate.detach\n\n");
    sb.append("  VM sandbox restore:\n");
    sb.append("      rest.conf.attach-ro-nfs.snap.start.check=powerState=on[wait#timeout=240"
        + "].check=vmToolsState=running[wait#timeout=240#onError=abort]"
        + ".run=%2Fbin%2Fls%20%2Fetc[wait#timeout=30#onError=abort].stop.delsnap.detach.remove\n\n");
    return sb.toString();
  }

  protected void checkIfVMhasVMDKs() throws ConnectionException, VMException, IOException {
    int countVMDKs = vmConfig.getCountVMDKs();
    if (countVMDKs == 0)
      throw new VMException("VM has no VMDKs for replace");
  }

  protected void checkIfVMExist() throws VMException, ConnectionException, IOException {
    if (vmConfig.getVM() == null) {
      throw new VMException("Restore VMDK into VM '" + vmName + "' failed, VM does not exist");
    }
  }

  public String escRegEx(String inStr) {
      return inStr.replaceAll("([\\\\*+\\[\\](){}\\$.?\\^|])", "\\\\$1");
  }

  protected void updateEncryptionPasswordBySaveset(String saveset, List<String> newCommand,
      String oArg, boolean backup) {
        String AES256 = "{aes256}";
    StringTokenizer st = new StringTokenizer(oArg, ",");
    StringBuilder sbArgO = new StringBuilder();
    while (st.hasMoreTokens()) {
      String value;
      String item = st.nextToken();
      if (item.startsWith("en=")) {
        boolean useAES256Encoding = false;
        StringTokenizer stItem = new StringTokenizer(item, "=");
        String pre = stItem.nextToken();
        String past = stItem.nextToken();
        if (past.startsWith(AES256)) {
          past = past.replaceFirst("\\{aes256\\}", "");
          useAES256Encoding = true;
        }
        if (!past.startsWith("{")) {
          past = "{" + past + "}";
        }
        char operation = backup ? 'b' : 'r';
        String decryptedPW = decryptPassword(operation, savesetValue, past);

        String encryptedPW = encryptPassword(operation, saveset, decryptedPW);
        if (encryptedPW.matches("\\{.*\\}")) {
          encryptedPW = encryptedPW.substring(1, encryptedPW.length() - 1);
        }

        sbcLogger.info("Task is encrypted, decrypt and encrypt password again with saveset '" + saveset + "'");
        if (useAES256Encoding) {
          value = pre + "=" + AES256 + encryptedPW;
        } else {
          value = pre + "=" + encryptedPW;
        }
        sbArgO.append(value);
      } else {
        sbArgO.append(item);
      }
      if (st.hasMoreTokens()) {
        sbArgO.append(",");
      }
    }
    newCommand.add("-o");
    newCommand.add(sbArgO.toString());
  }

  protected void startVM() throws ConnectionException, VMException, IOException, InterruptedException {
    VMUtilities.logAsHeadLine("Start VM");
    try {
      if (vmOVFImporter != null) {
        vmOVFImporter.startVM();
      }
      else if (vmConfig != null) {
        vmConfig.startVM();
      }
    } catch (GenericVmConfigFault e) {
      VMUtilities.logAsHeadLine("Start VM failed");
      logFaultMessages(e);

      detachDatastore();
      throw e;
    }
  }

  protected void stopVM() throws ConnectionException, VMException, IOException {
    if (vmOVFImporter != null) {
      vmOVFImporter.stopVM();
    }
    else if (vmConfig != null) {
      vmConfig.stopVM();
    }
  }

  protected void createSnapshot() throws VMException, ConnectionException, IOException, InterruptedException {
    VMUtilities.logAsHeadLine("Create snapshot");
    sbcLogger.infoL(SBCStrings.get("3900"), "3900");

    String[] createSnapshotParameter = createSnapShotParameter2(null, null);

    // check if snapshot_name is already set
    if (hParameter.get("snapshot_name") == null) {
      String snapshotName = createSnapshotName();

      if (StringUtils.isBlank(snapshotName)) {
        throw new VMException("Create snapshot failed, snapshot name is not set");
      }
      
      hParameter.put("snapshot_name", snapshotName);
    }

    vmSnapshotNew = new VMSnapshot(createSnapshotParameter, hParameter, terminationSignal);
    String memory = hParameter.get("memory");
    String quiesce = hParameter.get("quiesce");
    String timeoutStr = hParameter.get("quiesceTimeout");
    String typeStr = hParameter.get("quiesceType");

    Integer timeout = null;
    VssBackupType type = null;

    if (StringUtils.isNotBlank(timeoutStr)) {
      try {
        timeout = Integer.decode(timeoutStr);

        // use default from snapshot creation
        if (timeout != null && (timeout < 5 || timeout > 240)) {
          timeout = null;
        }
      } catch (NumberFormatException e) {
        // use default from snapshot creation
      }
    }

    if (StringUtils.isNotBlank(typeStr)) {
      type = VssBackupType.fromString(typeStr);

      // use default from snapshot creation
      if (VssBackupType.VSS_BT_UNDEFINED.equals(type)) {
        type = null;
      }
    }

    boolean quiRetryFlag = false;

    jkSnapshotCreated = true; // snapshot will be created

    if (memory == null && quiesce == null) { // not def
      vmSnapshotNew.createSnapshot(createSnapshotName(), createSnapshotDescription());
    } else { // def
      boolean memFlag = false;
      boolean quiFlag = true;

      if (quiesce != null) {
        if (quiesce.matches("no|0|false")) {
          quiFlag = false;
        } else if (quiesce.matches("yes|1|true")) {
          quiFlag = true;
        } else if (quiesce.equals("2")) {
          quiRetryFlag = true;
        }
      }
      
      if (memory != null && memory.matches("yes|1|true")) {
        memFlag = true;
      } else {
        memFlag = false;
      }

      if (quiesce != null && quiesce.matches("no|0|false")) {
        quiFlag = false;
      }
      vmSnapshotNew.createSnapshot(hParameter.get("snapshot_name"), null, memFlag, quiFlag, quiRetryFlag, timeout, type);
    }

    _serverType = vmSnapshotNew.getServerType();
  }

  public boolean isVCenter() {
    return _serverType != null ? _serverType.equals("VirtualCenter") : false;
  }

  /**
   * Reformat connection string
   */
  protected String reformatConnection(String conn) {
    String str = conn;
    str = str.replaceAll("username=", "user=");
    str = str.replaceAll("password=", "passwd=");

    String server = hParameter.get("url");
    server = server.substring("https://".length(), server.length() - "/sdk".length());

    str = str.replaceAll("url=", "vcenter=");

    if (backup) {
      str = str.replaceAll("server=", "vcenter=");
      if (!isVCenter()) {
        str = str.replaceAll("[,]?vcenter=[^,]*", "");
        str = str.replaceAll("vcenter=[^,]*", "");
        if (str.startsWith(",")) { // strip leading separator
          str = str.substring(1);
        }
      }
    } else if (restore) {
      str = str.replaceAll("[,]?vmx=[^,]*", "");
      if (conn.contains("vcenter=")) {
        if (conn.contains("server=")) {
          str = str.replaceAll("[,]?server=[^,]*", "");
        }
        str = str.replaceAll("vcenter=", "server=");
      }
    }

    str = str.replaceAll("[,]?dm=[^,]*", "");
    str = str.replaceAll("[,]?esxp=[^,]*", "");
    str = str.replaceAll("[,]?esxu=[^,]*", "");
    str = str.replaceAll("[,]?vm=[^,]*", "");
    str = str.replaceAll("[,]?vmdk=[^,]*", "");

    if (str.startsWith(",")) { // strip leading separator
      str = str.substring(1);
    }

    return str;
  }

  private void removesnapshot(String snapshotname) throws ConnectionException, VMException, IOException {
    sbcLogger.info("Deleting backup snapshot '" + snapshotname + "'.");
    printArgs(removeSnapShotParameterVI(snapshotname));

    if (vmSnapshotNew == null) {
      vmSnapshotNew = new VMSnapshot(removeSnapShotParameterVI(null), hParameter, terminationSignal);
    }

    jkSnapshotCreated = false;

    vmSnapshotNew.removeSnapshot(_removeAllSnapshots, false);
  }

  protected void removesnapshot() throws ConnectionException, VMException, Exception {
    String snapshotname = createSnapshotName();
    printArgs(removeSnapShotParameterVI(snapshotname));

    if (vmSnapshotNew == null) {
      vmSnapshotNew = new VMSnapshot(removeSnapShotParameterVI(null), hParameter, terminationSignal);
    }

    jkSnapshotCreated = false;
    vmSnapshotNew.removeSnapshot(_removeAllSnapshots, false);
  }

  private void setInternalFlags() throws Exception {
    String sbc = hParameter.get("sbc");
    String deldir = hParameter.get("deldir");
    String snapshot = hParameter.get("snapshot");
    String recover = hParameter.get("recover");
    String mode = hParameter.get("mode");
    String dataMover = hParameter.get("dm");
    String esxu = hParameter.get("esxu");
    String url = hParameter.get("url");
    String vcenter = hParameter.get("vcenter");
    String server = hParameter.get("server");
    String vmx = hParameter.get("vmx");
    String cbt = hParameter.get("cbt");
    String ovf = hParameter.get("ovf");
    String vm = hParameter.get("vm");
    String vmdkSize = hParameter.get("vmdk_size");
    String start = hParameter.get("start");
    String vmdk = hParameter.get("vmdk");
    String action = hParameter.get("action");
    String check = hParameter.get("check");
    String level = hParameter.get("level");
    String gen = hParameter.get("gen");
    String snapdelete = hParameter.get("snapdelete");
    String disktype = hParameter.get("disktype");
    String timeout = hParameter.get("timeout");
    String debug = hParameter.get("debug");
    String tag = hParameter.get("tag");

    if ( StringUtils.isNotBlank(timeout) && timeout.matches("[0-9]*")) {
        TIMEOUT = Long.valueOf(timeout) * 1000L;
    }

    if ((snapdelete != null) && snapdelete.matches("[0-9]+")) {
      deleteAllSnapshotsByDays = Integer.parseInt(snapdelete);
    }

    if (restore) {

      if (level != null && !level.isEmpty()) {
        _level = level; // C,I,D,F
        hParameter.put("level", _level);
      } else {
        if (savesetValue != null && savesetValue.length() > 1) {
          level = String.valueOf(savesetValue.charAt(1));
          if (level.matches("[CFDI]")) {
            _level = level;
          } else {
            _level = "C";
          }
        }
      }
      if (gen != null && gen.matches("0|1")) {
        _genMode = gen;
      }

      if (urlVMMode && restore && StringUtils.isNotBlank(vm) && vm.contains("%")) {
        hParameter.put("vm", URLDecoder.decode(vm, "UTF-8"));
      }
    }

    if (vmdk != null) {
      _customVMDK = new ArrayList<String>();
      StringTokenizer st = new StringTokenizer(vmdk, ";"); // can restore multiple vmdks from list

      while (st.hasMoreTokens()) {
        String elem = st.nextToken();
        if (!elem.matches(".*\\.vmdk==::==\\[.*\\].*\\.vmdk")) {
          throw new VMException("Invalid 'vmdk' argument'" + vmdk
                                + "', use format <.*\\.vmdk==::==\\[.*\\].*\\.vmdk>");
        }
        _customVMDK.add("-R");
        _customVMDK.add(elem);
      }
    }
    // create snapshot name which is stored in hParameter
    String name = createSnapshotName();
    hParameter.put("snapshot_name", name);

    if (action != null && snapshot != null) {
      throw new VMException("VM operation not unique, only one of both parameter ('action','snapshot') can be set");
    }

    if (restore) {
      createSnapshot = true;
    }

    parseRecoverParamenter(recover);
    parseSnapshotParameter(snapshot);
    parseActionParameter(action);
    checkData = new CheckData(check);

    checkDiskTypeParameter(disktype);

    parseCBT(cbt);

    if (start != null && start.matches("1|on|isSet")) {
      startVM = true;
    }
    if (debug != null && debug.matches("1|on|isSet")) {
      debugMode = true;
    }

    if ((sbc != null) && sbc.toLowerCase().equals("sbc")) {
      _executeSBC = true;
      // default
      _executeSBCVMWARE = "sbc";
    } else if ((sbc != null) && sbc.toLowerCase().equals("sbc")) {
      hParameter.put("sbc", "sbc");
    } else if ((sbc != null) && (sbc.length() > 0)) {
      _executeSBCVMWARE = sbc;
    }

    if ((deldir != null) && deldir.toLowerCase().matches("0|false|off")) {
      _deleteTmpFolder = false;
    } else if ((deldir != null) && deldir.toLowerCase().matches("1|true|on")) {
      _deleteTmpFolder = true;
    }

    if ((mode != null) && mode.toLowerCase().equals("all")) {
      _mode = 0;
    } else if ((mode != null) && mode.toLowerCase().equals("vmx")) {
      _mode = 1;
    }

    if ((mode != null) && mode.contains("conf")) {
      modeVMConfig = true;
      sbcLogger.info("Enable backup of VM config data");
    }

    if ((mode != null) && mode.contains("vmdk")) {
      rawVMDKMode = true;
      sbcLogger.info("Enable backup of VM VMDK data");
    }

    if ((ovf != null) && ovf.toLowerCase().matches("1|true|on")) {
      _useOVF = true;
    } else if ((ovf != null) && ovf.toLowerCase().matches("0|false|off")) {
      _useOVF = false;
    } else if (ovf != null) {
      useCustomOvfPath = ovf;
    }

    if ((dataMover != null) && (dataMover.length() > 0)) {
      _dataMover = dataMover;
    }
    if ((esxu != null) && (esxu.length() > 0)) { // ESX User
      useESXServer = true;
    }

    if (restore || backup) {
      if (hParameter.get("target_datastore") != null) {
        hParameter.put("datastore", hParameter.get("target_datastore"));
      } else if (targetDatastoreR2 != null) {
        hParameter.put("datastore", targetDatastoreR2);
      } else if (vmx != null) {
        // datastore name is the part of the vmx path in brackets
        int indexBegin = vmx.indexOf("[") + 1;
        int indexEnd = vmx.indexOf("]");
        if (indexBegin > -1 && indexEnd > -1) {
          vmx = vmx.substring(indexBegin, indexEnd);
          hParameter.put("datastore", vmx);
        }
      }
    }

    if (((url == null) || (url.length() == 0)) && (vcenter == null)) {
      hParameter.put("url", "https://" + server + "/sdk");
    }

    this.vmdkSize = vmdkSize;

    String exclude = _vmdkManager.buildExcludeList();
    if (! exclude.isEmpty()) {
        hParameter.put("exclude_vmdk", exclude);
    }

    String include = _vmdkManager.buildIncludeList();
    if (! include.isEmpty()) {
        hParameter.put("include_vmdk", include);
    }

    exec = hParameter.get("exec");

    if(tag != null) {
        switch (tag.toUpperCase()) {
        case "LIST":
            listvmtags = true;
            break;
        }
    }
  }

  private void parseCBT(String cbt) {
    if (modeVMConfig && !rawVMDKMode) { // only search cbt changes when modeVMConfig & modeVMDK is enabled
      return;
    }
    /**
     * Set cbt always enabled for such backup.
     */
    if (isFDILevel()) {
        enableBlockTracking = true;
    }

    if ((cbt != null) && !cbt.isEmpty()) {
      StringTokenizer st = new StringTokenizer(cbt, ".");
      while (st.hasMoreTokens()) {
        String elem = st.nextToken();
        if (elem.equals("on")) {
            enableBlockTracking = true;
            continue;
        }
        if (elem.equals("off")) {
            enableBlockTracking = false;
        }
      }
    }
  }
}
