package de.dorrora.sesam.extensions.vmware.vsphere;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.VirtualDisk;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ExportOvfToLocal;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ChangeIdData;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

	public static enum			VSPHERE_MODE { 
		VSPHERE,
		VSPHERE_CONFIG,
		VSPHERE_VMDK,
		VSPHERE_MAIN,
		VSPHERE_CBT,
		VSPHERE_IMG,
		VSPHERE_FILE
	}
	public VSPHERE_MODE					currentVSphereMode;

	protected String					_executeSBCVMWARE	= "sbc";
	protected boolean						backup;
	protected boolean						restore;
	protected String						connect;
	protected SBCLogger					sbcLogger;
	protected Hashtable<String, String>	hParameter			= new Hashtable<String, String>() {
																
																		private static final long serialVersionUID = 3841495850393079468L;
																
																		@Override
																		public synchronized String put(String key, String value) {
																			if (key != null && value != null) {
																				return super.put(key, value);
																			}
																			else {
																				return null;
																			}
																		}
																	};
	// >> Input parameter
	public boolean							enableBlockTracking;
	public boolean							enableBlockTrackingForFull;
	protected VMSnapshot					vmSnapshotNew;
	protected VMConfig						vmConfig;
	protected String[]					_args;
	protected String						_dataMover;
	protected VMDKManager				_vmdkManager		= new VMDKManager();
	protected String						_level				= "COPY";
	private String							originalLevel;
	protected String						rawVMOperation;
	protected String						vmdkSize;
	protected boolean						parameterFisSet;
	protected String						_lastParameter;
	protected boolean						_useOVF;
	private int							_verboseLevel		= 1;
	// <<
	
	protected boolean						restoreVMConfigAndCreateVM;
	protected boolean						rawVMDKMode;
	protected boolean						modeVMConfig;
	protected boolean						createSnapshot;
	protected boolean						urlVMMode;
	protected boolean						excludeConfig;
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

	public void runBackupVM() throws Exception, VMException {
		vmConfig.initVmdkList(_vmdkManager, createSnapshotName());

		List<String> lVmdk = null;
		if (restoreVMConfigAndCreateVM == false && restore == true || (backup == true && rawVMDKMode == false)) {
			lVmdk = vmConfig.getVMDKPathes();
		}
		List<String> ret = null;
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
		if (this.enableBlockTracking && StringUtils.isBlank(this.originalLevel)) {
			// save the vmdk names and the changeids to a file
			createChangeIDConfigFile();
		}
	}
	private void refreshSSMoref(List<String> ret) throws VMException, ConnectionException, IOException {
		for (int i = 0; i < ret.size(); i++) {
			String s = ret.get(i);
			if(s.contains("ssmoref")){
				ret.set(i, s.replaceAll(",ssmoref=[^,]*", ",ssmoref=" + vmConfig.getSSMoRef()));
			}
		}
	}

	private List<String> createVMFileBufferArray(String[] args, String vmParam, List<String> vVmdk,
			boolean addArgsParamX) throws Exception {
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<String>();

		if (args != null && args.length >= 4){
			if (_dataMover != null && _dataMover.length() > 0 && !isDMLocalhost()) {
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

		if (vmConfig.isChangeBlockTrackingEnabled()) {
			if ((_level.startsWith("F") == false || currentVSphereMode != VSPHERE_MODE.VSPHERE_IMG)
					&& (rawVMDKMode == false || _level.startsWith("D") || _level.startsWith("I") || (_level
							.startsWith("F") && (currentVSphereMode == VSPHERE_MODE.VSPHERE_MAIN || currentVSphereMode == VSPHERE_MODE.VSPHERE_IMG)))) {
				boolean forceAsFull = false;
				Map<String, String> blockChangesByVMDK = calculateChangeBlocksOfAllVMDK(forceAsFull);
				if (_level.startsWith("F") == false || currentVSphereMode != VSPHERE_MODE.VSPHERE_IMG) {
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
			// pos only advances for VMDKs that were not skipped; cId keeps its value between VMDKs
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
		}
		in.close();
		return retVal;
	}

	private void createOVFDescriptionFile() throws Exception {
		logHeader("create VM OVF file");
		String path = hParameter.get("localpath");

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

}
