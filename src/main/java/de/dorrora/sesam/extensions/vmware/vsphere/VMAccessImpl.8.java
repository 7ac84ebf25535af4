package de.dorrora.sesam.extensions.vmware.vsphere;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import de.dorrora.sesam.common.brand.SepVersion;
import de.dorrora.sesam.extensions.vmware.vsphere.data.SbcComInterfaceRetval;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

	// sbc execute variablen
	protected String _executeSBCVMWARE = "sbc";
	protected SBCLogger sbcLogger;

	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		public synchronized String put(String key, String value) {
			if (key == null || value == null) {
				return null;
			}
			return super.put(key, value);
		}
	};

	/** holds an internal error **/
	protected int internalError = 0;

	/** sepsesam task **/
	protected String taskName;

	private PrintStream sysout;

	/** execute from shell **/
	public boolean executeFromShell = true;

	/** variable holds level of backup 'f'=full, 'i'=incremental, 'd'=differential **/
	protected String _level = "COPY";

	private String originalLevel;

	protected String storageNode;
	protected String devicename;
	protected String label;
	protected String sesamServer;

	protected final List<OpenJobSaveset> currentOpenJobSaveset = new ArrayList<OpenJobSaveset>();

	protected boolean urlVMMode;
	private List<Executor> executors;
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

	private String exec = null;

	private int resultExitCode;

	private void printHelp() {
		sbcLogger.infoL(String.format(SBCStrings.get("3907"),
				SepVersion.getVersion()), "3907");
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
			lCommand.add("-l");
			lCommand.add(_level);
		}

		if (vmdks != null && vmdks.length > 0) {
			for (String vmdk : vmdks) {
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
		lCommand.add(exitcode == 0 ? "0" : "X");
		if (backup) { 
			lCommand.add("-j");
			lCommand.add(taskName);
		}

		if (StringUtils.isNotBlank(message)) {
			lCommand.add("-M");
			lCommand.add(RegExUtils.replaceAll(message, "\"|\t|\n|\r", " "));
		}

		runCommandWithRetVal(lCommand, true, false);
		if (currentOpenJobSaveset != null) {
			currentOpenJobSaveset.remove(new OpenJobSaveset(saveset, backup));
		}
	}

}
