package de.dorrora.sesam.extensions.vmware.vsphere;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import de.dorrora.sesam.common.ini.IniUtils;
import de.dorrora.sesam.common.runtime.JavaPropertyUtils;
import de.dorrora.sesam.common.util.HostUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.PrintInventory;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import gnu.getopt.Getopt;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.slf4j.MarkerFactory;

public class VMAccessImpl
{

    public static final String VSPHERE_RAW="VSPHERE_RAW:";
    public static enum VSPHERE_MODE
    {
        VSPHERE,
        VSPHERE_CONFIG,
        VSPHERE_VMDK,
        VSPHERE_MAIN,
        VSPHERE_CBT,
        VSPHERE_IMG,
        VSPHERE_FILE
    }
    public VSPHERE_MODE currentVSphereMode;

    /*
     * Shutdown hook to make sure connections to the ESX server are terminated (signed out).
     */
    private class ShutdownHookThread extends Thread {

        private final VMAccessImpl vmAccess;
        public ShutdownHookThread(final VMAccessImpl vmAccess) {
            assert vmAccess != null;
            this.vmAccess = vmAccess;
            setName("ShutdownHookThread");
            setDaemon(true);    // Daemon thread
        }
        @Override
        public void run() {
            vmAccess.sbcLogger.error(SBCStrings.get("1028"), "1028");
            vmAccess.terminationSignal.set(true);
            vmAccess.mainThread.interrupt();
            try {
                vmAccess.mainThread.join();
            } catch (InterruptedException e1) {
                ; // Ignore
            }
            // Cleanup a pending trigger file
            vmAccess.cleanupTriggerFile();
            // Safe cleanup. Important call. We have to sign out every connection to an ESX server.
            closeAllServerConnections();
            Runtime.getRuntime().halt(3);
        }
    }

    protected static final String DEFAULT_INI_FILENAME = "file:////etc/sesam2000.ini";

    ///////////////////////////////////////////////////////////////////
    // Parameter
    ///////////////////////////////////////////////////////////////////
    protected static final String PATHS = "[pathes]";

    // Constant relevant for subSaveset
    //ALL entries of a savset
    protected static final int ALL = 0;
    //ALL VMXfiles
    protected static final int VMX = 1;
    protected static final String VMDK_DELIMETER = "==::==";

    // Parameter
    protected static final String SBC_COM_INTERFACE = "sbc_com_interface";
    protected static final String SM_VMDK_INTERFACE = "sm_vmdk_interface";
    protected static final String SM_COPY_FILES     = "sm_copy_files";

    protected String _executeSBCVMWARE   = "sbc";

    // Parameter Container
    protected Getopt argParser;
    protected boolean backup;
    protected boolean restore;
    protected boolean listvm;
    protected boolean listvmtags;

    private boolean operationAction;

    protected String connect;
    protected String listVM;
    protected String fileAccessVM;
    protected String snapshotVM;

    // Output to a terminal ...
    protected SBCLogger sbcLogger;

    // Ignores null keys and values instead of throwing
    protected Hashtable<String, String> hParameter = new Hashtable<String, String>()
    {
        private static final long serialVersionUID = 3841495850393079468L;
        @Override
        public synchronized String put(String key, String value)
        {
            if (key == null || value == null) return null;
            return super.put(key, value);
        }
    };
    protected Hashtable<String, String> renameVMParameter;

    //sbc_com_interface options
    protected static String sbcPara =
              "a:"      // account
            + "C:"      // Changeinterval time between database dumps
            + "d:"      // hostname|ipaddress of database server
            + "f:"      // decrypt hPasswordCoded
            + "F:"      // recoverMode
            + "i:"
            + "j:"      // destinationDirEx
            + "l:"      // Language
            + "L:"      // Log level
            + "n:"      // VM Name ( Config name )
            + "o:"      // directory to which the backup or restore will write data
            + "O:"
            + "P:"		// Path to vmxOvf file
            + "s:"      // mount -f
            + "S:"      // Path to STUB
            + "t:"      // taskname ( jobname or sessionname)
            + "T:"      // VMInheritor Deamon
            + "x:"      // Transport Mode (nbd, nbdssl, san, hotadd)
            + "X:"      // Proxy
            + "v:"
            + "R:"		// vmRestoreMode [renamevm|overwritevm|vmnoffile]
            + "V:"      // vmExisting 0 = vm not existing; 1 = vm existing
            + "c:"      // Create VMXOVF|VMDKOVF
            ;

    protected Vector<String> connectionParameter;
    protected String savesetValue = "";

    protected Vector<String> vSubSavesets = new Vector<String>();
    protected boolean _deleteTmpFolder = true;

    protected boolean _executeSBC;
    protected boolean _createOVF;
    protected boolean createSnapshotForBackup;
    protected boolean _registryVM;
    protected boolean shutdownServer;

    protected int _mode = -1;

    protected String vmName;
    protected File fileTempDirectory;

    protected int internalError = 0;
    protected String smGuiWorkdirpath;
    protected URL smIniURL;
    protected List<String> restoreRParameter = new ArrayList<String>();		//parameter for recovery
    protected String taskName;                      // sesam job name
    protected String localDelimeter = "/";

    protected VMRestoreMode vmRestoreMode = VMRestoreMode.NO_OVERWRITE;

    public boolean enableBlockTracking;
    public boolean enableBlockTrackingForFull;

    private PrintStream sysout;
    private PrintStream outputStream;

    // Snapshot parameter and test method
    protected boolean createSingleSnapshot;
    protected boolean removeSingleSnapshot;
    protected boolean listSnapshots;
    protected boolean check;
    protected VMSnapshot vmSnapshotNew;
    protected ImportLocalOvfVApp vmOVFImporter;
    protected PrintInventory printInventory;
    protected VMConfig vmConfig;

    public boolean executeFromShell=true;

    protected boolean vmError;

    // Only for backuped files
    protected Vector<String> _singleFiles = new Vector<String>();

    protected boolean _printFiles;
    protected String [] _args;
    protected String _snapshot_action;

    protected String _dataMover;
    protected String _errorMessage;
    protected String _serverType;   // VCENTER or ESXSERVER

    // ESXSERVER: Auto detection of ESXSERVER or VCENTER
    protected boolean useESXServer;

    protected boolean _renameVmForRestore;

    // manage VMDK
    protected VMDKManager _vmdkManager = new VMDKManager();
    // Type of restore, is vm existing? (default no)
    protected boolean _vmExisting;
    // Export VM with or without VMDKs
    protected String _level = "COPY";
    /**
     * Preserve original level.
     */
    private String originalLevel;

    protected String rawVMOperation;
    protected VMXDeviceConfig vmxConfig;

    protected String vmdkSize;

    // Relocate VM
    protected String relocateToDatastore;
    private Map<String, String> changeIdConfigFileData;

    // Is parameter F set ...?
    protected boolean parameterFisSet;
    protected String _lastParameter;

    protected boolean _useOVF;

    // Log level for vm-tools library
    protected int _logLevel = 2;
    private int  _verboseLevel = 1; // 0 - minimal, 1 - normal, 2 - enhanced for debugging

    protected String storageNode;
    protected String vmPathname;
    // Start VM after create from snapshot Backup
    protected boolean startVM = false;

    // Neuordnung Restore aus OVF format.
    protected String useCustomOvfPath;
    protected boolean restoreVMConfigAndCreateVM ;
    protected boolean useRestoreOnlyVMDKData ;
    protected boolean createVMWithVMX;
    protected String recoverMode;
    protected boolean useOfCustomOVFEnabled;

    // Attach disks
    private boolean attach;
    private boolean attachronfs;

    private boolean detach; // Remove VMDK from VM
    private boolean detachVMDK; // Delete VMDK from Datastore

    // Add or remove a NFS backing store
    protected boolean add_nfs_store;
    protected boolean remove_nfs_store;

    protected boolean relocateVM;
    protected boolean deleteSnapshots;
    private boolean executeRollback = true;
    private boolean doAbort;

    // attach a vmdk from datastore
    protected String devicename;
    protected String label;
    protected String sesamServer;
    protected boolean rawVMDKMode;

    protected boolean modeVMConfig;

    // Restore to VM
    protected String targetClient;

    // Restore direct restore VMDK CBT
    protected String targetDirectory;

    private boolean passwordIsAlreadyDecrypted;


    protected String savesetFromSBCOutput;

    //
    // _customVMDK
    // List (max. 2 items)
    // 1. item: target VMDK
    // 2. item: source VMDK, if null the first vmdk will be used.
    //
    protected List<String> _customVMDK;

    protected Vector<String> vChangeVMDKPosition = new Vector<String>();

    protected Map<String, String> mChangeDatastoreOfVMDK = new HashMap<String, String>();

    // Restore to new Location: During restore vmdk, vmx,.. this entries convert in the destination.
    protected Vector<String> vConfigFilesFromDS = new Vector<String>();

    // List of disks to attach to the proxy VM.
    protected Vector<String> vAttachVMDK = new Vector<String>();

    // backup without snapshot
    protected boolean createSnapshot;

    // Delete all snapshots before create a new one.
    private boolean _removeAllSnapshots;

    // Delete snapshot before backup ... only if more than one exists.
    private boolean _snapDeleteBefore;

    // Delete Snapshot after successful backup
    private boolean _deleteSnapshotAfterBackup = true;

    // Delete Snapshot after successful backup and waiting time ( if a other snapshot are running )
    private int _deleteSnapshotAfterSeconds = -1;

    // Special snapshot identifier.
    private String _snapshotName;

    // If a error was occurred ... remove the actual snapshot.
    private boolean _removeSnapshotAfterError = true;

    // If a vmException was thrown ( VMError) this is set to true
    private boolean _removeSnapshotAfterThrowingVMException;

    // Place for all done operations
    protected Vector<String> vOperations = new Vector<String>();

    // During backup, we save the vmdk and the datastore
    // If the hParameter vmdkname is set, we use the new location, but need the original location too.
    protected boolean useOriginalDatastoreOfVMDK;

    // During restore and attach disk as rdm use this change id
    // -S <virtual_disk>
    protected String _cbtChangeId;

    private int _errorCommandExitCode = -1;

    protected String _genMode = "1";

    // Is true, we have to perform a jk update.
    private boolean jkSnapshotCreated;
    protected final List<OpenJobSaveset> currentOpenJobSaveset = new ArrayList<OpenJobSaveset>();

    protected int lastCommandExitCode = 2; // 0 - OK, 1 - WARN, 2 - ERR

    private ShutdownHookThread shutdownHookThread;

    private boolean createNasWithReadOnly;
    private boolean createNasWithNfs4;
    protected Integer deleteAllSnapshotsByDays;
    protected String targetDatastoreR2;
    protected boolean urlVMMode;
    protected boolean excludeConfig;
    private List<Executor> executors;
    private static long TIMEOUT = 120000L;
    protected boolean noNetworkPort;
    protected AtomicBoolean terminationSignal = new AtomicBoolean(false);
    private AtomicBoolean continueSignal = new AtomicBoolean(false);
    private Thread mainThread;
    private String exec;
    private Boolean createDataStore = false;
    private Boolean debugMode = false;
    private CheckData checkData;
    private File triggerFile;
    private long triggerFileLastModified;
    private Thread triggerFileMonitor;


    public static void main(String[] args) throws Exception {

        // Run with this class's loader as context class loader, restore the previous one afterwards
        final ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(VMAccessImpl.class.getClassLoader());
            final VMAccessImpl vmAccess = new VMAccessImpl();
            vmAccess.mainImpl(args);

        } finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    private static String findLogbackConfig() {
        final String configFileName = "logback-vadp.xml";
        String lookupRoot = null;
        try {
            lookupRoot = VMAccessImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        } catch (Exception e) {
            // Ignore
        }
        if (StringUtils.isNotBlank(lookupRoot)) {
            final Path lookupRootPath = new File(lookupRoot).getParentFile().toPath();
            assert lookupRootPath != null;
            if (lookupRootPath.endsWith("target") == false) {
                File f = new File(lookupRootPath.toString(), configFileName);
                if (f.canRead()) {
                    return f.getAbsolutePath();  // Most probable case
                } else {
                    f = new File(lookupRootPath.resolve("config").toString(), configFileName);
                    if (f.canRead()) {
                        return f.getAbsolutePath();     // Less likely case
                    } else {
                        return null;
                    }
                }
            } else {
                return null;        // Exception for development case
            }
        }
        return null;
    }

    private void mainImpl(String[] args) throws Exception {
        // SBC_VADP_LOGCONFIG: If set, use this value as a fully qualified filename to point to a logback configuration.
        //                     Otherwise the bundled logback-vadp.xml is used ...
        try {
            mainThread = Thread.currentThread();

            MarkerFactory.getMarker("vadp");

            final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
            try {
                final JoranConfigurator configurator = new JoranConfigurator();
                configurator.setContext(context);
                context.reset();
                String logConfig = findLogbackConfig();
                if (StringUtils.isBlank(logConfig)) {
                    logConfig = System.getenv("SBC_VADP_LOGCONFIG");
                }
                if (StringUtils.isBlank(logConfig)) {
                    logConfig = System.getProperty("SBC_VADP_LOGCONFIG");
                }
                if (StringUtils.isBlank(logConfig)) {
                    configurator.doConfigure(context.getClass().getResourceAsStream("/logback-vadp.xml"));
                } else {
                    configurator.doConfigure(logConfig);
                }
            } catch (JoranException je) {
                je.printStackTrace();
            }

            sbcLogger = SBCLogger.getInstance();

            // Ensure log correctness
            currentOpenJobSaveset.clear();
            checkJavaVersion();


            // Install a shutdown handler!
            initializeSignalHandler();

            manageAccess(args);
        } finally {
            // Close all connections to the server, unless the shutdown hook is doing it.
            if (!terminationSignal.get()) {
                closeAllServerConnections();
            }
            // Cleanup a pending trigger file
            cleanupTriggerFile();
            // Log the final state
            logFinalState();
        }
    }

    private void closeAllServerConnections() {
        if (this.vmSnapshotNew != null) {
            this.vmSnapshotNew.closeAllServerConnections();
        }
        if (this.vmOVFImporter != null) {
            this.vmOVFImporter.closeAllServerConnections();
        }
        if (this.printInventory != null) {
            this.printInventory.closeAllServerConnections();
        }
        if (this.vmConfig != null) {
            this.vmConfig.closeAllServerConnections();
        }
    }

    private void checkJavaVersion() throws VMException {
        VMUtilities.logAsHeadLine("JAVA information:");
        sbcLogger.info("java.version " + System.getProperty("java.version"));
        sbcLogger.info("java.runtime " + JavaPropertyUtils.getRuntime());
        sbcLogger.info("java.vm      " + JavaPropertyUtils.getVm());
        sbcLogger.info("java.os      " + JavaPropertyUtils.getOs());
        sbcLogger.infoL(String.format(SBCStrings.get("3100"), this.getPid()), "3100");
        VMUtilities.logAsHeadLine("");

        String java_version = JavaPropertyUtils.getVm();
        if( StringUtils.isBlank(java_version) ) {
            sbcLogger.info("Check java version failed, java version with 'x64' architecture required.");
        } else {
            if(java_version.contains("64") == false) {
                sbcLogger.error("java version is not compatible");
                sbcLogger.error("java version with 'x64' architecture required.");
                sbcLogger.error("Please update java and restart the VM operation");
                System.exit(127);
            }
        }
    }

    private Throwable resultException;
    private int resultExitCode;

    private void logFinalState() {
        if (resultException != null) {
            if (resultExitCode != 0) {
                sbcLogger.error("Final state: Error. Exit code: {0}. {1}", resultExitCode, resultException.getMessage());
            } else {
                sbcLogger.error("Final state: Error. {0}", resultException.getMessage());
            }
        } else {
            if (resultExitCode != 0) {
                if (sbcLogger.isWarningLogFlagSet()) {
                    final String warnMsg = SBCStrings.get("2032");
                    sbcLogger.info("Final state: {0}", warnMsg);
                } else {
                    sbcLogger.error("Final state: Internal script error. Exit code: {0}", resultExitCode);
                }
            } else {
                sbcLogger.info("Final state: Success. Exit code: {0}", resultExitCode);
            }
        }
    }

    private int getPid() {
        final String vmName = ManagementFactory.getRuntimeMXBean().getName();
        final int p = StringUtils.indexOf(vmName, "@");
        final String pidStr = p >= 0 ? StringUtils.substring(vmName, 0, p) : null;
        int pid = -1;
        try {
            if (StringUtils.isNotBlank(pidStr)) {
                pid = Integer.decode(pidStr);
            }
        } catch (NumberFormatException e) {
            // Ignore
        }
        return pid;
    }

    private void createTriggerFile() {
        VMUtilities.logAsHeadLine("External Trigger File");
        final StringBuilder sb = new StringBuilder("sbc_vadp");
        final String op = this.hParameter.get("vmoperation");
        if (StringUtils.isNotBlank(op)) {
            sb.append("-").append(Character.toLowerCase(op.charAt(0)));
        }
        if (StringUtils.isNotBlank(this.savesetValue)) {
            sb.append("_").append(this.savesetValue);
        }
        sb.append(".");
        final int pid = this.getPid();
        if (pid >= 0) {
            sb.append(pid);
        }
        sbcLogger.info("File name                  " + sb.toString());
        if (this.getSmIniUrl() != null) {
            String path = this.getEntry(this.getSmIniUrl(), "[pathes]", "gv_rw_sem");
            if (StringUtils.isNotBlank(path)) {
                sbcLogger.info("gv_rw_sem                  " + path);
                try {
                    this.triggerFile = new File(path, sb.toString());
                    this.triggerFile.createNewFile();
                    this.triggerFileLastModified = this.triggerFile.lastModified();
                } catch (IOException ioe) {
                    // Ignore
                }
            }
        }
        // Poll the trigger file and process new content in a separate thread
        this.triggerFileMonitor = new Thread(() -> {
            while (VMAccessImpl.this.triggerFile != null) {
                final long modified = VMAccessImpl.this.triggerFile.lastModified();
                if (modified > VMAccessImpl.this.triggerFileLastModified) {
                    List<String> lines = null;
                    try {
                        lines = Files.readAllLines(VMAccessImpl.this.triggerFile.toPath());
                        try (FileWriter fw = new FileWriter(VMAccessImpl.this.triggerFile, false)) {
                            fw.flush();
                        }
                        VMAccessImpl.this.triggerFileLastModified = VMAccessImpl.this.triggerFile.lastModified();
                    } catch (IOException ioe) {
                        // Ignore
                    }
                    if (lines != null && !lines.isEmpty()) {
                        final List<String> finLines = lines;
                        final Thread processorThread = new Thread(() -> processTriggerFile(finLines));
                        processorThread.start();
                    }
                }
                try {
                    Thread.sleep(1000); // Wait 1s
                } catch (InterruptedException e1) {
                    ; // Ignore
                }
            }
        });
        this.triggerFileMonitor.start();
        sbcLogger.info("");
        sbcLogger.info("Monitoring thread started  ");
        VMUtilities.logAsHeadLine("");
    }

    private void cleanupTriggerFile() {
        VMUtilities.logAsHeadLine("External Trigger File");
        boolean allStopped = true;
        if (this.triggerFileMonitor != null) {
            allStopped = false;
            this.triggerFileMonitor.interrupt();
            this.triggerFileMonitor = null;
            sbcLogger.info("Monitoring thread stopped  ");
        }
        if (this.triggerFile != null) {
            allStopped = false;
            if (this.triggerFile.delete()) {
                sbcLogger.info("Deleted trigger file       " + this.triggerFile.getName());
            }
            this.triggerFile = null;
            this.triggerFileLastModified = 0L;
        }
        if (allStopped) {
            sbcLogger.info("Already stopped. Nothing to do");
        }
        VMUtilities.logAsHeadLine("");
    }

    private void processTriggerFile(final List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        } else {
            VMUtilities.logAsHeadLine("External Trigger File");
            for (String line : lines) {
                line = StringUtils.replaceChars(line, '"', ' ');
                line = StringUtils.trim(line);
                sbcLogger.info("Processing line:           " + line);
                if (StringUtils.equalsIgnoreCase(line, "break")) {
                    if (terminationSignal.get() == false) {
                        if (this.shutdownHookThread != null) {
                            this.shutdownHookThread.run();
                        }
                    } else {
                        sbcLogger.error(SBCStrings.get("1028") + " (Again)", "1028");
                    }
                } else if (StringUtils.equalsIgnoreCase(line, "continue")) {
                    continueSignal.set(true);
                    mainThread.interrupt();
                }
            }
            VMUtilities.logAsHeadLine("");
            return;
        }
    }

    /**
     * gets sm2000.ini filename from sesam2000.ini
     *
     * @return sm2000.ini
     */
    private URL getSmIniUrl() {
        // Reuse if already resolved
        if (this.smIniURL == null) {
            String smIniFilename = null;
            // check OS first
            if (HostUtils.isWindowsHost()) {
                // Windows
                this.localDelimeter = "\\";
                smIniFilename = IniUtils.getSMIni();

                if (smIniFilename == null) {//Not found
                    this.setInternalError(-1);
                } else {
                    smIniFilename = smIniFilename.trim();
                }

            } else {
                // Unix
                this.localDelimeter = "/";
                URL masterURL = null;
                try {
                    masterURL = new URL(VMAccessImpl.DEFAULT_INI_FILENAME);
                } catch (MalformedURLException e) {
                    // Never happen
                    final String msg = String.format(SBCStrings.get("1900"), e.getMessage());
                    sbcLogger.errorL(msg, "1900");
                }
                smIniFilename = this.getEntry(masterURL, "", "SM_INI");

                if (smIniFilename == null) {//Not found
                    this.setInternalError(-2);
                } else {
                    smIniFilename = smIniFilename.trim();
                }
            }
            if (this.getInternalError() == 0) {//Success
                try {
                    this.smIniURL = new URL("file:///" + smIniFilename);
                } catch (MalformedURLException e) {
                    this.setInternalError(-3);
                }
            }
            if (this.getInternalError() == 0) { //Success
                final File f = new File(smIniFilename);
                if (!f.exists()) {
                    this.setInternalError(-31);
                }
            }
        }
        return this.smIniURL;
    }

}
