package de.dorrora.sesam.extensions.vmware.vsphere;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.NotAuthenticated;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMSnapshot;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

	public enum VSPHERE_MODE {
		VSPHERE,
		VSPHERE_CONFIG,
		VSPHERE_VMDK,
		VSPHERE_MAIN,
		VSPHERE_CBT,
		VSPHERE_IMG,
		VSPHERE_FILE
	}

	public VSPHERE_MODE currentVSphereMode;

	protected String _executeSBCVMWARE = "sbc";

	protected boolean restore;

	protected String connect;

	protected SBCLogger sbcLogger;


	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(final String key, final String value) {
			if (key == null || value == null) {
				return null;
			}
			return super.put(key, value);
		}
	};

	protected String savesetValue = "";
	protected List<String> restoreRParameter = new ArrayList<>();


	protected ImportLocalOvfVApp vmOVFImporter;

	protected VMConfig vmConfig;

	protected String[] _args;

	protected String _dataMover;

	protected String _level = "COPY";

	protected String rawVMOperation;

	protected VMXDeviceConfig vmxConfig;

	protected boolean parameterFisSet;

	private int _verboseLevel = 1;

	protected boolean createVMWithVMX;

	protected boolean rawVMDKMode;

	protected boolean modeVMConfig;

	protected List<String> _customVMDK;

	protected Vector<String> vChangeVMDKPosition = new Vector<String>();

	protected boolean createSnapshot;

	private boolean _deleteSnapshotAfterBackup = true;

	protected boolean urlVMMode;

	/**
	 * termination signal flag
	 */
	protected AtomicBoolean terminationSignal = new AtomicBoolean(false);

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
		for (final Iterator<String> it2 = restoreRParameter.iterator(); it2.hasNext();) {
			final String parameterR = it2.next();
			if (parameterR.toLowerCase().matches("vmdk[0-9]+")) {
				final String drivePos = parameterR.replaceAll("[^0-9]", "");
				int iDrivePos = Integer.parseInt(drivePos);
				List<String> lVMDK = vmConfig.getVMDKSinglePathes();
				final int size = lVMDK.size();
				if (iDrivePos > size) {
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

		String argF = "none";
		if(_level.startsWith("F") || format != null ) {
			argF = format;
			if(format.toLowerCase().matches("cpio|mtf") && currentVSphereMode!=VSPHERE_MODE.VSPHERE_IMG) {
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

}
