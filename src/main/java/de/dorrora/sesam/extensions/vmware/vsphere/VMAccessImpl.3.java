package de.dorrora.sesam.extensions.vmware.vsphere;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.GuestOperationsFault;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.LocalizableMessage;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.TaskInProgress;
import com.vmware.vim25.deprecated.VirtualMachineToolsRunningStatus;
import com.vmware.vim25.deprecated.VirtualMachineToolsVersionStatus;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.PrintInventory;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.RunData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.type.VMToolsState;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import inet.ipaddr.AddressStringException;
import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;
import inet.ipaddr.IncompatibleAddressException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {
	protected boolean backup;
	protected boolean restore;
	/** Sepsesam logger  */
	protected SBCLogger sbcLogger;
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value) {
			if ((key != null) && (value != null)) {
				return super.put(key, value);
			}
			return null;
		}

	};
	protected Vector<String> vSubSavesets = new Vector<String>();
	protected File fileTempDirectory;
	protected boolean check;
	protected PrintInventory printInventory;
	protected VMConfig vmConfig;
	public boolean executeFromShell = true;
	private int _verboseLevel = 1;
	private boolean attachronfs;
	private boolean detachVMDK;
	protected Vector<String> vAttachVMDK = new Vector<String>();
	private ShutdownHookThread shutdownHookThread;
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

	private AtomicBoolean continueSignal = new AtomicBoolean(false);
	private Throwable resultException;

	private class ShutdownHookThread extends Thread {

		private final VMAccessImpl vmAccess;

		public ShutdownHookThread (VMAccessImpl vmAccess) {
			assert vmAccess != null;
			this.vmAccess = vmAccess;

			this.setName("ShutdownHookThread");
			this.setDaemon(true);
		}

		@Override
		public void run() {
			vmAccess.sbcLogger.error(SBCStrings.get("1028"), "1028");
			vmAccess.terminationSignal.set(true);

			vmAccess.mainThread.interrupt();
			try {
				vmAccess.mainThread.join();
			} catch (InterruptedException e) {
			}

			vmAccess.cleanupTriggerFile();
			closeAllServerConnections();

			Runtime.getRuntime().halt(3);
		}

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

	private String[] cutIncludeVMDK(String[] args) {
		List<String> retVal = new ArrayList<String>();
		if (this.backup || this.restore) {
			for (String s: args) {
				retVal.add(s);
				if (s.startsWith("VSPHERE")) {
					break;
				}
			}
		}

		return retVal.toArray(new String[retVal.size()]);
	}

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

		path = path.substring(path.indexOf("_vadp_") + 7);

		String localClient = InetAddress.getLocalHost().getHostName();
		String[] data = path.split("[/\\\\]");
		vm = data[0];
		saveset = data[1];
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

				if (timeout == null || retVal || exceeded || this.terminationSignal.get() || this.continueSignal.getAndSet(false)) {
					executeOnError = exceeded;
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ignore) {
				}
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
			sb.append(" " + str);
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


}
