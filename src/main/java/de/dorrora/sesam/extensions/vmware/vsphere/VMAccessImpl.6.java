package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.common.security.SSLUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMDKManager;
import de.dorrora.sesam.restapi.service.exceptions.VMException;

import gnu.getopt.Getopt;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {
	protected boolean backup;
	protected boolean restore;
	protected boolean listvm;
	private boolean operationAction;

	protected String connect;

	public VSPHERE_MODE currentVSphereMode;

	protected SBCLogger sbcLogger;


	// ignores null keys and values instead of throwing
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value) {
			if (key==null || value==null) return null;
			return super.put(key, value);
		}
	};


	protected String savesetValue = "";

	protected boolean _deleteTmpFolder = true;

	protected List<String> restoreRParameter = new ArrayList<>();

	protected String taskName;
	protected VMRestoreMode vmRestoreMode = VMRestoreMode.NO_OVERWRITE;
	protected boolean createSingleSnapshot;
	protected boolean removeSingleSnapshot;
	protected boolean listSnapshots;


	protected VMDKManager _vmdkManager = new VMDKManager();
	protected String _level = "COPY";

	private String originalLevel;

	protected String rawVMOperation;

	protected String relocateToDatastore;

	protected boolean parameterFisSet;


	protected String _lastParameter;

	protected int _logLevel = 2;

	private int _verboseLevel = 1;

	protected String storageNode;
	private boolean attach;
	private boolean detach;
	private boolean detachVMDK;
	protected boolean add_nfs_store;
	protected boolean remove_nfs_store;
	protected boolean relocateVM;
	private boolean executeRollback = true;
	protected String devicename;
	protected String label;
	protected String sesamServer;

	protected boolean rawVMDKMode;

	protected boolean modeVMConfig;

	protected String targetClient;
	protected String targetDirectory;

	protected Vector<String> vChangeVMDKPosition = new Vector<>();
	protected Map<String,String> mChangeDatastoreOfVMDK = new HashMap<>();
	protected Vector<String> vAttachVMDK = new Vector<>();
	protected boolean useOriginalDatastoreOfVMDK;

	protected String _cbtChangeId;

	private boolean createNasWithReadOnly;

	protected boolean urlVMMode;

	protected boolean excludeConfig;

	private void parseParameter(Getopt argParser) throws Exception {
		String currentString = null;
		String lastParam = null;
		boolean initVMData = false;
		int countParamWithoutArg = 0;
		int i;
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
				savesetValue = currentString.replaceAll("\\|/", "_");
				break;
			case 'a': {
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
		if (StringUtils.isNotBlank(connect)) {
			String vCenter = getServer();
			if(StringUtils.isEmpty(vCenter)) {
				throw new VMException("Determine SSL Thumbprint failed, vCenter is not set");
			}
			connect = connect + ",ssltp="+SSLUtils.getSSLThumbPrint(vCenter);
		}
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

	protected String getServer() {
		String server = hParameter.get("vcenter");
		if(StringUtils.isBlank(server)) {
			server = hParameter.get("server");
		}
		return server;
	}

	private void parseParameterR(String currentString) {

		String delim = "==::==";
		String[] splitted = currentString.split(delim);
		int tokens = splitted.length;
		if (tokens == 1)
			targetDirectory = currentString;
		if (tokens == 1 && relocateVM)
			relocateToDatastore = currentString;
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
	public enum VSPHERE_MODE {VSPHERE,VSPHERE_CONFIG, VSPHERE_VMDK, VSPHERE_MAIN, VSPHERE_CBT, VSPHERE_IMG,VSPHERE_FILE};
}
