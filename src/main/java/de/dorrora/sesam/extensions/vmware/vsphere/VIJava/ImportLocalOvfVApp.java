/*
 * Restores a virtual machine from an OVF descriptor and an XML device configuration file, and
 * attaches or detaches VMDK files on an existing VM. restoreVMFromOVF resolves names and
 * datastores from the parameter map, rewrites the OVF file at rising modification levels until the
 * server accepts an import spec, and imports it through an HttpNfcLease. It then reconfigures the
 * new VM with the controllers, disks and network cards read from the XML file, and restores vApp
 * option state, custom attributes and tags. The XML file is parsed on first use into vmConfig,
 * which nearly every later step reads; markExcludedVMDK sets the drive exclude flags that
 * createInternalDevices and createParameterR honour. A DriveNumManager, seeded from the current
 * VM's devices by initDriveNumManager, hands out unit numbers per controller for disk creation and
 * attach, and createParameterR turns configuration drives and the restored VM's disks into "-R"
 * argument pairs mapping old VMDK paths to new ones.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.cis.tagging.CategoryModel;
import com.vmware.vim25.deprecated.ConcurrentAccess;
import com.vmware.vim25.deprecated.DatastoreSummary;
import com.vmware.vim25.deprecated.Description;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FileNotFound;
import com.vmware.vim25.deprecated.HttpNfcLeaseDeviceUrl;
import com.vmware.vim25.deprecated.HttpNfcLeaseInfo;
import com.vmware.vim25.deprecated.HttpNfcLeaseState;
import com.vmware.vim25.deprecated.InvalidDatastore;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidRequest;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.OptionValue;
import com.vmware.vim25.deprecated.OvfCreateImportSpecParams;
import com.vmware.vim25.deprecated.OvfCreateImportSpecResult;
import com.vmware.vim25.deprecated.OvfFileItem;
import com.vmware.vim25.deprecated.OvfNetworkMapping;
import com.vmware.vim25.deprecated.ParaVirtualSCSIController;
import com.vmware.vim25.deprecated.ResourceInUse;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.TaskInProgress;
import com.vmware.vim25.deprecated.TaskInfoState;
import com.vmware.vim25.deprecated.VirtualAHCIController;
import com.vmware.vim25.deprecated.VirtualBusLogicController;
import com.vmware.vim25.deprecated.VirtualController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskMode;
import com.vmware.vim25.deprecated.VirtualE1000;
import com.vmware.vim25.deprecated.VirtualE1000e;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualEthernetCardNetworkBackingInfo;
import com.vmware.vim25.deprecated.VirtualIDEController;
import com.vmware.vim25.deprecated.VirtualLsiLogicController;
import com.vmware.vim25.deprecated.VirtualLsiLogicSASController;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineFileInfo;
import com.vmware.vim25.deprecated.VirtualNVMEController;
import com.vmware.vim25.deprecated.VirtualPCNet32;
import com.vmware.vim25.deprecated.VirtualSCSIController;
import com.vmware.vim25.deprecated.VirtualSCSISharing;
import com.vmware.vim25.deprecated.VirtualSriovEthernetCard;
import com.vmware.vim25.deprecated.VirtualVmxnet;
import com.vmware.vim25.deprecated.VirtualVmxnet2;
import com.vmware.vim25.deprecated.VirtualVmxnet3;
import com.vmware.vim25.deprecated.VmConfigFault;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.FileManager;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.HttpNfcLease;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferTagObject;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMRestoreMode;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import de.dorrora.sesam.vadp.core.services.RemoteCustomAttributesService;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * Uses the VMController base for the parameter map _map, the host, the datacenter and the current
 * VM returned by getVM; the fields below carry state from restoreVMFromOVF into the device,
 * tagging and attribute steps it calls.
 */
public class ImportLocalOvfVApp extends VMController {

	private SBCLogger sbcLogger = SBCLogger.getInstance();
	
	public static LeaseProgressUpdater leaseUpdater;

	/**
	 * Parsed device configuration; stays null until getVMConfig first parses the file named by
	 * conf_path, and parseXML assigns it before reading the devices so its own getVMConfig calls
	 * do not parse again.
	 */
	private DeviceConfig vmConfig = null;
	/**
	 * Set by restoreVMFromOVF; when true, editNicSpec copies the backed-up MAC addresses, manual
	 * address types are kept, and createInternalDevices copies the original BIOS UUID onto the new
	 * VM.
	 */
	private boolean overwriteOriginalVM = false;
	/**
	 * Attribute nodes from the configuration's attributes section; stay null when the section is
	 * missing, in which case restoreCustomAttributes does nothing.
	 */
	private List<ConfigurationNode> customAttributeNodes;
	/**
	 * Tag nodes from the configuration's tags section; null when absent, which makes restoreTags
	 * return at once.
	 */
	private List<ConfigurationNode> tagNodes;
	/**
	 * Read from vm/vapp_config_enabled; defaults to false, so restoreVAppOptionsState removes the
	 * vApp options unless the configuration says true.
	 */
	private boolean vappConfigEnabled;
	
	/**
	 * When true and a VM of the target name already exists without overwrite mode, manageVMFlags
	 * adds only the disks to that VM and the import is skipped.
	 */
	private boolean _createOnlyVMDKs;

	
	/**
	 * Restore mode used for the overwrite and new-version decisions; NO_OVERWRITE until
	 * restoreVMFromOVF stores the caller's mode.
	 */
	private  VMRestoreMode vmRestoreMode = VMRestoreMode.NO_OVERWRITE;
	/**
	 * Drive position as a decimal string mapped to a datastore name; a non-empty value overrides
	 * every other datastore choice for that drive. createInternalDevices reads it without a null
	 * check whenever disks are created, so it must be set by then.
	 */
	private Map<String, String> _mVMDKToDS = null; 		//Mapping VMDK to datastore.
	
	/**
	 * All inputs come from mParameter through the superclass; no field of this class is filled
	 * here, so restoreVMFromOVF or a getter must populate them before device work.
	 */
	public ImportLocalOvfVApp(Map<String, String> mParameter) throws ConnectionException, VMException, IOException {
		super(mParameter);
	}

	/**
	 * Runs the full restore. createVirtualDisks adds the configured disks to the new VM,
	 * createOnlyVMDKs skips the import and only adds disks to an existing VM, mVMDKToDS overrides
	 * datastores per drive, and vmxConfig feeds the host-reference repair of modification level 2.
	 * Throws VMException when the datastore is unknown, a same-named VM blocks the restore, or the
	 * lease ends without reaching ready or done.
	 */
	public void restoreVMFromOVF(
		    boolean createVirtualDisks
		    ,boolean createOnlyVMDKs
		    ,VMRestoreMode vmRestoreMode
		    ,Map<String, String> mVMDKToDS
            ,Properties vmxConfig) throws ConfigurationException
             , VMException
             , IOException
             , ConnectionException
             , ParserConfigurationException
             , SAXException
             , TransformerException, InterruptedException {
        // By precedence this reads: no oldvm parameter, or (oldvm equals vm and the mode
        // overwrites and the datacenter parameter is the current datacenter). Example: oldvm=a,
        // vm=a, overwrite mode, same datacenter gives true; vm=b gives false, so MAC addresses and
        // the UUID are not taken over.
        if(_map.get("oldvm") == null
                || _map.get("oldvm").equals(_map.get("vm")) && vmRestoreMode.isOver()
                    && (_map.get("datacenter").equals(this.getDatacenterName()))){
            this.overwriteOriginalVM = true;
        }
		this._createOnlyVMDKs = createOnlyVMDKs;
		this._mVMDKToDS = mVMDKToDS ;	//Mapping VMDK to datastore.
		this.vmRestoreMode = vmRestoreMode;
		
		// initialiseOVFFile also parses the configuration and marks excluded drives, so a missing
		// ovf_path or configuration file fails here before anything changes on the server.
		String ovfPath=initialiseOVFFile();
		
		String newVmName =  _map.get("vm");
		
		String datastore =  _map.get("datastore");
		
		
		// Only an existence check: the index is discarded, and -1 means no host datastore matches
		// either the full name or its first space-separated word.
		int dataStorageId = getDataStoreIdByName(datastore, getHost());
		if (dataStorageId == -1) {
			throw new VMException("datastorage: '" + datastore + "' not found at host '" + (host != null ? host.getName() : "") + "'");
		}

		// Folder that receives the imported VM.
		Folder vmFolder = this.getDataCenterEntity().getVmFolder();
		
		// The descriptor is logged line by line only when no disks are to be created at all; here
		// it is otherwise used only for the blank check further down.
		String ovfDescriptor = readOvfContent(ovfPath, !createVirtualDisks && !createOnlyVMDKs);
	
		if(!createOnlyVMDKs){
		   	VirtualMachine obj  = null;
			
			// The do-while always appends a suffix at least once, even when newVmName is still
			// free, and repeats until no VM of that name exists in the datacenter; the result of
			// the first lookup is overwritten.
			if (vmRestoreMode.isNewVersion()) {
				// generate a VM name which does not exist yet in the current datacenter
				obj = getVirtualMachineAtCurrentDatacenter(newVmName);
				do{
					newVmName = generateName(newVmName);
					obj = getVirtualMachineAtCurrentDatacenter(newVmName);
				}
				while(obj !=null);
				
				// Writes the chosen name back so later code that reads the vm parameter sees the
				// generated name.
				_map.put("vm", newVmName);
			}
			// Import spec parameters: target host, fixed locale US, the VM name and an empty
			// deployment option; they are reused unchanged for every retry below.
			OvfCreateImportSpecParams importSpecParams = new OvfCreateImportSpecParams();
			importSpecParams.setHostSystem(host.getMOR());
			importSpecParams.setLocale("US");
			importSpecParams.setEntityName(newVmName);
			importSpecParams.setDeploymentOption("");
			
			// Maps the OVF network named "Network 1" to the host's first network; with no host
			// networks no mapping is sent. Network cards are cut from the OVF at level 0 and added
			// later by createInternalDevices.
			if (ArrayUtils.isNotEmpty(host.getNetworks())) {
				OvfNetworkMapping networkMapping = new OvfNetworkMapping(); 
				networkMapping.setName("Network 1"); 
				networkMapping.setNetwork(host.getNetworks()[0].getMOR());
				importSpecParams.setNetworkMapping(new OvfNetworkMapping[] {networkMapping});
			}
			
			importSpecParams.setPropertyMapping(null);
			
			// A blank descriptor ends the restore without error, after the generated name has
			// already been written back to _map.
			if (StringUtils.isBlank(ovfDescriptor))
				return;
		
			HttpNfcLease httpNfcLease = null;
			
			// Resource pool of the host's parent compute resource; the cast requires the host's
			// parent to be a ComputeResource.
			ResourcePool rp = ((ComputeResource)host.getParent()).getResourcePool();
			
			Datastore store = getDataStoreByName(datastore, host);
			
			// The total VMDK size is only logged, but the call also loads the configuration if it
			// is not loaded yet.
			String size = getVMConfig().getAllVMDKSize();
			sbcLogger.info("VMDK Total bytes: " + size);
			
			// False means a same-named VM existed and only disks were added to it, so no import
			// follows; a name conflict without overwrite throws inside manageVMFlags instead.
			if (!manageVMFlags(newVmName, createVirtualDisks)) return;
			
			// Retry loop over six OVF modification levels, 0 to 5. modLevel++ in the call advances
			// the level on every attempt, and because each level rewrites the OVF file in place
			// the edits accumulate: attempt 4 runs level 3 on a file already without networks,
			// invalid devices and boot order, and with host references resolved.
			boolean success = false;
            int attempt = 0;
            int modLevel = 0;
            while(!success && (modLevel < 6)) 
            { 
	            try
	            {
						sbcLogger.info("Create VM from OVF file: '" + ovfPath + "' (Attempt " + (++attempt) + ")");
						// createOVFImportResult applies this attempt's level to the file and asks
						// the server for an import spec built from the result.
						OvfCreateImportSpecResult ovfImportResult = createOVFImportResult(ovfPath, rp, store, importSpecParams,modLevel++,vmxConfig);
						if(ovfImportResult != null) 
						{	
							// Creates the VM on the server and returns a lease whose state has to
							// reach ready before it is used.
							httpNfcLease = rp.importVApp(ovfImportResult.getImportSpec(), vmFolder, host);
							
							if(httpNfcLease != null)
							{	
								// Polls every 50 ms with no time limit until the lease is ready or
								// in error; an interrupt during the sleep is ignored and polling
								// continues.
								while (!HttpNfcLeaseState.ready.equals(httpNfcLease.getState()) 
										&& !HttpNfcLeaseState.error.equals(httpNfcLease.getState()))
								{
									try
									{
										Thread.sleep(50);
									} catch(InterruptedException e) {}
								}
								// A lease error moves on to the next modification level; the
								// failed lease stays in httpNfcLease and decides the final state
								// if no later attempt replaces it.
								if(HttpNfcLeaseState.error.equals(httpNfcLease.getState())) {
									continue;
								}
							}	
							// A non-null lease that got past the wait is ready, so success ends
							// the loop through the while condition; a null lease tries the next
							// level.
							success = (httpNfcLease!=null);
							continue;
						}													
	            }
	            catch(Exception e)
	            {	
	            	// Configuration faults and invalid requests, directly or as cause, move on to
	            	// the next OVF variant; other remote faults and VMExceptions abort the
	            	// restore, and any other exception also moves on to the next level.
	            	if(e instanceof RemoteException)
	            	{	
	            		if((e instanceof VmConfigFault)
	            		   || (e instanceof InvalidRequest)
	            		   || (e.getCause() instanceof InvalidRequest)) {
	            			// try the next modification level of the OVF file
	            			continue;
	            		} else {
	            			throw (RemoteException)e;
	            		}
	            	}
	            	else if(e instanceof VMException)
	            	{
	            		((VMException)e).setSkipStackTrace(true);
	            		throw (VMException)e;
	            	}
	            	
	            	continue;
	            }
	            // Reached only when createImportSpec returned null; this ends the retries without
	            // trying further levels.
	            break;
            }
            // No lease at all counts as error, so the failure branch below reports it.
            HttpNfcLeaseState hls = ((httpNfcLease!=null)?httpNfcLease.getState():HttpNfcLeaseState.error);
			// Ready and done both count as a created VM.
			if (HttpNfcLeaseState.ready.equals(hls)  || HttpNfcLeaseState.done.equals(hls) ) {
				sbcLogger.info("VM created successfully");
				HttpNfcLeaseInfo httpNfcLeaseInfo = httpNfcLease.getInfo();
				printHttpNfcLeaseInfo(httpNfcLeaseInfo);
				// No disk data is transferred through the lease in this method; it reports 100
				// percent and completes the lease, then the new VM is looked up by name and made
				// current for getVM.
				httpNfcLease.httpNfcLeaseProgress(100);
				
				httpNfcLease.httpNfcLeaseComplete();
				VirtualMachine vm = getVirtualMachineAtCurrentDatacenter(newVmName);
				setVirtualMachine(vm);
				
				// Disks and network cards are added only when the configuration lists at least one
				// drive; createDevices(true, ...) also recreates the configured controllers.
				if(vmConfig.getDriveCount() > 0)
				{  
					createDevices(true, createVirtualDisks, false);
				}
				// vApp options, attributes and tags are restored after the devices, all against
				// the VM made current just above.
				restoreVAppOptionsState(this.vappConfigEnabled);
				restoreCustomAttributes();
				restoreTags();
			} else 
			{
				// Prefers the lease's own error message; otherwise reports the final lease state,
				// which is error when no lease was obtained.
				if (httpNfcLease != null && httpNfcLease.getError() != null) {
					VMException e = new VMException("VM creation failed  (" + httpNfcLease.getError().getLocalizedMessage() + ")");
					e.setSkipStackTrace(true);
					throw e;
				} else {
					VMException e = new VMException("VM creation failed  (" + hls.toString() + ")");
					e.setSkipStackTrace(true);
					throw e;
				}
			}
		}
		else
		{
			// With createOnlyVMDKs, manageVMFlags does the work: it adds the disks when a VM of
			// that name exists and overwrite is off, and when no such VM exists nothing is
			// created.
			if(vmConfig.getDriveCount() > 0)
			{  
				manageVMFlags(newVmName, createVirtualDisks);
			}
		}
	}
	
    /**
     * Applies one modification level to the OVF file on disk and returns the server's import spec
     * for the resulting text. The file is read first, so if OVFObj fails to parse or transform it,
     * the unchanged content is sent. Levels: 0 cuts network devices and fixes invalid ones, 1
     * removes boot order, 2 resolves CD/DVD host references with vmxConfig, 3 removes those
     * references, 4 removes CD/DVD sections, 5 removes floppy drives; other levels change nothing
     * themselves.
     */
    private OvfCreateImportSpecResult createOVFImportResult(String ovfPath, ResourcePool rp, Datastore store
                                                           ,OvfCreateImportSpecParams importSpecParams, int modLevel
                                                            ,Properties vmxConfig)
            throws TaskInProgress, VmConfigFault, ConcurrentAccess, FileFault, InvalidState, InvalidDatastore, RuntimeFault, RemoteException, IOException, VMException, ConnectionException
    {
        File ovfFile = new File(ovfPath);
        assert ovfFile != null;
        String ovfContent = readOvfContent(ovfPath, false);
        try
        {
            OVFObj ovfObj = new OVFObj(ovfFile,sbcLogger);
            switch(modLevel)
            {
                case 0:
                {
                    sbcLogger.info("Cut virtual network devices from OVF file. They will be added separately at a later step.");
                    ovfObj.removeNetwork();
                    sbcLogger.info("Fix known invalid device settings in OVF file.");
                    ovfObj.removeInvalidDevices();
                    break;
                }
                case 1:
                {
                    sbcLogger.info("Removing boot order section(s) from OVF file.");
                    ovfObj.deleteBootOrderSection();
                    break;
                }
                case 2:
                {
                    sbcLogger.info("Trying to resolve host references in CD/DVD section(s) of OVF file.");
                    ovfObj.resolveHostReferences(vmxConfig);
                    break;
                }
                case 3:
                {
                    sbcLogger.info("Removing host references in CD/DVD section(s) from OVF file.");
                    ovfObj.removeCDRom(true);
                    break;
                }
                case 4:
                {
                    sbcLogger.info("Removing whole CD/DVD section(s) from OVF file.");
                    ovfObj.removeCDRom(false);
                    break;
                }
                case 5:
                {
                    sbcLogger.info("Removing floppy section(s) from OVF file.");
                    ovfObj.removeFloppyDrive();
                    break;
                }
            }
            
            ovfContent = ovfObj.getOVF();
            // put a line break in front of the end-of-file marker
            if(StringUtils.isNotBlank(ovfContent) && !StringUtils.contains(ovfContent, "\n\r<!--end of file-->")) {
	            ovfContent = ovfContent.replaceAll("<!--end of file-->", "\n\r<!--end of file-->");
            }
            // The rewritten file is what the next attempt's OVFObj reads, which is why the levels
            // accumulate across retries.
            ovfFile.delete();
            VMUtilities.createFile(ovfPath, ovfContent);
        }
        catch(SAXException|ParserConfigurationException|TransformerException e)
        {
        }
        return this.getSI().getOvfManager().createImportSpec(ovfContent, rp, store, importSpecParams);

    }

	/**
	 * check "ovf_path" is present or not and 
	 * exclude_vmdk field and include_vmdk.
	 * 
	 * @return
	 * @throws VMException
	 * @throws ConfigurationException
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public String initialiseOVFFile() throws VMException, ConfigurationException, UnsupportedEncodingException, FileNotFoundException
	{
		// ovf_path is mandatory; null or empty throws before any other work.
		final String ovfPath=(String)_map.get("ovf_path");

		sbcLogger.info("Looking for OVF file: '" + ovfPath + "'");
		if (ovfPath == null || ovfPath.length() == 0) {
			throw new VMException("VM OVF configuration file not found");
		}

		sbcLogger.info("Path of OVF file: '" + ovfPath + "'");
		
		// Loads the configuration as a side effect and flags excluded drives before the caller
		// goes on.
		markExcludedVMDK();
		return ovfPath;
	}

	/**
	 * Converts the current VM to a template only when the configuration marks it as one and the VM
	 * exists; otherwise does nothing.
	 */
	public void markAsTemplate() throws ConfigurationException, VMException, RemoteException, IOException, ConnectionException {
		DeviceConfig config = getVMConfig();
		if (config != null && config.isTemplate()) {
			if (getVM() != null) {
				getVM().markAsTemplate();
			}
		}
	}

	/**
	 * A blank conf_path throws. If the file has no vm element, parseXML returns without assigning
	 * vmConfig, so null is returned and the next call parses again.
	 */
	public DeviceConfig getVMConfig() throws ConfigurationException, VMException {

		if (vmConfig == null)
		{
			String config = (String)_map.get("conf_path");
			if(StringUtils.isBlank(config)) {
				throw new VMException("VM VMDK configuration file not found");
			}
			sbcLogger.info("Path of VMDK configuration file: '" + config + "'");
			if (config != null) {
				parseXML(config);
			}
		}

		return vmConfig;
	}

	/**
	 * mark the vmdk's included the positions to be excluded given at parameter exclude_vmdk
	 * 
	 * @throws ConfigurationException
	 * @throws VMException
	 */
	private void markExcludedVMDK() throws ConfigurationException, VMException
	{
		// exclude_vmdk entries match either the drive's 0-based position in configuration order or
		// its VMDK name; a non-empty include_vmdk list excludes every drive whose VMDK is not
		// listed. Example: exclude "1" flags the second drive; include "a.vmdk" flags all drives
		// except a.vmdk. Flags are only set, never cleared, so repeated calls keep earlier
		// exclusions.
		String exclude = (String)_map.get("exclude_vmdk");
		String include = (String)_map.get("include_vmdk");

		Vector<String> vExclude = VMUtilities.parseExcludeList(exclude);

		Vector<String> vInclude = VMUtilities.parseExcludeList(include);

		Iterator<DeviceConfig.VDrive> it = getVMConfig().driveIterator();
		int pos = 0;

		while(it.hasNext())
		{
			DeviceConfig.VDrive driveConfig = it.next();
			String vmdk = driveConfig.getVMDK();

			if (vExclude.contains(String.valueOf(pos)) || vExclude.contains(vmdk)) {
				driveConfig.exclude = true;
			}
			
			if (vInclude != null && !vInclude.isEmpty() && !vInclude.contains(String.valueOf(vmdk))) {
				driveConfig.exclude = true;
			}
			pos++;
		}	// end while

	}


	/**
	 * Decides whether the import may go ahead when a VM of the new name exists. Overwrite mode
	 * removes it; otherwise createOnlyVMDKs adds the disks to the existing VM and returns false,
	 * and any other existing VM throws. Returns true when no VM of that name exists or it was
	 * handled by overwrite.
	 */
	private boolean manageVMFlags(String newVmName, boolean createVirtualDisks) throws VMException, ConnectionException, IOException, InterruptedException, ConfigurationException{
		
		boolean continueWithCreateVM = true;
		//check if a VM with the new name already exists in the current datacenter;
		//if yes the virtual machine exist at current datacenter then check the overwrite flag (delete old VM)
		// overwrite flag is not set then throw an exception
		
		VirtualMachine obj = getVirtualMachineAtCurrentDatacenter(newVmName);
		if (obj != null) {
			sbcLogger.info("VM '" + newVmName + "' already exists");
		}			
		if (obj != null && vmRestoreMode.isOver()) {
			sbcLogger.info("Overwrite flag is set, remove VM '" + newVmName + "'");
			// If removeVM reports failure, a powered-on VM blocks the overwrite; a stopped one has
			// a folder deleted per drive, e.g. drive on ds1 and VM name web gives "[ds1] web".
			// Deletion errors are ignored so leftovers do not stop the restore.
			if (!removeVM()) {
				String status = obj.getRuntime().getPowerState().toString();
				if (status.equals("poweredOn")) {
					throw new VMException("Unable to overwrite old VM, VM still running");
				}
				FileManager fileMgr = getSI().getFileManager();
				Iterator<DeviceConfig.VDrive> it = getVMConfig().driveIterator();
				while(it.hasNext()){
				
					DeviceConfig.VDrive drv = it.next();
					String datastore = drv.datastore;
					String path = "[" + datastore + "] " + newVmName;
					Task t = null;
					try {
						t = fileMgr.deleteDatastoreFile_Task(path, getDataCenterEntity());
						if (t.waitForMe() == "success") {
							sbcLogger.info("Remove path '" + path + "'");
						}	
					}
					catch (Exception e) {
					}
				}
			}
		}
		else {
			// Only-disks case: controllers are recreated only if a drive's controller is missing,
			// network cards are not touched, and returning false stops restoreVMFromOVF from
			// importing.
			if( obj != null && _createOnlyVMDKs){
				continueWithCreateVM = false;
				if(getVMConfig().getDriveCount() > 0)
				{  
					createDevices(false, createVirtualDisks, true);
				}
			}
			else if(obj != null && !vmRestoreMode.isOver()){
				throw new VMException("Restore VM '" + newVmName + "' failed, VM with same name already exist at datacenter '" + getDatacenterName() + "', overwrite flag is not set");
			}
		}
		return continueWithCreateVM;
	}

	/**
	 * Appends "-" and a unique id, shortening only the base name so the result has at most 80
	 * characters. Example: a 75-character base with a 13-digit id gives 89 characters, cut is 9,
	 * the base is trimmed to 66 and the result has 66+1+13 = 80.
	 */
	private String generateName(String newVmName){
		  String retVal;
		  Long now = DateUtils.getUniqueId();
		  retVal = newVmName+"-"+now;
		  int cut = retVal.length()-80;
		  if (cut>0){
			  retVal = newVmName.substring(0,(newVmName.length()-cut))+"-"+now;
		  }
		  return retVal;
	}
	
	
	/**
	 * Per-controller unit number bookkeeping shared by createInternalDevices, createParameterR,
	 * attachVMDK and detachVMDK; it lives as long as this object and initDriveNumManager only adds
	 * to it.
	 */
	private DriveNumManager driveNumManager = new DriveNumManager();
	
	/**
	 * Operation codes for createAttachDiskSpecFromFile, which builds a disk only for ATTACH.
	 */
	public static interface ActionAttach
	{
		static final int ATTACH = 0;
		static final int DETACH = 1;	
	}
	
	
	/**
	 * Three maps keyed by controller key: the next unit number to hand out, the first unit number
	 * recorded, and how many configuration drives createParameterR has already matched on that
	 * controller.
	 */
	private class DriveNumManager{
		
		Map<Integer,Integer> mDriveUnitNumberManager = new HashMap<Integer,Integer>();
		Map<Integer,Integer> mDriveStartUnitNumberManager = new HashMap<Integer,Integer>();
		Map<Integer,Integer> mAddPosition = new HashMap<Integer,Integer>();
		
		public DriveNumManager (){
		} 
		
		/**
		 * remember the start unit number of the controller and store the next unit number
		 * 
		 * @param cKey
		 * @param unitNumber
		 */
		public void addDrive(int cKey, int unitNumber){
			if (mDriveUnitNumberManager.get(cKey) == null && mDriveStartUnitNumberManager.get(cKey) == null){
				mDriveStartUnitNumberManager.put(cKey, unitNumber);
			}
			Integer uNumber = mDriveUnitNumberManager.get(cKey);
			if (uNumber == null){
				unitNumber = 1;
			}else {
				unitNumber++;	
			}
			mDriveUnitNumberManager.put(cKey,unitNumber);
		}
		
		/**
		 * get unitNumber of drive + 1 
		 * 
		 * @param cKey
		 * @return
		 */
		public int getDriveNumByControllerKey(int cKey){
			Integer endpos = mDriveUnitNumberManager.get(cKey);
			if (endpos == null){
				endpos = 0; 
			}
			
			return endpos;
		}
		
		
		/**
		 * return start unitnumber + added vmdk position
		 * 
		 * @param cKey
		 * @return
		 */
		public int getStartDriveNumByControllerKey(int cKey){
			Integer startpos = mDriveStartUnitNumberManager.get(cKey);
			if (startpos == null){
				startpos = 0; 
			}
			
			int addTo = mAddPosition.get(cKey) == null ? 0 : mAddPosition.get(cKey);
			return startpos+addTo;
		}
		
		
		/**
		 * add 1  
		 * 
		 * @param cKey
		 * @return
		 */
		public int addVMDKPositionAtCurrentController(int cKey){
			Integer pos = mAddPosition.get(cKey);
			if (pos == null){
				pos = 1; 
			}else {
				pos++;
			}
			
			mAddPosition.put(cKey,pos);
			
			return pos;
		}
		
		/**
		 * remove unitNumber from drive
		 * 
		 * @param cKey
		 */
		public void removeDrive(int cKey){
			mDriveUnitNumberManager.remove(cKey);
		}
		
		
	}
	
	/**
	 * On ResourceInUse the whole device creation runs a second time with the same arguments, and a
	 * second failure propagates; state gathered in the first attempt, such as driveNumManager
	 * entries, is kept.
	 */
	private void createDevices(boolean createScsiController, boolean createVirtualDisks,boolean createOnlyVirtualDisks) throws VMException, InterruptedException, ConnectionException, IOException, ConfigurationException
	{
		try {
			createInternalDevices(createScsiController, createVirtualDisks, createOnlyVirtualDisks);
		} catch(ResourceInUse e){
			sbcLogger.info(e.getMessage());
			sbcLogger.info("add network specification without networkport config.");
			createInternalDevices(createScsiController, createVirtualDisks, createOnlyVirtualDisks);
		}
	}
	
	/**
	 * Builds all device changes for the current VM and applies them in up to two reconfigure
	 * tasks: controllers, network cards and disks at unit numbers up to 2 in the first, disks at
	 * higher unit numbers in the second, which runs only if the first succeeded. Afterwards port
	 * groups and network labels are assigned to the cards and the paths of the new disks are
	 * logged. Task failure is only logged, never thrown.
	 */
	private void createInternalDevices(boolean createScsiController, boolean createVirtualDisks,boolean createOnlyVirtualDisks) throws VMException, InterruptedException, ConnectionException, IOException, ConfigurationException
	{
		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		VirtualMachineConfigSpec vmSecondConfigSpec = new VirtualMachineConfigSpec();
		
		Vector<VirtualDeviceConfigSpec> vSpecs = new Vector<VirtualDeviceConfigSpec>();
		Vector<VirtualDeviceConfigSpec> vSecSpecs = new Vector<VirtualDeviceConfigSpec>();
		sbcLogger.info("Configure VM (create virtual devices)");

		boolean scsiControllerForVMDKRequired = false;
		// Without explicit controller creation, controllers are still recreated if any configured
		// drive refers to a controller key the VM lacks.
		if (!createScsiController) {
			//check if scsi controller required which is used by VMDK
			scsiControllerForVMDKRequired = checkIfSCSIControllerRequired();
		}

		// When this holds, every configured controller is added in one batch, not only the missing
		// ones.
		if ((createScsiController && !createOnlyVirtualDisks) || scsiControllerForVMDKRequired) {
			if(getVMConfig().getControllerCount() > 0)
			{
				Iterator<DeviceConfig.VController> it3 =  getVMConfig().controllerIterator();
				while (it3.hasNext())
				{
					DeviceConfig.VController vController = (DeviceConfig.VController)it3.next();
					VirtualDeviceConfigSpec spec = createControllerSpec(null, vController.type, vController.controllerKey, vController.summary, vController.label, vController.sharing, vController.busnumber);
					vSpecs.add(spec);
					sbcLogger.info("Add SCSI controller spec: " + vController.toString());
				}
			}
		}

		// Fallback datastore for all disks: the datastore parameter, replaced by target_datastore
		// when given.
		String defaultDatastore =  (String) _map.get("datastore");
		
		if(_map.get("target_datastore")!=null) {
			defaultDatastore = _map.get("target_datastore");	
		}
		boolean useDefaultDatastore = false;

		sbcLogger.info("Check, if given datastore of drives exist at host '" + getHost().getName() + "'");

		Vector<Integer> vUnitNumberOfCreatedVMDKs = new Vector<Integer>();

		// Two passes: the first checks that each non-excluded drive's chosen datastore exists on
		// the host and switches all disks to the fallback at the first miss; the second builds the
		// disk specs.
		if (createVirtualDisks)
		{
			Iterator<DeviceConfig.VDrive> it = getVMConfig().driveIterator();
			int driveNum = 0;
			
			//get controller and unit number information from current vm
			initDriveNumManager();
			
			
			//check if datastore of drives exist at host
			while (it.hasNext())
			{
				DeviceConfig.VDrive driveconfig;
				try{
					 // A ConcurrentModificationException ends the check early, leaving
					 // useDefaultDatastore as set so far.
					 driveconfig = it.next();
				}catch(ConcurrentModificationException e){
					break;
				}
				if (driveconfig.exclude){
					sbcLogger.info("Exclude VMDK at position '"+driveNum+"' ("+driveconfig.toString()+")");
					continue;
				}
				String datastore = driveconfig.datastore;
				if(_map.get("target_datastore")!=null) {
					datastore = _map.get("target_datastore");	
				}
				// Datastore precedence per drive: configuration value, then target_datastore, then
				// a non-empty mVMDKToDS entry. driveNum counts only non-excluded drives, so the
				// map's keys follow that numbering.
				String overwriteDefaultDatastore = _mVMDKToDS.get(String.valueOf(driveNum));
				if (overwriteDefaultDatastore != null && overwriteDefaultDatastore.length() > 0) {
					datastore = overwriteDefaultDatastore;
				}
				Datastore ds = getDataStoreByName(datastore, host);
				if (ds == null) {
					useDefaultDatastore=true;
					sbcLogger.info("Datastore '"+datastore+"' does not exist for disk ("+driveconfig.toString()+") at host, use default datastore '"+defaultDatastore+"' for all disks");
					break;
				} else {
					sbcLogger.info("Datastore '"+datastore+"'exist for disk ("+driveconfig.toString()+") at host, disc is valid, use datastore");
				}
				driveNum++;
			}	// end while

			if (useDefaultDatastore) {
				sbcLogger.info("Datastore of drive does not exist at host, use default datastore '"+defaultDatastore+"'");
			} else {
				sbcLogger.info("All datastores of drives exist on ESX server, use them for restore");
			}
			
			// cKey and unitNumber start at 0 and -2 and are reassigned for each drive that has a
			// controller key.
			int unitNumber;
			int cKey;
			it = getVMConfig().driveIterator();
			cKey = 0;
			unitNumber = -2;
			driveNum = 0;
			while (it.hasNext()) {
				DeviceConfig.VDrive driveconfig = it.next();
				
				if (driveconfig.exclude){
					continue;
				}
				sbcLogger.info("Generate disk ("+driveconfig.toString()+")");
				// useDefaultDatastore replaces the configured datastore for every disk, but
				// target_datastore and mVMDKToDS below still take precedence.
				String dsname = useDefaultDatastore?defaultDatastore:driveconfig.datastore;

				// Drives without a controller key get no spec at all but still advance driveNum.
				if(driveconfig.controllerkey!=null) {
						cKey = Integer.parseInt(driveconfig.controllerkey);
						// With a recover parameter containing addvmdk the disk goes to the next
						// free unit on its controller instead of its recorded unit.
						if (_map.get("recover") != null && _map.get("recover").contains("addvmdk" )) {
						  	unitNumber = getFreeUnitNumber(cKey);
						} else {
							unitNumber = Integer.parseInt(driveconfig.unitNumber);	
						}
						boolean addTooSecondSpec = false;
						// Disks above unit 2 are held back for the second reconfigure task.
						if (unitNumber > 2){
							addTooSecondSpec = true;
						}
						// -1 means the IDE controller already uses units 0 and 1; a controller of
						// the same dynamic type is added at key cKey+1 and the disk goes to its
						// unit 0. Example: IDE key 200 with two disks gives controller 201, unit
						// 0. For non-IDE controllers -1 is kept.
						if (unitNumber == -1) {
							VirtualDevice device = getVirtualDeviceByControllerKey(cKey);
							if (device instanceof  VirtualIDEController) {
								VirtualIDEController controller = (VirtualIDEController) device;
								cKey++;
								VirtualDeviceConfigSpec spec = createControllerSpec(null, controller.getDeviceInfo().getDynamicType(), String.valueOf(cKey), controller.getDeviceInfo().getSummary(), "create by vijava", "sharing", 0);
								vSpecs.add(spec);
								unitNumber = 0;
							}
						}
				
				String newDS = _mVMDKToDS.get(String.valueOf(driveNum)); 
				if (_map.get("target_datastore")!=null) {
							dsname = _map.get("target_datastore");
						}
				if (newDS != null && newDS.length() > 0) {
					dsname = newDS;
				} 
				String diskType = null;
				Boolean eagerlyScrub = driveconfig.eagerlyScrub;
		        Boolean thinProvisioned = driveconfig.thinProvisioned;
		        // disktype overrides the backed-up provisioning: thin gives thin without eager
		        // scrub, lazy gives thick without eager scrub, eager gives thick with eager scrub;
		        // any other value keeps the configuration's values, which may be null.
		        if(_map.get("disktype") != null ) {
		        	diskType = _map.get("disktype");
		        	switch (diskType){
		        	case "thin" : eagerlyScrub = false; 
		        				  thinProvisioned = true;
		        				  break;
		        	case "lazy" : eagerlyScrub = false; 
		        				  thinProvisioned = false;
		        				  break;
		        	case "eager": eagerlyScrub = true; 
		        				  thinProvisioned = false;
		        				  break;
		    		default     : //If diskType not a valid disk format(not any of above). do nothing
		    			      	  break;
		        	}
		        }
				// Disk key from the configuration, decoded so hex such as 0x7d0 (2000) also works;
				// otherwise unitNumber + 10 + driveNum, e.g. unit 2 of the second counted drive
				// (driveNum 1) gives key 13.
				int key=-1;
				if(StringUtils.isNotBlank(driveconfig.key)) {
					try {
						key = Integer.decode(driveconfig.key);
					} catch (NumberFormatException e) {}
				}

				if(key==-1) {
					key = unitNumber + 10 + driveNum;
				}

				sbcLogger.info("Add disc spec: datastore = " + dsname + ", controller key = " + cKey + ", key = " + key + ", unitnumber = " + unitNumber + ", diskmode = " + driveconfig.diskmode + ", path = " + driveconfig.path);
						// A null spec drops the disk and makes driveNumManager forget the
						// controller's next unit number.
						VirtualDeviceConfigSpec spec = createDiskSpec(key, dsname,
								cKey, driveconfig.summary, driveconfig.diskmode,
								unitNumber, driveconfig.unitNumber,
								driveconfig.compatibilityMode, driveconfig.lunuuid,
								driveconfig.getVMDK(),driveconfig.toString()
								,eagerlyScrub,thinProvisioned);

						if (spec != null) {
							// Remembered unit numbers identify the new disks for the final log;
							// matching is by unit number only, across all controllers.
							vUnitNumberOfCreatedVMDKs.addElement(unitNumber);
							String op = createScsiController ? "Insert" : "Recover"; 
							sbcLogger.info(op + " virtual disk: " + driveconfig.toString());
							
							if (addTooSecondSpec){
								vSecSpecs.addElement(spec);
							} else {
								vSpecs.addElement(spec);		
							}
							
							unitNumber++;
						}
						else {
							// remove
							driveNumManager.removeDrive(cKey);
						}

					}

				driveNum++;
			}
		}

		// NIC key mapped to port group name from the configuration; applied only after the
		// reconfigure tasks have run.
		Map<Integer,String> mPortGroup = new HashMap<Integer,String>();
		if (!createOnlyVirtualDisks) {
		
			int idx = 0;
			Iterator<DeviceConfig.VNetwork> it2 = getVMConfig().networkIterator();
			while (it2.hasNext())
			{
				DeviceConfig.VNetwork net = it2.next();
				String netKey=net.key;
				String netName = net.netName;
				String nicName = net.nicName;
				String macAddress = net.macAddress;
				boolean wakeonlan = net.wakeOnLan;
				int unitnumber = net.unitnumber;
				String backingType = net.backingType;
				String addressType = net.addresstype;
				
				// Address type rules: manual becomes assigned unless the original VM is being
				// overwritten, and when isVCenter() is false anything but generated becomes
				// generated. Example: manual on a new VM with isVCenter() true gives assigned;
				// with it false the value ends as generated.
				if (addressType.equals("manual") && !overwriteOriginalVM) {
					sbcLogger.info("set network.addresstype from 'manual' to 'assigned'");
					addressType = "assigned";
				}
				
				if (!isVCenter() && !addressType.equals("generated")) {
					sbcLogger.info("target server of VM is ESX server, addresstype '"+addressType+"' not supported");
					sbcLogger.info("set network.addresstype from '"+addressType+"' to 'generated'");
					addressType = "generated";
				}
				
				if(net.portGroup!=null) {
					// net.key must be a decimal integer whenever a port group is present.
					mPortGroup.put(Integer.parseInt(net.key),net.portGroup);
				}
				
				// idx gives the default key 4000 + idx for newly created cards.
				VirtualDeviceConfigSpec network = this.editNicSpec(idx++, netKey, netName, nicName, macAddress, unitnumber, wakeonlan, backingType, addressType);

				if (network != null) {
					vSpecs.add(network);
					sbcLogger.info("Add networking: " + net.toString());
				}

			}
		}

		VirtualDeviceConfigSpec[] specs = (VirtualDeviceConfigSpec[])vSpecs.toArray(new VirtualDeviceConfigSpec[vSpecs.size()]);
		VirtualDeviceConfigSpec[] secSpecs = (VirtualDeviceConfigSpec[])vSecSpecs.toArray(new VirtualDeviceConfigSpec[vSecSpecs.size()]);
		vmConfigSpec.setDeviceChange(specs);
		vmSecondConfigSpec.setDeviceChange(secSpecs);
		// The BIOS UUID is carried over only when the original VM is being overwritten.
		if (this.overwriteOriginalVM && getVMConfig().getUUID() != null) {
			sbcLogger.info("set uuid '" + getVMConfig().getUUID() + "' of original VM to new VM");
			vmConfigSpec.setUuid(getVMConfig().getUUID());	
		}
		if (!createScsiController)
		{
			sbcLogger.info("Start recover of virtual disks");
		}
		// Without a current VM all built specs are dropped and nothing is changed.
		VirtualMachine vm = getVM();
		if(vm == null) {
			return;
		}
		Task task = vm.reconfigVM_Task(vmConfigSpec);
		String status = task.waitForMe();
		
		// The second batch runs only after the first succeeded and only if it has entries; status
		// then reflects the second task.
		if(status.equals("success") && ArrayUtils.isNotEmpty(vmSecondConfigSpec.getDeviceChange())) {
			Task task2 = vm.reconfigVM_Task(vmSecondConfigSpec);
			status = task2.waitForMe();
		}
		

		if (status.equals("success"))
		{
			if (!createScsiController) {
				sbcLogger.info("Recover of virtual disks completed successfully");
			}
		}
		else
		{
			if (!createScsiController) {
				sbcLogger.info("Recover of virtual disks failed");
			}
		}
		
		// Port group labels from the configuration are set per card key.
		if (mPortGroup.size()>0 ) {
			for (Integer key:mPortGroup.keySet()) {
				NetworkManager.setNetworkWithLabel(getVM(), mPortGroup.get(key), key, host);
			}
		}
//e.g. network-0
		List<String> networks = extractNetwork(_map);
		if (networks != null && !networks.isEmpty()) {
			for (int i = 0; i < networks.size(); i++) {
				String network = networks.get(i);
				int key = getNetworkKeyByPos(i);
				if (key >= 0) {
					NetworkManager.setNetworkWithLabel(getVM(), network, key, host);
				}
				}
		}
		else
		//set portgroup if given
		if (_map.get("portgroup") != null) {
			// With a single configured card the whole portgroup value is its label; otherwise it
			// is a comma list of position:label items, e.g. "0:LAN,1:Backup" gives card 0 LAN and
			// card 1 Backup. Items without a colon are ignored and a non-numeric position throws.
			String portgroup = _map.get("portgroup");
			if (vmConfig.getNetworkCount() == 1) {
				sbcLogger.info("set portgroup '"+portgroup+"'");
				NetworkManager.setNetworkWithLabel(vm, portgroup, null,host);
			} else {
				StringTokenizer st = new StringTokenizer(portgroup,",");
				while(st.hasMoreTokens()) {
					String item = st.nextToken();
					if (item.contains(":")) {
						String[] items = item.split(":");
						Integer pos = Integer.parseInt(items[0]);
						int key = getNetworkKeyByPos(pos);
						if (key >=0) {
							NetworkManager.setNetworkWithLabel(vm, item.substring(item.indexOf(":") + 1), key, host);		
						}
					}
				}
			}
		}

		// Logs each VM disk whose unit number matches one created above.
		VirtualDisk[] disks = getVirtualDisc();
			
		for (VirtualDisk disk:disks) {
			if(vUnitNumberOfCreatedVMDKs.contains(disk.getUnitNumber())) {
				String vmdkPath = this.getVMDKPathOfVirtualDisk(disk);
				sbcLogger.info("Add VMDK="+vmdkPath);
			}
		}

	}

	/**
	 * translate network-[0-9] to network list
	 * 
	 * @param _map
	 * @return
	 */
	private List<String> extractNetwork(Map<String, String> _map) {
		Map<Integer,String> networks = new HashMap<Integer,String>();
		for(String key:_map.keySet()) {
	        if(key.matches("network-[0-9]+")) {
		        String pos = key.substring(key.lastIndexOf("-")+1);
		        if (pos != null && pos.matches("[0-9]+")){
			        int p = Integer.parseInt(pos);
			        networks.put(p, _map.get(key));
		        }
	        }
		}
		List<String> retVal = new ArrayList<String>(networks.values());
		return retVal;
	}

	/**
	 * Returns the device key of the pos-th ethernet card, 0-based in the VM's device order, or -1
	 * with a warning if there are fewer cards. Example: pos 1 returns the second card's key.
	 */
	private int getNetworkKeyByPos(int pos) throws VMException,
			ConnectionException, IOException {
		int found = -1;
		for (VirtualDevice device : getVM().getConfig().getHardware().getDevice()) {
			if (device instanceof VirtualEthernetCard) {
				found++;
				if (found == pos) {
					return device.getKey();
				}
			}
		}
		sbcLogger.warn("get network card by position '"+pos+"' failed");
		return -1;
	}
	
	/**
	 * Feeds every VM device that has both a controller key and a unit number into driveNumManager,
	 * in device order, so its next-unit values reflect the devices already present.
	 */
	private void initDriveNumManager() throws VMException, ConnectionException, IOException{
		
		VirtualDevice[] devices = getVM().getConfig().getHardware().getDevice();
		for (VirtualDevice device:devices){
			
			if (device.getControllerKey() != null && device.getUnitNumber() != null){
				driveNumManager.addDrive(device.getControllerKey(),device.getUnitNumber());
			}
		}
		
	}
	
	/**
	 * True when some configured drive names a controller key that no VM device has. Any exception,
	 * such as a drive without a controller key failing to parse, yields false.
	 */
	private boolean checkIfSCSIControllerRequired(){
		try {
			Iterator<DeviceConfig.VDrive> it = getVMConfig().driveIterator();
			while (it.hasNext()) {
				DeviceConfig.VDrive drive = it.next();
				int cKey = Integer.parseInt(drive.controllerkey);
				VirtualDevice device = this.getVirtualDeviceByControllerKey(cKey);
				if (device == null) {
					return true;
				}
			}
		}catch (Exception e){
		}
		return false;
	}
	

	
	/**
	 * Next unit number on the controller from driveNumManager. Example: a SCSI controller with
	 * disks at 0 to 6 gives 7, which is moved to 8, and addDrive then stores 9 for the next call.
	 * On an IDE controller a value above 1 returns -1 without reserving anything.
	 */
	private int getFreeUnitNumber(int cKey) throws VMException, ConnectionException, IOException{
		
		Integer unitNumber = driveNumManager.getDriveNumByControllerKey(cKey);
		
		boolean useIdeController = false;
		VirtualDevice[] devices = getVM().getConfig().getHardware().getDevice();

		for (VirtualDevice device:devices){
			if (device.getKey()==cKey && device instanceof VirtualIDEController) {
				useIdeController = true;

			}
		}
		
		//skip unit number 7 because it is occupied by the SCSI controller
		if (unitNumber == 7){
			unitNumber++;
		}
		
		if (useIdeController && unitNumber.intValue() > 1){
			unitNumber = -1;
		}else{
			//reserve the unit number
			driveNumManager.addDrive(cKey, unitNumber);
		}
		
		return unitNumber;
	}
	
	/**
	 * Starts at cKey, since the post-increment leaves newKey at the old value, and increments
	 * after each check, so the result is one past the first key no controller uses. Example:
	 * controllers 1000 and 1001 with cKey 1000 check 1000, 1001, 1002 and return 1003. With no
	 * devices cKey itself is returned.
	 */
	private int getFreeControllerKey(VirtualDevice[] devices, int cKey) {
		int newKey = cKey++;
		if(ArrayUtils.isNotEmpty(devices)) {
			boolean exist = true;
			
			while (exist) {
				final int finNewKey = newKey;

				exist = Stream.of(devices)
						.filter(d -> d instanceof VirtualController)
						.anyMatch(d -> d.getKey() == finNewKey);
				
				newKey++;
			}
		}
		return newKey;
	}
	
	/**
	 * return VirtualDevice by controllerkey
	 * @param cKey
	 * @return
	 * @throws VMException 
	 * @throws IOException 
	 * @throws ConnectionException 
	 */
	private VirtualDevice getVirtualDeviceByControllerKey(int cKey) throws VMException, ConnectionException, IOException{
		// Any device type matches, not just controllers; null when no device key equals cKey.
		VirtualDevice[] devices = getVM().getConfig().getHardware().getDevice();
		for (VirtualDevice device:devices){
			if (device.getKey() == cKey){
				return device;
			}
		}
		return null;
		
	}
	
	/**
	 * Builds an add spec for a controller of the named type with the given key and bus. Sharing
	 * applies only to the four SCSI types and falls back to noSharing for null or unknown values.
	 * An unknown type returns a spec with neither operation nor device, and controllerKey must be
	 * a decimal integer.
	 */
	private VirtualDeviceConfigSpec createControllerSpec(String key, String type, String controllerKey,
			String summary, String label, String sharing, int busnumber)
	{
		VirtualSCSISharing scsiSharing = VirtualSCSISharing.noSharing;
		
		if (StringUtils.equals(sharing, "noSharing")) {
			scsiSharing = VirtualSCSISharing.noSharing ;
		} else if (StringUtils.equals(sharing, "physicalSharing")) {
			scsiSharing = VirtualSCSISharing.physicalSharing;
		} else if (StringUtils.equals(sharing, "virtualSharing")) {
			scsiSharing = VirtualSCSISharing.virtualSharing ;
		}

		VirtualDeviceConfigSpec scsiSpec = new VirtualDeviceConfigSpec();

		int iKey = Integer.parseInt(controllerKey);
		
		if (StringUtils.equals(type, "VirtualLsiLogicController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualLsiLogicController scsiCtrl = new VirtualLsiLogicController();
			scsiCtrl.setKey(iKey);
			scsiCtrl.setBusNumber(busnumber);
			scsiCtrl.setSharedBus(scsiSharing);
			scsiSpec.setDevice(scsiCtrl);
		} else
		if (StringUtils.equals(type, "VirtualLsiLogicSASController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualLsiLogicSASController scsiCtrl = new VirtualLsiLogicSASController();
			scsiCtrl.setKey(iKey);
			scsiCtrl.setBusNumber(busnumber);
			scsiCtrl.setSharedBus(scsiSharing);
			scsiSpec.setDevice(scsiCtrl);
		} else
		if (StringUtils.equals(type, "VirtualBusLogicController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualBusLogicController scsiCtrl = new VirtualBusLogicController();
			scsiCtrl.setKey(iKey);
			scsiCtrl.setBusNumber(busnumber);
			scsiCtrl.setSharedBus(scsiSharing);
			scsiSpec.setDevice(scsiCtrl);
		} else
		if (StringUtils.equals(type, "ParaVirtualSCSIController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			ParaVirtualSCSIController scsiCtrl = new ParaVirtualSCSIController();
			scsiCtrl.setKey(iKey);
			scsiCtrl.setBusNumber(busnumber);
			scsiCtrl.setSharedBus(scsiSharing);
			scsiSpec.setDevice(scsiCtrl);
		} else
		if (StringUtils.equals(type, "VirtualAHCIController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualAHCIController sataCtrl = new VirtualAHCIController();
			sataCtrl.setKey(iKey);
			sataCtrl.setBusNumber(busnumber);
			scsiSpec.setDevice(sataCtrl);
		} else if (StringUtils.equals(type, "VirtualNVMEController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualNVMEController sataCtrl = new VirtualNVMEController();
			sataCtrl.setKey(iKey);
			sataCtrl.setBusNumber(busnumber);
			scsiSpec.setDevice(sataCtrl);
		} else //generic controller
		if (StringUtils.equals(type, "VirtualController")) {
			scsiSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualController scsiCtrl = new VirtualController();
			scsiCtrl.setKey(iKey);
			scsiCtrl.setBusNumber(busnumber);
			scsiSpec.setDevice(scsiCtrl);
		}
		return scsiSpec;	
	}
	
	
	/**
	 * Builds a NIC change spec. The scan keeps the last card of a known type it meets and stops at
	 * one whose unit number matches; if none matches, the last card scanned is edited instead.
	 * Only when the VM has no card of these types is a new card built with operation add, key from
	 * netKey or 4000 + idx, an empty network backing, label and address type.
	 */
	VirtualDeviceConfigSpec editNicSpec(int idx, String netKey, String netName, String nicName, String macAddress, int unitNumber,boolean wakeonlan, String backingType, String addressType) throws VMException, ConnectionException, IOException
	{
		VirtualDeviceConfigSpec nicSpec = new VirtualDeviceConfigSpec();
		nicSpec.setOperation(VirtualDeviceConfigSpecOperation.edit);

		VirtualEthernetCard nic = null;
		
		// check if nic with unitnumber already exist
		if(this.getVM()!=null && getVM().getConfig() != null && getVM().getConfig().getHardware() != null) {
			VirtualDevice[] devices = getVM().getConfig().getHardware().getDevice();
			if (ArrayUtils.isNotEmpty(devices)) {
				for (VirtualDevice device : devices) {
					if (device instanceof VirtualPCNet32) {
						nic = (VirtualPCNet32) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					} else if (device instanceof VirtualE1000) {
						nic = (VirtualE1000) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					} else if (device instanceof VirtualE1000e) {
						nic = (VirtualE1000e) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					} else if (device instanceof VirtualVmxnet) {
						nic = (VirtualVmxnet) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					} else if (device instanceof VirtualVmxnet2) {
						nic = (VirtualVmxnet2) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					} else if (device instanceof VirtualVmxnet3) {
						nic = (VirtualVmxnet3) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					}
					else if (device instanceof VirtualSriovEthernetCard) {
						nic = (VirtualSriovEthernetCard) device;
						if (nic.getUnitNumber() == unitNumber) {
							break;
						}
					}
				}
			}
		}
	
		if (nic == null){
			if (backingType.equals("VirtualPCNet32")){
				nic = new VirtualPCNet32();
			} else if (backingType.equals("VirtualE1000")){
				nic = new VirtualE1000();
			} else if (backingType.equals("VirtualE1000e")){
				nic = new VirtualE1000e();
			} else if (backingType.equals("VirtualVmxnet")){
				nic = new VirtualVmxnet();
			} else if (backingType.equals("VirtualVmxnet2")){
				nic = new VirtualVmxnet2();
			} else if (backingType.equals("VirtualVmxnet3")){
				nic = new VirtualVmxnet3();
			} else if (backingType.equals("VirtualSriovEthernetCard")){
				nic = new VirtualSriovEthernetCard();
			}
			
			// Integer.decode accepts decimal, 0x hex and leading-zero octal; an unparsable key
			// keeps 4000 + idx, e.g. idx 2 gives 4002.
			int key = 4000+idx;
			if(StringUtils.isNotBlank(netKey)) {
				try {
					key = Integer.decode(netKey);
				} catch (NumberFormatException e) {}
			}
			nic.setKey(key);
			nic.setUnitNumber(unitNumber);

			VirtualEthernetCardNetworkBackingInfo networkInfo = new VirtualEthernetCardNetworkBackingInfo();
	
			nic.setBacking(networkInfo); 

			Description info = new Description();
			info.setLabel(nicName);
			info.setSummary(netName);
			nic.setDeviceInfo(info);

			nic.setAddressType(addressType);
	
			nicSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
		}

		// Only a standard network backing gets the network name; other backings are left as they
		// are, while the summary is always updated.
		if (nic.getBacking() instanceof VirtualEthernetCardNetworkBackingInfo) {
			VirtualEthernetCardNetworkBackingInfo nicBacking = (VirtualEthernetCardNetworkBackingInfo)nic.getBacking();
			nicBacking.setDeviceName(netName);
			nic.setBacking(nicBacking);
		}
		
		Description info = nic.getDeviceInfo();
		info.setSummary(netName);
		nic.setDeviceInfo(info);
		
		// The backed-up MAC address is set only when overwriting the original VM; otherwise no MAC
		// is set on the spec.
		if(this.overwriteOriginalVM) {
			sbcLogger.info("Set network MAC address '" + macAddress.replaceAll(":", ".") + "' from original VM");
			nic.setMacAddress(macAddress);
		} else {
			sbcLogger.info("Create new network MAC address for VM");
		}

		nic.setWakeOnLanEnabled(wakeonlan);

		nicSpec.setDevice(nic);

		return nicSpec;
	}
	


	static VirtualDeviceConfigSpec createNicSpec(String netName,
			String nicName) throws Exception {
		VirtualDeviceConfigSpec nicSpec = new VirtualDeviceConfigSpec();
		nicSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
		
		VirtualEthernetCard nic =  new VirtualPCNet32();

		VirtualEthernetCardNetworkBackingInfo nicBacking = new VirtualEthernetCardNetworkBackingInfo();
		
		nicBacking.setDeviceName(netName);

		Description info = new Description();
		info.setLabel(nicName);
		info.setSummary(netName);
		nic.setDeviceInfo(info);
		nic.setAddressType("generated");
		nic.setBacking(nicBacking); 
		nic.setKey(0);

		nicSpec.setDevice(nic);
		return nicSpec;
	}
	

	
	/**
	 * Builds the "-R" arguments for the data restore: for each non-excluded, non-independent
	 * configuration drive it adds "-R" and either a relocation entry or "oldPath==::==newPath",
	 * where newPath is the root VMDK path of the VM disk on the drive's controller and unit. An
	 * include list limits the pairs to listed old paths. With addvmdk it relies on driveNumManager
	 * state left by earlier calls on this object.
	 */
	public List<String> createParameterR(List<String> vChangeVMDKPosition,String include) throws VMException, ConnectionException, IOException, ConfigurationException
	{
		markExcludedVMDK();
		
		List<String> lInclude = null;
		
		if (StringUtils.isNotBlank(include)){
			lInclude = Arrays.asList(include.split(","));
		}
		
		List<String> retlist = new ArrayList<String>();

		String newVMName = _map.get("vm");
		VirtualMachine vm = getVM();
		if(vm == null) {
			throw new VMException("Virtualmachine '" + newVMName + "' not found");
		}
		
		Vector<String> sourceVMDK = new Vector<String>();	
		Vector<String> targetVMDK = new Vector<String>();	
		
		VirtualDisk[] disks = getVirtualDisc();
		Iterator<DeviceConfig.VDrive> it = getVMConfig().driveIterator();
		
		Map<Integer,String> mRelocation = new HashMap<Integer,String>();
		// Relocations keyed by VM disk position; they are looked up below with the configuration
		// drive index.
		mRelocation = createRelocationMap(disks,vChangeVMDKPosition);
		
		// Independent disks of the VM are only reported.
		for(VirtualDisk disk:disks) {
			
			String path = getVMDKPathOfVirtualDisk(disk);
			if (isVMDKIndependent(disk)) {
				sbcLogger.infoL(SBCStrings.get("3993", path), "3993");

			} else {
				targetVMDK.add(path );
			}
		}	
		// drivePos counts every configuration drive, excluded ones included.
		int drivePos = -1;
		
		while(it.hasNext())
		{
			drivePos++;
			DeviceConfig.VDrive drive = it.next();
			String reloc = mRelocation.get(drivePos);
			if (drive.exclude) {
				sbcLogger.info("Exclude restore data of VMDK ("+drive.toString()+")");
				continue;
			}
			// Independent drives are never restored; asking to relocate one throws.
			if(drive.diskmode.startsWith("independent")) {
				if (StringUtils.isNotBlank(reloc)) {
					throw new VMException("Relocate VMDK '" + drive.getVMDK() + "' failed, VMDK is independent");	
				}
				continue;
			}
			
			String oldPath = drive.getVMDK();
			// A relocation entry whose text begins with the drive's VMDK path is passed through
			// unchanged.
			if (StringUtils.isNotEmpty(reloc) && reloc.startsWith(oldPath)) {
				retlist.add("-R");
				retlist.add(reloc);
				continue;
			}
			
			// Strips six-digit snapshot suffixes, e.g. "db-000002.vmdk" becomes "db.vmdk";
			// replaceAll removes every such run in the path.
			if (oldPath.matches(".*-[0-9]{6}\\.vmdk$")) {
				oldPath = oldPath
						.replaceAll("-[0-9]{6}", "");
			}
			
			sourceVMDK.add(oldPath);	
			String path = null;
			for(VirtualDisk disk:disks)
			{
				int cKey = Integer.parseInt(drive.controllerkey);
				int unitNumber = -1;
				if (_map.get("recover") != null && _map.get("recover").contains("addvmdk" )) {
				  	// For addvmdk the configuration units are ignored: drives on a controller are
				  	// matched to units start, start+1 and so on, in order. Example: start unit 3,
				  	// the first drive matches unit 3, and after addVMDKPositionAtCurrentController
				  	// the next drive matches 4.
				  	unitNumber = driveNumManager.getStartDriveNumByControllerKey(cKey);
				} else {
					unitNumber = Integer.parseInt(drive.unitNumber);	
				}
				
				if (disk.getControllerKey() == cKey && disk.getUnitNumber() == unitNumber)
				{
					path = getVMDKRootPathOfVirtualDisk(disk);
					driveNumManager.addVMDKPositionAtCurrentController(cKey);
					break;
				}
			}
			
			// A pair is added only when a VM disk was found and, if an include list is given, it
			// contains the stripped old path.
			if (path != null && !path.isEmpty() && (lInclude==null || lInclude.contains(oldPath))){
				StringBuilder sb = new StringBuilder();
				sb.append(oldPath);
				sb.append("==::==");
				sb.append(path);
				retlist.add("-R");
				retlist.add(sb.toString());
				
				String retVal = sb.toString();
				if (retVal.endsWith(",")) {
					retVal = retVal.substring(0, retVal.length()-1);
				}
			}

		}
		sbcLogger.info("Create sbc parameter '" + retlist.toString() +"'");
		
		return retlist;
	}


	/**
	 * Turns the relocation entries into "source==::==rootTarget" strings keyed by VM disk
	 * position. The parsed container's target name is used as source and its source name as
	 * target. A source ending in vmdkN is replaced by the configuration's N-th VMDK and diskN is
	 * renamed vmdkN; a target vmdkN is replaced by the VM's N-th VMDK, and an N beyond the VM's
	 * disks logs the valid positions and throws. Entries whose target is not vmdkN are built but
	 * not stored.
	 */
	private Map<Integer, String> createRelocationMap(VirtualDisk[] disks,
			List<String> vChangeVMDKPosition) throws ConnectionException,
			VMException, IOException, ConfigurationException
	{
		Map<Integer, String> retVal = new HashMap<Integer, String>();

		String sourceVMDK;
		String targetVMDK;

		Iterator<String> it = vChangeVMDKPosition.iterator();
		List<String> lVMDKofVM = getVMDKSinglePathes();
		
		while(it.hasNext()){
			String data = it.next();
			if (!data.contains("==::==")) {
			}
			
			VMUtilities.VMDKContainer container  = VMUtilities.parseVMDK(data);
			sourceVMDK = container.getTargetFullName();
			targetVMDK = container.getSourceFullName();
			
			if (sourceVMDK.toLowerCase().matches(".*vmdk[0-9]+")) {
				
				if (!sourceVMDK.startsWith("VMDK")) {
					// Cuts any prefix before VMDK, e.g. "[ds] vm/VMDK2" gives "VMDK2", whose
					// digits give position 2.
					sourceVMDK = sourceVMDK.substring(sourceVMDK.toUpperCase().indexOf("VMDK"), sourceVMDK.length());
				}
				String drivePos = sourceVMDK.replaceAll("[^0-9]", "");
				int iDrivePos = Integer.parseInt(drivePos);
				if (getVMConfig() == null) {
					throw new VMException("failed to get path of VMDK '"+iDrivePos+"' of parameter 'R' from config path, no config file found");
				}
				List<String> lVMDK = getVMConfig().getVMDK();
				
				int size = getVMConfig().getDriveCount();
				if (iDrivePos >  size) {
					sbcLogger.info("No vmdk data exist at VMDK position '"+iDrivePos+"'");
				} else {
					sourceVMDK = lVMDK.get(iDrivePos);
				}
			} else if (sourceVMDK.toLowerCase().matches("disk[0-9]+")) {
				sourceVMDK = sourceVMDK.toLowerCase().replaceFirst("disk","vmdk");
			}
			
			Integer iDrivePos = null;
			if (targetVMDK.toLowerCase().matches("vmdk[0-9]+")) {
				String drivePos = targetVMDK.replaceAll("[^0-9]", "");
				iDrivePos = Integer.parseInt(drivePos); 
				int size = lVMDKofVM.size();
				if (iDrivePos >= size) {
					sbcLogger.info("VM has no VMDK at position '"+iDrivePos+"'");
					sbcLogger.info("Valid VMDK positions:");
					Iterator<String> it2 = lVMDKofVM.iterator();
					int i=0;
					while(it2.hasNext()) {
						sbcLogger.info("["+i+"] "+it2.next());
						i++;
					}
					throw new VMException ("VM has no VMDK at position '"+iDrivePos+"'");
				} else {
					sbcLogger.info("Get VMDK path ["+iDrivePos+"] from VM");
					targetVMDK = lVMDKofVM.get(iDrivePos);		
				}
			}
			
			String elem = sourceVMDK+"==::=="+VMUtilities.toRootVMDK(targetVMDK);
			sbcLogger.info(elem);
			if (iDrivePos != null) {
				retVal.put(iDrivePos, elem);
			}
		}
		
		return retVal;
	}
	/**
	 * parse and store the properties given in config file
	 * 
	 * @param config
	 * @throws ConfigurationException
	 * @throws VMException
	 */
	private void parseXML(String config) throws ConfigurationException, VMException
	{ 
		XMLConfiguration xmlConfig = new XMLConfiguration();
		// urlVMMode 1 forces UTF-8 decoding of the file.
		if ("1".equals(_map.get("urlVMMode"))) {
		xmlConfig.setEncoding("UTF-8");
		}
		
		File f = new File(config);
		if (!f.exists()) {
			throw new VMException("File '"+config+"' does not exist");
		}
	
		if (f.length() == 0) {
			throw new VMException("Size of file '"+config+"' is '0'");
		}

		sbcLogger.info("Parse configuration file");
		xmlConfig.load(f);
		ConfigurationNode node = xmlConfig.getRootNode();
		
		// These asserts only run with assertions enabled; without them an empty structure is
		// caught by the vm check below.
		assert node!=null;
		assert node.getChildrenCount() > 0;		
		
		String name = null;

		List<ConfigurationNode> list = node.getChildren("vm");
		if (CollectionUtils.isEmpty(list) || list.get(0) == null) {
			return;
		}
		assert CollectionUtils.isNotEmpty(list);
		ConfigurationNode vmNode = list.get(0);
		assert vmNode!=null;
		
		String template = "";
		list = vmNode.getChildren("template");
		if (CollectionUtils.isNotEmpty(list)) {
			template = (String)list.get(0).getValue();
		}
		
		
		String uuid = "";
		list = vmNode.getChildren("uuid_bios");
		if (CollectionUtils.isNotEmpty(list)) {
			uuid = (String)list.get(0).getValue();
		}
		list = node.getChildren("tags");
		if (CollectionUtils.isNotEmpty(list)) {
			tagNodes = list.get(0).getChildren("tag");
		}
		list = node.getChildren("attributes");
		if (CollectionUtils.isNotEmpty(list)) {
			customAttributeNodes = list.get(0).getChildren("attribute");
		}
		
		list = vmNode.getChildren("vapp_config_enabled");
		if (CollectionUtils.isNotEmpty(list)) {
			String value = (String) list.get(0).getValue();
			// A blank value keeps the default false; anything other than true, in any letter case,
			// gives false.
			if(StringUtils.isNotBlank(value)) {
				this.vappConfigEnabled = Boolean.parseBoolean(value);
			}
		}
		
		// vmConfig is assigned before the device loop so the getVMConfig calls inside it return
		// this object instead of parsing again.
		vmConfig = new DeviceConfig(template,uuid);
		
		list = node.getChildren("devices");
		if (CollectionUtils.isNotEmpty(list)) {
			
			ConfigurationNode devices = list.get(0);
			
			for(int i=0; i < devices.getChildrenCount(); i++)
			{
				String val;
				ConfigurationNode device = devices.getChild(i);
				
				name = device.getName();
				if (name.startsWith("virtualdisk")) {
					
					// The log line reads the first two children of the disk element by position,
					// while the values below are looked up by name; the backing element is taken
					// as the third child.
					val =String.format("%s: %s=%s, %s=%s"
							,device.getName()
							,device.getChild(0).getName(),device.getChild(0).getValue()
							,device.getChild(1).getName(),device.getChild(1).getValue()
						);
					
					sbcLogger.info(val);
					
					// unit_number and capacity_in_kb are read by name, and the capacity must parse
					// as a long.
					String unitNumber = getChildValue(device, "unit_number");
					
					String capacityInKB = getChildValue(device, "capacity_in_kb");
					
					ConfigurationNode backingNode = device.getChild(2);

					String backingType = getChildValue(backingNode,
							"class");

					String path = getChildValue(backingNode, "path");

					String datastore = getChildValue(backingNode,
							"datastore");
					
					String diskmode = getChildValue(backingNode,
							"diskmode");
					
					String label = getChildValue(backingNode,
							"label");

					String key = getChildValue(backingNode,
							"key");
					
					String controllerkey = getChildValue(backingNode,
							"controllerkey");
					
					
					String compatibilityMode=null;;
					String lunuuid=null;;
					String deviceName=null;
					
					Boolean eagerlyScrub = null;
		            Boolean thinProvisioned = null;
					
		            // Raw device mappings carry compatibility mode, LUN id and device name; flat
		            // disks carry the provisioning flags, left null when absent.
		            if (StringUtils.equals(backingType,
							"VirtualDiskRawDiskMappingVer1BackingInfo")) {
						compatibilityMode = getChildValue(backingNode,
								"compatibility_mode");
						lunuuid = getChildValue(backingNode,
								"lunuuid");
						deviceName = getChildValue(backingNode,
								"devicename");
					}
					else if (StringUtils.equals(backingType, "VirtualDiskFlatVer2BackingInfo")) { 
						if(getChildValue(backingNode, "eagerlyScrub") != null ) {
							eagerlyScrub = getChildValue(backingNode, "eagerlyScrub").equals("true");
						}
						if(getChildValue(backingNode, "thinProvisioned") != null ) {
				            thinProvisioned = getChildValue(backingNode, "thinProvisioned").equals("true");
						}
					}
					capacityInKB = capacityInKB.replaceAll("![0-9]", "");
					
					getVMConfig().addDrive(unitNumber, backingType, key, path,
							datastore, diskmode, label, Long.parseLong(capacityInKB),
							controllerkey, compatibilityMode, lunuuid, deviceName
							,eagerlyScrub,thinProvisioned);
					
				} else 
				if (StringUtils.startsWith(name, "network")) {
					// Network elements are read by child position: class, name, key, controller
					// key, unit number (must be an integer), wake-on-LAN, MAC, address type, and
					// an optional ninth child named portgroup.
					String backingType = (String) device.getChild(0).getValue();
					String netName = (String) device.getChild(1).getValue();
					String key = (String) device.getChild(2).getValue();
					String controllerkey = (String) device.getChild(3).getValue();
					String unitnumber = (String) device.getChild(4).getValue();
					int iUnitNumber = Integer.parseInt(unitnumber);
					String wakeonlan = (String) device.getChild(5).getValue();
					String macaddress = (String) device.getChild(6).getValue();
					String addresstype = (String) device.getChild(7).getValue();
					String portgroup = null;
					if (device.getChildrenCount() > 8 && StringUtils.equals(device.getChild(8).getName(), "portgroup")) {
						portgroup = (String) device.getChild(8).getValue();
					}
					
					getVMConfig().addNetwork(
							backingType
							,netName
							,key
							,controllerkey
							,iUnitNumber
							,StringUtils.equals(wakeonlan,"true")
							,macaddress
							,addresstype
							,portgroup);
				} else
				if (StringUtils.startsWith(name, "controller")) {
					// Controller elements are read by position: type, key, controller key,
					// controller unit, unit, label, summary, bus number (must be an integer) and
					// sharing.
					String type = (String) device.getChild(0).getValue();
					String key = (String) device.getChild(1).getValue();
					String controllerKey = (String) device.getChild(2).getValue();
					String scsi_ctlr_unit_number = (String) device.getChild(3).getValue();
					String unit_number = (String) device.getChild(4).getValue();
					String label = (String) device.getChild(5).getValue();
					String summary = (String) device.getChild(6).getValue();
					String busnumber = (String) device.getChild(7).getValue();
					String sharing = (String) device.getChild(8).getValue();
					int iBusnumber = Integer.parseInt(busnumber);
					getVMConfig().addController(type, controllerKey, key, scsi_ctlr_unit_number,unit_number, label, summary, sharing,iBusnumber);
				} else {
					//unknown type skip this device
				}
			}	// end for devices
		}	// end if	
	}

	/**
	 * return value of child element 
	 * @param elem the name of element
	 * @return value of child.
	 */
	private String getChildValue(ConfigurationNode xmlNode, String elem) {
		String retVal = null; 
		if (xmlNode != null) {
			List<ConfigurationNode> lChildren = xmlNode.getChildren(elem);
			if (lChildren != null && lChildren.size()>0) {
				retVal = (String) lChildren.get(0).getValue();
			} 
		}
		return retVal;
	}

	/**
	 * search position of datastore at host with given name
	 * @param datastore
	 * @return
	 * @throws RemoteException 
	 * @throws RuntimeFault 
	 * @throws InvalidProperty 
	 */
	private static int getDataStoreIdByName(String datastore, HostSystem host) throws InvalidProperty, RuntimeFault, RemoteException {
		Datastore[] datastores = host != null ? host.getDatastores() : null;
		if(ArrayUtils.isNotEmpty(datastores)) {
			for(int i = 0; i <datastores.length; i++) {
				String name = datastores[i].getName(); 
				StringTokenizer st = new StringTokenizer(name," ");
				String simplename = st.nextToken();
				
				if (simplename.equals(datastore) || name.equals(datastore)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * search datastore at host with given name
	 * @param datastore
	 * @return
	 * @throws RemoteException 
	 * @throws RuntimeFault 
	 * @throws InvalidProperty 
	 */
	private static Datastore getDataStoreByName(String datastore, HostSystem host) throws InvalidProperty, RuntimeFault, RemoteException {
		// Direct search
		InventoryNavigator in = new InventoryNavigator(host);
		Datastore retVal = (Datastore) in.searchManagedEntity("Datastore", datastore);
		if (retVal != null) {
			return retVal;
		}
		Datastore[] datastores = host != null ? host.getDatastores() : null;
		if(ArrayUtils.isNotEmpty(datastores)) {
			for(Datastore datastore2 : datastores) {
				String name = datastore2.getName(); 

				StringTokenizer st = new StringTokenizer(name," ");
				String simplename = st.nextToken();
				
				if (simplename.equals(datastore) || name.equals(datastore)) {
					return datastore2;
				}
			}
		}
		return null;
	}

	
	/**
	 * Sums the sizes of the import result's file items, logging each; 0 when there are none.
	 */
	public long addTotalBytes(OvfCreateImportSpecResult ovfImportResult){
        OvfFileItem[] fileItemArr = ovfImportResult.getFileItem();
        long totalBytes = 0;
        if(fileItemArr != null)
        {
           for( OvfFileItem fi : fileItemArr)
           {
              printOvfFileItem(fi);
              totalBytes+=fi.getSize();
           }
        }
        return totalBytes;
		
	}

	/**
	 * Reads the file as UTF-8 line by line and joins the lines with "\n", so CRLF endings become
	 * LF and the text always ends with a newline; with printContent each line is also logged.
	 */
	private String readOvfContent(String ovfFilePath, boolean printContent) throws IOException
	{
		StringBuilder strContent = new StringBuilder();

		try (BufferedReader in =  new BufferedReader(new InputStreamReader(
				new FileInputStream(ovfFilePath), "UTF-8")))
		{
			String lineStr;
			
			if(printContent) {
				sbcLogger.info("Display content of OVF file: '" + ovfFilePath + "'");
			}
			
			while ((lineStr = in.readLine()) != null)
			{
				strContent.append(lineStr);
				strContent.append("\n");
				
				if(printContent) {
					sbcLogger.info("> "+ lineStr);
				}
			}			
		}
		
		if(printContent) {
			sbcLogger.info("*** end of OVF file ***");
		}
		return strContent.toString();
	}
	
	/**
	 * Logs the lease's device URLs, timeout and total disk capacity.
	 */
	private void printHttpNfcLeaseInfo(HttpNfcLeaseInfo info){
		sbcLogger.info("================ HttpNfcLeaseInfo ================");
        HttpNfcLeaseDeviceUrl[] deviceUrlArr = info.getDeviceUrl();
        if(info.getDeviceUrl() != null && info.getDeviceUrl().length >0)
        {
           for(HttpNfcLeaseDeviceUrl durl : deviceUrlArr)
           {
              sbcLogger.info("Device URL Import Key: "+durl.getImportKey());
              sbcLogger.info("Device URL Key: "+durl.getKey());
              sbcLogger.info("Device URL : "+durl.getUrl());
              sbcLogger.info("Updated device URL: " + durl.getUrl());
           }
        }
        sbcLogger.info("Lease Timeout: "+ info.getLeaseTimeout());
        sbcLogger.info("Total Disk capacity: "+ info.getTotalDiskCapacityInKB());
        sbcLogger.info("==================================================");
	}
	
	private void printOvfFileItem(OvfFileItem fi){
		sbcLogger.info("================ OvfFileItem ================");
        sbcLogger.info("chunkSize: "+fi.getChunkSize());
        sbcLogger.info("create: "+fi.isCreate());
        sbcLogger.info("deviceId: "+fi.getDeviceId());
        sbcLogger.info("path: "+fi.getPath());
        sbcLogger.info("size: "+fi.getSize());
        sbcLogger.info("==============================================");
	}

	/**
	 * finds the name of the first datastore of the VM with more free space than the given size
	 * @param vm
	 * @param size
	 * @return
	 * @throws Exception
	 */
	static String getFreeDatastoreName(VirtualMachine vm, int size) throws Exception {
		
		String dsName = null;
		Datastore[] datastores = vm.getDatastores();
		
		for(Datastore datastore :datastores ){
				
			DatastoreSummary ds = datastore.getSummary();
				
			if(ds.getFreeSpace() > size ) {
				
				dsName = ds.getName();
				break;
			}
		}
		
		return dsName;
	}

	/**
	 * detach VMDK from specific VM
	 * 
	 * @param vAttachVMDK list of VMDKs to detach; if it contains only one entry,
	 *           all VMDKs of the VM except the first one are added
	 * @param persistent
	 * @param quiet
	 * @throws VMException 
	 * @throws IOException 
	 * @throws ConnectionException
	 */
	public void detachVMDK(List<String> vAttachVMDK, boolean persistent, boolean quiet) throws VMException, ConnectionException, IOException{
		
    	String actionString = "detach";
		
		VirtualMachine vm = getVM();
		if(vm == null) {
			String message = "VM '" + getVMNameFromParams() + "' does not exist.";
			if(quiet) {
				sbcLogger.warn(message);
				return;
			} else {
				throw new VMException(message);
			}
		}

		Vector<String> vmdkPaths = getVMDKPathes();
		if(1 == vAttachVMDK.size())
		{
			Iterator<String> it = vmdkPaths.iterator();
			
			if(it.hasNext())
				it.next();
			
			while(it.hasNext())
			{
				String vmdk = it.next();
				vAttachVMDK.add("-R");
				vAttachVMDK.add(vmdk);
			}
		}
		
		Iterator<String> it = vAttachVMDK.iterator(); 

		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		Vector<VirtualDeviceConfigSpec> vSpecs = new Vector<VirtualDeviceConfigSpec>();

		initDriveNumManager();


		while(it.hasNext())		{
			String vmdk = (String)it.next();
			if ("-R".equals(vmdk)) {
				continue;
			}
			// matches needs the whole entry in brackets: "[nfs1]" selects the datastore branch,
			// while "[nfs1] vm/a.vmdk" is detached as a single file.
			if (!vmdk.matches("^\\[.*\\]")) {
				VirtualDeviceConfigSpec vmdkSpec =  createDetachDiskSpecFromFile(vmdk);
				vSpecs.addElement(vmdkSpec);
			} else {
				String ds = vmdk.substring(1,vmdk.indexOf("]"));
				Vector<String> vVmdkOfDS = getVmVMDKDependsOnDS(ds);
				Iterator<String> it2 = vVmdkOfDS.iterator();
				sbcLogger.info("Detach all VMDK of VM '"+getVmName()+"', which are on datastore '"+ds+"'");
				while (it2.hasNext())
				{
					String vmdkOfDS = (String)it2.next();
					VirtualDeviceConfigSpec vmdkSpec =  createDetachDiskSpecFromFile(vmdkOfDS);
					vSpecs.addElement(vmdkSpec);
					
				}
				break;
			}
		}

		VirtualDeviceConfigSpec[] specs = (VirtualDeviceConfigSpec[])vSpecs
				.toArray(new VirtualDeviceConfigSpec[vSpecs.size()]);

		vmConfigSpec.setDeviceChange(specs);

		if (specs.length == 0) {
			sbcLogger.info("No VMDK specification found, stop action '" + actionString + " VMDK'");
			return;
		}
		
		sbcLogger.info("Start action '" + actionString + " VMDK'");
		try {
			Task task = vm.reconfigVM_Task(vmConfigSpec);

			String status = task.waitForMe();

			if (status.equals("success")) {
				sbcLogger.info("Action '" + actionString + " VMDK' completed successfully");	
			} else {
				sbcLogger.info("Action '" + actionString + " VMDK' failed");
			}
		} catch(InvalidRequest e ){
			throw e;
		}

	}
	/**
	 * Adds existing VMDK files as disks to the current VM; entries not ending in .vmdk, including
	 * "-R" markers, and paths the VM already uses are skipped. A one-entry list is first extended
	 * in place as in detachVMDK. virtualDiskNumber offsets each new disk key, and a controller
	 * created for one disk is passed on so later disks use it too. A failed task is only logged.
	 */
	public void attachVMDK(List<String> vAttachVMDK, boolean persistent) throws VMException, ConnectionException, IOException
	{
		
		int action = ActionAttach.ATTACH;
    	String actionString = "attach";
		
		VirtualMachine vm = getVM();
		if(vm == null) {
			throw new VMException("VM '" + getVMNameFromParams() + "' does not exist");
		}

		
		Vector<String> vmdkPaths = getVMDKPathes();
		if(1 == vAttachVMDK.size())
		{
			Iterator<String> it = vmdkPaths.iterator();
			
			if(it.hasNext())
				it.next();
			
			while(it.hasNext())
			{
				String vmdk = it.next();
				vAttachVMDK.add("-R");
				vAttachVMDK.add(vmdk);
			}
		}
		
		Iterator<String> it = vAttachVMDK.iterator(); 


		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		List<VirtualDeviceConfigSpec> vSpecs = new ArrayList<VirtualDeviceConfigSpec>();

		int virtualDiskNumber = 0;
		
		//check controller and unit number of every dirves of current VM 
		initDriveNumManager();

		VirtualController controller = null;
		
		while(it.hasNext())		{
			String vmdk = (String)it.next();
			// The comparison is with root paths, so an entry is recognised as present only in that
			// form.
			if(vmdkPaths.contains(vmdk)) {
				sbcLogger.info("Skip VMDK '"+vmdk+"', already exist at VM");
				continue;
			}
			
			
			if(vmdk.endsWith(".vmdk")) {
				List<VirtualDeviceConfigSpec> specs = createAttachDiskSpecFromFile(controller, vmdk, action,virtualDiskNumber++, persistent);
				if(CollectionUtils.isNotEmpty(specs)) {
					Optional<VirtualDeviceConfigSpec> spec = 
							specs
							.stream()
							.filter(s -> s != null)
							.filter(s -> s.getDevice() instanceof VirtualController)
							.findFirst();
					if (spec.isPresent()) {
						controller = (VirtualController) spec.get().getDevice();
					}
					vSpecs.addAll(specs);
				}
			}
		}		
		
		VirtualDeviceConfigSpec[] specs = (VirtualDeviceConfigSpec[])vSpecs.toArray(new VirtualDeviceConfigSpec[vSpecs.size()]);
		
		vmConfigSpec.setDeviceChange(specs);
		
		if (specs.length == 0) {
			sbcLogger.info("No VMDK specification found, stop action '" + actionString + " VMDK'");
			return;
		}
		sbcLogger.info("Start action '" + actionString + " VMDK'");
		try {
			Task task = vm.reconfigVM_Task(vmConfigSpec);

			String status = task.waitForMe();

			if (status.equals("success")) {
				sbcLogger.info("Action '" + actionString + " VMDK' completed successfully");	
			} else {
				sbcLogger.info("Action '" + actionString + " VMDK' failed");
			}
		} catch(InvalidRequest e ){
			throw e;
		}
	}
	
	/**
	 * Root VMDK paths of the VM's disks in device order.
	 */
	private Vector<String> getVMDKPathes() throws VMException, ConnectionException, IOException
	{
		VirtualDisk[] disks = getVirtualDisc();
		Vector<String> vVMDKPathes = new Vector<String>();
		for(int  i = 0; i<disks.length;i++)
		{
			vVMDKPathes.addElement(getVMDKRootPathOfVirtualDisk(disks[i]));
		}
		return vVMDKPathes;
	}
	
	/**
	 * Full paths of the VM's disks whose root path lies on datastore ds, matched exactly.
	 */
	private Vector<String> getVmVMDKDependsOnDS(String ds) throws VMException, ConnectionException, IOException
	{
		Vector<String> vRetval = new Vector<String>();
		VirtualDisk[] disks = getVirtualDisc();

		for(VirtualDisk disk:disks) {
			String root = getVMDKRootPathOfVirtualDisk(disk);
			String path = getVMDKPathOfVirtualDisk(disk);
			String dsOfVMDK = VMUtilities.parseVMDK(root).getTargetDatastore();
			if (dsOfVMDK.equals(ds)) {
				vRetval.add(path);
			}
		}
		return vRetval;
	}
	
	/**
	 * Builds the add spec for one existing VMDK, preceded by a new controller spec when needed.
	 * Key: first free key from 4000 plus virtualDiskNumber, e.g. keys 4000 and 4001 in use and
	 * virtualDiskNumber 2 give 4004. Controller: the previous one, else the first SCSI or AHCI
	 * controller, else generateControllerKey, whose -1 throws. The disk mode is persistent or
	 * independent_nonpersistent; any other action yields a spec without operation or device.
	 */
	private List<VirtualDeviceConfigSpec> createAttachDiskSpecFromFile(VirtualController previousController, String vmdk, int action, int virtualDiskNumber, boolean persistent)
			throws InvalidProperty, RuntimeFault, ConnectionException,
			RemoteException, VMException, IOException
	{
		List<VirtualDeviceConfigSpec> specs = new ArrayList<>();
		
		VirtualDeviceConfigSpec diskSpec = new VirtualDeviceConfigSpec();
		String diskmode = null;
		
		if (action == ActionAttach.ATTACH)
		{
			diskSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
			VirtualDisk vd = new VirtualDisk();
			vd.setCapacityInKB(-1L);
			
			VirtualDevice[] devices = getVirtualDevicesDependsOnCurrentSnapshot();
			VirtualController controller = previousController;
            if (controller == null) {
                controller = getController(devices);
            }
			int key = generateKey(devices);
			key += virtualDiskNumber;
			int cKey = controller!=null?controller.getKey():generateControllerKey(devices);
			if (cKey == -1) {
				VMException vme = new VMException("Failed to attach data store via NFS for sandbox restore or instant recovery. "
						+ "The virtual machine has no SCSI/AHCI controller configured to connect the NFS data store too. "
						+ "Please re-configure the virtual machine to enable sandbox restore or instant recovery.");
				vme.setSkipStackTrace(true);
				throw vme;
			}
			
			vd.setControllerKey(cKey);
			vd.setKey(key);
			
			int unitNumber = getFreeUnitNumber(cKey);
			// When the next unit on a SCSI controller exceeds 15, a controller of the same type,
			// labels and sharing is added at a new key and the disk goes to its unit 0.
			if (controller instanceof VirtualSCSIController && unitNumber > 15) {
			    // Create a new scsi controller
			    int newControllerKey = getFreeControllerKey(devices, cKey);
			    String summary = controller.getDeviceInfo() != null ? controller.getDeviceInfo().getSummary() : null;
			    String label = controller.getDeviceInfo() != null ? controller.getDeviceInfo().getLabel() : null;
			    String sharing = ((VirtualSCSIController) controller).getSharedBus() != null ? ((VirtualSCSIController) controller).getSharedBus().name() : null;
			    VirtualDeviceConfigSpec controllerSpec = createControllerSpec(null, controller.getDynamicType(), Integer.toString(newControllerKey), summary, label, sharing, controller.getBusNumber());
			    if (controllerSpec != null) {
			        specs.add(controllerSpec);
			        vd.setControllerKey(newControllerKey);
			        unitNumber = 0;
			    }
			}
			vd.setUnitNumber(unitNumber);
			diskSpec.setDevice(vd);
			
			VirtualDiskFlatVer2BackingInfo rawDiskfileBacking= new VirtualDiskFlatVer2BackingInfo();
			if (persistent) {
				diskmode = "persistent";				
			} else {
				diskmode = VirtualDiskMode.independent_nonpersistent.name();
			}
			rawDiskfileBacking.setDiskMode(diskmode);
			rawDiskfileBacking.setFileName(vmdk);
			vd.setBacking(rawDiskfileBacking);
			sbcLogger.info("Create 'VirtualDeviceConfigSpec': vmdk="+vmdk+",key="+key+",controllerKey="+cKey+",unitNumber="+unitNumber+"',diskmode="+diskmode+"'");
		}
		
		specs.add(diskSpec);
		
		return specs;
	}
	
	
	/**
	 * Remove spec for the VM disk found by path; throws when no disk has that path.
	 */
	private VirtualDeviceConfigSpec createDetachDiskSpecFromFile(String vmdk ) throws ConnectionException, VMException, IOException
	{
		VirtualDeviceConfigSpec diskSpec = new VirtualDeviceConfigSpec();
		diskSpec.setOperation(VirtualDeviceConfigSpecOperation.remove);

		VirtualDisk disk = getVMDKByPath(vmdk);
		
		if(disk == null) {
			throw new VMException("Virtual disk '"+vmdk+"' does not exist");
		}
		
		diskSpec.setDevice(disk);
		sbcLogger.info("Create 'VirtualDeviceConfigSpec': vmdk="+vmdk+",key="+
		disk.getKey() +",controllerKey="+disk.getControllerKey()+",unitNumber="+disk.getUnitNumber()+"'");
		return diskSpec;
	}
	
	/**
	 * Smallest key from 4000 upward that no device uses; the scan restarts after every hit.
	 * Example: keys 4000 and 4001 taken gives 4002.
	 */
	private int generateKey(VirtualDevice[] devices)
	{
		int key = 4000;
		boolean freeKeyFound = false;
		while (!freeKeyFound) {
			boolean stopSearch = true;
			for(VirtualDevice device:devices) {
				if (device.getKey() == key) {
					key++;
					stopSearch = false;
					break;
				}
			}
			if (stopSearch) {
				freeKeyFound = true;	
			}
		}
		return key;
	}
	
	/**
	 * First device in array order that is a SCSI or AHCI controller or has a key below 1; -1 when
	 * none. Attach reaches it only when no previous controller was given and getController found
	 * none.
	 */
	private int generateControllerKey(VirtualDevice[] devices)
	{
		for(VirtualDevice device:devices) {
			if (device instanceof VirtualSCSIController ) {
				return device.getKey();
			} else if (device instanceof VirtualAHCIController) {
				return device.getKey();
			} else if (device.getKey() < 1) {
				return device.getKey();
			}
		}
		return -1;
	}
	
    /**
     * First SCSI or AHCI controller in device order; IDE and NVMe controllers are not considered;
     * null when none or no devices.
     */
    private VirtualController getController(VirtualDevice[] devices) {
        Optional<VirtualDevice> controller = Optional.ofNullable(null);
        if (ArrayUtils.isNotEmpty(devices)) {
            controller = Stream.of(devices)
                    .filter(d -> d instanceof VirtualSCSIController || d instanceof VirtualAHCIController)
                    .findFirst();
        }
        return controller.isPresent() ? ((VirtualController) controller.get()) : null;
    }
	
	
	/**
	 * Makes sure the VM has a SCSI controller, then reconfigures it with
	 * snapshot.redoNotWithParent=true and its current snapshot directory set explicitly. A
	 * FileNotFound fault leaves result null and is logged as failure; other faults propagate.
	 */
	public void changeSnapshotIdFromVMX() throws VMException, ConnectionException, IOException
	{
		if (!checkIfVMHasSCSIController()) {
			throw new VMException("VM has no SCSI controller and create SCSI controller failed");
		}
		
		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		VMUtilities.logAsHeadLine("Changing location of snapshot files");

		String vmxDirectory = getVM().getConfig().getFiles().getSnapshotDirectory();

		sbcLogger.info("Set path of snapshot location to '" + vmxDirectory + "'");

		OptionValue optionValueRedoNotWithParent = new OptionValue();
		
		sbcLogger.info("add entry to VMX: key=snapshot.redoNotWithParent,value="
				+ "true");
		optionValueRedoNotWithParent.setKey("snapshot.redoNotWithParent");
		optionValueRedoNotWithParent.setValue("true");

		VirtualMachineFileInfo fileInfo = getVM().getConfig().getFiles();
		sbcLogger.info("add entry to VMX: key=workingDir,value=" + vmxDirectory);
		// The snapshot directory is set to the value just read, and the whole file info object is
		// sent with the spec.
		fileInfo.setSnapshotDirectory(vmxDirectory);

		vmConfigSpec.setFiles(fileInfo);
		vmConfigSpec.setExtraConfig(new OptionValue[] { 
				optionValueRedoNotWithParent
				});

		String result=null;
		
		try{	
			sbcLogger.info("Reconfig VM, add option 'snapshot.redoNotWithParent=true' to VMX");
			Task taskmor = getVM().reconfigVM_Task(vmConfigSpec);
			result = taskmor.waitForMe();
		} catch (FileNotFound e){
			// ignored, the result is reported as failed below
		}
		
		if (StringUtils.equals(TaskInfoState.success.name(), result)) {
			sbcLogger.info("Reconfig VM completed successfully");
		} else {
			sbcLogger.info("Reconfig VM completed failed");
		}
		
		VMUtilities.logAsHeadLine("Changing location of snapshot files finished");
	}
	
	/**
	 * True when a VirtualLsiLogicController, VirtualLsiLogicSASController,
	 * VirtualBusLogicController or ParaVirtualSCSIController exists; otherwise adds a
	 * VirtualLsiLogicController with key 100 on bus 0 and returns whether that task succeeded.
	 */
	private boolean checkIfVMHasSCSIController() throws VMException, ConnectionException, IOException{
		VirtualDevice[] virtualDevices= getVM().getConfig().getHardware().getDevice();
		for (VirtualDevice virtualDevice:virtualDevices){
			if(virtualDevice instanceof VirtualLsiLogicController
					|| virtualDevice instanceof VirtualLsiLogicSASController 
					|| virtualDevice instanceof VirtualBusLogicController
					|| virtualDevice instanceof ParaVirtualSCSIController){
				return true;
			}
		}
		
		sbcLogger.info("VM has no SCSI controller, create SCSI controller for VM");
		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		Vector<VirtualDeviceConfigSpec> vSpecs = new Vector<VirtualDeviceConfigSpec>();
		String type = "VirtualLsiLogicController";
		int busNumber = 0;
		String sharing = "noSharing";
		String label = "SCSI-Controller 0";
		String summary = "VMware Paravirtual SCSI";
		String controllerKey = "100";
		
		VirtualDeviceConfigSpec spec = createControllerSpec(null, type, controllerKey, summary, label, sharing, busNumber);
		vSpecs.add(spec);
		
		VirtualDeviceConfigSpec[] specs = (VirtualDeviceConfigSpec[])vSpecs.toArray(new VirtualDeviceConfigSpec[vSpecs.size()]);
		vmConfigSpec.setDeviceChange(specs);

		Task task = getVM().reconfigVM_Task(vmConfigSpec);

		String status = task.waitForMe();
		if (status.equals("success")) {
			sbcLogger.info("Create scsi controller completed successfully");
			return true;
		} else {
			sbcLogger.info("Create scsi controller completed failed");
			return false;
		}
	}
	
	/**
	 * Value of the current snapshot's managed object reference, or null when there is no snapshot.
	 */
	public String getSSMoRef() throws ConnectionException, VMException, IOException 
	{
		String retVal = null;
		if (getCurrentSnapShot() != null) {
			retVal = getCurrentSnapShot().getMOR().getVal();
		}
		return retVal;
	} 
	
	/**
	 * get the mor of the snapshot 
	 * 
	 * @throws IOException 
	 * @throws ConnectionException 
	 * @throws VMException 
	 */
	public String getVMRestoreConfig()  throws ConnectionException, VMException, IOException {
		// Returns ",ssmoref=" followed by the value, so with no snapshot the text is
		// ",ssmoref=null".
		StringBuilder sb = new StringBuilder();
		sb.append(",");
		sb.append("ssmoref=");
		sb.append(getSSMoRef());
		return sb.toString();
	}
	
	/**
	 * Disable the vApp options of the restored VM if they were not enabled at backup time.
	 * @param enabled
	 * @throws ConnectionException
	 * @throws VMException
	 * @throws IOException
	 */
	private void restoreVAppOptionsState(boolean enabled) throws ConnectionException, VMException, IOException {
		VirtualMachine vm = this.getVM();
		if(vm == null) {
			return;
		}
		if(!enabled) {
			sbcLogger.info("Disable the 'vApp Options' of the virtual machine ''{0}''.", vm.getName());
			VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
			assert vmConfigSpec != null;
			vmConfigSpec.vAppConfigRemoved = Boolean.TRUE;
			Task task = vm.reconfigVM_Task(vmConfigSpec);
			String status = task.waitForMe();
			if ("success".equals(status)) {
				sbcLogger.info( "Successfully disabled the 'vApp Options' of the virtual machine ''{0}''.", vm.getName());
			} else {
				sbcLogger.warn("Disabling the 'vApp Options' of the virtual machine ''{0}'' failed. 'vApp Options' will be enabled after the restore is completed.", vm.getName());
			}
		}
	}


	/**
	 * For each attribute node with a name, reuses the definition of that exact name or creates one
	 * with the node's object type, then sets the node's value on the current VM. A definition
	 * created here is not added to customAttributes, so a duplicate name among the nodes is
	 * created again. Without the remote service nothing happens, and a failure to read the VM
	 * reference skips that value.
	 */
	private void restoreCustomAttributes() {
		if(customAttributeNodes == null || customAttributeNodes.isEmpty()) {
			return;
		}
		RemoteCustomAttributesService service = this.getConnectionHandler().getRemoteService(RemoteCustomAttributesService.class);
		if(service == null) {
			return;
		}
		List<IBufferCustomAttributeObject> customAttributes = service.getCustomAttributes();
		for(ConfigurationNode customAttributeNode : customAttributeNodes) {
			String name = getChildValue(customAttributeNode, "name");
			String value = getChildValue(customAttributeNode, "value");
			String objectType = getChildValue(customAttributeNode, "objectType");
			IBufferCustomAttributeObject customAttribute = null;
			if(StringUtils.isNotBlank(name)) {
				if(customAttributes != null && !customAttributes.isEmpty()) {
					for(IBufferCustomAttributeObject candidate : customAttributes) {
						if(StringUtils.equals(name, candidate.getName())) {
							customAttribute = candidate;
							break;
						}
					}
				}
				if(customAttribute == null) {
					IBufferCustomAttributeObject customAttributeSpec = DefaultBufferCustomAttributeObject.builder()
							.withName(name)
							.withObjectType(objectType)
							.build();
					assert customAttributeSpec != null;
					customAttribute = service.createCustomAttribute(customAttributeSpec);
				}
			}
			if(customAttribute != null) {
				ManagedObjectReference moref = null;
				try {
					moref = this.getVM().getMOR();
				} catch (Exception e) {}
				if(moref != null) {
					IBufferObjectId vmId = DefaultBufferObjectId.builder()
						.withType(moref.getType())
						.withId(moref.getVal())
						.build();
					assert vmId != null;
					service.setCustomAttributeValue(name, value, vmId);
				}
			}
		}
	}

	/**
	 * For each tag node, finds or creates its category, with cardinality MULTIPLE when none is
	 * given, then finds the tag by name alone or creates it in that category, and attaches it to
	 * the current VM. Tags and categories created here are not added to the fetched lists. A tag
	 * without a non-blank id is not attached.
	 */
	private void restoreTags() {
		if(tagNodes == null || tagNodes.isEmpty()) {
			return;
		}
		RemoteTaggingService service = this.getConnectionHandler().getRemoteService(RemoteTaggingService.class);
		if(service == null) {
			return;
		}
		List<IBufferTagCategoryObject> categories = service.getTagCategories();
		List<IBufferTagObject> tags = service.getTags();
		for(ConfigurationNode tagNode : tagNodes) {
			String tagName = getChildValue(tagNode, "name");
			String tagDescription = getChildValue(tagNode, "description");
			String categoryName = null;
			String categoryDescription = null;
			String categoryCardinality = null;
			List<ConfigurationNode> categoryNodes = tagNode.getChildren("category");
			if(categoryNodes != null && !categoryNodes.isEmpty()) {
				ConfigurationNode categoryNode = categoryNodes.get(0);
				categoryName = getChildValue(categoryNode, "name");
				categoryDescription = getChildValue(categoryNode, "description");
				categoryCardinality = getChildValue(categoryNode, "cardinality");
			}
			
			IBufferTagCategoryObject category = null;
			IBufferTagObject tag = null;
			if(StringUtils.isNotBlank(categoryName)) {
				if(categories != null && !categories.isEmpty()) {
					for(IBufferTagCategoryObject candidate : categories) {
						if(StringUtils.equals(categoryName, candidate.getName())) {
							category = candidate;
							break;
						}
					}
				}
				if(category == null) {
					IBufferTagCategoryObject categorySpec = DefaultBufferTagCategoryObject.builder()
							.withName(categoryName)
							.withDescription(categoryDescription)
							.withCardinality(StringUtils.isNotBlank(categoryCardinality) ? categoryCardinality : CategoryModel.Cardinality.MULTIPLE.toString())
							.build();
					assert categorySpec != null;
					category = service.createTagCategory(categorySpec);
				}
			}
			if(StringUtils.isNotBlank(tagName)) {
				if(tags != null && !tags.isEmpty()) {
					for(IBufferTagObject candidate : tags) {
						if(StringUtils.equals(tagName, candidate.getName())) {
							tag = candidate;
							break;
						}
					}
				}
				if(tag == null) {
					IBufferTagObject tagSpec = DefaultBufferTagObject.builder()
							.withName(tagName)
							.withDescription(tagDescription)
							.withCategoryId(category != null && category.getId() != null ? category.getId() : null)
							.build();
					assert tagSpec != null;
					tag = service.createTag(tagSpec);
				}
			}
			if(tag != null && tag.getId() != null && StringUtils.isNotBlank(tag.getId())) {
				ManagedObjectReference moref = null;
				try {
					moref = this.getVM().getMOR();
				} catch (Exception e) {}
				if(moref != null) {
					IBufferObjectId vmId = DefaultBufferObjectId.builder()
						.withType(moref.getType())
						.withId(moref.getVal())
						.build();
					assert vmId != null;
					service.attachTag(tag.getId(), vmId);
				}
			}
		}
	}
}
