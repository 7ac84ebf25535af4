package de.dorrora.sesam.extensions.vmware.vsphere;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.GenericVmConfigFault;
import com.vmware.vim25.deprecated.HostNotConnected;
import com.vmware.vim25.deprecated.InvalidArgument;
import com.vmware.vim25.deprecated.InvalidDeviceSpec;
import com.vmware.vim25.deprecated.InvalidLogin;
import com.vmware.vim25.deprecated.MemorySnapshotOnIndependentDisk;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.NoDiskSpace;
import com.vmware.vim25.deprecated.NoPermission;
import com.vmware.vim25.deprecated.PlatformConfigFault;
import com.vmware.vim25.deprecated.SnapshotIncompatibleDeviceInVm;
import com.vmware.vim25.deprecated.SystemError;
import com.vmware.vim25.deprecated.TooManySnapshotLevels;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRuntimeInfo;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.common.security.SSLUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.CheckData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMSnapshotDto;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

	public static enum VSPHERE_MODE {
		VSPHERE, VSPHERE_CONFIG, VSPHERE_VMDK, VSPHERE_MAIN, VSPHERE_CBT, VSPHERE_IMG, VSPHERE_FILE
	}

	public VSPHERE_MODE currentVSphereMode;

	protected boolean backup, restore, listvm, listvmtags;
	private boolean operationAction;
	protected String connect;
	protected SBCLogger sbcLogger;
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		public synchronized String put(String key, String value) {
			if (key == null || value == null)
				return null;
			return super.put(key, value);
		}
	};
	protected String savesetValue = "";
	protected boolean _deleteTmpFolder = true;
	protected boolean createSnapshotForBackup, shutdownServer;
	protected String vmName; 
	private PrintStream sysout;
	private PrintStream outputStream;

	protected boolean createSingleSnapshot, removeSingleSnapshot, listSnapshots, check;
	protected VMSnapshot vmSnapshotNew;
	protected VMConfig vmConfig;
	public boolean executeFromShell = true;
	protected boolean vmError;
	protected String[] _args;
	protected String _dataMover;
	protected String _errorMessage;
	protected VMDKManager _vmdkManager = new VMDKManager();
	protected String recoverMode;
	protected boolean createSnapshot;
	private boolean _removeAllSnapshots;
	private boolean _deleteSnapshotAfterBackup = true;
	private String _snapshotName;
	private boolean _removeSnapshotAfterError = true;
	private boolean _removeSnapshotAfterThrowingVMException;
	protected Vector<String> vOperations = new Vector<String>();
	private int _errorCommandExitCode = -1;
	private boolean jkSnapshotCreated;
	protected final List<OpenJobSaveset> currentOpenJobSaveset = new ArrayList<OpenJobSaveset>();

	private List<Executor> executors;
	private static long TIMEOUT = 120000; // 2mins
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);
	private Boolean createDataStore=false;
	private Boolean debugMode=false;
	private CheckData checkData;
	private Throwable resultException;
	private int resultExitCode;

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

			vmConfig = new VMConfig(hParameter, _vmdkManager, this.createSnapshotName());

			String exclude = vmConfig.getExcludePathes();
			if (StringUtils.isNotEmpty(exclude))
				hParameter.put("exclude_vmdk", exclude);

			String include = vmConfig.getIncludePathes();
			hParameter.put("include_vmdk", include);
			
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
						vOperations.add("dele");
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
				ServiceInstance si = new ServiceInstance(new URL(url), username, password, false);
				HostSystem host = (HostSystem) new InventoryNavigator(si.getRootFolder())
						.searchManagedEntities("HostSystem")[0];

				VirtualMachine vms[] = host.getVms();
				for (VirtualMachine vm : vms) {
					VirtualMachineRuntimeInfo vmrtinfo = vm.getRuntime();
					VirtualMachinePowerState vmps = vmrtinfo.getPowerState();

					if (vmps != null && this.isVMRunning(vmps)) {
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

			if (!terminationSignal.get()) {
				opFailedException = e;

				VMException vme = null;

				// unwrap the original exception
				if (e instanceof ConnectionException && ((ConnectionException) e).getParameter().length > 0)
					e = (Exception) ((ConnectionException) e).getParameter()[0];

				if (e instanceof BufferException)
					if (e.getCause() instanceof Exception)
						e = (Exception) e.getCause();

				if (e instanceof InvalidLogin && !this.executeFromShell) {
					throw new InvalidLogin();
				}

				if (e instanceof SystemError && !this.executeFromShell) {
					throw new InvalidLogin();
				}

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
					if (waitForExecutorsToExit) {
						sbcLogger.info("A sbc remote command is still running, wait up to " + TIMEOUT / 1000 + " seconds");
						long start = System.currentTimeMillis();
						do {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								// nothing to do
							}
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

			if (!executeFromShell) {
				sbcLogger.errorL(String.format(SBCStrings.get("1901"), opFailedException.getMessage()), "1901");
				throw opFailedException;
			}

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

}
