package de.dorrora.sesam.extensions.vmware.vsphere;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.GenericVmConfigFault;
import com.vmware.vim25.deprecated.GuestOperationsFault;
import com.vmware.vim25.deprecated.HostNotConnected;
import com.vmware.vim25.deprecated.InvalidArgument;
import com.vmware.vim25.deprecated.InvalidDeviceSpec;
import com.vmware.vim25.deprecated.InvalidLogin;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.LocalizableMessage;
import com.vmware.vim25.deprecated.ManagedObjectNotFound;
import com.vmware.vim25.deprecated.MemorySnapshotOnIndependentDisk;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.NoDiskSpace;
import com.vmware.vim25.deprecated.NoPermission;
import com.vmware.vim25.deprecated.NotAuthenticated;
import com.vmware.vim25.deprecated.PlatformConfigFault;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.SnapshotIncompatibleDeviceInVm;
import com.vmware.vim25.deprecated.SystemError;
import com.vmware.vim25.deprecated.TaskInProgress;
import com.vmware.vim25.deprecated.TooManySnapshotLevels;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRuntimeInfo;
import com.vmware.vim25.deprecated.VirtualMachineToolsRunningStatus;
import com.vmware.vim25.deprecated.VirtualMachineToolsVersionStatus;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.common.brand.SepVersion;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.ini.IniUtils;
import de.dorrora.sesam.common.runtime.JavaPropertyUtils;
import de.dorrora.sesam.common.security.PasswordController;
import de.dorrora.sesam.common.security.SSLUtils;
import de.dorrora.sesam.common.text.TextUtils;
import de.dorrora.sesam.common.util.HostUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ExportOvfToLocal;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.PrintInventory;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ChangeIdData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.RunData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMSnapshotDto;
import de.dorrora.sesam.extensions.vmware.vsphere.type.Recover;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.core.types.VssBackupType;
import de.dorrora.sesam.model.type.VMToolsState;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;

import gnu.getopt.Getopt;
import inet.ipaddr.AddressStringException;
import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;
import inet.ipaddr.IncompatibleAddressException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.Timer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.LoggerFactory;
import org.slf4j.MarkerFactory;
import org.xml.sax.SAXException;

/**
 * The command line front end for VM backup, restore and single VM operations. It parses the
 * arguments into hParameter and flags, decrypts passwords, runs the operation, then cleans up and
 * exits through terminateProcess. An external termination (JVM shutdown, or "break" in the trigger
 * file) goes through ShutdownHookThread and rollback instead.
 */
public class VMAccessImpl
{

    public static final String VSPHERE_RAW="VSPHERE_RAW:";
    /**
     * Taken from the marker argument (e.g. "VSPHERE_CONFIG:") and written back as a marker on the
     * sbc command lines.
     */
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
            // The flag is set before the interrupt. When the main thread wakes, it sees the
            // termination and takes the cleanup path in manageAccess instead of reporting the
            // interruption as an error.
            vmAccess.terminationSignal.set(true);
            vmAccess.mainThread.interrupt();
            try {
                // Waiting for the main thread lets its finally blocks and the rollback in
                // manageAccess finish while the server connections are still open.
                // closeAllServerConnections must therefore come after the join.
                vmAccess.mainThread.join();
            } catch (InterruptedException e1) {
                ; // Ignore
            }
            // Cleanup a pending trigger file
            vmAccess.cleanupTriggerFile();
            // Safe cleanup. Important call. We have to sign out every connection to an ESX server.
            closeAllServerConnections();
            // Halt, not exit, ends the process here. Calling exit from inside a running shutdown
            // hook would block forever. halt stops the JVM at once with status 3 and skips any
            // hooks still pending. A "break" from the trigger file calls this run() directly, so
            // the process also ends here in that case.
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
            // Because put returns null here, put(key, get(other)) with a missing value leaves any
            // existing entry in place instead of removing it.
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

    /**
     * This value is sent with closejob by the rollback; any value other than 0 is sent as a
     * failure.
     */
    protected int lastCommandExitCode = 2; // 0 - OK, 1 - WARN, 2 - ERR

    private ShutdownHookThread shutdownHookThread;

    private boolean createNasWithReadOnly;
    private boolean createNasWithNfs4;
    protected Integer deleteAllSnapshotsByDays;
    protected String targetDatastoreR2;
    protected boolean urlVMMode;
    protected boolean excludeConfig;
    private List<Executor> executors;
    /**
     * Changed by -a timeout. It limits the wait for remote commands on termination.
     */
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

    /**
     * Looks for logback-vadp.xml next to the jar, then in its config subfolder. Returns null when
     * the code runs from a directory named "target".
     */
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
            // Kept so that the shutdown hook and the trigger file can interrupt and join it.
            mainThread = Thread.currentThread();

            MarkerFactory.getMarker("vadp");

            final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
            try {
                final JoranConfigurator configurator = new JoranConfigurator();
                configurator.setContext(context);
                // reset drops the default configuration so that appenders are not set up twice.
                context.reset();
                // Lookup order: the file next to the jar, then SBC_VADP_LOGCONFIG from the
                // environment, then the system property of the same name, then the bundled
                // resource.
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
            // The VM name must contain "64"; otherwise the process exits with 127 before any work
            // is done.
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
        // The runtime name has the form "pid@host": "4711@host1" gives 4711. The result is -1 when
        // the name has no such form.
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

    /**
     * Creates a marker file in the gv_rw_sem directory that other processes can write commands to
     * ("break", "continue"), and starts a thread that watches it. Vmoperation "backup", saveset
     * "SS1" and pid 4711 give the name "sbc_vadp-b_SS1.4711". Without the ini file or a gv_rw_sem
     * entry no file is created, and the thread ends at once.
     */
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
                // Only a newer modification time counts as new input.
                if (modified > VMAccessImpl.this.triggerFileLastModified) {
                    List<String> lines = null;
                    try {
                        lines = Files.readAllLines(VMAccessImpl.this.triggerFile.toPath());
                        // The file is emptied after reading so that each command is handled once.
                        // Its new time stamp is stored so the truncation itself is not taken as
                        // new input.
                        try (FileWriter fw = new FileWriter(VMAccessImpl.this.triggerFile, false)) {
                            fw.flush();
                        }
                        VMAccessImpl.this.triggerFileLastModified = VMAccessImpl.this.triggerFile.lastModified();
                    } catch (IOException ioe) {
                        // Ignore
                    }
                    if (lines != null && !lines.isEmpty()) {
                        final List<String> finLines = lines;
                        // Lines are handled on their own thread. A "break" runs the shutdown hook
                        // code, which joins the main thread and halts, and that must not stall the
                        // polling.
                        final Thread processorThread = new Thread(() -> processTriggerFile(finLines));
                        processorThread.start();
                    }
                }
                try {
                    // An interrupt only cuts this sleep short. The loop ends once
                    // cleanupTriggerFile has set triggerFile to null.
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

    /**
     * May be called more than once (by the shutdown hook, terminateProcess and mainImpl). Later
     * calls find both fields null and only log.
     */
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
                // Quotes are blanked and the line is trimmed, so "\"break\"" and " break " both
                // count as break.
                line = StringUtils.replaceChars(line, '"', ' ');
                line = StringUtils.trim(line);
                sbcLogger.info("Processing line:           " + line);
                if (StringUtils.equalsIgnoreCase(line, "break")) {
                    if (terminationSignal.get() == false) {
                        if (this.shutdownHookThread != null) {
                            // Runs the hook's code on this thread rather than through JVM
                            // shutdown. It ends in Runtime.halt, so the process stops here.
                            this.shutdownHookThread.run();
                        }
                    } else {
                        sbcLogger.error(SBCStrings.get("1028") + " (Again)", "1028");
                    }
                } else if (StringUtils.equalsIgnoreCase(line, "continue")) {
                    // The flag is set before the interrupt: check() and the recover sleep step
                    // read it to stop waiting early.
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
                // The master ini holds SM_INI outside any section, hence the empty section name.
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
        // Codes left in internalError: -1 (not found on Windows), -2 (SM_INI missing from the
        // master ini), -3 (bad URL), -31 (file missing, URL still kept). internalError is not
        // reset here, so after one of the first three failures every later call returns null.
        return this.smIniURL;
    }

	private void manageAccess(String[] args) throws ConnectionException, VMException, IOException, Exception {

		// redirect System.out into the logger, line by line
		OutputStream out = new OutputStream()
		{
		    StringBuilder sBuf = new StringBuilder();
		    public void write(int b) throws IOException
		    {
		    	char c = (char) b;
		        if ((c == '\n') || (c == '\r'))
		        {
		        	String log = sBuf.toString();
		        	if (log != null && log.length() > 0) 
		        		sbcLogger.infoL(log, "3980");
		        	sBuf = new StringBuilder();
		        }
		        else
		        {
		        	sBuf.append(c);
		        }
		    }
		};
		// Everything written to System.out from here on goes to the logger, one log line per text
		// line. The real console stream is kept in sysout for listings and help. Bytes are turned
		// into chars one by one, so multi-byte characters are not put back together. CR LF yields
		// a single line, because the empty buffer after CR is skipped. Text without a final line
		// break is never logged.
		outputStream = new PrintStream(out, false, "CP850");
		sysout = System.out;
		System.setOut(outputStream);		
		
		printInvokeLine(args);
		_args = args;
		vmName = null;
		this.connect = null;
		Exception opFailedException = null;

		try {

			SSLUtils.initTrustManager();
			
			// parseType must run first, because the trigger file name below needs vmoperation and
			// the -s saveset value that it sets.
			this.parseType(args);

			// create trigger file
			this.createTriggerFile();

			args = this.cutIncludeVMDK(args);
			_args = args;
			this.setInternalFlags();

			String password = hParameter.get("password");
			String username = hParameter.get("username");
			String passwordGT = hParameter.get("os_password");
			// check User / Password
			this.checkRequiredData(password, username);

			// decrypt password of vSphere server and password of guest
			if (backup || operationAction || this.createSingleSnapshot || this.removeSingleSnapshot || this.listSnapshots || this.check) 
			{
				// Passwords are decrypted with a key made of the action letter and the saveset
				// value: 'b' for every backup-like operation and check, 'r' for restore. Saveset
				// "SS1" on restore gives the key "rSS1". Listing and host shutdown use the values
				// as given.
				char action = 'b';

				password = this.decryptPassword(action, this.savesetValue, password);
				passwordGT = this.decryptPassword(action, this.savesetValue, passwordGT);

				hParameter.put("password", password);
				hParameter.put("os_password", passwordGT);
				
			}
			else if (this.restore) 
			{
				char action = 'r';

				password = this.decryptPassword(action, this.savesetValue, password);
				passwordGT = this.decryptPassword(action, this.savesetValue, passwordGT);

				hParameter.put("password", password);
				hParameter.put("os_password", passwordGT);
				
			}
			
			// These operations act on the vSphere side only and do not need a data mover.
			boolean dataMoverIsMandantory = true;

			if (vOperations.contains("cbt0") || vOperations.contains("cbt1") || vOperations.contains("resetcbt")
					|| vOperations.contains("softresetcbt") || vOperations.contains("createnasdatastore")
					|| vOperations.contains("stop") || vOperations.contains("restart") || 
					vOperations.contains("delsnap") || (recoverMode != null && (recoverMode.equals("attach") || recoverMode.equals("detach"))) ) {

				dataMoverIsMandantory = false;
			}

			if (dataMoverIsMandantory && (backup || restore) && (_dataMover == null || _dataMover.length() == 0)) {
				throw new VMException(
						"Parameter 'datamover' (-a dm=<datamover>) is required for action backup,restore VM");
			}

			// Built after the passwords are decrypted and put back, because it is handed
			// hParameter. The exclude and include lists it returns are written back for the
			// command builders.
			vmConfig = new VMConfig(hParameter, _vmdkManager, this.createSnapshotName());

			String exclude = vmConfig.getExcludePathes();
			if (StringUtils.isNotEmpty(exclude))
				hParameter.put("exclude_vmdk", exclude);

			String include = vmConfig.getIncludePathes();
			hParameter.put("include_vmdk", include);
			
			// A last parameter of the form MoRef=<id> leaves the placeholder "moref" in "vm". The
			// real name is fetched here.
			String moref = hParameter.get("moref");
			if(moref != null) {
				String vmName = vmConfig.getVmName();
				sbcLogger.info("Retrieve VM name '" + vmName + "'  with VM moref="+moref);
				hParameter.put("vm", vmName);
			}
			
			if (this.connect == null) {
				String msg = String.format(SBCStrings.get("1904"), "a", "Authentification to vmServer");
				sbcLogger.errorL(msg, "1904");
				if (executeFromShell)
					this.terminateProcess(2);
			}

			// For a backup, the recorded operations are expanded into a full sequence. Two entries
			// get "backup" between them (create, delete becomes create, backup, delete).
			// "nodelete" alone becomes create, backup, and "nocreate" alone becomes backup.
			// "delete" alone becomes create, backup, delete, and "alldelete" becomes alldelete,
			// create, backup, alld. A start/stop/suspend pair given as "stop..start" becomes stop,
			// snap, backup, dele, start.
			if (vOperations.size() > 0) {
				if (backup) {
					if (vOperations.size() == 2) {
						vOperations.add(1, "backup");
					} else if (vOperations.size() == 1 && vOperations.get(0).startsWith("node")) {
						vOperations.clear();
						vOperations.add("create");
						vOperations.add("backup");
					} else if (vOperations.size() == 1 && vOperations.get(0).startsWith("nocr")) {
						vOperations.clear();
						vOperations.add("backup");
					} else if (vOperations.size() == 1 && vOperations.get(0).startsWith("remove")) {
						// backup remove: operations stay unchanged
					} else if (vOperations.size() == 1 && vOperations.get(0).startsWith("dele")) {
						vOperations.clear();
						vOperations.add("create");
						vOperations.add("backup");
						vOperations.add("delete");
					} else if (vOperations.size() == 1 && vOperations.get(0).startsWith("alld")) {
						vOperations.add("create");
						vOperations.add("backup");
						vOperations.add("alld");
					} else if (vOperations.size() == 3 && vOperations.get(0).toLowerCase().matches("start|stop|susp.*")
							&& vOperations.get(2).toLowerCase().matches("start|stop|susp.*")
							&& vOperations.get(1).startsWith("_")) {
						String pre = vOperations.get(0);
						String post = vOperations.get(2);
						vOperations.clear();
						vOperations.add(pre);
						vOperations.add("snap");
						vOperations.add("backup");
						vOperations.add("dele");
						vOperations.add(post);
					}
					else if (vOperations.size() == 1 && (vOperations.get(0).startsWith("nobe") || vOperations.get(0).startsWith("bevo"))) {
						vOperations.add(0, "nobe");
					}
				}
				
				// With attach or detach and a recover value, the recover steps replace the
				// operation list, e.g. "attach-ro.start" gives attach-ro, start.
				if((vOperations.contains("attach") || vOperations.contains("detach")) && hParameter.get("recover") != null){
					String recover = hParameter.get("recover");
					 String[] elements = recover.split("\\.");
					 vOperations.clear();
					 vOperations.addAll(Arrays.asList(elements));		
				}

				executeOperations(vOperations);
			} else if (this.createSingleSnapshot && !backup) {
				String[] params = this.createSnapShotParameter2(null, null);
				this.printArgs(params);
				// create snapshot
				this.createSnapshot();
				this._deleteTmpFolder = false;
			} else if ((this.removeSingleSnapshot || this._removeAllSnapshots) && !backup) {
				// remove snapshot
				sbcLogger.infoL(SBCStrings.get("3906"), "3906");

				// Only the part after the first ':' names the snapshot. Without a ':' the default
				// snapshot name is used.
				String snapshot = this.hParameter.get("snapshot");

				if (snapshot.contains(":")) {
					snapshot = snapshot.substring(snapshot.indexOf(":") + 1, snapshot.length());
				} else
					snapshot = null;

				String[] params = this.removeSnapShotParameterVI(snapshot);

				this.printArgs(params);
				this.vmSnapshotNew = new VMSnapshot(params, this.hParameter, terminationSignal);
				this.jkSnapshotCreated = false;
				this.vmSnapshotNew.removeSnapshot(this._removeAllSnapshots, false);
				this._deleteTmpFolder = false;
			} else if (this.listSnapshots) {
				// lists snapshots
				this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
				List<VMSnapshotDto> snapShots = this.vmSnapshotNew.listSnapshot();
				for (VMSnapshotDto snapShot : snapShots) {
					sysout.println(snapShot.toString());
				}
			} else if (this.backup) {
				this.backupVM();
			} else if (this.restore) {
				
				if(this.currentVSphereMode == VSPHERE_MODE.VSPHERE_FILE){
					this.attachVMDK();
				}else{
					this.restoreVM();
				}
				
			} else if (this.listvm) {
				String[] listParams = this.createParameterForListVM2();
				this.printArgs(listParams);
				String listMode = this.hParameter.get("listmode");
				if (listvmtags){
					RemoteTaggingService service = this.getPrintInventory().getConnectionHandler().getRemoteService(RemoteTaggingService.class);
					if(service != null) {
						service.printTags();
					}
				}
				else
					this.getPrintInventory().printVMData(listMode, sysout);
				
				this.closeAllServerConnections();
				if (executeFromShell)
					this.terminateProcess(0);
			} else if (this.shutdownServer) {
				String url = hParameter.get("url");
				// Host shutdown uses the first HostSystem found. Powered-on VMs first get a guest
				// shutdown request; isVMRunning returns null for suspended VMs, which
				// Boolean.TRUE.equals treats as not running. Then the host is shut down with
				// force.
				ServiceInstance si = new ServiceInstance(new URL(url), username, password, false);
				HostSystem host = (HostSystem) new InventoryNavigator(si.getRootFolder())
						.searchManagedEntities("HostSystem")[0];

				VirtualMachine vms[] = host.getVms();
				for (VirtualMachine vm : vms) {
					VirtualMachineRuntimeInfo vmrtinfo = vm.getRuntime();
					VirtualMachinePowerState vmps = vmrtinfo.getPowerState();

					if (vmps != null && Boolean.TRUE.equals(this.isVMRunning(vmps))) {
						vm.shutdownGuest();
					}
				}

				Task task = host.shutdownHost_Task(true);
				task.waitForTask();
				si.getServerConnection().logout();

				if (executeFromShell)
					this.terminateProcess(0);
			}
			else if (this.check){
				this.check(this.checkData);
			}
		} catch (Exception e) {

			// After an external termination the exception is a consequence of the interruption, so
			// it is neither logged nor recorded as the result.
			if (!terminationSignal.get()) {
				opFailedException = e;

				VMException vme = null;

				// unwrap the original exception
				if (e instanceof ConnectionException && ((ConnectionException) e).getParameter().length > 0)
					e = (Exception) ((ConnectionException) e).getParameter()[0];

				// Unwrapping lets the instanceof checks below see the vSphere fault instead of its
				// wrapper.
				if (e instanceof BufferException)
					if (e.getCause() instanceof Exception)
						e = (Exception) e.getCause();

				// Callers that did not start from the shell get InvalidLogin both for login faults
				// and for SystemError. Nothing below runs for them.
				if (e instanceof InvalidLogin && !this.executeFromShell) {
					throw new InvalidLogin();
				}

				if (e instanceof SystemError && !this.executeFromShell) {
					throw new InvalidLogin();
				}

				// The instanceof chain is order-sensitive: a subtype such as NoDiskSpace, which is
				// a FileFault, must be tested before any broader type that would also match it.
				if (e instanceof InvalidArgument) {
					String property = ((InvalidArgument) e).getInvalidProperty();
					String msg = MessageFormat.format("VM Exception: [{0}]{1}", e.toString(),
							StringUtils.isNotBlank(property) ? " caused by invalid property=" + property : "");
					sbcLogger.error(msg);
				} 
				else if (e instanceof InvalidLogin || e instanceof SystemError) {
					logFaultMessages(e);
				} else if (e instanceof InvalidDeviceSpec) {
					logFaultMessages(e);
					String property = ((InvalidDeviceSpec) e).getProperty();
					String msg = "Exception=InvalidDeviceSpec";
					if (property != null) {
						msg += ",property="+property;
					}
					sbcLogger.errorL(String.format(SBCStrings.get("1901"), msg),"1901");
				} else if (e instanceof FileFault) {
					FileFault fileFault = (FileFault) e;

					logFaultMessages(fileFault);

					if (fileFault instanceof NoDiskSpace) {
						String msg = "Insufficient disk space at datastore '"
								+ ((NoDiskSpace) fileFault).getDatastore() + "' (Exception=NoDiskSpace)";
						sbcLogger.error(msg);
					} else {
						String msg = "Exception=FileFault,dynamictype=" + fileFault.getDynamicType() + ",file="
								+ fileFault.getFile();
						sbcLogger.errorL(String.format(SBCStrings.get("1901"), msg),"1901");
					}
				} else if (e instanceof GenericVmConfigFault) {
					logFaultMessages(e);
				} else if (e instanceof DuplicateName) {
					logFaultMessages(e);
				} else if (e instanceof MemorySnapshotOnIndependentDisk) {
					logFaultMessages(e);

					if (this.vmConfig.isVMSuspend() && this.vmConfig.isVMContainIndependentVMDK()) {
						sbcLogger.error(
								"VM state is 'suspended' and has independent disks, no snapshot creation possible");
						sbcLogger.error("VM state must be set to 'offline' and backup restarted");
					}
				} else if (e instanceof PlatformConfigFault) {
					logFaultMessages(e);
				} else if (e instanceof TooManySnapshotLevels) {
					sbcLogger.error(
							"Create snapshot failed, number of levels in the snapshot tree exceeds the supported maximum.");
				} else if (e instanceof SnapshotIncompatibleDeviceInVm) {
					sbcLogger.error(
							"Create snapshot failed, SCSI controller found, which is engaged in bus-sharing");
				} else if (e instanceof RemoteException) {
					String msg = e.getMessage();

					if (msg != null) {
						if (msg.contains("java.net.ConnectException:") || msg.contains("javax.net.ssl.SSLException"))
							sbcLogger.error("Connection to vSphere server failed, vSphere service is not running");
						else if (msg.contains("java.net.UnknownHostException:"))
							sbcLogger.error("Connection to vSphere server failed, server is unknown");
						else
							sbcLogger.error(msg);

						if (e.getCause() != null)
							sbcLogger.error("Cause: " + (e.getCause().getMessage() == null
									? e.getCause().getClass().getSimpleName() : e.getCause().getMessage()));
					} else
						logFaultMessages(e);
				} else if (e instanceof MethodFault) {
					logFaultMessages(e);
				} else if (e instanceof NoPermission) {
					String username = hParameter.get("username");
					String url = hParameter.get("url");
					sbcLogger.error(
							"User '" + username + "' is not granted to connect to url '" + url + "'");
				} else if (e instanceof HostNotConnected) {
					String url = hParameter.get("url");
					sbcLogger.error("Connection to vSphere service instance '" + url + " interrupted");
				} else if (e instanceof NoRouteToHostException
						|| (e instanceof VMException && e.getCause() instanceof NoRouteToHostException))
					sbcLogger.error(
							"Connection to server '" + this.getServer() + " failed. (NoRouteToHostException)");
				else if (e instanceof VMException) {
					// A VMException that carries an exit code sets the process exit status through
					// _errorCommandExitCode.
					vme = (VMException) e;

					if (vme.getExitCode() != null) {
						_errorCommandExitCode = vme.getExitCode();
						resultExitCode = vme.getExitCode();
					}

					if (StringUtils.startsWith(vme.getMessage(), "Calculate VMDK change blocks of VM failed"))
					{
						sbcLogger.error(e.getMessage());
						sbcLogger.error("At least one snapshot exists before CBT was enabled, which is not possible");
					}
					else if (vme.getMessage() != null) {
						sbcLogger.errorL(String.format(SBCStrings.get("1901"), vme.getMessage()),
								(!StringUtils.startsWithIgnoreCase(vme.getMessage(), "Exit code from")
										&& !vme.isSkipStackTrace()) ? vme : null, "1901");
							}
					else {
						sbcLogger.errorL(String.format(SBCStrings.get("1901"), "VM Operation failed"),
								(vme.isSkipStackTrace()) ? null : vme, "1901");
									}
					if (vme.getDetailMessage() != null) {
						String error = vme.getDetailMessage();
						sbcLogger.error(error);
							}
					// Lets the VMException ask for the snapshot to be removed in the finally block
					// below.
					this._removeSnapshotAfterThrowingVMException = vme.isRemoveSnapshot();
						}
						else if (e instanceof UnknownHostException) {
					String message = "Failed to resolve VMware vSphere server host name '"
							+ (StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : "unknown")
							+ "'. Please check if the VMware vSphere server host name is resolved correctly.";
					sbcLogger.errorL(message, "1900");
				} else if (e instanceof InterruptedException) {
					// interruption is not reported as error
				} else {
					this._errorMessage = e.getMessage();

					if (this._errorMessage == null || this._errorMessage.length() == 0)
						this._errorMessage = e.getClass().getSimpleName();

					if (this._errorMessage != null)
						sbcLogger.errorL(String.format(SBCStrings.get("1901"), this._errorMessage), e, "1901");
				}

				this.vmError = true;
				
				// If this run attached a datastore, the failure path detaches it again. In debug
				// mode it stays attached. The return still runs the finally block, but it skips
				// the exit handling after it, so resultException is not set.
				if(createDataStore){
					if(debugMode){
						sbcLogger.info("Debugmode is active, skip detach datastore");
						return;
					}else
						this.detachDatastore();
				}
					
				
				resultException = e;
			}
		} finally {
			// This block runs only after an external termination. It waits for an in-flight
			// snapshot creation and for running remote commands, so that the rollback after this
			// block starts only once they are done.
			if (terminationSignal.get()) {
				VMUtilities.logAsHeadLine("Cleanup On External Termination Signal");
				sbcLogger.info("Checking for running create snapshot operations.");
				if (vmSnapshotNew != null && vmSnapshotNew.getSnapshotCreator() != null) {
					Thread snapshotCreator = vmSnapshotNew.getSnapshotCreator();
					if (snapshotCreator.isAlive()) {
						sbcLogger.info("Found active create snapshot operation for snapshot '"
								+ StringUtils.removeStart(snapshotCreator.getName(), "snapshot-creator-")
								+ "'. Waiting for create snapshot operation to complete.");
						try {
							snapshotCreator.join();
						} catch (InterruptedException e) {
							// nothing to do
						}
					}
				}
				boolean waitForExecutorsToExit = false;
				Executor openJobExecutor = null;
				List<Executor> activeExecutors = new ArrayList<Executor>();
				if (executors != null && !executors.isEmpty()) {
					sbcLogger.info("Executor references found.");
					activeExecutors.addAll(executors);
					// active executors
					for (Executor executor : activeExecutors) {
						if (executor.isAlive() && executor.isOpenJobRunning())
							openJobExecutor = executor;
						waitForExecutorsToExit |= executor.isAlive();
					}
				}
				else {
					sbcLogger.info("No executor references found.");
				}
					// Remote commands get up to TIMEOUT to end: 120 s by default, or the seconds
					// from -a timeout. The check runs every 50 ms, and whatever still runs
					// afterwards is interrupted.
					if (waitForExecutorsToExit) {
						sbcLogger.info("A sbc remote command is still running, wait up to " + TIMEOUT / 1000 + " seconds");
						long start = System.currentTimeMillis();
						do {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								// nothing to do
							}
							// If the executor that ran an openjob has finished in the meantime,
							// its output is parsed for the saveset so the rollback can still send
							// the matching closejob. Parsing with a null command never throws on a
							// failed reply.
							if (openJobExecutor != null && !openJobExecutor.isAlive()) {
								String retVal = openJobExecutor.getRetValAsString();
								// parse retval to get saveset
								SbcComInterfaceRetval ret = parseRetValOfSbcComInterface(null, retVal);
								if (ret != null && StringUtils.isNotBlank(ret.getSaveset())) {
									OpenJobSaveset saveset = new OpenJobSaveset(ret.getSaveset(), true);
									if (!currentOpenJobSaveset.contains(saveset))
										currentOpenJobSaveset.add(saveset);
								}

							}
							waitForExecutorsToExit = false;
							for (Executor executor : activeExecutors) {
								waitForExecutorsToExit |= executor.isAlive();
							}
						} while (waitForExecutorsToExit && System.currentTimeMillis() - start <= TIMEOUT);
						if (waitForExecutorsToExit) {
							sbcLogger.info(
									"The sbc remote command is still running after timeout. Hard kill the executor.");
							for (Executor executor : activeExecutors) {
								if (executor.isAlive())
									executor.interrupt();
							}
						}
						else {
							sbcLogger.info("The sbc remote command terminated in the meanwhile. Continue with clean up.");
						}
					} else {
						sbcLogger.info("No sbc remote command running. Continue to rollback to previous state.");
					}
					VMUtilities.logAsHeadLine("");
				}
			// On the normal path the backup snapshot is removed here in two cases. The first is a
			// plain backup (no explicit operation list) with both delete-after-backup and
			// remove-after-error on. The second is a VMException that asked for removal.
			// jkSnapshotCreated keeps a snapshot that was never made, or already removed, from
			// being removed again.
			if (!terminationSignal.get()
					&& ((this.createSnapshotForBackup && _deleteSnapshotAfterBackup && _removeSnapshotAfterError
							&& vOperations.size() == 0) || _removeSnapshotAfterThrowingVMException)) {
				try {
					if (this.jkSnapshotCreated)
						this.removesnapshot(this._snapshotName);
				} 
				catch (Exception e) {
					if (!terminationSignal.get()) {
						sbcLogger.errorL(String.format(SBCStrings.get("1901"), e.getMessage()), e, "1901");
					this.vmError = true;
				}
					}
				}

			if (_deleteTmpFolder && !terminationSignal.get()) {
				this.removeConfigDirectory();
				}
			}

		sbcLogger.info("");
		// On an external termination the signal is cleared for the rollback, because runCommand
		// and runCommandWithRetry return without running anything while it is set. It is set again
		// afterwards, so terminateProcess stays a no-op and the shutdown hook ends the process.
		if (terminationSignal.get()) {
			terminationSignal.set(false);
			try {
				rollback();
			} finally {
				terminationSignal.set(true);
			}
			if (_deleteTmpFolder)
				this.removeConfigDirectory();
		} else if (this.vmError) {
			sbcLogger.errorL(SBCStrings.get("3053"), "3053");

			// Callers inside the same JVM get the original exception instead of an exit.
			if (!executeFromShell) {
				sbcLogger.errorL(String.format(SBCStrings.get("1901"), opFailedException.getMessage()), "1901");
				throw opFailedException;
			}

			// The exit status is the code from a VMException if one was given, otherwise 2.
			if (_errorCommandExitCode != -1)
				this.terminateProcess(_errorCommandExitCode);
			else
				this.terminateProcess(2);
		} else if (sbcLogger.isWarningLogFlagSet()) {
			String msg = SBCStrings.get("2032");
			sbcLogger.infoL(msg, "2032");
			if (executeFromShell)
			this.terminateProcess(1);
		}
		if(resultException == null && resultExitCode == 0){
			sbcLogger.infoL(SBCStrings.get("3007"), "3007");
		}else{
			sbcLogger.errorL(SBCStrings.get("3053"), "3053");
		}
		if(executeFromShell)
			terminateProcess(0);
	}

	private void removeConfigDirectory() throws InterruptedException {
		try {
			if (fileTempDirectory != null) {
				removeRootVMConfigDirectories(fileTempDirectory);
				if (restore && isFDILevel()) {
					removeRootVMConfigDirectoriesFromDatastore(fileTempDirectory);
				}
			}
		} catch (VMException | IOException e) {
			sbcLogger.warnL(String.format(SBCStrings.get("1901"), e.getMessage()), "1901");
			if (executeFromShell){
				terminateProcess(1);
			}
		}
	}

	private PrintInventory getPrintInventory() throws ConnectionException, IOException, VMException {
		if (printInventory == null) {
			printInventory = new PrintInventory(hParameter);
		}
		return printInventory;

	}

	/**
	 * Parses the key=value lines of sbc_com_interface output. Several saveset or savesetname lines
	 * are joined with commas ("saveset=A" and "saveset=B" give "A,B"). When lCommand is given, a
	 * reply other than "OK" logs the message and throws. With null, as used during termination,
	 * the output is only parsed.
	 */
	public SbcComInterfaceRetval parseRetValOfSbcComInterface(List<String> lCommand, String retVal) throws VMException {
		StringTokenizer st = new StringTokenizer(retVal, "\n");
		StringBuilder sbSaveset = new StringBuilder();

		SbcComInterfaceRetval ret = new SbcComInterfaceRetval();

		while (st.hasMoreTokens()) {
			String line = st.nextToken();

			if (line.startsWith("jobname=")) {
				ret.setJobname(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("tape=")) {
				ret.setTape(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("media=")) {
				ret.setMedia(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("drive=")) {
				ret.setDrive(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("savesetname=") || line.startsWith("saveset=")) {
				String answer = line.substring(line.indexOf("=") + 1);
				sbSaveset.append(answer);
				sbSaveset.append(",");
			} else if (line.startsWith("tape_server=")) {
				ret.setTapeServer(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("segment=")) {
				ret.setSegment(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("reply=")) {
				ret.setReply(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("message=")) {
				ret.setMessage(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("format=")) {
				ret.setFormat(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("fdi_type=")) {
				ret.setFditype(line.substring(line.indexOf("=") + 1));
			} else if (line.startsWith("sub_type=")) {
				ret.setSubtype(line.substring(line.indexOf("=") + 1));
			}
		}

		if (sbSaveset.length() > 0) {
			String saveset = sbSaveset.toString().substring(0, sbSaveset.length() - 1);
			ret.setSaveset(saveset);
		}

		String reply = ret.getReply();

		if (lCommand != null && !"OK".equals(reply)) {
			String message = ret.getMessage();
			sbcLogger.error(message);
			throw new VMException("Command " + lCommand.toString() + " fails");
		}

		return ret;
	}

	/**
	 * For backup and restore, keeps the arguments up to and including the first one starting with
	 * "VSPHERE" and drops nulls (parseType blanks args[1] when -A turns into a restore). VMDK
	 * include arguments after the mode marker are dropped. For any other operation the result is
	 * empty.
	 */
	private String[] cutIncludeVMDK(String[] args) {
		List<String> retVal = new ArrayList<String>();
		if (this.backup || this.restore) {
			for (String s: args) {
				if (s == null) {
					continue;
				}
				retVal.add(s);
				if (s.startsWith("VSPHERE")) {
					break;
				}
			}
		}

		return retVal.toArray(new String[retVal.size()]);
	}

	/**
	 * Removes the local temp directory, its parent if that is left empty, and the sibling
	 * directories of the sub savesets. The first deletion works on fileTempDirectory, not on the
	 * argument.
	 */
	private void removeRootVMConfigDirectories(File file) {
		sbcLogger.infoL(String.format(SBCStrings.get("3908"), fileTempDirectory.getAbsolutePath()), "3908");
		boolean retVal = deleteDirectory(fileTempDirectory);
		if (retVal) {
			File parent = file.getParentFile();
			// Remove the parent folder when empty
			if (parent.list().length == 0) {
				deleteDirectory(parent);
			}
		}

		if (this.vSubSavesets != null && this.vSubSavesets.size() > 0) {
			File rootPath = this.fileTempDirectory.getParentFile();
			Iterator<String> it = this.vSubSavesets.iterator();
			while (it.hasNext()) {
				String subSaveset = it.next();
				File fPath = new File(rootPath, subSaveset);
				if (fPath.exists()) {
					sbcLogger.infoL(String.format(SBCStrings.get("3908"),
							fPath), "3908");
					deleteDirectory(fPath);
				}
			}
		}
		VMUtilities
				.logAsHeadLine("Delete VM config directory completed successfully");
	}

	private void removeRootVMConfigDirectoriesFromDatastore(File file)
			throws IOException, InterruptedException, VMException {
		String dataMover = hParameter.get("dm");

		VMUtilities.logAsHeadLine("Delete VM config directory from datamover");

		String vm = null;
		String saveset = null;

		String path = file.toString();

		// Skips "_vadp_" and the separator after it: ".../_vadp_/vm1/SS1" gives "vm1/SS1", so vm
		// is "vm1" and saveset "SS1". At least two segments must follow.
		path = path.substring(path.indexOf("_vadp_") + 7);

		String localClient = InetAddress.getLocalHost().getHostName();
		String[] data = path.split("[/\\\\]");
		vm = data[0];
		saveset = data[1];
		// Files are removed remotely only when a data mover is set and it is not this host.
		boolean localhostAndDatamoverDiffers = !localClient.equals(dataMover);

		if (dataMover != null && !dataMover.isEmpty() && localhostAndDatamoverDiffers) {
			runRemoveConfigFilesCommand(dataMover, vm, saveset);
		}

		if (this.vSubSavesets != null && this.vSubSavesets.size() > 0) {
			Iterator<String> it = this.vSubSavesets.iterator();
			while (it.hasNext()) {
				String subSaveset = it.next();
				if (dataMover != null && !dataMover.isEmpty() && localhostAndDatamoverDiffers) {
					runRemoveConfigFilesCommand(dataMover, vm, subSaveset);
				}
			}
		}

		VMUtilities
				.logAsHeadLine("Delete VM config directory from datamover completed successfully");
	}

	private void runRemoveConfigFilesCommand(String dataMover, String vm,
			String saveset) throws IOException, InterruptedException,
			VMException {
		List<String> vArgs = new Vector<String>();
		if (!isDMLocalhost()) {
			vArgs.add("sm_rexec");

			// Below verbose level 2, sm_rexec gets "-v 0"; every sm_rexec call in this class
			// follows the same rule.
			if (_verboseLevel < 2) {
				vArgs.add("-v");
				vArgs.add("0");
			}

			vArgs.add(dataMover);
		}
		vArgs.add("sm_client");
		vArgs.add("-r");
		vArgs.add("-i");
		vArgs.add("remove");
		vArgs.add("-f");
		vArgs.add("usefile");
		vArgs.add("-m");
		vArgs.add("D");
		vArgs.add("-n");
		vArgs.add("gv_rw_tmp:_vadp_/" + vm + "/" + saveset);
		runCommand(vArgs, true);
	}

	/**
	 * Determines if sm_client call must contain sm_rexec or not. When DM is to
	 * be localhost, then command shall be executed without sm_rexec.
	 *
	 * @return <code>true</code> if DM is localhost, otherwise <code>false</code>
	 */
	private boolean isDMLocalhost() {
		// Exact, case-sensitive match of "localhost" or "LOCAL".
		boolean retVal = "localhost".equals(hParameter.get("dm")) || "LOCAL".equals(hParameter.get("dm"));
		if (retVal) {
			sbcLogger.info("Datamover 'localhost' is set, run command directly at local machine without 'sm_rexec'");
		}
		return retVal;
	}

	/**
	 * Logs the fault messages of the given exception.
	 */
	protected void logFaultMessages(Exception e) {
		// Fault messages are logged with the type on the first line and any further ones indented.
		// Other exceptions only print a stack trace.
		if (e instanceof MethodFault) {
			sbcLogger.info("");
			MethodFault fault = (MethodFault) e;
			LocalizableMessage[] errors = fault.getFaultMessage();
			if (errors != null && errors.length > 0) {
				for (int i = 0; i < errors.length; i++) {
					String message = errors[i].getMessage();
					if (i == 0) {
						sbcLogger.error("Remote exception of type ''{0}'' occurred. Cause: {1}", e.getClass().getSimpleName(), message);
					} else {
						sbcLogger.error("    " + message);
					}
				}
			} else {
				sbcLogger.error("Remote exception of type ''{0}'' occurred. Cause: {1}", e.getClass().getSimpleName(), StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : "Unknown");
			}
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * The hook runs on JVM shutdown and drives the cleanup. terminateProcess removes it again
	 * before a regular exit.
	 */
	private void initializeSignalHandler() {
		this.shutdownHookThread = new ShutdownHookThread(this);
		Runtime.getRuntime().addShutdownHook(shutdownHookThread);
		sbcLogger.setShutdownHookThread(shutdownHookThread);

	}

	private void checkRequiredData(String password, String username) throws VMException {
		StringBuilder sb = new StringBuilder();
		if ((password == null || password.isEmpty()) && (username == null || username.isEmpty())) {
			sb.append("user and password not set");
		} else if (password == null || password.isEmpty()) {
			sb.append("password not set");
		} else if (username == null || username.isEmpty()) {
			sb.append("user not set");
		}
		if (!sb.toString().isEmpty()) {
			sb.insert(0, "Connect to serviceinstance failed: ");
			throw new VMException(sb.toString());
		}
	}

	/**
	 * Checks current run time and timeout to have an impact on the retry
	 * process. Also writes a given message to log.
	 *
	 * @return <code>true</code> if timeout is reached, otherwise
	 *         <code>false</code> to allow a retry
	 */
	private boolean logWithRetryCheck(long start, long current, Integer timeout, String msg) {
		// Without a timeout there is no retry, so every mismatch is final. Only a final mismatch
		// is logged as an error.
		assert StringUtils.isNotBlank(msg);
		boolean exceeded = timeout == null || current > timeout;
		if (exceeded) {
			sbcLogger.error(msg);
		} else {
			sbcLogger.info(msg);
		}
		return exceeded;
	}

	/**
	 * Runs given command inside VM using VMware Tools.
	 *
	 * @param runData Given parameter for run command inside VM.
	 * @throws ConnectionException
	 *             If no connection to vCenter server can be established.
	 * @throws VMException If no valid run data is given.
	 */
	private boolean run(RunData runData, Map<String, String> hParameter, boolean handleExceptions) throws ConnectionException, IOException, InterruptedException, VMException {
		// Runs a command in the guest through VMware Tools. User and password come from the run
		// data, otherwise from os_username and os_password. On failure the onError command runs
		// first. With handleExceptions, guest faults (GuestOperationsFault, InvalidState,
		// TaskInProgress, FileFault) are logged and recorded as the result error without stopping
		// the caller; anything else is rethrown. Always returns false.
		assert this.vmConfig != null;
		assert hParameter != null;
		boolean retVal = false;

		if (runData == null) {
			throw new VMException("Run command VM params are not defined");
		}
		String user = runData.getOsUser();
		if (StringUtils.isBlank(user)) {
			user = hParameter.get("os_username");
		}
		String password = runData.getOsPassword();
		if (StringUtils.isBlank(password)) {
			password = hParameter.get("os_password");
		}

		if (StringUtils.isNotBlank(runData.getCommand())) {
			try {
				this.vmConfig.runCommandUnderVMWareTools(runData, user, password, this.terminationSignal, this.continueSignal);
			} catch (Exception e) {
				if (StringUtils.isNotBlank(runData.getOnError())) {
					this.runExec(runData.getOnError());
				}
				if (!handleExceptions) {
					throw e;
				} else if (e instanceof GuestOperationsFault || e instanceof InvalidState ||  e instanceof TaskInProgress || e instanceof FileFault) {
					logFaultMessages(e);
					resultException = e;
				} else {
					throw e;
				}
			}
		}

		return retVal;
	}

	/**
	 * Check a given IP address value, VMtools state or power state against corresponding VM properties on vCenter server.
	 *
	 * @param checkData  Given parameter checking expected VM state.
	 * @throws ConnectionException  If no connection to vCenter server can be established.
	 * @throws VMException        If no valid data is given.
	 */
	private boolean check(CheckData checkData) throws ConnectionException, IOException, InterruptedException, VMException {
		// Compares the IP address, tools state and power state of the VM with the expected values.
		// Without wait there is one pass. With wait it retries every 5 seconds until a match, the
		// timeout, a termination or a "continue" from the trigger file. A match of any single
		// check ends the loop. onError runs only when the timeout was exceeded or an exception was
		// thrown.
		long start = System.currentTimeMillis();
		long current = 0;
		boolean retVal = false;

		if (checkData == null) {
			throw new VMException("Check VM params are not defined");
		}

		boolean executeOnError = false;
		try {

			VMUtilities.logAsHeadLine("Start check operation: " + checkData.toString());
			Integer timeout = null;
			if (checkData.isWait()) {
				// Converts seconds to milliseconds, e.g. timeout=240 gives 240000 ms.
				timeout = checkData.getTimeout() * 1000;
				sbcLogger.info(String.format("Retry all 5 seconds with timeout of %s seconds", checkData.getTimeout()));
			}
			while (true) {
				boolean exceeded = false;

				current = System.currentTimeMillis() - start;

				if (checkData.getIp() != null) {
					IPAddressString ip = checkData.getIp();
					if (!ip.isValid()) {
						sbcLogger.error("IP address '" + ip.toString() + "' is not a valid IP address string.");
						break;
					}
					String vmIpAddress = this.vmConfig.getVM().getGuest().getIpAddress();
					if (StringUtils.isBlank(vmIpAddress)) {
						// No IP set on VMware Tools
						exceeded = logWithRetryCheck(start, current, timeout, "VM IP address is not set and therefore does not match the expected address '" + ip.toString() + "'");
					} else {
						boolean matches = false;
						try {
							if (ip.isAllAddresses()) {
								matches = ip.toAddress(IPAddress.IPVersion.IPV4).contains(new IPAddressString(vmIpAddress).toAddress()) ||
										ip.toAddress(IPAddress.IPVersion.IPV6).contains(new IPAddressString(vmIpAddress).toAddress());
							} else {
								matches = ip.toAddress().contains(new IPAddressString(vmIpAddress).toAddress());
							}
						} catch (AddressStringException | IncompatibleAddressException e) {
							// invalid IP address
						}
						if (matches) {
							retVal = true;
							sbcLogger.info("VM IP address matches: " + vmIpAddress);
						} else {
							exceeded = logWithRetryCheck(start, current, timeout, "VM IP address does not match: expected = " + ip.toString() + ", current = " + vmIpAddress);
						}
					}
				}

				if (StringUtils.isNotBlank(checkData.getVmToolsState())) {
					VMToolsState toolsState = VMToolsState.fromString(checkData.getVmToolsState());
					if (VMToolsState.NONE.equals(toolsState)) {
						sbcLogger.error("VMware tools state '" + checkData.getVmToolsState() + "' is not supported. " + Arrays.toString(VMToolsState.values()));
						break;
					}
					VirtualMachineToolsRunningStatus toolsRunningStatus = null;
					if (StringUtils.isNotBlank(this.vmConfig.getVM().getGuest().toolsRunningStatus)) {
						toolsRunningStatus = VirtualMachineToolsRunningStatus.valueOf(this.vmConfig.getVM().getGuest().toolsRunningStatus);
					}
					VirtualMachineToolsVersionStatus toolsVersionStatus = null;
					if (StringUtils.isNotBlank(this.vmConfig.getVM().getGuest().toolsVersionStatus2)) {
						toolsVersionStatus = VirtualMachineToolsVersionStatus.valueOf(this.vmConfig.getVM().getGuest().toolsVersionStatus2);
					}
					boolean matches = false;
					switch (toolsState) {
					case installed:
						matches = !VirtualMachineToolsVersionStatus.guestToolsNotInstalled.equals(toolsVersionStatus);
						break;
					case running:
						matches = !VirtualMachineToolsVersionStatus.guestToolsNotInstalled.equals(toolsVersionStatus) && (VirtualMachineToolsRunningStatus.guestToolsRunning.equals(toolsRunningStatus)
								|| VirtualMachineToolsRunningStatus.guestToolsExecutingScripts.equals(toolsRunningStatus));
						break;
					case stopped:
						matches = !VirtualMachineToolsVersionStatus.guestToolsNotInstalled.equals(toolsVersionStatus) && VirtualMachineToolsRunningStatus.guestToolsNotRunning.equals(toolsRunningStatus);
						break;
					case executing:
						matches = !VirtualMachineToolsVersionStatus.guestToolsNotInstalled.equals(toolsVersionStatus) && VirtualMachineToolsRunningStatus.guestToolsExecutingScripts.equals(toolsRunningStatus);
						break;
					default:
						break;
					}
					// The operation "<>" turns the test into not-equal.
					if (StringUtils.equals(checkData.getOperation(), "<>")) {
						matches = !matches;
					}
					if (matches) {
						retVal = true;
						sbcLogger.info("VM tools state matches: toolsRunningStatus = "
								+ (toolsRunningStatus != null ? toolsRunningStatus.toString() : "N/A")
								+ ", toolsVersionStatus = " + (toolsVersionStatus != null ? toolsVersionStatus.toString() : "N/A"));
					} else {
						exceeded = logWithRetryCheck(start, current, timeout, "VM tools state does not match: expected = "
								+ toolsState.toString()
								+ ", toolsRunningStatus = " + (toolsRunningStatus != null ? toolsRunningStatus.toString() : "N/A")
								+ ", toolsVersionStatus = " + (toolsVersionStatus != null ? toolsVersionStatus.toString() : "N/A"));
					}
				}

				if (StringUtils.isNotBlank(checkData.getPowerState())) {
					PowerStateType state = PowerStateType.fromString(checkData.getPowerState());
					if (PowerStateType.NONE.equals(state)) {
						sbcLogger.error("VM power state '" + checkData.getPowerState() + "' is not supported. " + Arrays.toString(PowerStateType.values()));
						break;
					}
					PowerStateType vmState = PowerStateType.fromString(this.vmConfig.getCurrentState());
					boolean matches = vmState.equals(state);
					if (!matches) {
						if (PowerStateType.on.equals(vmState) && PowerStateType.on.equals(state)) {
							matches = true;
						}
						if (PowerStateType.off.equals(vmState) && PowerStateType.off.equals(state)) {
							matches = true;
						}
					}
					if (StringUtils.equals(checkData.getOperation(), "<>")) {
						matches = !matches;
					}
					if (matches) {
						retVal = true;
						sbcLogger.info("VM power state matches: " + vmState.toString());
					} else {
						exceeded = logWithRetryCheck(start, current, timeout, "VM power state does not match: expected = "
								+ state.toString() + ", current = " + vmState.toString());
					}
				}

				// getAndSet consumes a pending continue, so each one ends exactly one wait.
				if (timeout == null || retVal || exceeded || this.terminationSignal.get() || this.continueSignal.getAndSet(false)) {
					executeOnError = exceeded;
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ignore) {
				}
				// After the sleep, a termination ends the loop unless a continue came in with it.
				if ((current > timeout) || (this.terminationSignal.get() && !this.continueSignal.getAndSet(false))) {
					executeOnError = exceeded;
					break;
				}
			}
		} catch (Exception e) {
			if (StringUtils.isNotBlank(checkData.getOnError())) {
				this.runExec(checkData.getOnError());
			}
			throw e;
		}
		if (executeOnError && StringUtils.isNotBlank(checkData.getOnError())) {
			this.runExec(checkData.getOnError());
		}


		return retVal;
	}

	/**
	 * Writes initial start call statement to log.
	 */
	private void printInvokeLine(String args[]) {
		StringBuilder sb = new StringBuilder();
		sb.append("VMAccess started with parameter: ");
		for (String str : args) {
			// Masks every key starting with "pass", case-insensitive, up to the next comma:
			// "user=a,password=x,dm=b" is logged as "user=a,password=********,dm=b". os_password
			// is covered as well.
			sb.append(" " + str.replaceAll("(?i)(pass[^=,]*)=[^,]*", "$1=********"));
		}
		sbcLogger.infoL(sb.toString(), "3980");
	}

	/**
	 * Detach VMDKs from a VM.
	 */
	protected void detachVMDK(List<String> vAttachVMDK, boolean quiet) throws ConnectionException, VMException, IOException {
		this.getVmOVFImporter().detachVMDK(vAttachVMDK, this.attachronfs, quiet);
	}

	/**
	 * Attach VMDKs to a VM.
	 */
	protected void attachVMDKToVM(List<String> vAttachVMDK) throws Exception {
		getVmOVFImporter().attachVMDK(vAttachVMDK, this.attachronfs);
	}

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

  /**
   * Escapes regex metacharacters: "[ds] a.vmdk" becomes "\[ds\] a\.vmdk".
   */
  public String escRegEx(String inStr) {
      return inStr.replaceAll("([\\\\*+\\[\\](){}\\$.?\\^|])", "\\\\$1");
  }

  /**
   * Copies the -o option list to newCommand and re-encrypts the en= value for another saveset: it
   * is decrypted with the key of the main saveset and encrypted with the key of the given one. A
   * leading "{aes256}" marker is kept. The value is wrapped in braces first, because
   * decryptPassword only decrypts braced values, and the braces of the new value are removed
   * again. Other items pass unchanged, and "-o" is always added.
   */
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

  /**
   * The importer is used when a VM was imported in this run. A config fault on start detaches the
   * datastore before the error is passed on.
   */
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

  /**
   * Creates the temporary snapshot using the memory and quiesce settings from -a.
   */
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
        // A quiesce timeout below 5 or above 240, or one that cannot be parsed, falls back to the
        // default.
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

    // Set before the call so that a snapshot that fails halfway is still removed by the cleanup or
    // the rollback.
    jkSnapshotCreated = true; // snapshot will be created

    // With neither memory nor quiesce given, the name from createSnapshotName and the built
    // description are used. Otherwise the snapshot_name from hParameter is used, with no
    // description.
    if (memory == null && quiesce == null) { // not def
      vmSnapshotNew.createSnapshot(createSnapshotName(), createSnapshotDescription());
    } else { // def
      boolean memFlag = false;
      boolean quiFlag = true;

      // quiesce no/0/false turns it off, yes/1/true turns it on, and 2 means quiesce with retry;
      // any other value keeps it on. memory is on only for yes/1/true.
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

  /**
   * _serverType is known only after a snapshot was created in this run.
   */
  public boolean isVCenter() {
    return _serverType != null ? _serverType.equals("VirtualCenter") : false;
  }

  /**
   * Reformat connection string
   */
  protected String reformatConnection(String conn) {
    // Turns the -a connection string into the form passed on to sbc. For a backup against a
    // standalone ESX host, "server=esx1,username=root,password=p,dm=dm1" gives
    // "user=root,passwd=p". On restore, a given vcenter entry replaces server. The data mover, ESX
    // credentials, vm and vmdk entries are always dropped.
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

  /**
   * jkSnapshotCreated is cleared before the removal, so a failing removal is not tried again by
   * the rollback.
   */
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

  /**
   * The values read here come from the -a sub-parameters stored by parseSubParameter.
   */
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

    // -a timeout=<seconds> sets how long the termination path waits for running remote commands,
    // e.g. 300 gives 300000 ms.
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
        // Without -a level, the restore level is the second character of the saveset value (C, F,
        // D or I), and any other character gives C; saveset "XF12" gives F. A value shorter than
        // two characters keeps the current level.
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

      // In URL mode the VM name may still be percent-encoded.
      if (urlVMMode && restore && StringUtils.isNotBlank(vm) && vm.contains("%")) {
        hParameter.put("vm", URLDecoder.decode(vm, "UTF-8"));
      }
    }

    if (vmdk != null) {
      _customVMDK = new ArrayList<String>();
      StringTokenizer st = new StringTokenizer(vmdk, ";"); // can restore multiple vmdks from list

      while (st.hasMoreTokens()) {
        String elem = st.nextToken();
        // Each ';'-separated entry must look like "<name>.vmdk==::==[<datastore>] <path>.vmdk" and
        // becomes one "-R" pair.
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
    // The snapshot name is cached on first use, so this call fixes it with the saveset value
    // parsed before.
    hParameter.put("snapshot_name", name);

    if (action != null && snapshot != null) {
      throw new VMException("VM operation not unique, only one of both parameter ('action','snapshot') can be set");
    }

    if (restore) {
      createSnapshot = true;
    }

    // The order matters: the recover, snapshot and action options all add to vOperations, in this
    // order.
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

    // _mode 0 and 1 are the ALL and VMX constants.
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

    // The datastore for backup and restore is target_datastore, else the one from -R, else the
    // name in brackets of the vmx path ("[ds1] vm/vm.vmx" gives "ds1").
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

    /**
     * Parses the dot separated list of the '-A' action parameter and records
     * the requested operations.
     *
     * @param action
     * @throws Exception
     */
    private void parseActionParameter(String action) throws Exception {
        if (action == null) {
            return;
        }

        // An empty slot between two dots becomes "_", because StringTokenizer skips empty tokens
        // and the backup expansion in manageAccess relies on the middle placeholder: "stop..start"
        // gives stop, _, start.
        if (action.contains("..")) {
            action = action.replaceAll("\\.\\.", "._.");
        }

        java.util.StringTokenizer st = new java.util.StringTokenizer(action, ".");

        while (st.hasMoreTokens()) {
            String argument = st.nextToken();
            String token = argument.toLowerCase();

            // The prefix tests are order-sensitive. Longer names (nodeletebefore,
            // remove_nfs_store, remove_inv, detach_vmdk, delsnapall) must be tested before shorter
            // prefixes that also match them.
            if (token.startsWith("crea")) {
                createSnapshot = true;
                createSingleSnapshot = true;
                vOperations.add("create");
            } else if (token.startsWith("nocr")) {
                createSnapshot = false;
                vOperations.add("nocreate");
            } else if (token.startsWith("alld")) {
                _removeAllSnapshots = true;
                vOperations.add("alldelete");
            } else if (token.startsWith("noal")) {
                _removeAllSnapshots = false;
            }

            else if (token.startsWith("deletebefore") || token.startsWith("delb")) {
                _snapDeleteBefore = true;
            } else if (token.startsWith("nodeletebefore") || token.startsWith("ndeb")) {
                _snapDeleteBefore = false;
            }

            else if (token.matches("(dele|delete)_after_[0-9]+(min|sec)")) { // matches:
                                                                             // dele_after_<x>sec,
                                                                             // dele_after_<x>min,
                                                                             // delete_after_<x>sec,
                                                                             // delete_after_<x>min
                removeSingleSnapshot = true;
                // "dele_after_5min" gives 300 seconds and "delete_after_30sec" gives 30. A
                // positive delay turns off the immediate delete and hands the deletion to the
                // timer started with the backup in executeOperations; 0 keeps the immediate
                // delete.
                int multiply = 1;
                String s = StringUtils.removeStartIgnoreCase(StringUtils.removeStartIgnoreCase(token, "dele_after_"), "delete_after_");
                if (StringUtils.endsWithIgnoreCase(s, "min")) {
                    multiply = 60;
                }
                s = StringUtils.removeEndIgnoreCase(StringUtils.removeEndIgnoreCase(s, "min"), "sec");
                assert StringUtils.isNotBlank(s);
                int seconds = 0;
                try {
                    seconds = Integer.decode(s);
                } catch (NumberFormatException e) {}
                _deleteSnapshotAfterBackup = seconds <= 0;
                _deleteSnapshotAfterSeconds = seconds <= 0 ? -1 : seconds * multiply;
                vOperations.add("delete");
            } else if (token.startsWith("dele")) {
                removeSingleSnapshot = true;
                _deleteSnapshotAfterBackup = true;
                vOperations.add("delete");
            } else if (token.startsWith("node")) {
                _deleteSnapshotAfterBackup = false;
                vOperations.add("nodelete");
            } else if (token.startsWith("noba")) {
                backup = false;
            } else if (token.startsWith("cbtf")) {
                vOperations.add("cbtf");
            } else if (token.startsWith("cidf")) {
                vOperations.add("cidf");
            } else if (token.startsWith("cbt1")) {
                vOperations.add("cbt1");
            } else if (token.startsWith("cbt0")) {
                vOperations.add("cbt0");
            } else if (token.startsWith("resetcbt")) {
                vOperations.add("resetcbt");
            } else if (token.startsWith("softreset")) {
                vOperations.add("softresetcbt");
            } else if (token.startsWith("add_nfs_store")) {
                vOperations.add("add_nfs_store");
            } else if (token.startsWith("add_nfs4_store")) {
                vOperations.add("add_nfs4_store");
            } else if (token.startsWith("remove_nfs_store")) {
                vOperations.add("remove_nfs_store");
            } else if (token.startsWith("remove_inv")) {
                vOperations.add("rmiv");
            } else if (token.startsWith("remove")) {
                vOperations.add("remove");
            } else if (token.startsWith("attach")) {
                attach = true;
                vOperations.add("attach");
            } else if (token.startsWith("detach_vmdk")) {
                vOperations.add("detach_vmdk");
                detachVMDK = true;
            } else if (token.startsWith("detach")) {
                vOperations.add("detach");
                detach = true;
            } else if (token.startsWith("stop")) {
                vOperations.add("stop");
            } else if (token.startsWith("start")) {
                vOperations.add("start");
                startVM = true;
            } else if (token.startsWith("snap")) {
                vOperations.add("snap");
                startVM = true;
            } else if (token.startsWith("backup")) {
                vOperations.add("backup");
            } else if (token.startsWith("restore")) {
                vOperations.add("restore");
            } else if (token.startsWith("restart")) {
                vOperations.add("restart");
            } else if (token.startsWith("relocate")) {
                vOperations.add("relocate");
                relocateVM = true;
            } else if (token.startsWith("delsnap") && !token.equals("delsnapall")) {
                vOperations.add("delsnap");
                deleteSnapshots = true;
            } else if (token.startsWith("susp")) {
                vOperations.add("suspend");
            } else if (token.startsWith("_")) {
                // Dummy-Wert
                vOperations.add("_");
            } else if (token.startsWith("network")) {
                vOperations.add("network");
            } else if (token.equals("rmdi") || token.equals("remove_disks")) {
                vOperations.add("rmdi");
            } else if (token.equals("rmiv") || token.equals("remove_from_inventory")) {
                vOperations.add("rmiv");
            } else if (token.equals("delsnapall")) {
                vOperations.add("delsnapall");
            } else if (token.startsWith("run")) {
                // run and exec keep their original case, since the command text follows the '='.
                vOperations.add(argument);
            } else if (token.startsWith("exec")) {
                vOperations.add(argument);
            } else if (token.startsWith("shutdown")) {
                vOperations.add(token);
            } else {
                VMException e = new VMException("Invalid Argument '" + token
                        + "' for parameter '-A <action>': Use -A <crea(te)|nocr(eate)|alld(elete)|noal(ldelete)|dele(te)|node(lete)|deletebefore|node(letebefore)|dele(te)_after_<n>(min|sec)|noba(ckup)>|cbtf(iles)|cid(ile)|cbt0|cbt1|resetcbt|softresetcbt|add_nfs_store|add_nfs4_store|remove_nfs_store|attach|detach|stop|restart|shutdown");
                e.setSkipStackTrace(true);
                throw e;
            }
        }
    }

    private void checkDiskTypeParameter(String disktype) throws VMException {
        List<String> diskTypes = Arrays.asList("thin", "eager", "lazy");
        if (disktype != null) {
            if (Boolean.FALSE.equals(diskTypes.contains(disktype))) {
                throw new VMException(
                        "Invalid Argument '" + disktype + "' for Parameter '-a disk[type]': Use -a disktype=<thin|eager|lazy>");
            }
        }
    }

    /**
     * Unlike the action parameter, "noal" and "node" here also take back an earlier entry from
     * vOperations. On restore, "nocr" only clears the flag.
     */
    private void parseSnapshotParameter(String snapshot) throws VMException {
        if (snapshot == null) {
            return;
        }

        java.util.StringTokenizer st = new java.util.StringTokenizer(snapshot, ".");

        while (st.hasMoreTokens()) {
            String token = st.nextToken().toLowerCase();

            if (token.startsWith("crea")) {
                createSnapshot = true;
                vOperations.add("create");
            } else if (token.startsWith("nocr")) {
                createSnapshot = false;
                if (!restore) {
                    vOperations.add("nocreate");
                }
            } else if (token.startsWith("deletebefore") || token.startsWith("delb")) {
                _snapDeleteBefore = true;
            } else if (token.startsWith("nodeletebefore") || token.startsWith("ndeb")) {
                _snapDeleteBefore = false;
            } else if (token.startsWith("alld") || token.equals("deleteall")) {
                _removeAllSnapshots = true;
                vOperations.add("alldelete");
            } else if (token.startsWith("noal")) {
                _removeAllSnapshots = false;
                vOperations.remove("alldelete");
            } else if (token.startsWith("dele")) {
                _deleteSnapshotAfterBackup = true;
                vOperations.add("delete");
            } else if (token.startsWith("node")) {
                _deleteSnapshotAfterBackup = false;
                vOperations.remove("delete");
            } else if (token.equals("list")) {
                listSnapshots = true;
            } else {
                throw new VMException("Invalid Argument '" + token
                        + "' for parameter '-a snap': Use -a snapshot=<crea(te)|nocr(eate)|alld(elete)|noal(ldelete)|dele(te)|node(lete)|deletebefore|node(letebefore)>");
            }
        }
    }

    /**
     * Only sets flags. The steps themselves run in handleCustomMode, which also rejects unknown
     * names; unknown tokens pass silently here. The full value is kept in recoverMode.
     */
    public void parseRecoverParamenter(String recover) throws VMException {

        // recover=.norestore.attach.deletebefore

        if (recover == null || recover.length() == 0 || recover.equals("isSet")) {
            // Nur bei recover als Schalter wurde kein Wert angegeben
            // Dann Standard durchgehen lassen
            return;
        }

        sbcLogger.info("Parse argument '" + recover + "' of parameter '-a recover'");
        java.util.StringTokenizer st = new java.util.StringTokenizer(recover, ".");

        boolean reno = false;

        while (st.hasMoreTokens()) {
            String token = st.nextToken().toLowerCase();

            if (token.startsWith("rest")) {
                // Dummy fuer backup
            } else if (token.startsWith("conf")) {
                // Dummy fuer backup
            } else if (token.equalsIgnoreCase("vmdk")) {
                // Dummy fuer backup
            } else if (token.equalsIgnoreCase("data")) {
                // Dummy fuer backup
            } else if (token.startsWith("addv")) {
                // Dummy fuer backup
            } else if (token.startsWith("start")) {
                startVM = true;
            } else if (StringUtils.equalsAnyIgnoreCase(token, "attach-ro-nfs", "attach-ro-nfs4")) {
                attachronfs = true;
                attach = true;
                createNasWithReadOnly = true;
                createNasWithNfs4 = StringUtils.equalsIgnoreCase(token, "attach-ro-nfs4");
            } else if (token.startsWith("attach-ro")) {
                attach = true;
                createNasWithReadOnly = true;
            } else if (token.startsWith("atta")) {
                attach = true;
            } else if (token.startsWith("detach_vmdk")) {
                detachVMDK = true;
            } else if (token.startsWith("deta")) {
                detach = true;
            } else if (token.startsWith("snap")) {
                // ignoriert
            } else if (token.startsWith("nore")) {
                reno = true;
            } else if (token.startsWith("reloc")) {
                relocateVM = true;
            } else if (token.startsWith("consolidate")) {
                // Dummy fuer backup
            } else if (token.startsWith("stop")) {
                // Dummy fuer backup
            } else if (token.startsWith("remove")) {
                // Dummy fuer backup
            }
        }

        if (reno) {
            sbcLogger.info("Parameter 'norestore' set. Do not restore config files");
        }

        this.recoverMode = recover;
    }

    /**
     * The first name set wins.
     */
    private void setVMName(String vm) {
        if (this.vmName == null) {
            sbcLogger.info("Set VM name '" + vm + "'");
            this.vmName = vm;
        }
    }

    protected boolean isVMNameSet() {
        return vmName != null && vmName.length() > 0;
    }

    protected String getVMName() {
        if (vmName == null) {
            vmName = hParameter.get("vm");
        }

        return vmName;
    }

    protected boolean isFDILevel() {
        return _level.startsWith("D") || _level.startsWith("I") || _level.startsWith("F");
    }

    protected void logHeader(String log) {
        VMUtilities.logAsHeadLine(log);
    }

    /**
     * Index 2 holds the password, because url, username and password come first (see
     * initVectorWithStartValues2). It is masked in the logged copy.
     */
    protected void printArgs(String[] args) {
        String[] tmp = args.clone();
        StringBuilder result = new StringBuilder();
        String password = args[2];
        password = "********";
        tmp[2] = password;
        result.append("VM: ");
        result.append(Arrays.toString(tmp));
        sbcLogger.infoL(String.format(SBCStrings.get("3909"), result.toString()), "3909");
    }

    private String[] createParameterForListVM2() {
        Vector<String> result = this.initVectorWithStartValues2();
        return (String[]) result.toArray(new String[result.size()]);
    }

    protected Vector<String> initVectorWithStartValues2() {
        connectionParameter = new Vector<>();

        if (connectionParameter == null || connectionParameter.isEmpty()) {
                connectionParameter.add(hParameter.get("url"));
                connectionParameter.add(hParameter.get("username"));
                connectionParameter.add(hParameter.get("password"));
        }

        return connectionParameter;
    }

    private String[] createSnapShotParameter2(String name, String description) {
        Vector<String> result = this.initVectorWithStartValues2();

        String datacenter = hParameter.get("datacenter");

        String vmname = hParameter.get("vm");

        if ((datacenter != null) && (datacenter.length() > 0)) {
            result.add(datacenter + "/" + vmname);
        } else {
            result.add(vmname);
        }

        String op = null;

        op = "create";

        result.add(op);

        if (name == null) {
            result.add(createSnapshotName());
        } else {
            result.add(name);
        }

        if (description == null) {
            result.add("temporary snapshot for backup operation");
        } else {
            result.add(description);
        }

        return result.toArray(new String[result.size()]);
    }

    private String[] removeSnapShotParameterVI(String snapshotname) {
        Vector<String> result = this.initVectorWithStartValues2();

        String datacenter = hParameter.get("datacenter");

        String vmname = hParameter.get("vm");

        if ((datacenter != null) && (datacenter.length() > 0)) {
            result.add(datacenter + "/" + vmname);
        } else {
            result.add(vmname);
        }

        if ((_snapshot_action != null) && (_snapshot_action.length() > 0)) {
            result.add(_snapshot_action);
        } else {
            result.add("remove");
        }

        if (snapshotname == null) {
            result.add(createSnapshotName());
        } else {
            result.add(snapshotname);
        }

        result.add("SEPsesam temporary snapshot for backup operation");

        return result.toArray(new String[result.size()]);

    }

    // Namen des temporaeren Snapshots erzeugen und zwischenspeichern
    protected String createSnapshotName() {
        // Cached, so the first call fixes the name: the fixed prefix, then a space and the saveset
        // value when one is set.
        if (_snapshotName == null) {
            String name = "SEPsesam backup";

            if (savesetValue != null && savesetValue.length() > 0) {
                name += " " + savesetValue;
            }

            _snapshotName = name;
        }

        return _snapshotName;
    }

    private String createSnapshotDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append("SEPsesam temporary snapshot\n");

        if (sesamServer != null) {
            String server = sesamServer;

            if (server.contains(":")) {
                Pattern pattern = Pattern.compile(".*:/*(.*):.*");

                Matcher matcher = pattern.matcher(server);

                if (matcher.find()) {
                    server = matcher.group(1);
                } else {
                    pattern = Pattern.compile("(.*):/*(.*).*");

                    matcher = pattern.matcher(server);

                    if (matcher.find()) {
                        server = matcher.group(1);
                    }
                }

                server = server.substring(server.indexOf(":") + 1, server.length());
            }

            sb.append("sesam_server=");
            sb.append(server + "\n");
        }

        if (taskName != null) {
            sb.append("task=");
            sb.append(taskName);
        }

        return sb.toString();
    }

	private void parseParameter(Getopt argParser) throws Exception {
		String currentString = null;
		String lastParam = null;
		boolean initVMData = false;
		int countParamWithoutArg = 0;
		int i;
		// The option string starts with '-', so getopt returns non-option arguments in order as
		// code 1 instead of stopping at them.
		while ((i = argParser.getopt()) != -1) {
			currentString = argParser.getOptarg();
			switch (i) {
			case 1: {

				if (countParamWithoutArg > 0) // arguments after the first one are VMDK includes
				{
					if (!currentString.matches("[.*] .*/.*"))
						_vmdkManager.addIncludeVMDK(currentString);
					else
						sbcLogger.warn("invalid vmdk format for include ([<datastore>] <path>/<vmdk>)");
				}
				countParamWithoutArg++;
				if (currentString != null && currentString.length() != 0) {
					// lastParam ends up as the last non-empty positional argument. After the loop
					// it is parsed as a URL.
					lastParam = currentString;
					if (currentString.toUpperCase().startsWith("VMDK=")) {
						rawVMOperation = currentString.replaceFirst("VMDK=", "");


						continue;

					} else if (currentString.toUpperCase().startsWith("VSPHERE_VMDK=")) {
						rawVMOperation = currentString.replaceFirst("VSPHERE_VMDK=", "");
						if (rawVMOperation.contains(" ")) {
							int index = rawVMOperation.indexOf("]");
							if (index > 0) {
								rawVMOperation = rawVMOperation.substring(0, index + 1);
								String drivePos = rawVMOperation.substring(index);
								drivePos = drivePos.toLowerCase().replaceAll("vmdk", "");

							}

						}
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_CONFIG:")) {
						currentVSphereMode = VSPHERE_MODE.VSPHERE_CONFIG;
						rawVMOperation = currentString.replaceFirst("VSPHERE_CONFIG:", "");
						modeVMConfig = true;
						_deleteTmpFolder = false;
						if (rawVMOperation.contains(" ")) {

						}
						if (rawVMOperation != null && rawVMOperation.length() > 0)
							parseLastParameter(rawVMOperation);
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_MAIN:")) {
						currentVSphereMode = VSPHERE_MODE.VSPHERE_MAIN;
						rawVMDKMode = true;
						modeVMConfig = true;
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE:")) {
						currentVSphereMode = VSPHERE_MODE.VSPHERE;
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_CBT:")) {
						currentVSphereMode = VSPHERE_MODE.VSPHERE_CBT;
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_VMDK:")) {
						rawVMDKMode = true;
						currentVSphereMode = VSPHERE_MODE.VSPHERE_VMDK;
						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_IMG:")) {
						modeVMConfig = true;
						rawVMDKMode = true;
						currentVSphereMode = VSPHERE_MODE.VSPHERE_IMG;

						continue;

					} else if (currentString.toUpperCase().equals("VSPHERE_FILE:")) {
						currentVSphereMode = VSPHERE_MODE.VSPHERE_FILE;
						continue;

					} else if (add_nfs_store) {
						// For an NFS store, the first positional argument must be
						// "<remotehost>:<remote path>" and the second "<nas local path>" without a
						// ':', e.g. "nas1:/export" then "/mnt/nas". The return after the second
						// one ends option parsing, so the thumbprint and level handling after the
						// loop do not run.
						StringTokenizer st = new StringTokenizer(currentString, ":");

						if (!initVMData) {
							initVMData = true;
							if (st.countTokens() == 2) {
								String remoteHost = st.nextToken();
								String remotePath = st.nextToken();
								hParameter.put("remote_host", remoteHost);
								hParameter.put("remote_path", remotePath);
								continue;
							} else
								throw new VMException(
										"Wrong format for next to last parameter ( <remotehost>:<remote path>");

						} else {
							if (st.countTokens() == 1) {
								hParameter.put("nas_local_path", currentString);
								return;
							} else
								throw new VMException("Wrong format for last parameter (<nas localpath>");
						}

					} else if (remove_nfs_store) {
						hParameter.put("datastore", currentString);
						continue;
					} else if (attach || detach || detachVMDK) {
						vAttachVMDK.add(currentString);

						continue;
					}
					if (!initVMData) {

						initVMData = true;
						if (currentString.startsWith("VSPHERE_CONFIG:")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE_CONFIG;
							currentString = currentString.replaceFirst("VSPHERE_CONFIG:", "");
							modeVMConfig = true;
							currentString = currentString.replaceAll("VSPHERE_MAIN:", "");
						}

						else if (currentString.startsWith("vsphere+config://")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE_CONFIG;
							currentString = currentString.substring(currentString.indexOf(":") + 3);
							modeVMConfig = true;
							urlVMMode = true;
						}

						else if (currentString.startsWith("VSPHERE_MAIN:")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE_MAIN;
							currentString = currentString.replaceAll("VSPHERE_MAIN:", "");
							rawVMDKMode = true;
							modeVMConfig = true;
						}

						else if (currentString.startsWith("VSPHERE_IMG:")) {
							currentString = currentString.replaceAll("VSPHERE_IMG:", "");
							setVMVsphereImgMode();
						}

						else if (currentString.startsWith("vsphere+img://")) {
							currentString = currentString.substring(currentString.indexOf(":") + 3);
							setVMVsphereImgMode();
							urlVMMode = true;
							hParameter.put("urlVMMode", "1");
						}

						else if (currentString.startsWith("VSPHERE_CBT:")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE_CBT;
							currentString = currentString.replaceAll("VSPHERE_CBT:", "");
						}

						else if (currentString.startsWith("VSPHERE:")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE;
							currentString = currentString.replaceAll("VSPHERE:", "");
						}

						else if (currentString.startsWith("vsphere://")) {
							currentVSphereMode = VSPHERE_MODE.VSPHERE;
							currentString = currentString.substring(currentString.indexOf(":") + 3);
							urlVMMode = true;
							hParameter.put("urlVMMode", "1");
						}


						// For backup-like operations this argument names the VM
						// ([folder/]datacenter/vm). For a listing it is the browse path. For a
						// restore it is the VM name, unless -a vm was given.
						if (backup || removeSingleSnapshot || createSingleSnapshot || listSnapshots || operationAction) {
							_lastParameter = currentString;
							parseLastParameter(currentString);
							break;
						} else if (listvm) {
							hParameter.put("listmode", currentString);
							break;
						} else if (restore && hParameter.get("vm") == null) {
							hParameter.put("vm", currentString);
							setVMName(currentString);
						}

					}
				}

			}

				break;
			case 'F': {
				parameterFisSet = true;
			}
				break;
			case 'v': {
				try {

					_logLevel = Integer.parseInt(currentString.toLowerCase());
					_verboseLevel = _logLevel;

					sbcLogger.info("Set log level to '" + _logLevel + "'");

					// Level 1 is passed on as 2. Levels up to 2 remove the temp folder; level 3
					// and more keep it and turn the rollback off. _verboseLevel keeps the value as
					// given.
					if (_logLevel == 1)
						_logLevel = 2;
					_deleteTmpFolder = (_logLevel <= 2);
					if (_logLevel >= 3)
						executeRollback = false;
					sbcLogger.setLevel(String.valueOf(_logLevel));

				} catch (NumberFormatException nu) {
					_logLevel = 2;
					_verboseLevel = 1;
				}

			}
				break;
			case 'l': {
				_level = currentString.toUpperCase();
				hParameter.put("level", _level);

			}
				break;
			case 'j':
				taskName = currentString;

				break;
			case 'x': {
				if (currentString.equalsIgnoreCase("config"))
					excludeConfig = true;
				else {
					_vmdkManager.addExcludeVMDK(currentString);
				}
			}
				break;
			case 't':
				label = currentString;
				break;
			case 's':
				// The pattern matches only the two-character sequence "|/", e.g. "a|/b" becomes
				// "a_b". A single '|' or '/' stays.
				savesetValue = currentString.replaceAll("\\|/", "_");
				break;
			case 'a': {
				// The first -a is the connection string. A later -a with key=value replaces that
				// key's value in it ("server=a,user=u" plus "-a user=v" gives "server=a,user=v");
				// otherwise it is appended. A key that cannot be used as a regex pattern is
				// appended. Every -a is also parsed into hParameter.
				if (connect == null)
					connect = currentString;
				else {
					String subParameter = null;
					String argument = null;
					if (currentString.contains("=")) {
						subParameter = currentString.substring(0, currentString.indexOf("="));
						argument = currentString.substring(currentString.indexOf("=") + 1, currentString.length());
					} else
						subParameter = currentString;

					try {
						if (connect.contains(subParameter + "="))
							connect = connect.replaceAll(subParameter + "=[^,]*", subParameter + "=" + argument);
						else
							connect += "," + currentString;
					} catch (PatternSyntaxException pe) {
						connect += "," + currentString;
					}
				}
				connect = connect.replaceAll("['\"]", "");

				parseSubParameter(currentString);
			}
				break;
			case 'h':
			case 'H':
				printHelp();
				break;
			case 'C':
				sesamServer = currentString;
				break;
			case 'R': {
				parseParameterR(currentString);
			}
				break;
			case 'S':
				storageNode = currentString;
				break;
			case 'T':
				_cbtChangeId = currentString;
				break;
			case 'd':
				devicename = currentString;
				break;
			case 'c':
				targetClient = currentString;
				break;
			case 'n':
				hParameter.put("nas_local_path", currentString);
				break;
			case 'o': {
				// Repeated -o options add up in restore_mode as a comma-separated list.
				String restoreMode = hParameter.get("restore_mode");
				if (restoreMode != null) {
					hParameter.put("restore_mode", restoreMode + "," + currentString);

				} else
					hParameter.put("restore_mode", currentString);
				StringTokenizer sToken = new StringTokenizer(currentString, ",");
				while (sToken.hasMoreTokens()) {
					String option = sToken.nextToken().trim();
					if (option.toUpperCase().startsWith("OVER")) {
						vmRestoreMode = VMRestoreMode.OVERWRITE;
					} else if (option.toUpperCase().equals("RO")) {
						createNasWithReadOnly = true;
					} else if (option.toUpperCase().equals("RENAME")) {
						vmRestoreMode = VMRestoreMode.NEW_VERSION;
					}

				}

			}
				break;
			case 'X': {
				// comma separated list of files, each holding exclude entries
				StringBuilder sb = new StringBuilder();
				// A line "config" in any of the files also excludes the VM config.
				for (String filePath : currentString.split(",")) {
					Path path = Paths.get(filePath);
					if (path != null && path.toFile().canRead()) {
						List<String> content = Files.readAllLines(path);
						sb.append(String.join(",", content));
						if (content.stream().anyMatch(line -> "config".equalsIgnoreCase(line)))
							excludeConfig = true;
					}
				}
				_vmdkManager.addExcludeVMDK(sb.toString());
				}
				break;

			}
		}
		// The SSL thumbprint of vcenter (or, without it, server) is added to the connection
		// string. Parsing fails if neither is given.
		if (StringUtils.isNotBlank(connect)) {
			String vCenter = getServer();
			if(StringUtils.isEmpty(vCenter)) {
				throw new VMException("Determine SSL Thumbprint failed, vCenter is not set");
			}
			connect = connect + ",ssltp="+SSLUtils.getSSLThumbPrint(vCenter);
		}
		// A copy backup in CBT mode runs as FULL in plain VSPHERE mode. originalLevel keeps the
		// requested level, so the sbc commands still receive it, openjob gets no level, and no
		// change ID files are written.
		if (StringUtils.equalsAnyIgnoreCase(_level, "COPY", "C") && VSPHERE_MODE.VSPHERE_CBT.equals(currentVSphereMode)) {
			originalLevel=_level;
			_level = "FULL";
			hParameter.put("level", _level);
			currentVSphereMode = VSPHERE_MODE.VSPHERE;
		}
		parseLastParameterURL(lastParam);


	}

	private boolean parseLastParameterURL(String param) {
		boolean retVal=false;
		if(param == null) {
			return true;
		}
		if (param.startsWith("vsphere+img")) {
			String patternImgStr = "vsphere\\+img:/+(.*)/(.*)";
			retVal = parseParameterURL(param, patternImgStr);
			setVMVsphereImgMode();
		} else if (param.startsWith("vsphere+config")) {
			String patternConfigStr = "vsphere\\+config:/+(.*)/(.*)";
			retVal = parseParameterURL(param, patternConfigStr);
			modeVMConfig=true;
			
		} else if (param.startsWith("vsphere")) {
			String patternStr = "vsphere\\:/+(.*)/(.*)";
			retVal = parseParameterURL(param, patternStr);
		}

		if(retVal) {
		urlVMMode=true;
		hParameter.put("urlVMMode", "1");
		}
		return retVal;
	}

	private boolean parseParameterURL(String param, String patternStr) {
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(param);
		String datacenter = null;
		String vm = null;
		String decodedVM = null;
		sbcLogger.info("Activate URL encoding (" + param + ")");
		if (matcher.find()) {
			datacenter = matcher.group(1);
			vm = matcher.group(2);
			if (StringUtils.isNotBlank(datacenter))
				hParameter.put("datacenter", datacenter);
			try {
				sbcLogger.info("Start VM URLdecode '" + vm + "'; bytes=" + ArrayUtils.toString(vm.getBytes()));
				decodedVM = URLDecoder.decode(vm, "UTF-8");
				sbcLogger.info("Start VM URLdecode '" + vm + "' completed successfully");
			} catch (UnsupportedEncodingException e) {
				sbcLogger.error("URLdecode with token '" + vm + "' failed");
			}
			if (StringUtils.isNotEmpty(vm)) {
				hParameter.put("vm", decodedVM);
				hParameter.put("orgvm", vm);
			}
			if (!decodedVM.equals(vm)) {
				sbcLogger.info("VM name: urlencoded='" + vm + "' is urlencoded, decoded='" + decodedVM + "'");
			}
			setVMName(decodedVM);

			sbcLogger.info("URL encoding of last param '" + param + "' completed successfully");
			return true;
		} else {
			sbcLogger.info("URL encode failed, wrong format");
			return false;
		}

	}

	private void setVMVsphereImgMode() {
		currentVSphereMode = VSPHERE_MODE.VSPHERE_IMG;
		rawVMDKMode = true;
		modeVMConfig = true;

	}

	/**
	 * vcenter takes precedence over server.
	 */
	protected String getServer() {
		String server = hParameter.get("vcenter");
		if(StringUtils.isBlank(server)) {
			server = hParameter.get("server");
		}
		return server;
	}

	/**
	 * Interprets -R. A single value is the target directory; with relocate it is also the target
	 * datastore. Within that form, "[ds]" sets target_datastore "ds", "/" keeps each VMDK on its
	 * original datastore, and a path ending in .vmdk is a disk to attach. Pairs joined by "==::=="
	 * are source and target. Three parts are source, target and the target's datastore.
	 * "VMDKn==::==[ds]" sets the datastore for disk n, "{...}" is a vmdk list, and anything else
	 * names the target VM.
	 */
	private void parseParameterR(String currentString) {

		String delim = "==::==";
		String[] splitted = currentString.split(delim);
		int tokens = splitted.length;
		if (tokens == 1)
			targetDirectory = currentString;
		if (tokens == 1 && relocateVM)
			relocateToDatastore = currentString;
		// An even number of parts forms source/target pairs. Two parts qualify only when the value
		// names a .vmdk; other two-part forms fall through to the patterns further down.
		if ((tokens % 2) == 0 && (tokens > 2 || StringUtils.containsIgnoreCase(currentString, ".vmdk"))) {

			for (int i = 0; i < splitted.length; i += 2) {

				String source = splitted[i];
				String target = splitted[i + 1];
				String elem = source + "==::==" + target;
				if (elem.matches(".*==::==VMDK[0-9]+"))
					vChangeVMDKPosition.add(elem);
				else if (elem.matches("VMDK[0-9]+==::==\\[.*\\]")) {
					String drivePos = source.replaceAll("[^0-9]", "");
					mChangeDatastoreOfVMDK.put(drivePos, target);
				} else {
					VMUtilities.VMDKContainer c = VMUtilities.parseVMDK(elem);
					target = c.getTargetFullName();
					source = c.getSourceFullName();
					String datastore = c.sourceDatastore;
					restoreVmdkToNewDatastore(source, target, datastore);
				}
			}
		} else if (tokens == 3) {

			restoreRParameter.add(currentString);
			String source = splitted[0];
			String target = splitted[1];
			String targetForAnotherVMDK = splitted[2];
			restoreVmdkToNewDatastore(source, target, targetForAnotherVMDK);

		} else if (tokens == 1) {
			String dsTargetForAllVMDKs = splitted[0];

			if (dsTargetForAllVMDKs.matches("\\[.*\\]")) {

				dsTargetForAllVMDKs = dsTargetForAllVMDKs.substring(1, dsTargetForAllVMDKs.length() - 1);
				if (hParameter.get("target_datastore") == null)
					hParameter.put("target_datastore", dsTargetForAllVMDKs);
			} else if (dsTargetForAllVMDKs.equals("/")) {
				useOriginalDatastoreOfVMDK = true;

			} else if (dsTargetForAllVMDKs.toLowerCase().endsWith(".vmdk"))
				vAttachVMDK.addElement(dsTargetForAllVMDKs);
			restoreRParameter.add(currentString);
		}

		else if (currentString.matches("VMDK[0-9]+==::==\\[.*\\]")) {
			// "VMDK1==::==[ds2]" gives drive "1" and datastore "ds2".
			int index = currentString.indexOf("==::==");
			String source = currentString.substring(0, index);
			// skip the delimiter and the enclosing brackets of the datastore
			String target = currentString.substring(index + 7, currentString.length() - 1);
			String drivePos = source.replaceAll("[^0-9]", "");
			mChangeDatastoreOfVMDK.put(drivePos, target);
		} else if (currentString.matches("VMDK[0-9]+==::==\\[.*\\][ ]*VMDK[0-9]*")) {
			VMUtilities.VMDKContainer c = VMUtilities.parseVMDK(currentString);
			String target = c.getSourceFullName();
			String source = c.getTargetFullName();

			String datastore = c.sourceDatastore;
			restoreVmdkToNewDatastore(source, target, datastore);
		} else if (currentString.matches("^\\{.*\\}$")) {
			currentString = currentString.substring(1, currentString.length() - 1);
			hParameter.put("vmdk", currentString);

		} else if (currentString.matches(".*==::==vmdk[0-9]+")) {
			vChangeVMDKPosition.add(currentString);
		} else {
			restoreRParameter.add(currentString);
			String parseString = "DATACENTER|CLUSTER|ESXSERVER|DATASTORE|VM|SERVER|VCENTER|VMX";
			parseRestoreSubParameter(currentString, parseString);
		}


	}

	/**
	 * Register a VMDK to be restored to a new position or datastore.
	 * 
	 * @param source
	 *            the source VMDK
	 * @param target
	 *            the target VMDK
	 * @param targetForAnotherVMDK
	 *            the datastore for another VMDK (may be null)
	 */
	private void restoreVmdkToNewDatastore(String source, String target, String targetForAnotherVMDK) {
		String elem = source + "==::==" + target;
		if (elem.matches(".*==::==VMDK[0-9]+")) {
			vChangeVMDKPosition.add(elem);
		} else if (elem.matches(".*==::==.*VMDK[0-9]+")) {
			// strip the datastore part "[...]"
			String relocatedVMDKWithoutDS = elem.replaceAll("\\[.*\\][ ]*", "").trim();
			vChangeVMDKPosition.add(relocatedVMDKWithoutDS);
		}
		if (targetForAnotherVMDK != null) {
			// The drive position of the target: "vmdk2" gives 2, "..._3.vmdk" gives 3, "...VMDK4"
			// gives 4, and anything else 0.
			String drivePos = null;
			if (target.toLowerCase().matches("vmdk[0-9]+")) {
				drivePos = target.replaceAll("[^0-9]", "");
			} else {
				VMUtilities.VMDKContainer container = VMUtilities.parseVMDK(target);
				String vmdk = container.getTargetVMDK();
				if (vmdk == null) {
					vmdk = container.getTargetFullName();
				}
				if (vmdk.matches(".*_[0-9]+\\.vmdk")) {
					drivePos = vmdk.substring(vmdk.lastIndexOf("_") + 1, vmdk.lastIndexOf("."));
				} else if (vmdk.matches(".*VMDK[0-9]+")) {
					drivePos = vmdk.substring(vmdk.indexOf("VMDK") + 4);
				} else {
					drivePos = "0";
				}
			}
			mChangeDatastoreOfVMDK.put(drivePos, targetForAnotherVMDK);
			if (targetForAnotherVMDK.matches("\\[.*\\]")) {
				targetForAnotherVMDK = targetForAnotherVMDK.replaceAll("[\\[\\]]", "");
			}
			targetDatastoreR2 = VMUtilities.parseVMDK(target).getTargetDatastore();
		} else if (elem.matches("VMDK[0-9]+==::==\\[.*\\]")) {
			String drivePos = target.replaceAll("[^0-9]", "");
			mChangeDatastoreOfVMDK.put(drivePos, target);
		}
	}

	/**
	 * Parse the last parameter of the command line ([folder/]datacenter/vm).
	 * 
	 * @param currentString
	 *            the string to parse
	 */
	private void parseLastParameter(String currentString) {
		// "dc/vm" sets both values. "dc/vm.vmdk" sets only vm, without the extension.
		// "dc/MoRef=vm-42" stores the moref and the placeholder "moref" as vm. "folder/dc/vm" sets
		// all three, with vm ending as the third segment even for a MoRef. A "[ds] path.vmdk"
		// value is ignored. Any other form is used whole as vm, unless vm is already set.
		StringTokenizer st = new StringTokenizer(currentString, "/");
		if (currentString.matches("^\\[.*\\].*\\.vmdk")) {
			return;
		}
		int countTokens = st.countTokens();
		if (countTokens == 2) {
			String datacenter = st.nextToken();
			String vmName = st.nextToken();
			if (vmName.endsWith(".vmdk")) {
				vmName = vmName.substring(0, vmName.indexOf("."));
				hParameter.put("vm", vmName);
			} else if (vmName.startsWith("MoRef=")) {
				String moref = vmName.replaceFirst("MoRef=", "");
				hParameter.put("moref", moref);
				hParameter.put("vm", "moref");
			} else {
				hParameter.put("vm", vmName);
				hParameter.put("datacenter", datacenter);
			}
		} else if (countTokens == 3) {
			String folder = st.nextToken();
			String datacenter = st.nextToken();
			String vmName = st.nextToken();
			if (vmName.startsWith("MoRef=")) {
				String moref = vmName.replaceFirst("MoRef=", "");
				hParameter.put("moref", moref);
				hParameter.put("vm", "moref");
			}
			hParameter.put("folder", folder);
			hParameter.put("vm", vmName);
			hParameter.put("datacenter", datacenter);
		} else if (hParameter.get("vm") == null) {
			hParameter.put("vm", currentString);
		}
	}

	/**
	 * Parse the restore sub parameter ("oldvm==::==[datastore] newvm" or "[datastore] vm" or "vm").
	 * 
	 * @param parseString
	 *            the string to parse
	 * @param validParameter
	 *            the valid parameter
	 */
	private void parseRestoreSubParameter(String parseString, String validParameter) {
		// "old==::==[ds1] new" gives oldvm "old", datastore "ds1", vm "new" and vmx "[ds1]
		// new/new.vmx". "[ds1] dir/vm1.vmx" gives datastore "ds1" and "vm1" as vm and oldvm. Plain
		// names are used as they are.
		if (parseString.endsWith(",")) {
			parseString = parseString.substring(0, parseString.length() - 1);
		}
		String conv = null;
		int index = -1;
		if (parseString.contains("==::==")) {
			index = parseString.indexOf("==::==");
			_renameVmForRestore = true;
			String vm = parseString.substring(0, index);
			vm = formatVMString(vm);
			hParameter.put("oldvm", vm);
			conv = parseString.substring(index + 6, parseString.length());
			if (conv.startsWith("[")) {
				int indexBegin = conv.indexOf("[") + 1;
				int indexEnd = conv.indexOf("]");
				if (indexBegin > -1 && indexEnd > -1) {
					String datastore = conv.substring(indexBegin, indexEnd);
					String newVM = formatVMString(conv);
					hParameter.put("datastore", datastore);
					if (newVM != null && newVM.length() > 0) {
						hParameter.put("vm", newVM);
					}
					setVMName(newVM);
					hParameter.put("vmx", conv + "/" + newVM + ".vmx");
				}
			}
		} else if (parseString.startsWith("[")) {
			int indexBegin = parseString.indexOf("[") + 1;
			int indexEnd = parseString.indexOf("]");
			if (indexBegin > -1 && indexEnd > -1) {
				String datastore = parseString.substring(indexBegin, indexEnd);
				String newVM = formatVMString(parseString);
				hParameter.put("datastore", datastore);
				hParameter.put("vm", newVM);
				setVMName(newVM);
				hParameter.put("oldvm", newVM);
			}
		} else {
			String newVM = formatVMString(parseString);
			if (hParameter.get("vm") == null) {
				hParameter.put("vm", newVM);
			}
			setVMName(newVM);
			hParameter.put("oldvm", newVM);
		}
	}

	/**
	 * Strip the datastore part and the ".vmx" path from a VM string.
	 * 
	 * @param vm
	 *            the VM string
	 * @return String the VM name
	 */
	private String formatVMString(String vm) {
		// "[ds1] dir/vm1.vmx" gives "vm1".
		if (vm.contains("]")) {
			vm = vm.substring(vm.indexOf("]") + 1).trim();
		}
		if (vm.endsWith(".vmx")) {
			int slashid = vm.lastIndexOf("/");
			vm = vm.substring(slashid + 1, vm.length() - 4);
		}
		return vm;
	}

	/**
	 * Parse the Type of the the parameter
	 * 
	 * @param args
	 *            String[] - the string-array of parameters
	 * @throws Exception 
	 */
	@SuppressWarnings("deprecation")
	private void parseType(String[] args) throws Exception {
		// Only the first option decides the operation; the parser then continues with the option
		// set for that operation. An -A value containing "restore" is turned into a restore.
		// args[0] is rewritten to "-r" and args[1] cleared, which assumes the value is a separate
		// argument, so later command lines are built as for -r.
		argParser = new Getopt("VM", args, "-:A:brltDS?h");
		String currentString = null;
		int i = -1;
		i = argParser.getopt();

		if (i == -1) {
			sbcLogger.errorL(SBCStrings.get("1902"), "1902");
			if (executeFromShell) {
				terminateProcess(2);
			}
		} else {
			currentString = argParser.getOptarg();
			switch (i) {
				case (int) 'A':
					hParameter.put("action", currentString);
					hParameter.put("vmoperation", "action");
					if (StringUtils.equalsAnyIgnoreCase(currentString, "add_nfs_store", "add_nfs4_store")) {
						this.add_nfs_store = true;
					}
					if (currentString.equals("remove_nfs_store")) {
						this.remove_nfs_store = true;
					}
					if (currentString.equals("attach")) {
						attach = true;
					}
					if (currentString.equals("attach-ro")) {
						attach = true;
						hParameter.put("recover", "attach-ro.start");
					}
					if (StringUtils.equalsAnyIgnoreCase(currentString, "attach-ro-nfs", "attach-ro-nfs4")) {
						attach = true;
						hParameter.put("recover", StringUtils.lowerCase(currentString));
					}
					if (currentString.equals("detach")) {
						detach = true;
					} else if (currentString.equals("detach_vmdk")) {
						detachVMDK = true;
					} else if (currentString.equals("detach-ro")) {
						detach = true;
						hParameter.put("recover", "detach");
					}
					if (currentString.equals("relocate")) {
						relocateVM = true;
					}
					if (currentString.equals("delsnap")) {
						deleteSnapshots = true;
					}
					if (currentString.contains("restore")) {
						restore = true;
						args[0] = "-r";
						args[1] = null;
					}
					operationAction = true;
					// setOptstring keeps the parser position, so the remaining arguments are read
					// with the new option set.
					argParser.setOptstring("-:a:n:" + sbcPara);
					break;
				case (int) 'r':
					restore = true;
					hParameter.put("vmoperation", "restore");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'b':
					backup = true;
					hParameter.put("vmoperation", "backup");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'D':
					listvm = true;
					hParameter.put("vmoperation", "listvm");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'S':
					shutdownServer = true;
					hParameter.put("vmoperation", "shutdownserver");
					argParser.setOptstring("-:a:");
					break;
				case (int) 't':
					check = true;
					hParameter.put("vmoperation", "check");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) '?':
				case (int) 'h':
					printHelp();
					break;
				default:
					break;
			}
		}
		parseParameter(argParser);
	}

	/**
	 * Parse the SubParameter for the -a argument Split the string to the single substring-parameters and set the parameters static to hParameter
	 * 
	 * @param parseString
	 *            String to parse
	 * @throws VMException
	 *             with error-details
	 */
	private void parseSubParameter(String parseString) throws VMException {
		StringTokenizer st = new StringTokenizer(parseString, ",");
		String str = null;

		while (st.hasMoreTokens()) {
			str = st.nextToken();
			// A key with an empty value gets "@" so the tokenizer still yields two tokens. "@" is
			// then skipped, so "key=" leaves hParameter unchanged.
			if (str.endsWith("=")) {
				str = str + "@";
			}

			StringTokenizer stParameter = new StringTokenizer(str, "=");

			boolean setUrl = false;
			boolean setServer = false;

			String parameter = null;
			String argument = null;
			if (stParameter.countTokens() >= 2) {
				// The argument itself may contain '=' characters
				if (stParameter.countTokens() > 2) {
					parameter = stParameter.nextToken();
					// rejoin the remaining tokens with '='
					StringBuilder sb = new StringBuilder();
					while (stParameter.hasMoreTokens()) {
						sb.append(stParameter.nextToken());
						sb.append("=");
					}
					argument = sb.substring(0, sb.length() - 1);
				} else {
					parameter = stParameter.nextToken();
					argument = stParameter.nextToken();
				}
				if (argument != null && !argument.equals("@")) {
					if (StringUtils.equals(parameter, "ifcbt")) {
						enableBlockTrackingForFull = StringUtils.equalsAnyIgnoreCase(argument, "1", "yes", "y");
						hParameter.put(parameter, enableBlockTrackingForFull ? "1" : "0");
						continue;
					}
					if (restore) {
						if (parameter.toUpperCase().contains("VCENTER")) {
							hParameter.put(parameter, argument);
							parameter = "url";
							argument = "https://" + argument + "/sdk";
							setServer = true;
						} else if (parameter.toUpperCase().equals("URL")) {
							hParameter.put(parameter, argument);
							setUrl = true;
							parameter = "vcenter";
							argument = argument.substring(8, argument.length() - 4);
						} else if (parameter.toUpperCase().equals("VMX")) {
							// On restore, vmx is stored as org_vmx and vmx here, and also as
							// oldvmx by the VMX branch further down.
							hParameter.put("org_vmx", argument);
							hParameter.put("vmx", argument);
						}
					} else {
						// On backup, server=<h> is turned into a url only while no vcenter is set;
						// url becomes server.
						if (parameter.toUpperCase().contains("VCENTER")) {
							hParameter.put(parameter, argument);
							parameter = "url";
							argument = "https://" + argument + "/sdk";
							setServer = true;
						} else if (parameter.toUpperCase().contains("SERVER")) {
							hParameter.put(parameter, argument);
							if (hParameter.get("vcenter") == null) {
								parameter = "url";
								argument = "https://" + argument + "/sdk";
								setServer = true;
							}
						} else if (parameter.toUpperCase().equals("URL")) {
							hParameter.put(parameter, argument);
							setUrl = true;
							parameter = "server";
							argument = argument.substring(8, argument.length() - 4);
						}
					}
					if (setUrl && setServer) {
						sbcLogger.errorL(SBCStrings.get("1903"), "1903");
						if (executeFromShell) {
							terminateProcess(1);
						}
					}
					// The key prefixes are order-sensitive: SNAPDELETE is tested before SNAP, and
					// QUIESCETIM and QUIESCETY before QUI.
					if (parameter.toUpperCase().equals("VCENTER")) {
						hParameter.put(parameter.toLowerCase(), argument);
					} else if (parameter.toUpperCase().startsWith("PASS")) {
						hParameter.put("password", argument);
					} else if (parameter.toUpperCase().startsWith("USER")) {
						hParameter.put("username", argument);
					} else if (parameter.toUpperCase().startsWith("OS_PASS")) {
						hParameter.put("os_password", argument);
					} else if (parameter.toUpperCase().startsWith("OS_USER")) {
						hParameter.put("os_username", argument);
					} else if (parameter.toUpperCase().startsWith("SNAPDELETE")) {
						hParameter.put("snapdelete", argument);
					} else if (parameter.toUpperCase().startsWith("SNAP")) {
						hParameter.put("snapshot", argument);
					} else if (parameter.toUpperCase().startsWith("QUIESCETIM")) {
						hParameter.put("quiesceTimeout", argument);
					} else if (parameter.toUpperCase().startsWith("QUIESCETY")) {
						hParameter.put("quiesceType", argument);
					} else if (parameter.toUpperCase().startsWith("QUI")) {
						hParameter.put("quiesce", argument);
					} else if (parameter.toUpperCase().startsWith("MEM")) {
						hParameter.put("memory", argument);
					} else if (parameter.toUpperCase().startsWith("VMX")) {
						hParameter.put("oldvmx", argument);
					} else if (parameter.toUpperCase().startsWith("DISK")) {
						hParameter.put("disktype", argument);
					} else if (parameter.toUpperCase().equals("RECOVER")) {
						String recover = hParameter.get("recover");
						if (recover != null && recover.length() > 0) {
							recover += "." + argument;
							hParameter.put(parameter, recover);
						} else {
							hParameter.put(parameter, argument);
						}
					} else if (parameter.toUpperCase().equals("VM")) {
						// either "oldvm@newvm" or (older) "oldvm=::=newvm"
						String vm = argument;
						// With more than one '@' the value is not used and vm is not set from it.
						if (vm != null && vm.contains("@")) {
							int countChars = VMUtilities.getCharCountOfString(vm, '@');
							int index = 0;
							// with more than one '@' the VM names cannot be split
							if (countChars < 2) {
								String oldvm = vm.substring(0, vm.indexOf("@", index));
								String newvm = vm.substring(vm.indexOf("@") + 1, vm.length());
								hParameter.put("oldvm", oldvm);
								hParameter.put("vm", newvm);
								this.setVMName(newvm);
							}
						} else if (vm != null && vm.contains("=::=")) {
							int countChars = vm.split("=::=").length;
							int index = 0;
							// only exactly two parts can be split into old and new VM name
							if (countChars == 2) {
								String oldvm = vm.substring(0, vm.indexOf("=::=", index));
								String newvm = vm.substring(vm.indexOf("=::=") + 4, vm.length());
								hParameter.put("oldvm", oldvm);
								hParameter.put("vm", newvm);
								this.setVMName(newvm);
							} else {
								sbcLogger.error("VM name is not unique due to count of chars '@' (" + countChars + ")");
								throw new VMException("Parse VM from subparameter 'vm' of parameter failed");
							}
						} else {
							hParameter.put("vm", argument);
						}
					} else {
						hParameter.put(parameter.toLowerCase(), argument);
					}
				}
			}// A single token is a flag without a value
			else if (stParameter.countTokens() == 1) {
				// A key without '=' is a flag, stored with the value "isSet".
				parameter = stParameter.nextToken().toLowerCase();
				argument = "isSet";
				hParameter.put(parameter.toLowerCase(), argument);
			}
		}
	}

	/**
	 * Decrypt a password
	 * 
	 * @param action
	 *            Action
	 * @param saveset
	 *            Saveset
	 * @param password
	 *            Encrypted password
	 * @return String the decrypted password
	 */
	private String decryptPassword(char action, String saveset, String password) {
		// Only values in braces are encrypted. The text up to the last '}' is decrypted with the
		// key action+saveset. Any unbraced value, even an empty one, is taken as plain text and
		// sets passwordIsAlreadyDecrypted; from then on encryptPassword returns every later value
		// unchanged.
		if (password == null) {
			return null;
		}
		if ((password != null) && (password.length() > 0) && (password.charAt(0) == '{')) {
			password = password.substring(1, password.lastIndexOf('}'));
			if (StringUtils.isNotBlank(password)) {
				password = PasswordController.getInstance().decrypt((action + saveset).toCharArray(), password);
			}
		} else {
			passwordIsAlreadyDecrypted = true;
		}
		return password;
	}

	/**
	 * The result is wrapped in braces so that decryptPassword recognises it as encrypted.
	 */
	protected String encryptPassword(char action, String saveset, String password) {
		if (passwordIsAlreadyDecrypted) {
			return password;
		}
		String data = PasswordController.getInstance().encrypt((action + saveset).toCharArray(), password);
		return "{" + data + "}";
	}

	private void printHelp() {
		sbcLogger.infoL(String.format(SBCStrings.get("3907"),
				SepVersion.getVersion()), "3907");
		// Help goes to the real console, not to the logger that the redirected System.out feeds.
		System.setOut(sysout);
		System.out.println("");
		System.out.println("Usage");
		System.out.println("sbc_vadp -b|r|D|o [-a <vSphere parameters>] <vmname>");
		System.out.println("");
		System.out.println("{vSphere parameters}: comma separated list of:");
		System.out.println("    server=name of vCenter or ESX server");
		System.out.println("    username=vCenter/ESX username");
		System.out.println("    password=vCenter/ESX password");
		System.out.println("    ignorecert=ignore certificate");
		System.out
				.println("    sbc=<on|off>default=off  enable/disable sbc execute");
		System.out
				.println("    sbc_vmware=<on|off>default=off  enable/disable sbc_vmware execute");
		System.out
				.println("    deldir=<on|off>default=off  enable/disable delete of temp. directory");
		System.out.println("    recover    enable register VM after restore op.");
		System.out
				.println("    (snap)shot=<create|remove>  action for single snapshot with fix name");
		System.out.println("    start  start VM after restore");
		System.out
				.println("    config  use only config files for backup/restore without vmdk");
		System.out
				.println("    OVF=<path of custom ovf>  set OVF path manually for restore vm, can be used for testing of corrupt ovf");
		System.out.println("");
		System.out
				.println("single VM operations with parameter '-a action=<action>");
		System.out
				.println("action=crea(te)  create snapshot for VM with temporary name 'SEP sesam backup <arguement from parameter 's'>'");
		System.out.println("action=alld(elete)  delete all temporary snapshot for VM");
		System.out.println("action=dele(te)  delete last created temporary snapshot for VM");
		System.out.println("action=remove  delete VM");
		System.out.println("action=restore.remove  first restore vm, than delete VM");
		System.out.println("only for backup 'b'");
		System.out.println("  localpath=path for vmServer backupdata");
		System.out
				.println("  (qui)esce=<1|true|yes> set quiesce flag for create snapshot");
		System.out.println("  (mem)ory=<1|true|yes> set memory flag for create snapshot");
		System.out
				.println("  snapshot=node(lete)  prevent deleting temporary snapshot after backup");
		System.out
				.println("  snapshot=deletebefore (shortcut: snapshot=delb) deleting temporary snapshot before start backup");
		System.out
				.println("  snapshot=nodeletebefore (shortcut: snapshot=ndeb) prevent deleting temporary snapshot before start backup");
		System.out
				.println("  snapshot=list  list snapshots of given VM  (-D -a snapshot=list,...)");
		System.out
				.println("  snapshot=delsnap with param '-a \"snapdelete=5\"' - delete snapshots, which are older than 5 days");
		System.out
				.println("  action=<stop|start|snap|dele|backup  run single VM backup steps'");
		System.out.println("  action=<start|stop|susp>..<start|stop|suspend>  run default backup action '<action1>.snap.backup.dele.<action2>'");
		System.out.println("  snapshot=nodeletebefore  prevent deleting temporary snapshot before start backup");
		System.out.println("  Special Params (backup)");
		System.out.println("    -x config  complete download of files via curl skipped");
		System.out.println("");
		System.out.println("only for restore 'r'");
		System.out.println("  localpath=path for vmServer backupdata");
		System.out.println("  parameter -R for further restore subparameter:");
		System.out.println("  -R /<datacenter>/<datastore>/<vmname>");
		System.out
				.println("  -o overwrite: overwrite the existing vm");
		System.out
				.println("  -o ro: create 'read only' nas datastore");
		System.out
				.println("  -o over,ro: set both parameter with comma as delimeter");
		System.out.println("  -a snap=nocr: prevent create snapshot at created VM, set no ssmoref for sbc command, default is 'create snapshot'");
		System.out.println("  -a level=<[F]ull|[D]iff|[I]ncr|[C]opy>  override level");
		System.out.println(" -a portgroup=<pg> config VM network with given portgroup");
		System.out.println("    when VM has several network cards,use argument: -a portgroup=<pos>:<pg> (0=first)");
		System.out
				.println("  the list operation 'D' does not need any special parameter, ");
		System.out
				.println("  required are only the authentification parameter");
		System.out.println("");
		System.out.println("  Snapshot parameter");
		System.out
				.println("    snapshot=create  create single snapshot for VM");
		System.out
				.println("    snapshot=delete  delete last created temporary snapshot for VM");
		System.out
				.println("    snapshot=deleteall  delete all temporary snapshot for VM");
		System.out.println("    snapshot=list  list all snapshots");
		System.out.println("  Action parameter");
		System.out
				.println("    action=create  create single snapshot for VM");
		System.out.println("    action=noba(ckup)  create no backup of VM, default is 'create backup'");
		System.out
				.println("    action=delete  delete last created temporary snapshot for VM");
		System.out
				.println("    action=deleteall  delete all temporary snapshot for VM");
		System.out.println("    action=list  list all snapshots");
		System.out.println("    action=cbtf  create CBT config files");
		System.out.println("    action=cidf  create changeID config files");
		System.out.println("    action=cbt1  enable CBT mode at VM");
		System.out.println("    action=cbt0  disable CBT mode at VM");
		System.out.println("    action=resetcbt  reset cbt mode of VM");
		System.out.println("    action=softresetcbt  reset cbt mode of online VM");
		System.out.println("    action=attach  attach VMDK to VM  (parameter -R <vmdk> required)");
		System.out.println("    action=detach  detach VMDK to VM  (parameter -R <vmdk> required)");
		System.out.println("    action=add_nfs_store  create NAS datastore");
		System.out.println("    action=remove_nfs_store  remove NAS datastore");
		System.out.println("    action=stop  power off VM");
		System.out.println("    action=restart  first power off VM, then start VM");
		System.out.println("    action=relocate  move VM to given datastore");
		System.out.println("    action=add_nfs_store  create NFS store at ESX server");
		System.out
				.println("    action=delsnap  remove sesam snapshots from VM  (datefilter can be set with -a delsnap=<0-9> days)");
		System.out.println("    action=start  set VM state to powered on mode");
		System.out.println("    action=stop  set VM state to powered off mode");
		System.out.println("    action=suspend  set VM state to suspend mode");
		System.out
				.println("    action=network  list networks of all esx servers");
		System.out.println("    action=remove  remove VM from hostsystem");
		System.out
				.println("    action=remove_inv  unregister VM from hostsystem and clear VM config files from datastore");
		System.out.println("  Recover parameter");
		System.out.println("    Recover root options:");
		System.out
				.println("    recover=rest  restore VM config data (ovf, conf file)");
		System.out
				.println("    recover=conf  create VM at vSphere server (vm ovf config file is required)");
		System.out
				.println("    recover=vmdk  create empty virtual disks without data (vm conf config file is required)");
		System.out.println("    recover=data  restore data for virtual disks");
		System.out.println("    recover=addvmdk  add further vmdks to existing VM with vmdk");
		System.out.println("    recover=start  start VM after VM restore");
		System.out.println("    recover=attach  attach VMDK to VM");
		System.out.println("    recover=snap  create snapshot when attach is used");
		System.out.println("    recover=sleep=10  wait 10 seconds until continue");
		System.out.println("  Disktype parameter");
		System.out.println("    disk[type]=<thin|lazy|eager>");
		System.out.println("");
		System.out.println("  This options can be combined each other, but not all combination options are valid");
		System.out.println("  Following recover modes are valid:");
		System.out.println("    rest                  Restore config");
		System.out.println("    rest.conf             Restore config + create VM");
		System.out.println("    rest.conf.vmdk        Restore config + create VM + create VMDK");
		System.out.println("    rest.conf.vmdk.data   Restore config + create VM + create VMDK + restore VMDK data");
		System.out.println("    conf                  Restore VM");
		System.out.println("    conf.vmdk             Create VM + create VMDK");
		System.out.println("    conf.vmdk.data        Create VM + create VMDK + restore VMDK data");
		System.out.println("    vmdk                  Create VMDK");
		System.out.println("    vmdk.data             Create VMDK + restore VMDK data");
		System.out.println("    data.addvmdk          Create VMDK + restore VMDK data");
		System.out.println("    rest.data.addvmdk     Restore config + create VMDK + restore VMDK data");
		System.out.println("    start                 Start VM after succussful restore");
		System.out.println("    exec=<cmd>            Run given external command with parameter: '-a exec=<command>', placed at directory 'sepsesam/bin/sesam'");
		System.out.println("    run=<cmd>             Run given internal VM command with guest tools");
		System.out.println("    rest.conf.attach.snap.start.reloc.delsnap");
		System.out.println("        Restore VM config + Create VM + Attach VMDK to VM + Create snapshot + Start VM + Relocate + Remove snapshot");
		System.out.println("    rest.conf.attach.snap.start.reloc.delsnap.consolidate");
		System.out.println("        Restore VM config + Create VM + Attach VMDK to VM + Create snapshot + Start VM + Relocate + Remove snapshot with consolidation");
		System.out.println("    rest.stop.conf.attach.snap.start.reloc.delsnap.consolidate");
		System.out.println("        Stop VM, before create new VM with consolidate");
		System.out.println("    rest.stop.conf.attach-ro.snap.start.reloc.delsnap.consolidate");
		System.out.println("        Create NAS datastore with accessmode 'readOnly'");
		System.out.println("");
		System.out.println("  Restore VMDK data to another drive");
		System.out.println("    -R vmdk1==::==vmdk2");
		System.out.println("  The number after the 'vmdk' token describes the vmdk position");
		System.out.println("  You can set the source vmdk path manually, if you know it");
		System.out.println("    -R [datastore] path/file.vmdk==::==vmdk2");
		System.out.println("Network param:");
		System.out.println("   -a network=novswitch  restore VM without network group config");
		System.out.println("Restore VM to folder:");
		System.out.println("   -a folder=<name>");
		System.out.println("Restore VM to vapp:");
		System.out.println("   -a vapp=<name>");
		System.out.println("Restore VM to resourcepool:");
		System.out.println("   -a resourcepool=<name>");
		System.out.println("");
		System.out.println("Action dir");
		System.out
				.println("Required for browse content of vSphere server");
		System.out.println("Last parameter defines path for browse");
		System.out
				.println("Example:");
		System.out
				.println("-D -v 4 -a server=<name>,username=<root>,password=<pw> '/VMware vSphere/<DC>/<VM>'");
		System.out
				.println("When execute without DC and VM parameter, datacenters will be shown");
		System.out
				.println("When execute without VM parameter, virtual machines of datacenters will be shown");
		System.out.println("When execute with dc and vm parameter, VMDKs of VM will be shown");
		System.out.println("special parameters:");
		System.out.println("   -a timeout=<time in seconds>  define timeout for wait of sbc command finished, when process will be terminated");
		System.out.println("");
		System.out.println("=== Examples: ===");
		System.out.println("Run external command: (root direction: sepsesam/bin/sesam");
		System.out.println("   \"#>sbc_vadp -r\" \"-l\" \"full\" \"-o\" \"over\" \"-a\" \"dm=dmhost,vcenter=vcenter.example,user=<server user>,passwd=<server password>,vm=demo_vm,recover=exec=vm_cmd\" \"-R\" \"<vm name>\"");
		System.out.println("Run internal command:");
		System.out.println("   \"#>sbc_vadp -r\" \"-l\" \"full\" \"-o\" \"over\" \"-a\" \"dm=<datamover>,vcenter=<vcenter server>,user=<server user>,passwd=<server password>,os_user=<vm os user>,os_password=<vm os password>,recover=run=/tmp/gt\" \"-R\" \"<vm name>\"");

		if (executeFromShell) {
			terminateProcess(0);
		}
	}

	/**
	 * delete local directory
	 * 
	 * @param path
	 *            directory to delete
	 * @return true --> the directory itself was deleted successfully
	 */
	public boolean deleteDirectory(File path) {
		// Deletes recursively. Only the result for the top directory is returned; failures below
		// it are ignored.
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File file2 : files) {
					if (file2.isDirectory()) {
						deleteDirectory(file2);
					} else {
						file2.delete();
					}
				}
			}
		}
		boolean retVal = (path.delete());
		return retVal;
	}

	/**
	 * Returns if an internal error occured
	 * 
	 * @return if an internal error occured
	 */
	public int getInternalError() {
		return internalError;
	}

	/**
	 * Internal use: Sets the internal error
	 * 
	 * @param iError
	 *            an errorcode
	 */
	public void setInternalError(int iError) {
		internalError = iError;
	}

	/**
	 * return the given vmps state as Boolean.
	 * 
	 * @param vmps
	 * @return TRUE when power on, FALSE when power off, NULL when suspend
	 */
	@SuppressWarnings("deprecation")
	private Boolean isVMRunning(VirtualMachinePowerState vmps) {
		Boolean state = false;
		if (vmps.equals(VirtualMachinePowerState.poweredOff)) {
			state = false;
		} else if (vmps.equals(VirtualMachinePowerState.poweredOn)) {
			state = true;
		} else if (vmps.equals(VirtualMachinePowerState.suspended)) {
			state = null;
		}
		return state;
	}

	/**
	 * The executor is registered while it runs, so that the termination path in manageAccess can
	 * wait for it or interrupt it. Its exit code becomes resultExitCode, and its exception is
	 * rethrown by type, with an IOException wrapped.
	 */
	private void exec(Executor executor) throws IOException,
			InterruptedException, VMException {
		assert executor != null;

		if (executors == null) {
			executors = new ArrayList<>();
		}
		executors.add(executor);
		try {
			executor.start();
			executor.join();
		} catch (InterruptedException e1) {
			throw e1;
		}
		assert !executor.isAlive();
		executors.remove(executor);
		try {
			resultExitCode = executor.getRetVal();
			if (executor.getException() != null) {
				if (executor.getException() instanceof IOException) {
					throw new IOException(executor.getException());
				} else if (executor.getException() instanceof InterruptedException) {
					throw (InterruptedException) executor.getException();
				} else if (executor.getException() instanceof VMException) {
					throw (VMException) executor.getException();
				}
			}
		} finally {
			// on failure, send a disconnect to the sbc process
			if (!executor.isCallDisconnectOnFailure()
					&& (resultExitCode > 0 || executor.getException() != null)) {
				// After a failed sbc call through sm_rexec, a second call tells the sbc process to
				// disconnect. The first argument after the sbc binary is replaced by "-A", and
				// "disconnect" is inserted after it. Example: "sm_rexec -P 2 dm1 sbc -b -s SS1"
				// becomes "sm_rexec -P 2 dm1 sbc -A disconnect -s SS1". A "-v 0" after sm_rexec
				// shifts all positions by two.
				final List<String> cmd = executor.getCmd();
				if (CollectionUtils.isNotEmpty(cmd) && CollectionUtils.size(cmd) >= 5) {
					int relativeIdx = 1;
					boolean nextOp1 = true;
					if (StringUtils.equals(cmd.get(1), "-v")
							&& StringUtils.equals(cmd.get(2), "0")) {
						relativeIdx = 3;
					}

					// check whether it's an sbc call

					nextOp1 &= StringUtils.equals(cmd.get(0), "sm_rexec");
					nextOp1 &= StringUtils.equals(cmd.get(relativeIdx), "-P");

					nextOp1 &= StringUtils.equals(cmd.get(relativeIdx + 1), "2");

					nextOp1 &= StringUtils.equalsAnyIgnoreCase(
							cmd.get(relativeIdx + 3), "sbc", "sbc_proxy",
							_executeSBCVMWARE);

					if (nextOp1) {

						// adhere -A option
						if (CollectionUtils.size(cmd) >= relativeIdx + 4) {
							cmd.set(relativeIdx + 4, "-A");
							if (CollectionUtils.size(cmd) >= relativeIdx + 5) {
								cmd.add(relativeIdx + 5, "disconnect");
							} else {
								cmd.add("disconnect");
							}
						} else {
							cmd.add("-A");
							cmd.add("disconnect");
						}

						Executor disconnectExecutor = executor.clone(cmd,
								Executor.MODE.EXEC);
						try {
							disconnectExecutor.start();
							disconnectExecutor.join();
						} catch (InterruptedException e) {
							// ignore
						}
					}
				}
			}
		}
	}

	protected int runCommand(List<String> cmd, boolean warningMessageIsValid)
			throws IOException,
			InterruptedException, VMException {
		// During termination nothing is started and 0 is returned.
		if (terminationSignal.get()) {
			return 0;
		}
		final Executor executor = new Executor(cmd, warningMessageIsValid,
				executeFromShell, Executor.MODE.EXEC, hParameter,
				terminationSignal);
		exec(executor);
		return executor.getRetVal();
	}

	protected String runCommandWithRetVal(List<String> cmd,
			boolean warningMessageIsValid, boolean retry) throws VMException,
			InterruptedException, IOException {
		final Executor executor = new Executor(cmd, warningMessageIsValid,
				executeFromShell, (retry) ? Executor.MODE.EXEC_WITH_RETVAL_AND_RETRY
						: Executor.MODE.EXEC_WITH_RETVAL, hParameter,
				terminationSignal);
		// During termination only a closejob still runs; any other command returns an empty
		// string.
		if (terminationSignal.get() && !executor.isCloseJobRunning()) {
			return "";
		}
		exec(executor);
		return executor.getRetValAsString();
	}

	protected int runCommandWithRetry(List<String> cmd,
			boolean warningMessageIsValid) throws VMException,
			InterruptedException, IOException {
		if (terminationSignal.get()) {
			return 0;
		}
		final Executor executor = new Executor(cmd, warningMessageIsValid,
				executeFromShell, Executor.MODE.EXEX_WITH_RETRY, hParameter,
				terminationSignal);
		exec(executor);
		return executor.getRetVal();
	}

	/**
	 * Opens a job for one sub saveset with "sbc_com_interface -b|-r openjob:<id> -C <server> ...".
	 * The returned saveset is registered in currentOpenJobSaveset, so the rollback can close it if
	 * the run is terminated.
	 */
	private SbcComInterfaceRetval executeOpenJobSCICommand(boolean backup,
			String id, String savesetName, String size, String[] vmdks,
			boolean addLevelParameter) throws VMException, InterruptedException,
			IOException {
		List<String> lCommand = new ArrayList<String>();

		// build command line
		lCommand.add("sbc_com_interface");
		lCommand.add(backup ? "-b" : "-r");
		lCommand.add("openjob:" + id);
		lCommand.add("-C");
		lCommand.add(sesamServer);

		if (backup) {
			if (StringUtils.isNotBlank(taskName)) {
				lCommand.add("-j");
				lCommand.add(taskName);
			}

			if (StringUtils.isNotBlank(devicename)) {
				lCommand.add("-d");
				lCommand.add(devicename);
			}

			if (StringUtils.isNotBlank(size)) {
				lCommand.add("-o");
				lCommand.add("size@" + StringUtils.trim(size));
			}

		} else if (StringUtils.isNotBlank(savesetName)) {
			lCommand.add("-s");
			lCommand.add(savesetName);
		}

		// sesam id (label)
		if (StringUtils.isNotBlank(label)) {
			lCommand.add("-t");
			lCommand.add(label);
		}

		if (StringUtils.isNotBlank(storageNode)) {
			lCommand.add("-S");
			lCommand.add(storageNode);
		}

		lCommand.add("-I");
		lCommand.add("VMWare_vSphere");

		// add backup level if required
		if (addLevelParameter && StringUtils.isNotBlank(_level)
				&& !_level.matches("C") && StringUtils.isBlank(originalLevel)) {
			// No level is passed for copy runs, or when a copy was turned into FULL (originalLevel
			// set).
			lCommand.add("-l");
			lCommand.add(_level);
		}

		if (vmdks != null && vmdks.length > 0) {
			for (String vmdk : vmdks) {
				// VMDK names are passed URL-decoded in URL mode and URL-encoded otherwise.
				if (urlVMMode) {
					lCommand.add(VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK());
				} else {
					lCommand.add(URLEncoder.encode(vmdk, "UTF-8"));
				}
			}
		}

		// execute command, do not retry sbc_com_interface
		String retVal = runCommandWithRetVal(lCommand, backup, false);

		// parse retval of sbc_com_interface
		SbcComInterfaceRetval ret = parseRetValOfSbcComInterface(lCommand,
				retVal);

		if (ret != null && StringUtils.isNotBlank(ret.getSaveset())) {
			OpenJobSaveset saveset = new OpenJobSaveset(ret.getSaveset(), true);
			if (!currentOpenJobSaveset.contains(saveset)) {
				currentOpenJobSaveset.add(saveset);
			}
		}
		return ret;
	}

	protected void executeCloseJobSCICommand(boolean backup, String id,
			String saveset, int exitcode, String message)
			throws VMException, InterruptedException, IOException {
		assert StringUtils.isNotBlank(saveset);

		if (StringUtils.isBlank(message)) {
			message = MessageFormat
					.format(exitcode == 0 ? "Virtual disk successfully {0}"
							: "An error occurred. Please check the logs for more details.",
							backup ? "saved" : "restored");
		}

		List<String> lCommand = new ArrayList<String>();

		lCommand.add("sbc_com_interface");
		lCommand.add(backup ? "-b" : "-r");
		lCommand.add("closejob:" + id);
		lCommand.add("-C");
		lCommand.add(sesamServer);
		lCommand.add("-s");
		lCommand.add(saveset);
		lCommand.add("-i");
		// Any exit code other than 0 is reported as "X".
		lCommand.add(exitcode == 0 ? "0" : "X");
		if (backup) { 
			lCommand.add("-j");
			lCommand.add(taskName);
		}

		if (StringUtils.isNotBlank(message)) {
			lCommand.add("-M");
			// Quotes, tabs and line breaks are blanked so the message stays one argument.
			lCommand.add(RegExUtils.replaceAll(message, "\"|\t|\n|\r", " "));
		}

		runCommandWithRetVal(lCommand, true, false);
		if (currentOpenJobSaveset != null) {
			currentOpenJobSaveset.remove(new OpenJobSaveset(saveset, backup));
		}
	}

	/**
	 * Rollback of any changes in Case of an Error
	 */
	protected void rollback()
	{
		// The rollback first closes every job still open, sending lastCommandExitCode (0 as
		// success, anything else as failure). It stops there when rollback is off (verbose level 3
		// or more, or exec=abort). Otherwise, for a restore whose recover steps include attach,
		// the steps stop, delsnap, detach and remove are each tried, with failures ignored. In all
		// other cases the temporary snapshot is removed.
		try
		{
			VMUtilities.logAsHeadLine("Rollback");
			sbcLogger.info("Rolling back to original state ...");
			if (this.currentOpenJobSaveset != null && !this.currentOpenJobSaveset.isEmpty())
			{
				sbcLogger.info("Open jobs found. Running 'sbc_com_interface closejob' command ...");
				// The list is copied to an array because executeCloseJobSCICommand removes entries
				// from it while the loop runs.
				OpenJobSaveset[] openJobSavesets = this.currentOpenJobSaveset
						.toArray(new OpenJobSaveset[this.currentOpenJobSaveset.size()]);
				for (OpenJobSaveset openJobSaveset : openJobSavesets)
				{
					executeCloseJobSCICommand(openJobSaveset.isBackup, this.taskName, openJobSaveset.savesetName,
							this.lastCommandExitCode, null);
				}
			}
			if (!this.executeRollback)
			{
				sbcLogger.info("");
				sbcLogger.info("ABORTING reverting all changes and putting state back to original"
						+ (this._logLevel >= 3 ? " because verbose level is >= 3." : "."));
				return;
			}
			if (this.restore && StringUtils.isNotBlank(this.recoverMode)
					&& StringUtils.containsAny(this.recoverMode, "attach"))
			{
				String[] recoverRevert = new String[] { "stop", "delsnap", "detach", "remove" };
				for (String revertMode : recoverRevert)
				{
					try
					{
						handleCustomMode(revertMode, false);
					}
					catch (Exception e)
					{
					}
				}
				this.createDataStore = false;
			}
			else
			{
				if (this.jkSnapshotCreated)
				{
					sbcLogger.info(String.format("Remove temporary snapshot '%s'", this._snapshotName));
					removesnapshot();
				}
			}
			sbcLogger.info("");
			sbcLogger.info("Revert all changes and put state back to original completed successfully");
		}
		catch (Exception e)
		{
			sbcLogger.error(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
		}
		finally
		{
			VMUtilities.logAsHeadLine("");
		}
	}

	protected void terminateProcess(int exitCode)
	{
		// During an external termination the exit is left to the shutdown hook, which halts the
		// JVM after the main thread has returned. The hook waits for this thread, so System.exit
		// here could never complete.
		if (this.terminationSignal.get())
		{
			return;
		}
		try
		{
			// The hook is removed before System.exit so that a regular exit does not run the
			// termination path and its rollback. removeShutdownHook throws IllegalStateException
			// once the JVM is already shutting down, and that case is ignored.
			if (shutdownHookThread != null)
			{
				Runtime.getRuntime().removeShutdownHook(shutdownHookThread);
			}
			this.shutdownHookThread = null;
			this.sbcLogger.setShutdownHookThread(shutdownHookThread);
		}
		catch (IllegalStateException ignore)
		{

		}
		closeAllServerConnections();
		cleanupTriggerFile();
		// A run that logged warnings never exits with 0; 0 becomes 1.
		if (exitCode == 0 && this.sbcLogger.isWarningLogFlagSet())
		{
			exitCode = 1;
		}
		this.resultExitCode = exitCode;
		logFinalState();
		System.setOut(this.sysout);
		System.exit(exitCode);
	}

	public void softResetCBT() throws Exception
	{
		String vm = hParameter.get("vm");
		sbcLogger.info("Reset CBT of VM '" + vm + "'");
		// Disable change block tracking on the VM.
		setChangeBlockTrackingMode(false);
		// A snapshot cycle resets the CBT data.
		createSnapshot();
		removesnapshot();
		setChangeBlockTrackingMode(true);
		sbcLogger.info("Reset CBT of VM completed successfully");
	}

	/**
	 * A hard reset needs the VM powered off. It reverts to the new snapshot before removing it.
	 */
	protected void resetCBT() throws Exception
	{
		String vm = hParameter.get("vm");
		sbcLogger.info("Hard reset CBT of VM '" + vm + "'");
		if (this.vmConfig.isVMRunning())
		{
			throw new VMException("VM is still running, must be powered off to reset CBT");
		}
		setChangeBlockTrackingMode(false);
		createSnapshot();
		vmConfig.revertSnapshot();
		removesnapshot();
		setChangeBlockTrackingMode(true);
		sbcLogger.info("Hard reset CBT of VM completed successfully");
	}

	protected void setChangeBlockTrackingMode(boolean enableCBT) throws Exception
	{
		vmConfig.setTrackingEnabled(enableCBT);
	}

	/**
	 * Runs the operations in order until exec=abort sets doAbort. The tests are order-sensitive
	 * because most use contains: softresetcbt comes before resetcbt, the rmiv, rmdi and nfs
	 * variants before remove, delsnapall before delsnap, and start excludes restart. Entries such
	 * as "nocreate" and "_" match no branch and do nothing.
	 */
	public void executeOperations(Vector<String> vOperations) throws Exception
	{
		Iterator<String> it = vOperations.iterator();
		while (it.hasNext() && !doAbort)
		{
			String op = it.next();
			if (op.startsWith("crea"))
			{
				createSnapshot();
			}
			else if (op.startsWith("snap"))
			{
				createSnapshot();
			}
			else if (op.equals("deleteall") || op.startsWith("alld"))
			{
				sbcLogger.infoL(SBCStrings.get("3906"), "3906");
				this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
				this.vmSnapshotNew.removeSnapshot(true, false);
			}
			else if (op.startsWith("dele"))
			{
				// With a delay, the deletion is left to the timer started with the backup.
				if (_deleteSnapshotAfterSeconds <= 0)
				{
					sbcLogger.infoL(SBCStrings.get("3906"), "3906");
					this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
					this.vmSnapshotNew.removeSnapshot(false, false);
				}
			}
			else if (op.startsWith("node") || op.contains("nobe") || op.contains("bevo"))
			{
				// no action needed here
			}
			else if (op.contains("cbtf"))
			{
				createCBTFilesWithMap_OLD(savesetValue, calculateChangeBlocksOfAllVMDK(false));
			}
			else if (op.contains("cidf"))
			{
				initTemporaryDirectory();
				createChangeIDConfigFile();
			}
			else if (op.equalsIgnoreCase("backup"))
			{
				// For a delayed deletion, a one-shot Swing timer removes the snapshot the given
				// number of seconds after the backup starts. The listener stops the timer so it
				// does not repeat. It fires only if the process is still running by then.
				if (vOperations.contains("delete") && removeSingleSnapshot && _deleteSnapshotAfterSeconds > 0)
				{
					Timer timer = new Timer(_deleteSnapshotAfterSeconds * 1000, null);
					timer.addActionListener(e -> {
						timer.stop();
						sbcLogger.infoL(SBCStrings.get("3906"), "3906");
						try
						{
							VMSnapshot vms = new VMSnapshot(hParameter, terminationSignal);
							vms.removeSnapshot(false, false);
						}
						catch (IOException | ConnectionException | VMException e1)
						{
						}
					});
					timer.start();
				}
				runBackupVM();
			}
			else if (op.equalsIgnoreCase("restore"))
			{
				restoreVM();
			}
			else if (op.contains("cbt0"))
			{
				setChangeBlockTrackingMode(false);
			}
			else if (op.contains("cbt1"))
			{
				setChangeBlockTrackingMode(true);
			}
			else if (op.contains("softresetcbt"))
			{
				softResetCBT();
			}
			else if (op.contains("resetcbt"))
			{
				resetCBT();
			}
			else if (op.contains("add_nfs_store"))
			{
				vmConfig.createNasDatastore(this.createNasWithReadOnly, false);
			}
			else if (op.contains("add_nfs4_store"))
			{
				vmConfig.createNasDatastore(this.createNasWithReadOnly, true);
			}
			else if (op.contains("remove_nfs_store"))
			{
				vmConfig.removeNasDatastore();
			}
			else if (op.contains("remove_from_inventory") || op.contains("rmiv"))
			{
				vmConfig.removeVMFromInventory();
			}
			else if (op.contains("remove_disks") || op.contains("rmdi"))
			{
				vmConfig.removeVMDisks();
			}
			else if (op.contains("remove"))
			{
				vmConfig.removeVM();
			}
			else if (op.contains("delsnapall"))
			{
				vmConfig.removeSnapshotsFromVM();
			}
			else if ((op.contains("attach") || op.contains("attach-ro")) && !op.contains("detach"))
			{
				sbcLogger.info("Recover mode: attach VMDK");
				attachVMDKToVM(vAttachVMDK);
			}
			else if (op.contains("detach"))
			{
				sbcLogger.info("Recover mode: detach VMDK");
				// The detach is quiet when it is the only operation.
				detachVMDK(vAttachVMDK, vOperations.size() == 1);
			}
			else if (op.contains("stop"))
			{
				sbcLogger.info("Recover mode: stop VM");
				vmConfig.stopVM();
			}
			else if (op.contains("start") && !op.contains("restart"))
			{
				sbcLogger.info("Recover mode: start VM");
				vmConfig.startVM();
			}
			else if (op.contains("suspend"))
			{
				sbcLogger.info("Recover mode: suspend VM");
				vmConfig.suspendVM();
			}
			else if (op.contains("restart"))
			{
				sbcLogger.info("Recover mode: restart VM");
				vmConfig.restartVM();
			}
			else if (op.contains("shutdown"))
			{
				sbcLogger.info("Recover mode: shutdown VM");
				vmConfig.shutdownVM();
			}
			else if (op.contains("relocate"))
			{
				sbcLogger.info("Recover mode: relocate VM to different datastore");
				relocateVM(this.relocateToDatastore);
			}
			else if (op.contains("delsnap"))
			{
				if (this.deleteAllSnapshotsByDays != null)
				{
					this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
					this.vmSnapshotNew.removeAllSesamSnapshotsfromDay(false, false, this.deleteAllSnapshotsByDays);
				}
				else
				{
					sbcLogger.infoL(SBCStrings.get("3906"), "3906");
					this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
					this.vmSnapshotNew.removeSnapshot(false, false);
				}
			}
			else if (op.contains("network"))
			{
				listNetwork();
			}
			else if (op.startsWith("run="))
			{
				run(new RunData(op), hParameter, false);
			}
			else if (op.startsWith("exec="))
			{
				String cmd = null;
				if (op.contains("="))
				{
					cmd = op.substring(op.indexOf("=") + 1);
				}
				runExec(cmd);
			}
		}
	}

	private void listNetwork() throws ConnectionException, IOException, VMException
	{
		vmConfig.listNetworkConfig();
	}

	/**
	 * Builds the local work directory <gv_rw_tmp>_vadp_<sep><vm folder><sep><saveset><sep>.
	 * gv_rw_tmp "/var/tmp/", VM path "[ds1] vm1/vm1.vmx" and saveset "SS1" give
	 * "/var/tmp/_vadp_/vm1/SS1/". It also stores timespath and old_localpath, and, for restore and
	 * the fallback, gv_localpath in the gv_rw_tmp: form. On restore, the saveset from sbc output
	 * replaces savesetValue.
	 */
	protected String getDefaultPath(boolean urlMode) throws VMException, ConnectionException, IOException
	{
		String savesetFolder = savesetValue;
		String retVal = null;
		String vmName = hParameter.get("oldvm");
		if (vmName == null)
		{
			vmName = hParameter.get("vm");
		}
		URL smIniURL = getSmIniUrl();
		if (getInternalError() == 0)
		{
			smGuiWorkdirpath = getEntry(smIniURL, "[pathes]", "gv_rw_tmp"); // look up the entry gv_rw_tmp
			String timesPath = getEntry(smIniURL, "[pathes]", "gv_rw_times");
			hParameter.put("timespath", timesPath);
			if (smGuiWorkdirpath == null)
			{
				sbcLogger.errorL(SBCStrings.get("1905"), "1905");
				setInternalError(-42);
			}
			else
			{
				smGuiWorkdirpath = smGuiWorkdirpath.trim();
				StringBuilder sb = new StringBuilder();
				sb.append(smGuiWorkdirpath);
				if (!smGuiWorkdirpath.endsWith(System.getProperty("file.separator")))
				{
					sb.append(System.getProperty("file.separator"));
				}
				sbcLogger.infoL(String.format(SBCStrings.get("3910"), sb.toString()), "3910");
			}
		}
		if (backup)
		{
			String path = null;
			try
			{
				path = vmConfig.getVmPathName();
				if (urlMode)
				{
					path = VMUtilities.parseVMDK(path).buildURLDecodedVMDK();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (path != null && path.length() > 0)
			{
				sbcLogger.info("VM pathname: " + path);
				if (path.contains("/"))
				{
					// The VM folder is the text between ']' and the last '/', reduced to its last
					// segment: "[ds1] f1/vm1/vm1.vmx" gives "f1/vm1", then "vm1".
					path = path.substring(path.indexOf("]") + 1, path.lastIndexOf("/")).trim();
				}
				if (path.contains("/"))
				{
					path = path.substring(path.lastIndexOf("/") + 1);
				}
				hParameter.put("old_localpath", smGuiWorkdirpath + "_vadp_" + this.localDelimeter + path + this.localDelimeter);
				retVal = smGuiWorkdirpath + "_vadp_" + this.localDelimeter + path
						+ this.localDelimeter + savesetFolder + this.localDelimeter;
			}
			else
			{
				hParameter.put("old_localpath", smGuiWorkdirpath + "_vadp_" + this.localDelimeter + vmName + this.localDelimeter);
				retVal = smGuiWorkdirpath + "_vadp_" + this.localDelimeter + vmName + this.localDelimeter
						+ savesetFolder + this.localDelimeter;
			}
		}
		if (restore)
		{
			String path = getVMPathName();
			if (urlMode && path != null && !path.contains("%"))
			{
				path = VMUtilities.urlEncode(path);
			}
			if (savesetFromSBCOutput != null)
			{
				savesetFolder = savesetFromSBCOutput;
			}
			if (path != null && path.length() > 0)
			{
				hParameter.put("old_localpath", smGuiWorkdirpath + "_vadp_" + this.localDelimeter + path + this.localDelimeter);
				retVal = smGuiWorkdirpath + "_vadp_" + this.localDelimeter + path + this.localDelimeter
						+ savesetFolder + this.localDelimeter;
				String linkPath = "gv_rw_tmp:_vadp_" + this.localDelimeter + path + this.localDelimeter + savesetFolder
						+ this.localDelimeter; // with link to sesam
				hParameter.put("gv_localpath", linkPath);
			}
			else
			{
				hParameter.put("old_localpath", smGuiWorkdirpath + "_vadp_" + this.localDelimeter + vmName + this.localDelimeter);
				retVal = smGuiWorkdirpath + "_vadp_" + this.localDelimeter + vmName + this.localDelimeter
						+ savesetFolder + this.localDelimeter;
			}
		}
		if (retVal == null)
		{
			String oldPath = smGuiWorkdirpath + "_vadp_" + this.localDelimeter + vmName + this.localDelimeter;
			String linkPath = "gv_rw_tmp:_vadp_" + this.localDelimeter + vmName + this.localDelimeter + savesetFolder
					+ this.localDelimeter; // with link to sesam
			hParameter.put("gv_localpath", linkPath);
			hParameter.put("old_localpath", oldPath);
			retVal = oldPath + savesetFolder + this.localDelimeter;
		}
		this.savesetValue = savesetFolder;
		return retVal;
	}

	/**
	 * Creates the temporary directory used by backup and restore if it does not exist yet.
	 *
	 * @return the path of the temporary directory
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public String initTemporaryDirectory() throws VMException, ConnectionException, IOException
	{
		VMUtilities.logAsHeadLine("Initialize temporary directory");
		// -a localpath overrides the default. The directory is created only for backup and
		// restore.
		String dirName = hParameter.get("localpath");
		if (dirName == null)
		{
			dirName = getDefaultPath(this.urlVMMode);
			hParameter.put("localpath", dirName);
		}
		fileTempDirectory = new File(dirName);
		if (backup || restore)
		{
			if (fileTempDirectory.isDirectory())
			{
				sbcLogger.infoL(String.format(SBCStrings.get("3903"), dirName), "3903");
			}
			else
			{
				String msg = String.format(SBCStrings.get("3904"), dirName);
				sbcLogger.infoL(msg, "3904");
				fileTempDirectory.mkdirs();
			}
		}
		VMUtilities.logAsHeadLine("Initialize temporary directory finished");
		return dirName;
	}

	/**
	 * Reads the value of the last key starting with searchString in the section searchItem.
	 *
	 * @param url
	 *            the ini file to read
	 * @param searchItem
	 *            the section header, e.g. "[pathes]"
	 * @param searchString
	 *            the key prefix
	 * @return the entry or null if not found
	 */
	private String getEntry(URL url, String searchItem, String searchString)
	{
		// A minimal ini reader. Lines starting with '#' are skipped, section names compare
		// case-insensitively, keys match by prefix and the last match wins. The value is
		// everything after the first '=', untrimmed. An empty section name matches the keys before
		// the first header.
		InputStream conn = null;
		BufferedReader in = null;
		String lineString = null;
		String currentItem = "";
		String currentKey = null;
		String currentEntry = null;
		int equalPos = 0;
		try
		{
			conn = url.openStream();
			in = new BufferedReader(new InputStreamReader(conn));
			while ((lineString = in.readLine()) != null)
			{
				if (!lineString.startsWith("#")) // skip comment lines
				{
					if (lineString.startsWith("["))
					{
						currentItem = lineString.trim();
					}
					equalPos = lineString.indexOf("="); // the = must not be the first character of a line
					if (equalPos > 0)
					{
						currentKey = lineString.substring(0, equalPos).trim();
						if (currentItem.equalsIgnoreCase(searchItem))
						{
							if (currentKey.startsWith(searchString))
							{
								currentEntry = lineString.substring((equalPos + 1), lineString.length());
							}
						}
					}
				}
			}
			in.close();
			conn.close();
		}
		catch (IOException e)
		{
			sbcLogger.errorL(String.format(SBCStrings.get("1901"), e.getMessage()), e, "1901");
		}
		return currentEntry;
	}

	/**
	 * Returns the folder name of the VM taken from its path, or on restore the old VM name if the path has no folder
	 *
	 * @return the folder name of the VM or null
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private String getVMPathName() throws VMException, ConnectionException, IOException
	{
		// Cached. On restore the path comes from oldvmx, falling back to oldvm when that path
		// holds no '/'.
		if (vmPathname == null)
		{
			String path = null;
			if (backup)
			{
				path = vmConfig.getVmPathName();
			}
			else if (restore)
			{
				path = hParameter.get("oldvmx");
			}
			else
			{
				return null;
			}
			if (StringUtils.contains(path, "/"))
			{
				vmPathname = path.substring(path.indexOf("]") + 1, path.lastIndexOf("/")).trim();
			}
			else
			{
				if (restore)
				{
					vmPathname = hParameter.get("oldvm");
				}
			}
		}
		return vmPathname;
	}

	/**
	 * Backs up the VM: prepares snapshots and CBT, then runs runBackupVM.
	 */
	public void backupVM() throws Exception
	{
		logHeader("start backup VM");
		if (createSnapshot)
		{
			createSnapshotForBackup = true;
		}
		else
		{
			// A template gets no temporary snapshot unless one was asked for.
			if (vmConfig.isVMTemplate() != null && vmConfig.isVMTemplate())
			{
				sbcLogger.info("VM is template, disable create temporary snapshots");
				createSnapshotForBackup = false;
			}
			else
			{
				createSnapshotForBackup = true;
			}
		}
		boolean cloneVMXSuccessful = false;
		// Removing snapshots older than snapdelete days takes precedence over deletebefore.
		if (deleteAllSnapshotsByDays != null)
		{
			this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
			this.vmSnapshotNew.removeAllSesamSnapshotsfromDay(false, false, this.deleteAllSnapshotsByDays);
		}
		// delete existing snapshots before the new snapshot is created
		else if (_snapDeleteBefore && createSnapshotForBackup)
		{
			sbcLogger.infoL(SBCStrings.get("3906"), "3906");
			this.vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
			this.vmSnapshotNew.removeSnapshot(false, false);
		}
		// enable change block tracking for full backups
		if (enableBlockTracking || this._level.startsWith("F"))
		{
			// Full backups always enable CBT, so that the change IDs written at the end give later
			// incrementals a base.
			setChangeBlockTrackingMode(true);
			enableBlockTracking = true;
		}
		// CBT needs a snapshot even when none was requested.
		if (createSnapshotForBackup || enableBlockTracking)
		{
			// create temporary snapshot for backup if needed
			createSnapshot();
			vmConfig.printSnapshotInfos();
			VMUtilities.logAsHeadLine("create snapshot finished");
		}
		runBackupVM();
		// clean up after backup run
		if (cloneVMXSuccessful)
		{
			vmConfig.removeClonedVMX();
		}
	}

	public void runBackupVM() throws Exception, VMException {
		vmConfig.initVmdkList(_vmdkManager, createSnapshotName());

		List<String> lVmdk = null;
		if (restoreVMConfigAndCreateVM == false && restore == true || (backup == true && rawVMDKMode == false)) {
			lVmdk = vmConfig.getVMDKPathes();
		}
		List<String> ret = null;
		// Only copy runs pass the VMDK list into this first command line; other levels get the
		// disks through CBT files.
		if (_level.equals("COPY") == true){
			ret = createVMFileBufferArray(_args, vmConfig.getVMConfig(), lVmdk, false);
		}
		else {
			ret = createVMFileBufferArray(_args, vmConfig.getVMConfig(), null, false);
		}
		
		initTemporaryDirectory();
		sbcLogger.info("Internal flags: modeVMConfig=" + modeVMConfig + ", singleVMDKMode=" + rawVMDKMode);

		if (enableBlockTracking || isFDILevel()) {
			if (currentVSphereMode == VSPHERE_MODE.VSPHERE_MAIN || currentVSphereMode == VSPHERE_MODE.VSPHERE_IMG
					|| currentVSphereMode == VSPHERE_MODE.VSPHERE) {
				// The snapshot moref in the command line is set to the current snapshot before the
				// CBT backup.
				refreshSSMoref(ret);
				backupCBT(ret);
				ret = createVMFileBufferArray(_args, vmConfig.getVMConfig(), null, false);
			}
			else if (modeVMConfig == false) {
				backupCBT(ret);
			}

			ret = createVMFileBufferArray(_args, vmConfig.getVMConfig(), null, false);
		}
		// backup the VM configuration
		if (_useOVF) {
			ExportOvfToLocal exportOVF = new ExportOvfToLocal(hParameter);
			exportOVF.exportOVF();
		}
		else {
			createOVFDescriptionFile();
			createVMSpecFile();
		}

		List<String> alConfigCommand = createVMFileBufferArray(_args, vmConfig.getVMConfig(), lVmdk, true);
		// In IMG mode, full and copy save each VMDK into its own sub saveset and then the config.
		// Diff and incremental save only the config after the CBT data.
		if (currentVSphereMode == VSPHERE_MODE.VSPHERE_IMG) {
			// backup all VMDKs if full or copy and backup config afterwards
			if (_level.startsWith("F")) {
				backupVMDKs(ret);
				runBackupVMConfigCommand(alConfigCommand);
			}
			else if (_level.startsWith("C")) {
				backupVMDKs(ret);
				runBackupVMConfigCommand(alConfigCommand);
			}
			else if (_level.startsWith("D") || _level.startsWith("I")) {
				// backup only the config
				runBackupVMConfigCommand(alConfigCommand);
			}
			else {
				throw new VMException("Unsupported level '" + _level + "'");
			}
		}
		else if (rawVMDKMode == true && _level.startsWith("F")) {
			// backup only config now -> now in config backup the vmdks will also be backed up (no SYNC taccsubtask)
			runBackupVMConfigCommand(alConfigCommand);
		}
		else {
			if (enableBlockTracking) {
				runBackupVMConfigCommand(alConfigCommand);
			}
			else if (_executeSBCVMWARE != null && _executeSBCVMWARE.length() > 0) {
				try {
					// Do that in rawVMDKMode only!
					if (rawVMDKMode == true && enableBlockTracking == false && currentVSphereMode != VSPHERE_MODE.VSPHERE_CONFIG) {
						// backup all VMDKs if full or copy and backup config afterwards
						backupVMDKs(ret);
					}
				}
				catch (Exception e) {
					throw e;
				}
				if (rawVMDKMode == true || modeVMConfig == true) {
					// backup only config now -> now in config backup the vmdks will also be backed up (no SYNC taccsubtask)
					if (modeVMConfig == true) {
						runBackupVMConfigCommand(alConfigCommand);
					}
				}
				else  if(isFDILevel()){
					runBackupVMConfigCommand(alConfigCommand);
				}
				else {
					// Check for no VMDKs
					if(checkVMHasNoVMDK()){
						return;
					}
					runCommandWithRetry(ret, false);
				}
			}
		}
		// Change IDs are written only for a real CBT run, not for a copy that was turned into
		// FULL. So a copy never moves the base of the next diff or incremental.
		if (this.enableBlockTracking && StringUtils.isBlank(this.originalLevel)) {
			// save the vmdk names and the changeids to a file
			createChangeIDConfigFile();
		}
	}

	private void refreshSSMoref(List<String> ret) throws VMException, ConnectionException, IOException {
		for (int i = 0; i < ret.size(); i++) {
			String s = ret.get(i);
			if(s.contains("ssmoref")){
				// Replaces the ssmoref value inside the -a string with the current snapshot moref,
				// keeping everything else.
				ret.set(i, s.replaceAll(",ssmoref=[^,]*", ",ssmoref=" + vmConfig.getSSMoRef()));
			}
		}
	}

	/**
	 * Builds the sbc command line from the original arguments. With a remote data mover it starts
	 * with "sm_rexec [-v 0] -P 2 <dm>", followed by the sbc binary. Then come the arguments in
	 * their order, except the last one and the last VM parameter. The first -a is replaced by the
	 * reformatted connection plus vmParam, and later -a pairs are dropped. -l is kept; -R and -x
	 * are dropped with their values, except that -x stays when addArgsParamX is set. The mode
	 * marker and the VMDK list end the line. Returns null for fewer than four arguments.
	 */
	private List<String> createVMFileBufferArray(String[] args, String vmParam, List<String> vVmdk,
			boolean addArgsParamX) throws Exception {
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<String>();

		if (args != null && args.length >= 4){
			if (_dataMover != null && _dataMover.length() > 0 && !isDMLocalhost()) {
				// add(0, ...) in reverse order yields "sm_rexec -v 0 -P 2 <dm>".
				list.add(0, _dataMover);
				list.add(0, "2");
				list.add(0, "-P");
				if (_verboseLevel < 2) {
					list.add(0, "0");
					list.add(0, "-v");
				}
				list.add(0, "sm_rexec");
			}

			if (_executeSBCVMWARE != null) {
				list.add(_executeSBCVMWARE);
			}
			else {
				list.add("sbc");
			}

			boolean parameterAisSet = false;
			for (int i = 0; i < args.length - 1; i++) { // loop over all command line parameter in the given order
				String elem = args[i];

				// skip the last parameter
				if (_lastParameter != null && _lastParameter.equals(elem)) {
					continue;
				}

				if (elem.equals("-a")) {
					// skip second -a parameter
					if (parameterAisSet) {
						i++;
						continue;
					}
					list.add("-a");
					// decode connection
					String conn = reformatConnection(connect);
					if (vmConfig != null && vmConfig.getAboutInfo() != null) {
						AboutInfo info = vmConfig.getAboutInfo();
						if (StringUtils.isNotBlank(info.getVersion())) {
							conn += ",vmver=" + StringUtils.trim(info.getVersion());
						}
					}
					sb.append(conn);
					sb.append(vmParam);
					list.add(sb.toString());
					parameterAisSet = true;
					i++;
					if (rawVMOperation != null && rawVMOperation.length() > 0) {
						// A raw VMDK run without its own -F gets "-F none".
						if (parameterFisSet == false) {
							// if a raw vm operation call is executed
							// add no operation for the backup
							list.add("-F");
							list.add("none");
						}
					}
				}
				else if (elem.equals("-l") || (addArgsParamX && elem.equals("-x"))) {
					list.add(args[i]);
					i++;
					String arg = args[i];
					list.add(arg);
				}
				else if (elem.equals("-R") || elem.equals("-x")) {
					i++;
					continue;
				}
				else {
					list.add(args[i]);
				}
			}

			if (rawVMOperation != null && rawVMOperation.length() > 0) {
				list.add("-a");
			}

			if (excludeConfig) {
				// add an additional "exclude" parameter for the original config file of the VM to prevent it from being
				// backed up multiple times.
				if (VSPHERE_MODE.VSPHERE.equals(currentVSphereMode) || VSPHERE_MODE.VSPHERE_CONFIG.equals(currentVSphereMode)) {
					list.add("-x");
					list.add("ALL");
				}
			}
			if (vmdkSize != null && vmdkSize.length() > 0) {
				if (enableBlockTracking) {
					list.add("VSPHERE_CBT:");
				}
				else if (modeVMConfig) {
					list.add("VSPHERE_CONFIG:");
				}
				else {
					if (urlVMMode) {
						list.add("vsphere://");
						List<String> urlVmdk = new ArrayList<String>();
						for(String vmdk : vVmdk) {
							urlVmdk.add(VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK());
						}
						list.addAll(urlVmdk);
					} else {
						list.add("VSPHERE:");
						for (Iterator<String> it = vVmdk.iterator(); it.hasNext();) {
							String vmdk = it.next();
							// With vmdk_size each VMDK is passed as "<vmdk>@<size>".
							list.add(vmdk + "@" + vmdkSize);
						}
					}
				}
			}
			else {
				if (enableBlockTracking) {
					list.add("VSPHERE_CBT:");
				}
				else if (modeVMConfig || restoreVMConfigAndCreateVM) {
					if (urlVMMode) {
						list.add("vsphere+config://");
					} else {
						list.add("VSPHERE_CONFIG:");
					}
				}
				else {
					if (urlVMMode) {
						list.add("vsphere://");
						List<String> urlVmdk = new ArrayList<String>();
						for(String vmdk : vVmdk) {
							urlVmdk.add(VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK());
						}
						list.addAll(urlVmdk);
					}
					else {
						list.add("VSPHERE:");
						list.addAll(vVmdk);
					}
				}
			}
			return list;
		}
		else
			return null;
	}

	private void backupCBT(List<String> ret) throws Exception, VMException {
		// backup of the VMDK itself does not make sense in VSPHERE_IMG mode
		// don't backup changed blocks if the VM has no VMDKs defined
		if(checkVMHasNoVMDK()){
			return;
		}

		// Throws when CBT is not enabled on the VM.
		if (vmConfig.isChangeBlockTrackingEnabled()) {
			if ((_level.startsWith("F") == false || currentVSphereMode != VSPHERE_MODE.VSPHERE_IMG)
					&& (rawVMDKMode == false || _level.startsWith("D") || _level.startsWith("I") || (_level
							.startsWith("F") && (currentVSphereMode == VSPHERE_MODE.VSPHERE_MAIN || currentVSphereMode == VSPHERE_MODE.VSPHERE_IMG)))) {
				boolean forceAsFull = false;
				Map<String, String> blockChangesByVMDK = calculateChangeBlocksOfAllVMDK(forceAsFull);
				if (_level.startsWith("F") == false || currentVSphereMode != VSPHERE_MODE.VSPHERE_IMG) {
					// calculateChangeBlocksOfAllVMDK may have replaced the snapshot, so the
					// snapshot moref in the command line is refreshed after it.
					refreshSSMoref(ret);
					createAndBackupCBTFile(ret, true, blockChangesByVMDK);
				}
			}
		}
		else {
			throw new VMException("Cannot create '" + _level + " ' backup from VM, CBT is not enabled at VM");
		}
	}

	/**
	 * Don't backup changed blocks if the VM has no VMDKs defined.
	 */
	private boolean checkVMHasNoVMDK() throws ConnectionException, VMException, IOException {
		boolean retVal = vmConfig.getVirtualDisc().length == 0;
		if (retVal) {
			sbcLogger.infoL("No VMDKs defined for VM, skip backup VMDK", "3998");
		}
		return retVal;
	}

	/**
	 * Returns the changed areas per source VMDK. Stored change IDs are matched by position to the
	 * VMDKs that are neither excluded nor independent, since retrieveChangeIds skips the same
	 * disks. "*" asks for all allocated areas; it is used for FULL and for disks without a stored
	 * change ID. On a file fault, a changed datastore, or (for DIFF and INCR) a changed disk
	 * count, the method removes all snapshots, soft-resets CBT, takes a new snapshot and repeats
	 * the calculation once as FULL. A second failure is thrown.
	 */
	private Map<String, String> calculateChangeBlocksOfAllVMDK(boolean forceAsFull) throws Exception, FileFault {
		if (forceAsFull) {
			_level = "FULL";
			hParameter.put("level", _level);
		}

		Map<String, String> mRetVal = new HashMap<String, String>();
		if (vmConfig.getVMDKPathes() != null && vmConfig.getVMDKPathes().size() > 0) {
			List<String> changeId = retrieveChangeIds();
			// read the blockchanges for every .vmdk
			Iterator<String> itVMDK = vmConfig.getVMDKPathes().iterator();
			hParameter.remove("size.CBT");
			// pos only advances for VMDKs that were not skipped
			int pos = 0;
			String cId = null;
			while (itVMDK.hasNext()) {
				String vmdk = itVMDK.next();

				if (_level.equals("FULL") == true) {
					// get always full
					cId = "*";
				}
				else {
					try{
						if (changeId.size() > pos){
							cId = changeId.get(pos);
						} else {
							cId = null;
						}

						if (StringUtils.isBlank(cId)){
							// run full backup if we have no change id -> new added VMDK
							cId = "*";
							sbcLogger.info("No ChangeID defined for VMDK '" + vmdk + "', run full VMDK backup");
						}
					}
					catch (IndexOutOfBoundsException e){
						sbcLogger.warn("Retrieve changed blocks for VMDK='" + vmdk + "' failed, no data available");
						continue;
					}
				}

				String sourceVMDK = VMUtilities.parseVMDK(vmdk).getSourceFullName();

				// check if VMDK is "excluded"
				// if excluded, continue with next VMDK
				if (vmConfig.isDiscExcluded(pos, sourceVMDK)){
					continue;
				}

				// if VMDK is independent, continue with next VMDK
				if (vmConfig.isVMDKIndependent(sourceVMDK)){
					continue;
				}

				try {
					// check if datastore changed since last backup -> if changed -> run full backup!
					checkIfDataStoreOfVMDKPathChanged();
					String changedBlocksIntersect = null;
					// check for intersect in changed blocks
					if (StringUtils.equals(this._level, "FULL") && this.enableBlockTrackingForFull) {
						// For FULL with -a ifcbt=1, the areas changed since the last stored change
						// ID are computed as well. "0 0" means there are none.
						Map<String, String> cbtConfigFile = getChangeIdConfigFile();
						if(cbtConfigFile != null && !cbtConfigFile.isEmpty()){
							VirtualDisk disk = vmConfig.getSourceVMDKByPath(sourceVMDK);
							if(disk == null && vmConfig.getVirtualDisc().length > pos){
								disk = vmConfig.getVirtualDisc()[pos];
							}
							String changeid = cbtConfigFile.get(sourceVMDK);
							if(StringUtils.isNotBlank(changeid) && disk != null){
								changedBlocksIntersect = vmConfig.getDiskChanges(vmConfig.getCurrentSnapShot(), disk, changeid, true, false, this.enableBlockTrackingForFull);
								if(StringUtils.equals(StringUtils.trim(changedBlocksIntersect), "0 0")){
									changedBlocksIntersect = null;
								}
							}
						}
					}
					// store for all
					String changedBlocks = vmConfig.getBlockChanges(sourceVMDK, cId, pos, this.enableBlockTrackingForFull);
					if (urlVMMode) {
						sourceVMDK = VMUtilities.parseVMDK(sourceVMDK).buildURLDecodedVMDK();
					}

					mRetVal.put(sourceVMDK, changedBlocks);
					if (StringUtils.isNotBlank(changedBlocksIntersect)) {
						mRetVal.put(sourceVMDK + ".intersect", changedBlocksIntersect);
					}
					// Entries for snapshot delta disks are stored again under the root disk name,
					// so that lookups by either name succeed.
					if(sourceVMDK.matches(".*-[0-9]{6}\\.vmdk$")){
						sourceVMDK = VMUtilities.toRootVMDK(sourceVMDK);
						// fix ss referenced vmdks to root entry, e.g. VMDKx-000001.vmdk -> VMDKx.vmdk
						mRetVal.put(sourceVMDK, changedBlocks);
						if (StringUtils.isNotBlank(changedBlocksIntersect)) {
							mRetVal.put(sourceVMDK + ".intersect", changedBlocksIntersect);
						}
					}
				}
				catch (VMException | RemoteException e) {
					// The messages tested here are the exact texts thrown by
					// checkIfDataStoreOfVMDKPathChanged, so the two must be kept in sync.
					boolean datastoreChanged = e.getMessage().equals("VMDK datastore changed");
					boolean countOfVMDKChanged = e.getMessage().startsWith("Count of VMDK changed");
					if (!(e instanceof VMException) || datastoreChanged || countOfVMDKChanged) {
						if ((e instanceof FileFault) || (e.getCause() instanceof FileFault) || datastoreChanged || (countOfVMDKChanged && (this._level.equals("DIFF") || this._level.equals("INCR")))) {
							// reset CBT, recreate the snapshot and retry as full
							sbcLogger.warnL(String.format(SBCStrings.get("2968"), e.getMessage()), "2968");
							sbcLogger.info(e.getMessage());
							this.vmSnapshotNew = new VMSnapshot(this.hParameter, terminationSignal);
							vmSnapshotNew.removeSnapshot(true, false);
							this.softResetCBT();
							this.createSnapshot();
							this.vmConfig.resetCurrentSnapshot();
							this.vmConfig.initVmdkList(this._vmdkManager, createSnapshotName());
							if (!forceAsFull) {
								return calculateChangeBlocksOfAllVMDK(true);
							} else {
								sbcLogger.error("Retry failed: Unable to calculate changed blocks even after CBT reset. Operation aborted.");
								throw e;
							}
						}
						else {
							sbcLogger.error("Unspecified error occured during CBT block calculation, cancel operation (" + e.getMessage() + ")");
						}
					}
					throw e;
				}
				pos++;
			}
		}

		return mRetVal;
	}

	/**
	 * Check if datastore of VMDK changed between last incr/diff backup and current state.
	 */
	private void checkIfDataStoreOfVMDKPathChanged() throws VMException, IOException, ConnectionException {
		if (_level.equals("FULL") || _level.equals("COPY")) {
			// no check for full and copy backups
			return;
		}
		// read the VMDK changeIDs from config file
		Map<String, String> cbtConfigFile = getChangeIdConfigFile();

		if (cbtConfigFile != null) {
			// we have data -> check if datastore part of VMDK changed since last backup
			Iterator<String> it = cbtConfigFile.keySet().iterator();

			// prepare map with VMDK datastore to check for changes
			Map<String, String> mPreviousVMDKData = new HashMap<String, String>();
			Map<String, String> mPreviousVMDKDataByVMDK = new HashMap<String, String>();

			while (it.hasNext()) {
				String data = it.next();
				VMUtilities.VMDKContainer vmdkData = VMUtilities.parseVMDK(data);
				mPreviousVMDKData.put(vmdkData.getTargetFullName(), vmdkData.getTargetDatastore());
				mPreviousVMDKDataByVMDK.put(vmdkData.getTargetVMDK(), vmdkData.getTargetDatastore());
			}
			List<String> vmdks = vmConfig.getVMDKPathes();
			for (String vmdk : vmdks) {
				// get the vmdk information to check
				VMUtilities.VMDKContainer vmdkData = VMUtilities.parseVMDK(vmdk);
				String orgDS = mPreviousVMDKData.get(vmdkData.getTargetFullName());
				if (orgDS == null) {
					orgDS = mPreviousVMDKDataByVMDK.get(vmdkData.getTargetVMDK());
				}
				if (orgDS != null && !orgDS.equals(vmdkData.getTargetDatastore())) {
					throw new VMException("VMDK datastore changed");
				}
			}
			if (cbtConfigFile.size() != vmdks.size()) {
				throw new VMException("Count of VMDK changed");
			}
		}
	}

	private List<String> retrieveChangeIds() throws Exception{
		List<String> retVal = new ArrayList<String>();
		if (_level.equals("FULL")){
			return retVal;
		}

		// read the file
		String cIdFileName = createCBTFullFilename();
		sbcLogger.info("Read VMDK CBT config file '" + cIdFileName + "'");

		File f = new File(cIdFileName);
		// Without a change ID file the backup falls back to FULL.
		if (f.exists() == false) {
			sbcLogger.info("VM CBT config file '" + cIdFileName + "' does not exist");
			// set Backuplevel to FULL
			sbcLogger.warnL(String.format(SBCStrings.get("2968")), "2968");
			_level = "FULL";
			hParameter.put("level", _level);
			return retVal;
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
		String lineStr;
		int pos = 0;
		while ((lineStr = in.readLine()) != null) {
			// read a line from the changefile
			// split the line into the VMDK path and the corresponding changeID
			sbcLogger.info("> " + lineStr);

			ChangeIdData changeIdData = new ChangeIdData(lineStr);
			String vmdk = null;
			String changeID = null;
			vmdk = changeIdData.getSourceVMDK();
			if (urlVMMode) {
				vmdk = VMUtilities.urlDecoder(changeIdData.getSourceVMDK());
			}

			// if VMDK is independent, continue with next VMDK
			boolean vmdkIndepentent = vmConfig.isVMDKIndependent(vmdk);
			if (vmdkIndepentent){
				continue;
			}

			boolean vmdkExcluded = vmConfig.isDiscExcluded(pos, vmdk);
			if (vmdkExcluded){
				continue;
			}

			changeID = changeIdData.getChangeID();
			retVal.add(changeID);
			pos++;
		}
		in.close();
		return retVal;
	}

	private void createOVFDescriptionFile() throws Exception {
		logHeader("create VM OVF file");
		String path = hParameter.get("localpath");

		// Two OVF files are written: the one from exportOvf(true), and the untreated one from
		// exportOvf(false) as <vm>_original.ovf. The XML check only logs.
		String content = vmConfig.exportOvf(true);
		content += "\n\r<!--end of file-->\n\r";
		String untreatedContent = vmConfig.exportOvf(false);
		untreatedContent += "\n\r<!--end of file-->\n\r";

		// don't load the vm.cfg from command line -> use safer way to retrieve VMX file!
		String vm = vmConfig.getVMNameFromVMX();
		if (urlVMMode) {
			vm = VMUtilities.urlEncode(vm);
		}
		// save set reference file to dir
		String outOvfPath = path + vm + ".ovf";
		String untreatedOutOvfPath = path + vm + "_original.ovf" ;

		VMUtilities.createFile(outOvfPath, content);

		try {
			new XMLConfiguration(outOvfPath);
		}
		catch (ConfigurationException e) {
			sbcLogger.info("Check CBT file failed: " + e.getMessage());
		}
		transferFile(outOvfPath);
		VMUtilities.createFile(untreatedOutOvfPath, untreatedContent);
		transferFile(untreatedOutOvfPath);
		logHeader("create VM OVF file finished");
	}

	private void createVMSpecFile() throws Exception {
		logHeader("create VM config file");
		String path = hParameter.get("localpath");

		// don't load the vm.cfg from command line -> use safer way to retrieve VMX file!
		String vm = hParameter.get("vm");
		vm = vmConfig.getVMNameFromVMX();
		if (urlVMMode) {
			vm = VMUtilities.urlEncode(vm);
		}
		// save reference configuration file to dir
		String configPath = path + vm + ".conf";
		vmConfig.createVirtualDiskSpecFile(new File(configPath));
		transferFile(configPath);
		logHeader("create VM config file finished");
	}

    /**
     * One sub saveset per VMDK: openjob, backup, closejob. lastCommandExitCode tells the rollback
     * how to close a job left open. On failure the job is closed as failed here, except during
     * termination, when the rollback closes it.
     */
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

    /**
     * Rewrites the main command for one sub saveset. Level, -s, -t and -F are replaced, and the
     * password is re-encrypted with the sub saveset's key. main_ssid is added to -a and an en=
     * option is re-encrypted. Mode markers are dropped, then the marker and the single VMDK are
     * appended.
     */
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
                newCommand.add("none");
                if (it.hasNext()) {
                    it.next();
                }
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
        // Missing options are inserted in front of the first -s. Each pair is added value first,
        // then option, at the same index, which leaves the order "-t <tape> -s <saveset>".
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
        if((excludeConfig || VSPHERE_MODE.VSPHERE.equals(currentVSphereMode)) && !newCommand.contains("ALL")) {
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

        // A full backup writes both <task>.D.cbt and <task>.I.cbt, while diff and incremental
        // backups write only .I.cbt. A diff therefore always compares against the last full, and
        // an incremental against the last backup of any level.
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

        // Returns the path of the written CBT file, or null when the VMDK has no changed areas. A
        // lookup under the full "source==::==target" key falls back to its source part.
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

    /**
     * A half-open area [offset, end) in bytes; -1 means unset. toString gives the "offset length"
     * form of the change block lists, e.g. offset 4096 and end 8192 give "4096 4096".
     */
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

    /**
     * Null entries and unset offsets (-1) sort first; all others sort by offset.
     */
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

    /**
     * Cuts the areas of blockChanges at the borders of the areas in blockChangesIntersect, so that
     * the parts inside and outside those areas come out as separate lines. Both inputs are lists
     * of "offset length" lines; blank lines and "0 0" (no changes) are skipped. If either input
     * has no areas, blockChanges is returned unchanged. Entries of the second list are trimmed or
     * removed as they are used up. Example: "0 100" with "40 20" gives "0 40", "40 20" and "60
     * 40". Returns null when no area is left.
     */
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
                // The piece pushed last may still reach into the current interval, so it is taken
                // back and split again at that interval's borders.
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
                // If the re-split above has already pushed exactly this overlap, the code only
                // moves past it instead of pushing it a second time.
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

    /**
     * Computes the overlap of two areas, with touching ends included. [0,10) and [5,20) give
     * [5,10). [0,10) and [10,20) give [10,10), of length 0, which the callers drop. Areas that do
     * not touch give offset and end -1.
     */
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

            // Disks added since the last backup are missing from the stored file. They are taken
            // from the current change IDs and matched by root disk name.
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

        // The path is made relative to gv_rw_tmp and copied with sm_rexec -c to "<dm>::". With
        // gv_rw_tmp "/var/tmp/", "/var/tmp/_vadp_/vm1/SS1/vm1.ovf" becomes
        // "gv_rw_tmp:_vadp_/vm1/SS1/vm1.ovf".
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

                        // Each VMDK may appear only once in the change ID file.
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
        // An -a exec command runs after the recover steps, unless the steps already contain exec.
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

	/**
	 * Matches host@command: "dm1@/bin/ls -l" gives host "dm1" and command "/bin/ls -l". Host names
	 * may contain word characters, '.' and '-'.
	 */
	private final static Pattern																												HOST_PATTERN										= Pattern.compile("([\\w.-]+)@(.+)");

	/**
	 * Execute command on the given host or locally
	 * 
	 * @param fullCommand
	 *          full command to execute: host@command or execute locally
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws VMException
	 * @throws ConnectionException
	 */
	private void runExec(String fullCommand) throws IOException, InterruptedException, VMException, ConnectionException {
		if (StringUtils.isNotBlank(fullCommand)) {
			VMUtilities.logAsHeadLine("Run 'exec' command");
			String host = "LOCAL", command = fullCommand;
			Matcher matcher = HOST_PATTERN.matcher(command);
			if (matcher.matches()) {
				String h = matcher.group(1);
				String c = matcher.group(2);
				if (StringUtils.isNotBlank(h)) {
					host = h;
				}
				if (StringUtils.isNotBlank(c)) {
					command = c;
				}
			}
			// abort means no further steps and no rollback. "break" is then written to the trigger
			// file, so the monitor starts the termination path.
			if (StringUtils.equalsAnyIgnoreCase(command, "abort")) {
				sbcLogger.info("ABORT requested. Stopping execution without rollback.");
				command = "break";
				executeRollback = false;
				doAbort = true;
			}
			sbcLogger.info("Execution host: {0}", host);
			sbcLogger.info("Execution command: {0}", command);
			if (StringUtils.equalsAnyIgnoreCase(command, "break", "abort")) {
				if (triggerFile != null) {
					sbcLogger.info("");
					sbcLogger.info("Appending ''{0}'' to trigger file ''{1}''.", command, triggerFile.getAbsolutePath());
					// This overwrites the file; the monitor notices the new time stamp.
					try (FileWriter fw = new FileWriter(triggerFile, false)) {
						fw.append(command + "\n");
						fw.flush();
					} catch (IOException e) {
					}
				}
			} else {
				// Other commands run through sm_rexec on the given host (LOCAL by default) and are
				// split at whitespace outside quotes.
				List<String> cmd = new ArrayList<String>();
				cmd.add("sm_rexec");
				if ((this._verboseLevel < 2)) {
					cmd.add("-v");
					cmd.add("0");
				}
				cmd.add(host);
				cmd.addAll(TextUtils.splitByWhitespaceNotInQuoteOrList(command));
				runCommand(cmd, true);
			}
			VMUtilities.logAsHeadLine("Run 'exec' command completed successfully");
		}
	}

	/**
	 * Runs the recover steps in the given order, e.g. "rest.conf.vmdk.data". All step names are
	 * validated before the first one runs, so an unknown name changes nothing. Steps with an
	 * argument use "name=value", e.g. "sleep=10"; sleep, exec, run and check are handled in the
	 * default branch. An unhandled step ends the process with 2.
	 */
	private void handleCustomMode(String recoverMode, boolean showStartEndHeader) throws VMException, ConnectionException, IOException, InterruptedException, ConfigurationException, KeyManagementException, NoSuchAlgorithmException, ParserConfigurationException, SAXException,
			TransformerException {
		if (recoverMode == null)
			return;
		// target_datastore is used first; the datastore from -R wins when both are set.
		if ((this.hParameter.get("target_datastore") != null)) {
			this.hParameter.put("datastore", this.hParameter.get("target_datastore"));
		}
		if (this.targetDatastoreR2 != null) {
			this.hParameter.put("datastore", this.targetDatastoreR2);
		}
		this.restoreVMConfigAndCreateVM = true;
		if (showStartEndHeader) {
			VMUtilities.logAsHeadLine(String.format("Start recover options processing: %s", recoverMode));
		}
		List<String> lRecover = Arrays.asList(StringUtils.split(recoverMode, "\\."));
		String arg = null;
		for (String rs : lRecover) {
			Recover mode = Recover.fromString(rs.contains("=") ? rs.substring(0, rs.indexOf("=")) : rs);
			if (mode == null || Recover.NONE.equals(mode)) {
				throw new VMException("Recover '" + rs + "' not supported, cancel operation");
			}
		}
		for (String rs : lRecover) {
			if (this.doAbort) {
				break;
			}
			Recover mode = Recover.fromString(rs.contains("=") ? rs.substring(0, rs.indexOf("=")) : rs);
			if ( rs.contains("=")) {
				int index = rs.indexOf("=");
				if (index > 0) {
					arg = rs.substring(index+1, rs.length());
					rs = rs.substring(0, index);
				}
			}
			switch (mode) {
			case START:
				startVM();
				break;
			case STOP:
				stopVM();
				break;
			case REMOVE:
				this.vmConfig.removeVM();
				break;
			case REMOVE_INVENTORY:
				this.vmConfig.removeVMFromInventory();
				break;
			case REMOVE_VMDK:
				this.vmConfig.removeVMDisks();
				break;
			case REMOVE_ALL_SNAPSHOTS:
				this.vmConfig.removeSnapshotsFromVM();
				break;
			case RESTORE_CONFIG_DATA:
				if (lRecover.size() == 1)
					this._deleteTmpFolder = false;
				this.restoreVMConfigAndCreateVM = true;
				restoreConfigFiles(null);
				break;
			case CREATE_VM:
				try {
					createVM(this.vmRestoreMode, this.mChangeDatastoreOfVMDK);
					this.vmConfig.setVirtualMachine(this.vmOVFImporter.getVM());
				} catch (RemoteException e) {
					// A SystemError during VM creation is retried once.
					if ((e instanceof SystemError) || ((e.getCause() instanceof SystemError))) {
						logFaultMessages(e);
						sbcLogger.info("Remove VM fails due to SystemError, try a second time");
						createVM(this.vmRestoreMode, this.mChangeDatastoreOfVMDK);
					} else {
						throw e;
					}
				}
				break;
			case CREATE_VMDK:
			case ADD_VMDK:
				addVMDKToVM(this.mChangeDatastoreOfVMDK);
				break;
			case RESTORE_VMDK_DATA:
				restoreVMDKData();
				break;
			case ATTACH:
				attach(false, false);
				break;
			case ATTACH_READONLY:
			case ATTACH_NFS_READONLY:
				attach(true, false);
				break;
			case ATTACH_NFS4_READONLY:
				attach(true, true);
				break;
			case CREATE_SNAPSHOT:
				getVmOVFImporter().changeSnapshotIdFromVMX();
				createSnapshot();
				break;
			case DELETE_SNAPSHOT:
				this.getVMSnapshotNew().removeSnapshot(false, false);
				break;
			case CONSOLIDATE:
				this.getVMSnapshotNew().removeSnapshot(false, true);
				break;
			case RELOCATE:
				VMUtilities.logAsHeadLine("Relocate VM");
				sbcLogger.info("Recover mode: relocate VM to different datastore");
				String relocateToDatastore = this.hParameter.get("target_datastore");
				if (relocateToDatastore == null || relocateToDatastore.isEmpty())
					throw new VMException("Relocate VM to datastore failed, no target datastore is set.");
				relocateVM(relocateToDatastore);
				String folder = this.hParameter.get("folder");
				String resourcePool = this.hParameter.get("resourcepool");
				String vApp = this.hParameter.get("vapp");
				moveVM(folder, resourcePool, vApp);
				VMUtilities.logAsHeadLine("Relocate VM finished");
				break;
			case DETACH:
				// The listed VMDKs are detached unless all of rest, vmdk, data and addvmdk appear
				// in the steps.
				if (!lRecover.contains("rest") || !lRecover.contains("vmdk") || !lRecover.contains("data") || !lRecover.contains("addvmdk")) {
					if (this.vAttachVMDK != null && !this.vAttachVMDK.isEmpty()) {
						detachVMDK(this.vAttachVMDK, false);
					} else {
						detach();
					}
				} else {
					detach();
				}
				break;
			case DETACH_VMDK:
				detachVMDK();
				break;
			case REMOVE_NFS_DATASTORE:
				this.vmConfig.removeNasDatastore();
				break;
			default:
				if (arg != null) {
					if (StringUtils.equalsIgnoreCase(rs, Recover.SLEEP.toString()) && arg.matches("[0-9]+")) {
						VMUtilities.logAsHeadLine("Start sleep operation");
						Long sleep = 0L;
						try {
							sleep = Long.decode(arg);
						} catch (NumberFormatException e) {
						}
						if (sleep <=0) {
							sbcLogger.info("Invalid number of seconds ("+arg+") to sleep. Skipping.");
						} else {
							sbcLogger.info("Going to sleep for '" + sleep + "' seconds.");
							try {
								// A "continue" from the trigger file interrupts the sleep, and the
								// signal is then cleared.
								Thread.sleep(sleep * 1000L);
							} catch (InterruptedException e) {
								this.continueSignal.set(false);
							}
						}
						arg = null;
						VMUtilities.logAsHeadLine("Sleep operation completed");
						break;
					}
					if (StringUtils.equalsIgnoreCase(rs, Recover.EXECUTE.toString())) {
						runExec(arg);
						arg = null;
						break;
					}
					if (StringUtils.equalsIgnoreCase(rs, Recover.RUN.toString())) {
						RunData runData = new RunData("run=" + arg);
						run(runData, hParameter, true);
						break;
					}
					if (StringUtils.equalsIgnoreCase(rs, Recover.CHECK.toString())) {
						final CheckData checkData = new CheckData(arg);
						check(checkData);
						break;
					}
				}
				sbcLogger.info("Invalid recovermode '" + rs + "'");
				String msg = recoverModeNotSupported();
				sbcLogger.error(msg);
				terminateProcess(2);
			}
		}
		if (this.vmOVFImporter != null) {
			this.vmOVFImporter.markAsTemplate();
		}
		if (showStartEndHeader) {
			VMUtilities.logAsHeadLine("End recover options processing: completed " + (this.resultException == null && this.resultExitCode == 0 ? "successfully" : "with errors"));
		}
	}

	/**
	 * Relocate VM to other datastore
	 * 
	 * @param relocateToDatastore
	 *          target datastore
	 * @throws ConnectionException
	 * @throws VMException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void relocateVM(String relocateToDatastore)
			throws ConnectionException, VMException, IOException, InterruptedException {
		try {
			this.vmConfig.relocateVM(relocateToDatastore);
		} catch (FileFault e) {
			sbcLogger.error(new StringBuilder().append("Exception 'FileFault' occurred during relocate. ").append((e != null) && (e.getMessage() != null) ? new StringBuilder().append("(").append(e.getMessage())
					.append(")").toString() : "").toString());
			detachDatastore();
			throw e;
		}
	}

	/**
	 * Detach Datastore (Stop VM and remove VM from inventory)
	 * 
	 * @throws VMException
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void detachDatastore() throws VMException, ConnectionException, IOException, InterruptedException {
		// The VM is stopped and unregistered before its datastore is detached.
		sbcLogger.info("Detach datastore from hostsystem");
		this.vmConfig.stopVM();
		this.vmConfig.removeVMFromInventory();
		detach();
		sbcLogger.info("Detach datastore from hostsystem completed successfully");
		this.createDataStore = false;
	}

	private VMSnapshot getVMSnapshotNew() throws ConnectionException, VMException, IOException {
		if (vmSnapshotNew == null)
			vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
		return vmSnapshotNew;
	}

	/**
	 * Attach NFS datastore to VMware server
	 * 
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws VMException
	 */
	private void attach( boolean readOnly, boolean nfs4) throws InterruptedException, IOException, VMException {
		// Attaches the saveset as an NFS datastore through sm_vmdk_interface. Exit codes 3 and 4
		// have their own messages, and any nonzero code throws. createDataStore records that a
		// later failure has to detach it again.
		String saveset = savesetValue;
		String nsfInterface = storageNode;

		String restoreId = getRestoreId();
		String vCenter = this.hParameter.get("vcenter");
		String datacenter = this.hParameter.get("datacenter");
		String vm = this.hParameter.get("vm");
		String parameterV = new StringBuilder().append(vCenter).append(":").append(datacenter).append("/").append(vm).toString();
		String esxServer = this.hParameter.get("server");
		int exitCode = -1;
		String errorStream = null;
		try {
			exitCode = runSMVMDKInterfaceCommand(saveset, nsfInterface, restoreId, parameterV, esxServer, false,
					readOnly, nfs4);
		} catch (VMException e) {
			errorStream = e.getMessage();
		}
		if (exitCode == 3) {
			String error = SBCStrings.get("1983");
			String errorId = "1983";
			sbcLogger.infoL(error, errorId);
			throw new VMException(error, errorId, exitCode, errorStream);
		}
		if (exitCode == 4) {
			String error = SBCStrings.get("1984");
			String errorId = "1984";
			if (errorStream != null) {
				error += " (" + errorStream + ")";
			}
			sbcLogger.infoL(error, errorId);
			throw new VMException(error, errorId, exitCode, errorStream);
		}
		if (exitCode != 0) {
			throw new VMException(errorStream, "3980", exitCode, null);
		}
		this.createDataStore = true;
	}

	/**
	 * Detach datastore
	 * 
	 * @return the int
	 * @throws InterruptedException
	 *           Thrown when something interrupted
	 * @throws IOException
	 *           Thrown when IO error occurred
	 * @throws VMException
	 *           Thrown when information of the VM are wrong
	 */
	public int detach()
			throws InterruptedException, IOException, VMException {
		VMUtilities.logAsHeadLine("Start action 'detach'");
		String saveset = savesetValue;
		String nsfInterface = storageNode;
		String restoreId = getRestoreId();
		String vCenter = this.hParameter.get("vcenter");
		String datacenter = this.hParameter.get("datacenter");
		String vm = this.hParameter.get("vm");
		String parameterV = new StringBuilder().append(vCenter).append(":").append(datacenter).append("/").append(vm).toString();
		String esxServer = this.hParameter.get("server");
		int retVal = runSMVMDKInterfaceCommand(saveset, nsfInterface, restoreId, parameterV, esxServer, true,
				createNasWithReadOnly, createNasWithNfs4);
		VMUtilities.logAsHeadLine("Start action 'detach' completed successfully");
		return retVal;
	}

	/**
	 * Detach VMDK given in vmx file
	 * @throws IOException 
	 * @throws VMException 
	 * @throws ConnectionException 
	 */
	private void detachVMDK() throws ConnectionException, VMException, IOException {
		VMUtilities.logAsHeadLine("Start action 'detach_vmdk'");
		detachVMDK(vmConfig.getVMDKSinglePathes(), false);
	}

	/**
	 * Check and fix data stored in R
	 * @throws IOException 
	 * @throws RemoteException 
	 * @throws RuntimeFault 
	 * @throws InvalidProperty 
	 * @throws VMException 
	 */
	protected void checkRequiredRestoreData() throws VMException, InvalidProperty, RuntimeFault, RemoteException, ConnectionException, IOException {
		// A restore requires -R.
		if (this.restoreRParameter.size() == 0) {
			String msg = String.format(SBCStrings.get("1904"), "R", "Argument with format '/<datacentername>/<datastorename>/<vmname>'");
			sbcLogger.errorL(msg, "1904");
			throw new VMException(msg);
		}
		String vm = this.hParameter.get("vm");
		if ((vm == null || vm.length() == 0) && isVMNameSet()) {
			vm = getVMName();
			sbcLogger.info("VM argument not set, get VM name from option 'R'.");
			this.hParameter.put("vm", vm);
		}
		// VM names are limited to 80 characters.
		if (vm != null && vm.length() > 80)
			throw new VMException(
					new StringBuilder().append("VM name '").append(vm).append("' is too long (").append(vm.length()).append("), max length=").append(80).toString());
		String dc = this.hParameter.get("datacenter");
		sbcLogger.info(new StringBuilder().append("Initialize OVF import with VM='").append(vm).append("', datacenter='").append(dc).append("'").toString());
		if (this.hParameter.get("target_datastore") == null) {
			if (!useOriginalDatastoreOfVMDK) {
				String originalVMDatastore = null;
				// Without target_datastore, the target is the datastore of disk 0 from -R, in
				// which case every datastore named in -R must exist. Failing that, it is the one
				// in the vmx path ("[ds1] vm/vm.vmx" gives "ds1").
				if ((this.mChangeDatastoreOfVMDK != null) && (this.mChangeDatastoreOfVMDK.get("0") != null)) {
					originalVMDatastore = this.mChangeDatastoreOfVMDK.get("0");
					for (String name : mChangeDatastoreOfVMDK.values()) {
						// truncate leading '[' and trailing ']'
						if (name.matches("\\[.+\\]")) {
							name = name.substring(1, name.length() - 1);
						}
						if (!this.vmConfig.isDatastoreValid(name)) {
							throw new VMException(new StringBuilder().append("Datastore '").append(name).append("' does not exist.").toString());
						}
					}
				} else {
					originalVMDatastore = this.hParameter.get("vmx");
				}
				if (originalVMDatastore != null) {
					// Regex to get first datastore name
					if (originalVMDatastore.matches("\\[.*\\].*"))
						originalVMDatastore = originalVMDatastore.substring(originalVMDatastore.indexOf("[") + 1, originalVMDatastore.indexOf("]"));
					this.hParameter.put("target_datastore", originalVMDatastore);
					sbcLogger.info(new StringBuilder().append("Restore all VMDKs to original VM datastore '").append(originalVMDatastore).append("'").toString());
				}
			} else
				sbcLogger.info("Restore VMDK to datastore of original VMDK");
		}
	}

	private void restoreConfigFiles(String customPath)
			throws VMException, ConfigurationException, IOException, InterruptedException, ConnectionException {
		String path = null;
		if (customPath == null) {
			path = initTemporaryDirectory();
			sbcLogger.info("restore VM config to default path '" + path + "'");
		} else {
			path = customPath;
			sbcLogger.info("restore VM config to custom path '" + path + "'");
		}
		
		configFileBack(_args);
		String oldvm = hParameter.get("oldvm");
		if (oldvm == null || oldvm.length() == 0) {
			oldvm = hParameter.get("vm");
		}
		String ovfPath = hParameter.get("dm_ovf_path");
		String confPath = hParameter.get("dm_conf_path");
		String vmxPath = hParameter.get("dm_vmx_path");
		
		// replace backslash with slash
		if (ovfPath != null) ovfPath = ovfPath.replaceAll("\\\\", "/");
		if (confPath != null) confPath = confPath.replaceAll("\\\\", "/");
		if (vmxPath != null) vmxPath = vmxPath.replaceAll("\\\\", "/");
		
		String gvLocalPath = hParameter.get("gv_localpath");
		String localPath = hParameter.get("localpath");
		
		String localCONFFile = null;
		String localOVFFile = null;
		String fullLocalCONFFile = null;
		String fullLocalOVFFile = null;
		String fullLocalVMXFile = null;
		
		// The dm_*_path values locate the files at the data mover. Only their file names are kept,
		// placed under the local paths.
		if (confPath != null) {
			localCONFFile = gvLocalPath + confPath.substring(confPath.lastIndexOf("/") + 1);
			fullLocalCONFFile = localPath + confPath.substring(confPath.lastIndexOf("/") + 1);
			hParameter.put("conf_path", fullLocalCONFFile);
		}
		if (ovfPath != null) {
			localOVFFile = gvLocalPath + ovfPath.substring(ovfPath.lastIndexOf("/") + 1);
			fullLocalOVFFile = localPath + ovfPath.substring(ovfPath.lastIndexOf("/") + 1);
			hParameter.put("ovf_path", fullLocalOVFFile);
		}
		if (vmxPath != null) {
			fullLocalVMXFile = localPath + vmxPath.substring(vmxPath.lastIndexOf("/") + 1);
			hParameter.put("vmx_path", fullLocalVMXFile);
		}
		
		// restore config files
		if (ovfPath != null && confPath != null) {
			if (gvLocalPath != null) {
				sbcLogger.info("Transfer OVF file from saveset directory '" + ovfPath + "'");
				transferFileBack(ovfPath, fullLocalOVFFile);
				sbcLogger.info("Transfer conf file from saveset directory '" + confPath + "'");
				transferFileBack(confPath, fullLocalCONFFile);
			} else {
				sbcLogger.info("Transfer OVF file from saveset directory '" + ovfPath + "'");
				transferFileBack(ovfPath, null);
				sbcLogger.info("Transfer conf file from saveset directory '" + confPath + "'");
				transferFileBack(confPath, null);
			}
			File fileOVF = new File(fullLocalOVFFile);
			File fileCONF = new File(fullLocalCONFFile);
			long ovfSize = fileOVF.length();
			long confSize = fileCONF.length();
			// Empty config files stop the restore.
			if (ovfSize == 0) {
				throw new VMException("Size of file '" + localOVFFile + "' is '0' byte'");
			}
			if (confSize == 0) {
				throw new VMException("Size of file '" + localCONFFile + "' is '0' byte'");
			}
		} else if (vmxPath != null) {
			sbcLogger.warn("No OVF");
			sbcLogger.info("Transfer VMX file from saveset directory '" + vmxPath + "'");
			String vmxfile = hParameter.get("vmx_path");
			File fileVMX = new File(vmxfile);
			long ovfSize = fileVMX.length();
			if (ovfSize == 0) {
				throw new VMException("Size of file '" + fileVMX + "' is '0' byte'");
			}
			String localVMConfigFile = hParameter.get("localpath");
			localVMConfigFile = hParameter.get("localpath");
			if(vConfigFilesFromDS.isEmpty()) {
				// search for meta files for virtual disks in the VMX directory
				configVMX(vmxPath, localVMConfigFile);
			} else {
				// search for meta files for virtual disks in the config files from the datastore
				configVMXFromDS(vmxPath, localVMConfigFile);
			}
		}
	}

	private void configFileBack(String[] args) throws VMException, InterruptedException, IOException, ConnectionException {
		/*
		 * restore configuration files
		 */
		List<String> lCmd = createVMRestoreFileBufferArray(args, null, null, true, false, false, true);
		if (!lCmd.contains("VSPHERE_CONFIG:")) {
			if (urlVMMode) {
				lCmd.add("vsphere+config://");
			} else {
				lCmd.add("VSPHERE_CONFIG:");
			}
		}
		sbcLogger.info("Restore configuration files...");
		runCommandWithRetry(lCmd, true);
	}

	/**
	 * Copies a file from the data mover to the Sesam server.
	 * 
	 * @param sourcePath path of the file at the data mover
	 * @param targetPath local target path, may be null
	 * @return return value of the copy command, 0 if the data mover is localhost
	 * @throws VMException 
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	private int transferFileBack(String sourcePath, String targetPath) throws VMException, IOException, InterruptedException {
		if (isDMLocalhost()) {
			sbcLogger.info("Skip transfer file back, datamover is localhost.");
			return 0;
		}
		final String dm = _dataMover;
		/*
		 * Check dm
		 */
		if (dm == null) {
			String message = "transfer file '" + sourcePath + "' to localhost from datamover 'dm' failed, no datamover is set (subparameter 'dm')";
			throw new VMException(message);
		}
		
		/*
		 * get path to file at datamover
		 */
		if (sourcePath.contains("_vadp_")) {
			// The path at the data mover is made to start at "_vadp_".
			sourcePath = sourcePath.substring(sourcePath.indexOf("_vadp_"));
		}
		
		String command = dm + "::gv_rw_tmp:" + sourcePath;
		
		sbcLogger.info(String.format("Copy file '%s' from datamover '%s' to Sesam server", sourcePath, dm));
		List<String> vArgs = new ArrayList<String>();
		vArgs.add("sm_rexec");
		if (_verboseLevel < 2) {
			vArgs.add("-v");
			vArgs.add("0");
		}
		vArgs.add("-c");
		vArgs.add(command);
		if (targetPath != null && !targetPath.isEmpty()) {
			String path = "gv_rw_tmp:" + targetPath.substring(targetPath.indexOf("_vadp_"));
			vArgs.add(path);
		} else {
			// Without a target, the literal "\"\"" is passed as an empty argument.
			vArgs.add("\"\"");
		}
		int retVal = runCommand(vArgs, true);
		sbcLogger.info("File '" + targetPath + "' successfully copied");
		return retVal;
	}

	/**
	 * Lists the VMX directory at the data mover and fetches the disk descriptions. *.xml@* files
	 * give name, key and capacity. *.meta@* files give capacities, which are used only when no xml
	 * file defined a drive. Always returns true.
	 */
	private Boolean configVMX(String path, String localVMConfigPath) throws VMException, IOException, InterruptedException, ConfigurationException {
		createVMWithVMX = true;
		
		// list the directory of the VMX file
		String modPath = path.substring(0, path.lastIndexOf("/"));
		List<String> lCmd = new ArrayList<String>();
		if (!isDMLocalhost()) {
			lCmd.add("sm_rexec");
			if (_verboseLevel < 2) {
				lCmd.add("-v");
				lCmd.add("0");
			}
			lCmd.add("-L");
			lCmd.add("STDOUT");
			lCmd.add(_dataMover);
		}
		lCmd.add("sm_client");
		lCmd.add("dir");
		lCmd.add(modPath);
		sbcLogger.info("list available files at directory '" + modPath + "'");
		String retVal = null;
		Iterator<String> it = null;
		try {
			retVal = runCommandWithRetVal(lCmd, false, true);
		} catch (VMException | IOException e) {
			sbcLogger.error(e.getMessage());
			throw new VMException("config VMX file failed, directory '" + modPath + "' not found");
		}
		StringTokenizer st = new StringTokenizer(retVal, "\n");
		Vector<String> dsVMConfigDirectory = new Vector<String>();
		while (st.hasMoreTokens()) {
			dsVMConfigDirectory.addElement(st.nextToken());
		}
		
		it = dsVMConfigDirectory.iterator();
		vmxConfig = new VMXDeviceConfig();
		
		int i = 0;
		Vector<String> vmdkCapacity = new Vector<String>();
		
		// read all file names
		while (it.hasNext()) {
			String token = it.next();
			// Only quoted entries are file entries; entries containing " d_ " are skipped.
			if (token == null || token.length() == 0 || token.contains(" d_ ") || !token.startsWith("\"")) continue;
			sbcLogger.info("file[" + i++ + "]: " + token);
			
			LisInfo info = new LisInfo("", token);
			
			String convertedToken = info.getPath();
			String filename = info.getName();
			String absolutFileName = localVMConfigPath + filename;
			sbcLogger.info(convertedToken);
			
			token = convertedToken;
			
			// read config if the config file is a xml file
			if (token.contains(".xml@")) {
				transferFileBack(token, absolutFileName);
				sbcLogger.info("VMDK config file '" + filename + "' found");
				// read xml configuration file
				File file = new File(absolutFileName);
				XMLConfiguration xmlConfig = new XMLConfiguration(file);
				String capacity = xmlConfig.getString("capacity");
				String vmdk = xmlConfig.getString("key");
				String name = xmlConfig.getString("name");
				vmxConfig.addDrive(name, vmdk, capacity);
			}
			
			// calculate the vmdk capacity
			if (token.contains(".meta@")) {
				transferFileBack(token, absolutFileName);
				String capacity = calculateCapacityOfVMDKFromMetaFile(absolutFileName);
				vmdkCapacity.addElement(capacity);
			}
			
			// get vmx file if exists
			if (token.endsWith(".vmx")) {
				transferFileBack(token, absolutFileName);
				sbcLogger.info("VMX config file '" + token + "' found");
			}
		}
		int driveCount = vmxConfig.getDriveCount();
		
		// add vmdk file and its size in the vm config
		if (driveCount == 0) {
			sbcLogger.info("No virtual drives found at xml VM config files");
			if (!vmdkCapacity.isEmpty()) {
				sbcLogger.info("Calculate VMDK sizes from VM meta files");
				it = vmdkCapacity.iterator();
				while (it.hasNext()) {
					vmxConfig.addDrive(null, null, it.next());
				}
			}
		}
		return driveCount >= 0 ? true : null;
	}

	private Boolean configVMXFromDS(String path, String localVMConfigPath) throws VMException, IOException, InterruptedException, ConfigurationException {
		createVMWithVMX = true;
		
		String modPath = path.substring(0, path.lastIndexOf("/"));
		
		sbcLogger.info("list available files at directory '" + modPath + "'");
		Iterator<String> it = null;
		it = vConfigFilesFromDS.iterator();
		vmxConfig = new VMXDeviceConfig();
		
		int i = 0;
		int metaVMDKPos = 0;
		
		Vector<String> vmdkCapacity = new Vector<String>();
		
		// read all file names
		while (it.hasNext()) {
			String token = it.next();
			sbcLogger.info("file[" + i++ + "]: " + token);
			
			int beginIndex = token.lastIndexOf("/");
			if(beginIndex<0) {
				beginIndex = token.lastIndexOf("\\");
			}
			if(beginIndex==-1) {
				continue;
			}
			String filename = token.substring(beginIndex+1, token.length());
			if(filename.length()==0 || !filename.contains(".")) {
				continue;
			}
			
			String absolutFileName = localVMConfigPath + filename;
			
			
			// read config if the config file is a xml file
			if (token.contains(".xml@")) {
				transferFileBack(token, absolutFileName);
				sbcLogger.info("VMDK config file '" + filename + "' found");
				// read xml configuration file
				File file = new File(absolutFileName);
				XMLConfiguration xmlConfig = new XMLConfiguration(file);
				String capacity = xmlConfig.getString("capacity");
				String vmdk = xmlConfig.getString("key");
				String name = xmlConfig.getString("name");
				vmxConfig.addDrive(name, vmdk, capacity);
			}
			
			// calculate the vmdk capacity
			if (token.contains(".meta@")) {
				transferFileBack(token, absolutFileName);
				String capacity = calculateCapacityOfVMDKFromMetaFile(absolutFileName);
				sbcLogger.info("Meta file found, calculated vmdk[" + metaVMDKPos++ + "] size: " + capacity + "bytes");
				vmdkCapacity.addElement(capacity);
			}
			
			// get vmx file if exists
			if (token.endsWith(".vmx")) {
				transferFileBack(token, absolutFileName);
				sbcLogger.info("VMX config file '" + token + "' found");
			}
		}
		int driveCount = vmxConfig.getDriveCount();
		
		// add vmdk file and its size in the vm config
		if (driveCount == 0) {
			sbcLogger.info("No virtual drives found at xml VM config files");
			if (!vmdkCapacity.isEmpty()) {
				sbcLogger.info("Calculate VMDK sizes from VM meta files");
				it = vmdkCapacity.iterator();
				while (it.hasNext()) {
					vmxConfig.addDrive(null, null, it.next());
				}
			}
		}
		return driveCount >= 0 ? true : null;
	}

	@Deprecated
	static class VMConfigFileFilter implements FilenameFilter {

		@Override
		public boolean accept(File f, String s) {
			return new File(f, s).isFile()
					&& (s.toLowerCase().endsWith(".ovf") || s.toLowerCase().endsWith(".conf")
							|| s.toLowerCase().endsWith(".vmx"));
		}
	}

	private void checkIfCustomVMConfigPathIsSet()
			throws ConnectionException, VMException, IOException {
		
		if (hParameter.get("ovf_path") == null && hParameter.get("conf_path") == null) {
			sbcLogger.info("Check, if VM configuration files exist");
			String ovfFilepath = useCustomOvfPath;

			if (ovfFilepath == null || ovfFilepath.length() == 0) {
				ovfFilepath = initTemporaryDirectory();
				sbcLogger.info("Config path not set, use default '" + ovfFilepath + "'");
			} else {
				sbcLogger.info("Config path set to: '" + ovfFilepath + "'");
			}
			
			String path = null;
			File directory = new File(ovfFilepath);
			if (!directory.exists()) {
				throw new VMException("Restore VM failed, VM config directory'" + ovfFilepath + "' does not exist");
			}
			if (directory.isFile()) {
				if (directory.getAbsolutePath().endsWith(".vmx")) {
					String vmxPath = directory.getAbsolutePath();
					hParameter.put("vmx_path", vmxPath);
					hParameter.put("old_localpath", directory.getParent());
					return;
				} else {
					directory = directory.getParentFile();
				}
			}
							
			path = directory.getAbsolutePath();
			if (directory.isDirectory() && !path.endsWith("\\") && !path.endsWith("/")) {
				if (path.contains("\\")) {
					path += "\\";
				} else if (path.contains("/")) {
					path += "/";
				}
			}
			
			// check VM config files
			File[] files = directory.listFiles();
			
			// check if files are not empty
			if (files == null || files.length == 0) {
				if (vChangeVMDKPosition.size() > 0) {
					// no check is necessary, skip
					return;
				}
				throw new VMException("Restore VM failed, no VM config files found at directory '" + ovfFilepath + "'");
			}
			
			hParameter.put("old_localpath", path);
			
			Vector<String> vOVF = new Vector<String>();
			Vector<String> vConf = new Vector<String>();
			Vector<String> vVmx = new Vector<String>();
			
			for (File file : files) {
				String fileName = file.getName();
				String fullName = path + fileName;
				File f = new File(fullName);
				if (f.length() == 0) {
					sbcLogger.warn("Size of file '" + fullName + "' is '0'");
					continue;
				}
				
				if (fileName.endsWith("ovf")) {
					vOVF.addElement(path+fileName);
					hParameter.put("ovf_path", fullName);
				} else if (fileName.endsWith("conf")) {
					vConf.addElement(path+fileName);
					hParameter.put("conf_path", fullName);
				} else if (fileName.endsWith("vmx")) {
					vVmx.addElement(path+fileName);
					hParameter.put("vmx_path", fullName);
				}
				sbcLogger.info("Valid VM config file found: " + fileName);
			}
			
			String oldvm = hParameter.get("oldvm");
			
			// check whether there are several OVF files
			// Using default ovf file if exist, if not use last one as default
			if (vOVF.size() > 1) {
				sbcLogger.info("Found several OVF files");
				String defaultOVFName = oldvm + ".ovf";
				defaultOVFName = searchForDefaultPath(vOVF, defaultOVFName);
				if (defaultOVFName != null && defaultOVFName.length() > 0) {
					sbcLogger.info("Use default OVF name '" + defaultOVFName + "'");
					hParameter.put("ovf_path", defaultOVFName);
				}
			}
			
			// check whether there are several conf files
			// Using default conf file if exist, if not use last one as default
			if (vConf.size() > 1) {
				sbcLogger.info("Found several VM config files");
				String defaultOVFName = oldvm + ".conf";
				defaultOVFName = searchForDefaultPath(vConf, defaultOVFName);
				if (defaultOVFName != null && defaultOVFName.length() > 0) {
					sbcLogger.info("Use default VM config file name '" + defaultOVFName + "'");
					hParameter.put("conf_path", defaultOVFName);
				}
			}
			
			// check whether there are several vmx files
			// Using default vmx file if exist, if not use last one as default
			if (vVmx.size() > 1) {
				sbcLogger.info("Found several vmx files");
				String defaultVMXName = oldvm + ".vmx";
				defaultVMXName = searchForDefaultPath(vVmx, defaultVMXName);
				if (defaultVMXName != null && defaultVMXName.length() > 0) {
					sbcLogger.info("Use default VMX name '" + defaultVMXName + "'");
					hParameter.put("vmx_path", defaultVMXName);
				}
			}
			
			if (vOVF.size() == 1 && vConf.size() == 0) {
				throw new VMException("OVF file found, associated CONF file not found");
			} else if (vOVF.size() == 0 && vConf.size() == 1) {
				throw new VMException("CONF file found, associated OVF file not found");
			}
		}
	}

	private void createVM(VMRestoreMode vmRestoreMode, Map<String, String> mapVMDKToDS) throws VMException, KeyManagementException, ConnectionException, NoSuchAlgorithmException, IOException, ConfigurationException, ParserConfigurationException, SAXException, TransformerException, InterruptedException {
		
		checkIfCustomVMConfigPathIsSet();
		
		if (hParameter.get("ovf_path") == null) {
			createVMWithVMX = true;
			sbcLogger.info("ATTENTION: OVF file not found. Try to create VM from VMX file");
			if (hParameter.get("vmx_path") != null) {
				searchAndConfigVMXFromGivenDirectory(hParameter.get("vmx_path"), hParameter.get("old_vm"));
			}
		}
		vmOVFImporter = new ImportLocalOvfVApp(hParameter);
		vmOVFImporter.restoreVMFromOVF(false, false, vmRestoreMode, mapVMDKToDS, readVMXProperties(hParameter.get("vmx_path")));
		vmConfig.setVirtualMachine(vmOVFImporter.getVM());
		
		// Optionen setzen
		final String folder = hParameter.get("folder");
		final String resourcePool = hParameter.get("resourcepool");
		final String vApp = hParameter.get("vapp");
		
		moveVM(folder, resourcePool, vApp);
	}

	private void moveVM (String folder, String resourcePool, String vApp) throws VMException, ConnectionException, IOException {
		if (StringUtils.isNotBlank(folder)) {
			vmConfig.moveVMToFolder(folder);
		}
		
		if (StringUtils.isNotBlank(resourcePool)) {
			vmConfig.moveVMToResourcePool(resourcePool);
		}
		
		if (StringUtils.isNotBlank(vApp)) {
			vmConfig.moveVMToVAPP(vApp);
		}
	}

	/**
	 * Reads the "key = value" lines of the vmx file. Values keep their quotes: displayName = "vm1"
	 * gives "\"vm1\"". Returns null without a path; after a read error, what was read so far is
	 * kept.
	 */
	private Properties readVMXProperties(String vmxPath) {
		Properties props = null;
		if (StringUtils.isNotBlank(vmxPath)) {
			props = new Properties();
			try (BufferedReader reader = new BufferedReader(new FileReader(vmxPath))) {
				String line;
				do {
					line = reader.readLine();

					if (StringUtils.isNotBlank(line)) {
						String key = StringUtils.trim(StringUtils.substringBefore(line, "="));
						String value = StringUtils.trim(StringUtils.substringAfter(line, "="));
						
						if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
							props.setProperty(key, value);
						}
					}
				} while (line != null);
			} catch (IOException e) {
			}
		}
		
		return props;
	}

	private void addVMDKToVM(Map<String, String> mapVMDKToDS) throws ConnectionException, VMException, IOException, ConfigurationException, ParserConfigurationException, SAXException, TransformerException, InterruptedException {
		
		vmOVFImporter = new ImportLocalOvfVApp(hParameter);
		vmOVFImporter.restoreVMFromOVF(true, true, VMRestoreMode.NO_OVERWRITE, mapVMDKToDS, readVMXProperties(hParameter.get("vmx_path")));
	}

	private Boolean searchAndConfigVMXFromGivenDirectory(final String path, final String oldvm) throws ConfigurationException {
		if (path == null) {
			return false;
		}



		File f = new File(path);
		if(f.isFile()) {
			f=f.getParentFile();
		}

		createVMWithVMX = true;

		if (vmxConfig != null) {
			return true;
		}
		vmxConfig = new VMXDeviceConfig();

		if (!f.isDirectory()) {
			return false;
		}

		File[] childfiles = f.listFiles();
		for (File file : childfiles) {
			if (file.isFile()) {
				String filename = file.getName();
				if (filename.contains(".xml@")) {
					sbcLogger.info("VMDK config file '"+filename+"' found");

					XMLConfiguration xmlConfig = new XMLConfiguration(file);
					String capacity = xmlConfig.getString("capacity");
					String vmdk = xmlConfig.getString("key");
					String name = xmlConfig.getString("name");

					vmxConfig.addDrive(name, vmdk ,capacity);
				}
				if (filename.contains(".meta@")) {
					sbcLogger.info("VMDK config file '"+filename+"' found");
				}
				if (filename.endsWith(".vmx")) {
					sbcLogger.info("VMX config file '"+filename+"' found");
				}
			}
		}
		int driveCount = vmxConfig.getDriveCount();
		if (driveCount == 0) {
			sbcLogger.info("No virtual drives found");
		} else {
			sbcLogger.info("Retrieve config of "+driveCount+" VMDKs for VM restore with VMX file");
		}
		return driveCount>=0 ? true : null;
	}

	private String searchForDefaultPath(final Vector<String> vOVF, final String defaultOVFName) {
		for (final Iterator<String> it = vOVF.iterator(); it.hasNext();) {
			final String path = it.next();
			if (path.endsWith(defaultOVFName)) {
				return path;
			}
		}
		return null;
	}

	/**
	 * The restore counterpart of createVMFileBufferArray. The prefix is "sm_rexec [-v 0] <dm>",
	 * and mode markers and blank entries are dropped. The first -a gets cluster, datacenter
	 * folder, version and vmx added, or moref and vmx. VMDK= arguments are replaced by the raw
	 * VMDK operation, and -R is dropped when removeParameterR is set. For a config restore the -f
	 * value is skipped and level "sel" becomes "full". Returns null for fewer than four arguments.
	 */
	private List<String> createVMRestoreFileBufferArray(final String[] args, final String vmParam, final List<String> vVmdk, final boolean removeParameterR,
			final boolean appendVMX, final boolean addSSMoref, final boolean restoreConfig) throws VMException, ConnectionException, IOException {
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<>();
		if (args == null || args.length < 4) {
			return null;
		}
		if (this._dataMover != null && _dataMover.length() > 0 && !isDMLocalhost()) {
			list.add(0, _dataMover);
			if (_verboseLevel < 2) {
				list.add(0, "0");
				list.add(0, "-v");
			}
			list.add(0, "sm_rexec");
		}
		if (_executeSBCVMWARE != null) {
			list.add(_executeSBCVMWARE);
		} else {
			list.add("sbc");
		}

		boolean parameterAisSet = false;
		boolean skipFParameter = false;
		for (int i = 0; i < args.length; i++) {
			final String elem = args[i];
			if(restore && skipFParameter) {
				skipFParameter = false;
				if(!StringUtils.startsWith(elem, "-")) {
					continue;
				}
			}
			if (!StringUtils.isBlank(elem) && !elem.equals("VSPHERE:") && !elem.equals("VSPHERE_CBT:") && !elem.equals("vsphere://")
					&& !elem.equals("VSPHERE_MAIN:") && !elem.equals("VSPHERE_IMG:") && !elem.equals("vsphere+img://")) {
				if(restore && StringUtils.equals(elem, "-f") && restoreConfig) {
					skipFParameter = true;
				} else if (elem.equals("-a")) {
					if (parameterAisSet) {
						i++;
					} else {
						list.add("-a");
						String conn = reformatConnection(connect);
						conn = appendClusterAndVCenter(conn);
						conn = appendFolderToDataCenter(conn);
						if(vmConfig!=null && vmConfig.getAboutInfo()!=null) {
							AboutInfo info = vmConfig.getAboutInfo();
							if(StringUtils.isNotBlank(info.getVersion())) {
								conn += ",vmver="+ StringUtils.trim(info.getVersion());
							}
						}
						if (appendVMX) {
							conn = appendVMMoref(conn);
							conn = appendVMX(conn);
						} else {
							conn = appendVMXFromArgument(conn);
						}
						sb.append(conn);
						if (vmParam != null) {
							sb.append(vmParam);
						}
						if (addSSMoref) {
							sb.append(this.getVmOVFImporter().getVMRestoreConfig());
						}
						list.add(sb.toString());
						parameterAisSet = true;
						i++;
						if (rawVMOperation != null && rawVMOperation.length() > 0 && !parameterFisSet) {
							list.add("-F");
							list.add("none");
						}
					}

				} else if (args[i].startsWith("VMDK=") || args[i].startsWith("VSPHERE_VMDK=")) {
					if (rawVMOperation != null && rawVMOperation.length() > 0) {
						list.add(rawVMOperation);
					}
				} else if (removeParameterR && args[i].equals("-R")) {
					i++;
				} else {
					String argument = args[i];
					if(StringUtils.equalsIgnoreCase(argument, "sel") && i-1 >=0 && StringUtils.equals(args[i-1], "-l") && restoreConfig) {
						argument = "full";
					}
					list.add(argument);
				}
			}

		}
		if (list.get(list.size() - 1) == null || list.get(list.size() - 1).equals("")) {
			sbcLogger.info("remove empty parameter");
			list.remove(list.size() - 1);
		}
		return list;
	}

	private String appendVMXFromArgument(String conn) throws VMException, ConnectionException, IOException {
		String vmx = hParameter.get("vmx");
		if ((vmx == null || vmx.length() == 0) && vmOVFImporter != null) {
			vmx = vmOVFImporter.getVmPathName();
		}
		if(vmx == null || vmx.length() == 0) {
			// The fallback is "[<datastore>] <vm>/<vm>.vmx": ds1 and web give "[ds1] web/web.vmx".
			vmx = String.format("[%s] %s/%s.vmx", hParameter.get("datastore"), hParameter.get("vm"), hParameter.get("vm") );
		}
		vmx = vmx.replaceAll("\r", "");
		vmx = vmx.replaceAll("\n", "");
		sbcLogger.info("append vmx parameter '"+vmx+"' to sbc parameter 'a'");
		conn += ",vmx=" + vmx;
		return conn;
	}

	private String calculateCapacityOfVMDKFromMetaFile(final String absolutFileName) throws FileNotFoundException, IOException {
		String capacity=null;
		int iBlockSize = 512;

		BufferedReader reader = new BufferedReader(new FileReader( absolutFileName ));
		String line = null;

		String cylinders = null;
		String heads = null;
		String sectors = null;
		while( (line=reader.readLine()) != null ) {
			if(line.startsWith("geometry.cylinders")) {
				cylinders = line.replaceAll("[^0-9]", "");
			}

			if(line.startsWith("geometry.heads")) {
				heads = line.replaceAll("[^0-9]", "");
			}

			if(line.startsWith("geometry.sectors")) {
				sectors = line.replaceAll("[^0-9]", "");
			}

		}

		if(cylinders!=null && !cylinders.isEmpty() && heads!=null && !heads.isEmpty() && sectors!=null && !sectors.isEmpty()) {
			int iCylinders = Integer.parseInt(cylinders);
			int iHeads = Integer.parseInt(heads);
			int iSectors = Integer.parseInt(sectors);

			// The long cast comes first so the product cannot overflow int: 16383 cylinders × 16
			// heads × 63 sectors × 512 gives 8455200768 bytes. Missing geometry gives null.
			long sum = (long) iCylinders * iHeads * iSectors * iBlockSize;
			capacity = String.valueOf(sum);

		}

		reader.close();
		return capacity;
    }

	private void restoreVMDKData() throws VMException, ConnectionException, IOException, InterruptedException, ConfigurationException {
		sbcLogger .info("Restore VMDK data...");
		List<String> ret = new ArrayList<>();
		List<String> lParameterR= null;
		List<String> lParameterRWithRegexFilter = null;

		VMSnapshot vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);

		// No snapshot is taken on vVol datastores.
		if ((vmConfig.vVolDSExistCheck(restoreRParameter))) {
			createSnapshot = false;
		}
		if (createSnapshot) {
			vmSnapshotNew.createSnapshot(createSnapshotName(), null);
		}

		List<String> lRParameter = createVMRestoreFileBufferArray(_args, null, null, true, true, createSnapshot, false);

		if (_customVMDK != null) {
			if(urlVMMode) {
				lParameterRWithRegexFilter = _customVMDK;
			} else {
				// Outside URL mode the source VMDK is regex-escaped before it goes to -R.
				lParameterRWithRegexFilter = useRegexFilterForSourceVMDK(_customVMDK);
			}
		} else {
			final String include = hParameter.get("include_vmdk");
			lParameterR = getVmOVFImporter().createParameterR(vChangeVMDKPosition , include);
			if(urlVMMode) {
				lParameterRWithRegexFilter = lParameterR;
			} else {
				lParameterRWithRegexFilter = useRegexFilterForSourceVMDK(lParameterR);
			}
		}
		if(currentVSphereMode!=VSPHERE_MODE.VSPHERE_IMG) {
			lRParameter.addAll(lParameterRWithRegexFilter);
		}

		ret.addAll(lRParameter);


		/*
		 * LEGACY
		 * restore vmdk from own saveset
		 */
		if (rawVMDKMode && !modeVMConfig) {
			sbcLogger.info("Restore each VMDK from own saveset");
			ret = createVMRestoreFileBufferArray(_args, null, null, true, true, createSnapshot, false);

			restoreVMDKtoPosition(ret, lParameterR);
		} else if (ret.size() > 0 && !ret.get(0).equals("off")) {
			for (int i = 0; i < ret.size(); i++) {
				if (ret.get(i) == null || ret.get(i).equals("")) {
					ret.remove(i);
					i--;
				}
			}
			if ((VSPHERE_MODE.VSPHERE_MAIN.equals(currentVSphereMode) || VSPHERE_MODE.VSPHERE_IMG.equals(currentVSphereMode) ) && _level.matches("C")) {
				restoreVMDK(ret, lParameterR);
			} else if (VSPHERE_MODE.VSPHERE_IMG.equals(currentVSphereMode)) {
				if(_level.matches("F")) {
					restoreVMDK(ret, lParameterR);
				}else if(_level.matches("D|I")) {
					restoreVMDKForIMGMode(ret, lParameterR, lParameterRWithRegexFilter);
				}
			} else if (_level.matches("I|D|F") || (VSPHERE_MODE.VSPHERE_CBT.equals(currentVSphereMode) && _level.matches("C"))) {
				restoreVMDKwithCBT(ret, lParameterR, null, savesetValue);
			} else if (rawVMDKMode || !modeVMConfig) {
				ret.add("VSPHERE:");
				ret.remove("\"\"");
				runCommandWithRetry(ret, false);
			}
		}

		// The snapshot taken before the restore is reverted and removed. A session that timed out
		// during a long restore is renewed once.
		if (createSnapshot && _deleteSnapshotAfterBackup) {
			try{
				vmSnapshotNew.revertSnapshot();
			}catch (RemoteException e) {
				if(e instanceof NotAuthenticated || e.getCause() instanceof NotAuthenticated) {
					sbcLogger.info("Connection to vSphere serviceinstant lost due to timeout, reconnect to server");
					vmSnapshotNew = new VMSnapshot(hParameter, terminationSignal);
					vmSnapshotNew.revertSnapshot();
				}
			}
			vmSnapshotNew.removeSnapshot(false,false);
		}

	}

	private void restoreVMDKtoPosition(final List<String> ret , final List<String> lParameterR) throws VMException, InterruptedException, IOException, ConnectionException {
		String vmdkPathForReplace = null;
		// The last matching -R entry decides: "vmdkN" takes the N-th disk of the VM, and a "[ds]
		// path.vmdk" entry is used as it is.
		for (final Iterator<String> it2 = restoreRParameter.iterator(); it2.hasNext();) {
			final String parameterR = it2.next();
			if (parameterR.toLowerCase().matches("vmdk[0-9]+")) {
				final String drivePos = parameterR.replaceAll("[^0-9]", "");
				int iDrivePos = Integer.parseInt(drivePos);
				List<String> lVMDK = vmConfig.getVMDKSinglePathes();
				final int size = lVMDK.size();
				if (iDrivePos >= size) {
					sbcLogger.info("VM has no VMDK at position '"+iDrivePos + "'");
					continue;
				}
				vmdkPathForReplace = lVMDK.get(iDrivePos);
			} else if (parameterR.toLowerCase().matches("\\[.*\\].*\\.vmdk")) {
				vmdkPathForReplace = parameterR;
			}
		}
		Iterator<String> it = ret.iterator();
		List<String> cmd = new ArrayList<>();
		boolean parameterFisSet = false;
		while (it.hasNext()) {
			final String elem = it.next();
			if (elem.equals("VSPHERE_MAIN:") || elem.equals("VSPHERE_CONFIG:") || elem.equals("VSPHERE_VMDK:")) {
				continue;
			} else {
				if (elem.equals("-F")) {
					parameterFisSet = true;
				}
				if (elem.equals("-s")) {
					cmd.add(elem);
					cmd.add(it.next());
					cmd.add("-R");
					cmd.add(vmdkPathForReplace);
				} else {
					cmd.add(elem);
				}
			}
		}
		if (!parameterFisSet) {
			cmd.add("-F");
			cmd.add("none");
		}
		cmd.add("VSPHERE:");
		runCommandWithRetry(cmd, false);
	}

	/**
	 * "[ds1] vm/a.vmdk==::==vmdk1" becomes "\[ds1\] vm/a\.vmdk==::==vmdk1"; only the source part
	 * is escaped.
	 */
	private List<String> useRegexFilterForSourceVMDK(final List<String> lParameterR) {
		final Iterator<String> it = lParameterR.iterator();
		List<String> lConvertedParameterR = new ArrayList<>();
		while (it.hasNext()) {
			String obj = it.next();
			if(obj.contains("==::==")) {
				String sourceVMDK = obj.substring(0, obj.indexOf("==::=="));
				sourceVMDK = escapeRegex(sourceVMDK);
				String targetVMDK = obj.substring(obj.indexOf("==::=="));

				lConvertedParameterR.add(sourceVMDK + targetVMDK);
			} else {
				lConvertedParameterR.add(obj);
			}
		}
		return lConvertedParameterR;
	}

	private final Pattern GRAB_SP_CHARS = Pattern.compile("([\\\\*+\\[\\](){}\\$.?\\^|])");

	public String escapeRegex(final String inStr) {
		final Matcher match = GRAB_SP_CHARS.matcher(inStr);
		return match.replaceAll("\\\\$1");
	}

	private int executeRestoreVMDK(final List<String> ret, final List<String> vmdk, final String saveset, final String tape, final String drive,
			final String segment, final String targetVMDK, final String format, final String tapeServer, boolean addParameterF, final VSPHERE_MODE vSphereMode)
					throws VMException, InterruptedException, IOException {
		String password = hParameter.get("password");
		password = encryptPassword('r', saveset, password);

		// The -F value is "none" when the level is not full and no format is known; otherwise it
		// is the format. No -F is passed for a full without a format, or, outside IMG mode, for
		// the cpio and mtf formats.
		String argF = "none";
		if(_level.startsWith("F") || format != null ) {
			argF = format;
			if(format != null && format.toLowerCase().matches("cpio|mtf") && currentVSphereMode!=VSPHERE_MODE.VSPHERE_IMG) {
				argF = null;
			}
		}
		final Iterator<String> it = ret.iterator();
		boolean setSaveset = false;
		boolean setTape = false;
		boolean setDrive = false;
		boolean setSegment = false;
		boolean setParameterR = false;
		boolean parameterFisSet = false;
		boolean setTapeServer = false;


		final List<String> newCommand = new ArrayList<>();

		while (it.hasNext()) {
			String elem = it.next();
			if (elem.isEmpty() || elem.equals("\"\"")) {
				continue;
			}
			if(elem.equals("-a")) {
				newCommand.add("-a");
				String val = it.next();
				// Replaces the braced password after any "pass..." key with the value encrypted
				// for this saveset.
				val = val.replaceFirst("pass[^=]*=\\{[^,]*", "passwd="+password);
				newCommand.add(val);
			} else if (elem.equals("-s")) {
				newCommand.add("-s");

				newCommand.add(saveset);
				it.next();
				setSaveset = true;
			} else if(elem.equals("-S") && tapeServer!=null) {
				newCommand.add("-S");
				newCommand.add(tapeServer);
				it.next();
				setTapeServer=true;
			} else if(elem.equals("-F")) {
				if (addParameterF && argF!=null) {
					newCommand.add("-F");
					newCommand.add(argF);
				}
				parameterFisSet=true;
			}  else if (elem.equals("-t")) {
				newCommand.add("-t");
				newCommand.add(tape);
				it.next();
				setTape = true;
			} else if (elem.equals("-R")) {
				if(!setParameterR) {
					String arg = it.next();

					if(_level.matches("F|D|I") && currentVSphereMode!=VSPHERE_MODE.VSPHERE_IMG
							|| (VSPHERE_MODE.VSPHERE_CBT.equals(currentVSphereMode) && _level.matches("C"))) {
						newCommand.add("-R");
						newCommand.add(arg);
					} else if (targetVMDK != null) {
						newCommand.add("-R");
						newCommand.add(targetVMDK);
						setParameterR = true;
					} else if (vmdk != null && !vmdk.isEmpty()) {
					}
				} else {
					it.next();
				}

			} else if(elem.equals("-d")) {
				newCommand.add("-d");
				newCommand.add(drive);
				it.next();
				setDrive=true;
			} else if(elem.equals("-n")) {
				newCommand.add("-n");
				newCommand.add(segment);
				it.next();
				setSegment = true;
			} else if(elem.equals("-o")) {
				final String oArg = it.next();
				updateEncryptionPasswordBySaveset(saveset, newCommand, oArg, false);
			} else if( (elem.equals("VSPHERE_MAIN:") || elem.equals("VSPHERE_CBT:") || elem.equals("VSPHERE_CONFIG:") ||
					elem.equals("VSPHERE_IMG:") || elem.equals("vsphere+config://") || elem.equals("vsphere+img://") )) {

			} else {
				newCommand.add(elem);
			}
		}

		// Missing options are inserted in front of the first -s, each pair added value first and
		// option second at the same index.
		int index = newCommand.indexOf("-s");
		if(!setSegment) {
			newCommand.add(index, segment);
			newCommand.add(index, "-n");
		}

		if(addParameterF && !parameterFisSet && argF!=null) {
			newCommand.add(index, argF);
			newCommand.add(index, "-F");
		}

		if(!setSaveset) {
			newCommand.add(index, saveset);
			newCommand.add(index, "-s");
		}
		if(!setTape) {
			newCommand.add(index, tape);
			newCommand.add(index, "-t");
		}
		if(!setDrive) {
			newCommand.add(index, drive);
			newCommand.add(index, "-d");
		}
		if(!setTapeServer && tapeServer!=null) {
			newCommand.add(index, tapeServer);
			newCommand.add(index, "-S");
		}
		if(vmdk!=null && !newCommand.contains("-R")) {
			for(final Iterator<String> it2 = vmdk.iterator();it2.hasNext();) {
				final String elem = it2.next();
				if(!elem.contains("==::==") && !elem.endsWith(".vmdk")) {
					continue;
				}
				if(urlVMMode) {
					newCommand.add(index, VMUtilities.parseVMDK(elem).buildURLDecodedVMDK());
				} else {
					newCommand.add(index, elem);
				}
				newCommand.add(index, "-R");
			}
		}
		if(urlVMMode) {
			if( VSPHERE_MODE.VSPHERE == vSphereMode) {
				newCommand.add("vsphere://");
			} else if(VSPHERE_MODE.VSPHERE_CBT == vSphereMode) {
				newCommand.add("vsphere+cbt://");
			}
		} else {
			newCommand.add(vSphereMode.toString()+":");
		}


		return runCommandWithRetry(newCommand, false);
	}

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
        // Diff and incremental restore every saveset of the chain returned by the query; other
        // levels restore only the given one.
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
            // The part after the last '@' of the openjob saveset is cut off for the restore
            // command, e.g. "SS1@x" gives "SS1".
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
        // Full savesets restore each VMDK of -R. Diff and incremental pieces are applied as CBT
        // data, in the order of the query result.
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

    /**
     * A file restore: attach the saveset, copy the files with sm_copy_files, then detach. A copy
     * failure detaches through detach() before the error is passed on.
     */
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
            hParameter.put("server", esxServer); // detach() after a failed copy needs the host too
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
