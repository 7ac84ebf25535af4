package de.dorrora.sesam.extensions.vmware.vsphere;

import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.SystemError;
import de.dorrora.sesam.common.text.TextUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.RunData;
import de.dorrora.sesam.extensions.vmware.vsphere.type.Recover;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class VMAccessImpl {

	protected SBCLogger				sbcLogger;

	/** ARGS from sesam passed to program */
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long							serialVersionUID	= 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value) {
			if (key == null || value == null)
				return null;
			else {
				return super.put(key, value);
			}
		}
	};

	protected String				savesetValue	= "";

	protected boolean				_deleteTmpFolder	= true;

	/** R parameter - Values for restore */
	protected List<String>	restoreRParameter	= new ArrayList<String>();
	/** Mode of restore */
	protected VMRestoreMode	vmRestoreMode	= VMRestoreMode.NO_OVERWRITE;

	/** Check mode */
	protected boolean				check;

	/** Manage snapshots and clones */
	protected VMSnapshot		vmSnapshotNew;

	/** Import OVF data into VMware */
	protected ImportLocalOvfVApp	vmOVFImporter;

	/** Manage VM config data */
	protected VMConfig			vmConfig;

	/** Relocate VM to another datastore */
	protected String				relocateToDatastore;

	/** The verbose level. */
	private int									_verboseLevel				= 1;

	protected String storageNode;

	/** Start VM */
	protected boolean				startVM	= false;

	/** Restore VM */
	protected boolean				restoreVMConfigAndCreateVM;
	private boolean					attach;
	private boolean					detach;
	private boolean					detachVMDK;
	protected boolean				relocateVM;

	/** Define if rollback of executed commands should be executed */
	private boolean							executeRollback	= true;

	/** Define if operation should be aborted */
	private boolean							doAbort;

	protected Map<String, String> mChangeDatastoreOfVMDK = new HashMap<String, String>();
	/** List of VMDK which attach */
	protected Vector<String>			vAttachVMDK			= new Vector<String>();

	/** True if snapshot should be created */
	protected boolean							createSnapshot;

	protected boolean							useOriginalDatastoreOfVMDK;

	private boolean createNasWithReadOnly;
	private boolean createNasWithNfs4;

	protected String							targetDatastoreR2;

	/** Signal to terminate processes */
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

	/** Signal to continue if signal received */
	private AtomicBoolean		continueSignal	= new AtomicBoolean(false);

	/** Create NAS datastore */
	private Boolean					createDataStore	= false;

	/** check */
	private CheckData				checkData;

	/** The trigger file. */
	private File						triggerFile;

	/** The result exception. */
	private Throwable				resultException;

	/** The result exit code. */
	private int							resultExitCode;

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
					try (FileWriter fw = new FileWriter(triggerFile, false)) {
						fw.append(command + "\n");
						fw.flush();
					} catch (IOException e) {
					}
				}
			} else {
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

	private void handleCustomMode(String recoverMode, boolean showStartEndHeader) throws VMException, ConnectionException, IOException, InterruptedException, ConfigurationException, KeyManagementException, NoSuchAlgorithmException, ParserConfigurationException, SAXException,
			TransformerException {
		if (recoverMode == null)
			return;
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
		if (vm != null && vm.length() > 80)
			throw new VMException(
					new StringBuilder().append("VM name '").append(vm).append("' is too long (").append(vm.length()).append("), max length=").append(80).toString());
		String dc = this.hParameter.get("datacenter");
		sbcLogger.info(new StringBuilder().append("Initialize OVF import with VM='").append(vm).append("', datacenter='").append(dc).append("'").toString());
		if (this.hParameter.get("target_datastore") == null) {
			if (!useOriginalDatastoreOfVMDK) {
				String originalVMDatastore = null;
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
	
}
