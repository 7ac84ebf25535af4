package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ImportLocalOvfVApp;
import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.VMConfig;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class VMAccessImpl {
    
	protected SBCLogger sbcLogger;
	protected Hashtable<String,String> hParameter = new Hashtable<String, String>() {
		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value) {
			if (key == null || value == null) return null;
			return super.put(key, value);
		}
	};
	protected ImportLocalOvfVApp vmOVFImporter;
	protected VMConfig vmConfig;
	protected String[] _args;
	protected String _dataMover;
	protected VMXDeviceConfig vmxConfig;
	private int _verboseLevel = 1;
	protected String useCustomOvfPath;
	protected boolean createVMWithVMX;
	protected Vector<String> vChangeVMDKPosition = new Vector<String>();
	protected Vector<String> vConfigFilesFromDS = new Vector<String>();
	protected boolean urlVMMode;
	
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
			vArgs.add("\"\"");
		}
		int retVal = runCommand(vArgs, true);
		sbcLogger.info("File '" + targetPath + "' successfully copied");
		return retVal;
	}
	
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
				File file = new File(filename);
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
				transferFileBack(filename, absolutFileName);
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
				File file = new File(filename);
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
	
}
