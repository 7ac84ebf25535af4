package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.RunData;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Timer;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl
{
	/**
	 * true if a backup is running
	 */
	protected boolean backup;
	protected boolean restore;

	/**
	 * List of Input parameters
	 */
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>()
	{
		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value)
		{
			if (key == null || value == null)
			{
				return null;
			}
			return super.put(key, value);
		}
	};

	/**
	 * the name of the saveset
	 */
	protected String savesetValue = "";

	/**
	 * If true creates a temporary snapshot for the backup
	 */
	protected boolean createSnapshotForBackup;

	/**
	 * The Temp Directory
	 */
	protected File fileTempDirectory;

	protected String smGuiWorkdirpath;

	/**
	 * The task name
	 */
	protected String taskName;

	/**
	 * directory delimeter used for the local path
	 */
	protected String localDelimeter = "/";

	public boolean enableBlockTracking;

	private PrintStream sysout;

	protected boolean removeSingleSnapshot;

	protected VMSnapshot vmSnapshotNew;

	protected VMConfig vmConfig;

	protected String _level = "COPY";

	protected String relocateToDatastore;

	protected int _logLevel = 2;

	protected String vmPathname;

	protected String recoverMode;

	@SuppressWarnings("unused")
	private boolean detachVMDK;

	protected boolean relocateVM;

	private boolean executeRollback = true;

	private boolean doAbort;

	/**
	 * The saveset name reported in the SBC output
	 */
	protected String savesetFromSBCOutput;

	protected Vector<String> vAttachVMDK = new Vector<String>();

	protected boolean createSnapshot;

	/**
	 * if true the existing snapshots are deleted before the backup
	 */
	private boolean _snapDeleteBefore;

	private int _deleteSnapshotAfterSeconds = -1;

	/**
	 * The snapshot name
	 */
	private String _snapshotName;

	/**
	 * The operations to execute
	 */
	protected Vector<String> vOperations = new Vector<String>();

	private boolean jkSnapshotCreated;

	protected final List<OpenJobSaveset> currentOpenJobSaveset = new ArrayList<>();

	protected int lastCommandExitCode = 2;

	private ShutdownHookThread shutdownHookThread;

	private boolean createNasWithReadOnly;

	protected Integer deleteAllSnapshotsByDays;

	protected boolean urlVMMode;

	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

	private Thread mainThread;

	private Boolean createDataStore = false;

	private int resultExitCode;

	private class ShutdownHookThread extends Thread
	{
		private final VMAccessImpl vmAccess;

		public ShutdownHookThread(VMAccessImpl vmAccess)
		{
			assert vmAccess != null;
			this.vmAccess = vmAccess;
			setName("ShutdownHookThread");
			setDaemon(true);
		}

		@Override
		public void run()
		{
			vmAccess.sbcLogger.error(SBCStrings.get("1028"), "1028");
			vmAccess.terminationSignal.set(true);
			vmAccess.mainThread.interrupt();
			try
			{
				vmAccess.mainThread.join();
			}
			catch (InterruptedException ignore)
			{
			}
			vmAccess.cleanupTriggerFile();
			closeAllServerConnections();
			Runtime.getRuntime().halt(3);
		}
	}

	protected SBCLogger sbcLogger;

	/**
	 * Rollback of any changes in Case of an Error
	 */
	protected void rollback()
	{
		try
		{
			VMUtilities.logAsHeadLine("Rollback");
			sbcLogger.info("Rolling back to original state ...");
			if (this.currentOpenJobSaveset != null && !this.currentOpenJobSaveset.isEmpty())
			{
				sbcLogger.info("Open jobs found. Running 'sbc_com_interface closejob' command ...");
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
		if (this.terminationSignal.get())
		{
			return;
		}
		try
		{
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
				createCBTFilesWithMap_OLD(savesetValue, null);
			}
			else if (op.contains("cidf"))
			{
				initTemporaryDirectory();
				createChangeIDConfigFile();
			}
			else if (op.equalsIgnoreCase("backup"))
			{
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

	public void backupVM() throws Exception
	{
		logHeader("start backup VM");
		if (createSnapshot)
		{
			createSnapshotForBackup = true;
		}
		else
		{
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
			setChangeBlockTrackingMode(true);
			enableBlockTracking = true;
		}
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

}
