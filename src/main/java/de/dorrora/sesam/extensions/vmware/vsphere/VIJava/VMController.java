/*
 * Wraps a vSphere service connection around one virtual machine, its datacenter, host and
 * datastores, and offers queries and operations on it: power control, change block tracking,
 * changed-disk-area retrieval, snapshot and disk inspection, and removal. The constructors load
 * arguments or a parameter map into the connection handler, open a ServiceInstance through it,
 * then resolve and check the datacenter, VM and host, throwing VMException on any mismatch. Most
 * accessors go through getSI, getIN, getINofDatacenter or getVM, which first call
 * refreshConnection, so a re-established connection rebuilds the inventory navigator and
 * re-resolves the VM. State lives in instance fields such as _virtualMachine, host,
 * _dataCenterEntity and _map, while currentVMSnapshot, originalChangeId and logVSphereServer are
 * static and so shared by every instance.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.DiskChangeInfo;
import com.vmware.vim25.deprecated.FileAlreadyExists;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FileNotFound;
import com.vmware.vim25.deprecated.GuestInfo;
import com.vmware.vim25.deprecated.InvalidArgument;
import com.vmware.vim25.deprecated.InvalidLogin;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidRequest;
import com.vmware.vim25.deprecated.LocalizableMessage;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.ManagedObjectNotFound;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.TaskInfo;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecFileOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskSparseVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineFileInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRuntimeInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.FileManager;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Network;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMNetworkDto;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMSnapshotDto;
import de.dorrora.sesam.model.formatter.ByteFormatter;
import de.dorrora.sesam.model.vms.dto.VMDKDto;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.connection.RemoteConnectionHandler;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class VMController {

	/**
	 * Used only by encodeUTF8 to turn a string into UTF-8 bytes.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
	
	/**
	 * Current service instance; set by a constructor, createServiceInstance or refreshConnection,
	 * and cleared by logOut, so callers reach it through getSI.
	 */
	private ServiceInstance si;
	/**
	 * Navigator rooted at the service instance's root folder, used for inventory-wide searches; it
	 * is rebuilt each time si is replaced.
	 */
	private InventoryNavigator in;
	/**
	 * Navigator rooted at the resolved datacenter; built lazily by getINofDatacenter or by
	 * fillVMDataWithInventoryNavigator and reused afterwards.
	 */
	private InventoryNavigator inOfDatacenter;
	/**
	 * Static, so the map constructor prints the server's about info only once for all instances;
	 * the first instance to print it clears the flag.
	 */
	private static boolean logVSphereServer = true;
	/**
	 * Host system of the VM, filled by the constructors, fillVMDataWithInventoryNavigator or
	 * getHost.
	 */
	protected HostSystem host;
	/**
	 * Becomes true once VM and host were resolved; while true, fillVMDataWithInventoryNavigator
	 * returns at once unless asked to reconnect.
	 */
	protected boolean init = false;
	protected Folder rootFolder;
	/**
	 * Shared logger instance used for every protocol message of this class.
	 */
	private static final SBCLogger sbcLogger = SBCLogger.getInstance();

	/**
	 * Created lazily by getConnectionHandler, because the legacy and map constructors configure it
	 * before anything else is set.
	 */
	private RemoteConnectionHandler connectionHandler;
	/**
	 * VM name being handled; the map constructor may replace it with the inventory name, and a
	 * "MoRef=" value is replaced by the resolved VM's name.
	 */
	protected String _vmname;
	/**
	 * Raw arguments kept by the legacy constructor.
	 */
	protected String[] _args;
	/**
	 * Parameter map; the map constructor keeps the caller's map itself, so later puts such as
	 * size.CBT are visible to the caller.
	 */
	protected Map<String, String> _map;
	/**
	 * Datacenter name; when empty, the constructors fill it from the datacenter of the first VM
	 * whose name matches.
	 */
	private String _datacentername;

	/**
	 * Cached VM object; getVM resolves it lazily by name when it is null.
	 */
	protected VirtualMachine _virtualMachine;

	/*
	 * Special class for wrapping SBC logger to Context logger
	 */
	private static final class ContextLoggerWrapper extends ContextLogger {
		/** logger - used logger */
		private final SBCLogger logger;
		/** dropMessages - indicates logging off */
		private final boolean dropMessages;

		/**
		 * Wraps the given SBCLogger; dropMessages is fixed here and decides for the whole lifetime
		 * whether log calls pass through.
		 */
		public ContextLoggerWrapper(final SBCLogger logger, final boolean dropMessages) {
			super(logger.getClass());
			assert logger!=null;
			this.logger = logger;
			this.dropMessages = dropMessages;
		}

		/**
		 * Only the message text, the exception and the parameters reach the SBCLogger; method name
		 * and grouping are dropped, and a null message becomes null text.
		 */
		@Override
		public void log(final SepLogLevel level, final String method, final LogGroup grouping, final LogMessage message, final Throwable exception, final Object... params) {
			if (!dropMessages)
				logger.log(level, message!=null ? message.message() : null, exception, params);
		}
	}

	/**
	 * VMDK exclusions matched by VMUtilities.isDiscExcluded when snapshots are checked for missing
	 * change IDs; empty unless a caller or subclass fills it.
	 */
	protected List<String> _excludeVMDKs = new ArrayList<String>();
	/**
	 * Datastore name from the map key "datastore"; the map constructor checks that it exists
	 * before finishing.
	 */
	private String _datastore;
	/**
	 * Resolved Datacenter entity that scopes VM searches; getDataCenterEntity casts it back to
	 * Datacenter.
	 */
	private ManagedEntity _dataCenterEntity;
	/**
	 * Datastore path prefix up to and including the first slash, saved by removeVMFromInventory
	 * and later deleted by removeVMDisks.
	 */
	protected String _vmPathNameOfRemovedVM;
	/**
	 * Network list cached by getNetworks after its first call.
	 */
	private List<VMNetworkDto> networks;
	/**
	 * Public and static, so every instance and any caller share one mutable map.
	 */
	public static Map<String,String> originalChangeId = new HashMap<String,String>();
	/**
	 * Static snapshot override set by setCurrentVMSnapshot; while it is non-null,
	 * getCurrentSnapShot returns it instead of the VM's own current snapshot for every instance.
	 */
	private static VirtualMachineSnapshot currentVMSnapshot = null;

	/**
	 * Provisioning type derived by getVMDKType from a flat backing's flags; NONE stands for every
	 * other backing type.
	 */
	private static enum VMDKTypes {
		NONE, THICK_PROVISION_LACY_ZEROED, THICK_PROVISION_EAGER_ZEROED, THIN_PROVISION;
	}

	/**
	 * init constructor
	 *
	 * @param si
	 *            {@link ServiceInstance}
	 * @param connectionHandler
	 *            {@link RemoteConnectionHandler}
	 */
	public VMController(final ServiceInstance si, final RemoteConnectionHandler connectionHandler)  {
		// Reuses an already open ServiceInstance and resolves no VM or datacenter, so _vmname
		// stays null and getVM returns null until a VM name is provided.
		_map = new HashMap<String, String>();
		assert si!=null;
		this.si=si;
		this.connectionHandler = connectionHandler;
		String url = si.getServerConnection().getUrl().toString();
		getConnectionHandler().setServerUrl(url);
		// Server name is the URL without its first eight and last four characters; a 30-character
		// URL gives the 18 characters at indexes 8 to 25.
		getConnectionHandler().setServerName(url != null ? StringUtils.substring(url, 8, url.length() - 4) : "");
		in = new InventoryNavigator(si.getRootFolder());
	}

	/**
	 * Legacy constructor
	 *
	 * @param args
	 *            Arguments
	 * @throws VMException
	 */
	public VMController(final String[] args) throws VMException, ConnectionException, IOException {
		// Any VMException raised below first logs out the connection and is then rethrown;
		// ConnectionException and IOException pass through without logout.
		try {
			_map = new HashMap<String, String>();
			// Argument layout: 0 URL, 1 user, 2 password, 3 optional VM, 4 optional datacenter;
			// fewer than three elements raise ArrayIndexOutOfBoundsException.
			String url = args[0];
			if (StringUtils.isBlank(url)) {
				throw new VMException(
						"required parameter 'vcenter' or 'server' not set. Check, if data mover is set.", "3980");
			}
			getConnectionHandler().setServerUrl(url);
			getConnectionHandler().setServerName(StringUtils.substring(url, 8, url.length() - 4));
			getConnectionHandler().setUserName(args[1]);
			getConnectionHandler().setPassword(args[2]);
			if (args.length > 3 && args[3] != null) {
				_vmname = args[3];
				// A "datacenter/vm" value is split at the slash, so "DC1/web01" gives datacenter
				// DC1 and VM web01; tokens after the second are ignored.
				if (_vmname.contains("/")) {
					StringTokenizer stringTokenizer = new StringTokenizer(_vmname, "/");
					String datacenter = stringTokenizer.nextToken();
					String vmName = stringTokenizer.nextToken();
					_vmname = vmName;
					_datacentername = datacenter;
				}
			}
			// A non-empty fifth argument overrides any datacenter taken from the slash form and is
			// also stored in _map under "datacenter".
			if (args.length > 4 && args[4] != null && !args[4].isEmpty()) {
				_datacentername = args[4];
				_map.put("datacenter", _datacentername);
			}
			_args = args;
			// In a fresh object si is still null, so this branch always opens a new connection
			// through createServiceInstance.
			if (si==null || si.getServerConnection()==null) {
				si = createServiceInstance();
				in = new InventoryNavigator(getSI().getRootFolder());
				// A true result means datacenter, VM and host are already resolved, so the
				// remaining validation is skipped.
				if (fillVMDataWithInventoryNavigator(false, false)) {
					return;
				}
			}
			// checks data center
			if (StringUtils.isNotBlank(_datacentername)) {
					// A named datacenter must exist anywhere in the inventory; otherwise
					// construction fails.
					ManagedEntity datacenter = in.searchManagedEntity("Datacenter", _datacentername);
					if (datacenter == null) {
						throw new VMException("Datacenter '" + _datacentername + "' does not exist");
					} else {
						_dataCenterEntity = datacenter;
					}
			}
			// Without a VM name the controller ends up holding only the connection.
			if (_vmname == null) {
				return;
			}

			// getVM resolves the VM within the datacenter and throws when no datacenter is known,
			// so a missing VM is reported before the full scan below.
			VirtualMachine vm = getVM();
			if (vm == null) {
				throw new VMException("VM '" + _vmname + "' does not exist");
			}
			// try resolving host without having the datacenter...
			ManagedEntity[] entities = in.searchManagedEntities("VirtualMachine");
			int foundVM = 0;
			boolean dataCenterValid = false;
			StringBuilder sb = new StringBuilder();
			for (ManagedEntity elem : entities) {
				VirtualMachine vMachine = (VirtualMachine) elem;
				if (vMachine.getName().equals(_vmname)) {
					// On a server whose API type is not VirtualCenter the first name match is
					// taken directly, its host resolved and the constructor ends.
					if (!getSI().getAboutInfo().getApiType().equals("VirtualCenter")) {
						ManagedEntity me = in.searchManagedEntity("VirtualMachine", _vmname);
						_virtualMachine = (VirtualMachine)me;
						host = getHostOfVM(_virtualMachine);
						if (!init) {
							init = true;
						}
						return;
					}
					else {
						// On vCenter each match's datacenter is compared; an empty datacenter name
						// is filled from the first match, so that match wins, and every datacenter
						// seen is collected for the error text.
						Datacenter dc = (Datacenter) retrieveVMParentComponent(vMachine, "DataCenter");
						if (dc != null) {
							String dcName = dc.getName();
							if (_datacentername == null)
								_datacentername = dcName;
							if (dcName.equals(_datacentername)) {
								dataCenterValid = true;
								_virtualMachine = vMachine;
								_dataCenterEntity = dc;
							}

							sb.append(dc.getName());
							sb.append(",");
						}
						foundVM++;
					}
				}
			}
			// Drops the trailing comma, so "DC1,DC2," becomes "DC1,DC2".
			String dCenter = sb.toString();
			if (dCenter.length() > 0)
				dCenter = dCenter.substring(0, dCenter.length() - 1);

			// the same vm name on multiple datacenters requires the datacenter to be set
			if (!dataCenterValid && foundVM > 1) {
				throw new VMException("vm name exists at several datacenters [" + dCenter + "], datacenter parameter is required", false);
			} else if (!dataCenterValid && _datacentername != null && _datacentername.length() > 0) {
				throw new VMException("datacenter '" + _datacentername + "' does not contains virtual machine '"
						+ _vmname + "'", false);
			}

			// getHostOfVM reads the host reference from getVM()'s runtime information.
			host = getHostOfVM(_virtualMachine);
			if (!init) {
				init = true;
			}
		} catch (VMException e) {
			logOut();
			throw e;
		}
	}

	/**
	 * @param map Parameters
	 * @throws VMException When something fails
	 * @throws ConnectionException Legacy connection issues
	 * @throws IOException Others (sockets)
	 */
	public VMController(final Map<String, String> map) throws VMException, ConnectionException, IOException {
		// Map keys read: url, server, vcenter, username, password, vm, vmfolder, datacenter,
		// moref, vmoperation and datastore.
		assert map!=null;
		_map = map;
		String url = map.get("url");
		if (StringUtils.isBlank(url)) {
			throw new VMException("required parameter 'vcenter' or 'server' not set. Check, if data mover is set.",
					"3980");
		}
		getConnectionHandler().setServerUrl(url);
		String server = (String) map.get("server");
		String vcenter = (String) map.get("vcenter");
		if (StringUtils.isBlank(vcenter) && StringUtils.isBlank(server)) {
			throw new VMException("Required parameter 'vcenter' or 'server' not set.");
		}
		// A given server name wins over the vcenter name; at least one of them must be set.
		getConnectionHandler().setServerName(StringUtils.isBlank(server) ? vcenter : server);
		getConnectionHandler().setVcenterName(vcenter);
		getConnectionHandler().setUserName((String) map.get("username"));
		getConnectionHandler().setPassword((String) map.get("password"));

		_vmname = (String) map.get("vm");
		String dataCenterFolder = (String) map.get("vmfolder");
		_datacentername = (String) map.get("datacenter");

		// si is null in a fresh object, so this block runs and opens the connection.
		if (si==null || si.getServerConnection()==null) {
			if (si==null) {
				si = createServiceInstance();
			}
			// printVmInfo turns true only for the instance that prints the about info, so the VM
			// details are also logged only once.
			boolean printVmInfo = false;
			AboutInfo info = getSI().getAboutInfo();
			sbcLogger.info("");
			if (logVSphereServer && info != null) {
				sbcLogger.info("VMware vSphere server about info:");
				sbcLogger.info("type              : " + info.getApiType());
				sbcLogger.info("version           : " + info.getVersion());
				sbcLogger.info("build             : " + info.getBuild());
				sbcLogger.info("instanceUUID      : " + info.getInstanceUuid());
				sbcLogger.info("os                : " + info.getOsType());
				logVSphereServer = false;
				printVmInfo = true;
			}
			sbcLogger.info("");
			in = new InventoryNavigator(getSI().getRootFolder());
			/* try to read vsphere connection data */
			assert in!=null;
			// checks data center
			if (StringUtils.isNotBlank(_datacentername) && _dataCenterEntity==null) {
					// Fails early when a named datacenter is absent from the inventory.
					ManagedEntity datacenter = in.searchManagedEntity("Datacenter", _datacentername);
					if (datacenter == null) {
						throw new VMException("Datacenter '" + _datacentername + "' does not exist");
					} else {
						_dataCenterEntity = datacenter;
					}
			}
			// logs in sbcLogger vsphere server info only for one time
			if (fillVMDataWithInventoryNavigator(false, printVmInfo)) {
				return;
			}
		}

		if (_vmname == null) {
			return;
		}
		/* further checks and data population */
		String moref = (String) _map.get("moref");
		// A moref identifies the VM exactly and takes precedence over the name; getINofDatacenter
		// always returns a navigator, so the name lookup runs whenever no moref is given.
		if (moref != null) {
			_virtualMachine = getVirtualMachineByMoRef(moref);
		} else if (getINofDatacenter() != null) {
			_virtualMachine = getVM();
		}

		// vmoperation must be present in the map once a VM name is given; "backup" requires the VM
		// to exist.
		if (((String) map.get("vmoperation")).equals("backup")) {
			if (_virtualMachine == null) {
				VMException e = new VMException("VM '" + _vmname + "' does not exist");
				e.setSkipStackTrace(true);
				throw e;
			}

			// validate VM name
			_vmname = _virtualMachine.getName();
		}

		boolean dataCenterValid = false;
		// check datacenter
		if (_datacentername != null) {

			// A datacenter found by name marks the datacenter as valid before the VM scan, and
			// vmfolder, when given, must equal the name of its immediate parent folder.
			Datacenter datacenter = (Datacenter) getIN().searchManagedEntity("Datacenter", _datacentername);
			if (datacenter == null) {
				throw new VMException("Datacenter '" + _datacentername + "' does not exist");
			}
			dataCenterValid = true;

			if (dataCenterFolder != null) {
				Folder folder = (Folder) datacenter.getParent();
				String item = folder.getName();
				if (!item.equals(dataCenterFolder)) {
					throw new VMException("Datacenter '" + _datacentername + "' does not exist at parent folder '"
							+ dataCenterFolder + "'");
				}
			}
			_dataCenterEntity = datacenter;
		}

		// check, if esx server belongs to vcenter
		if (StringUtils.isNotBlank(server) && ((String) map.get("vmoperation")).equals("restore")
				&& StringUtils.isNotBlank(vcenter)) {
			HostSystem host = (HostSystem) in.searchManagedEntity("HostSystem", server);
			if (host == null) {
				throw new VMException("Hostsystem '" + server + "' does not exist", "3980");
			}
			this.host = host;

			String center = retrieveVMParentComponent(host, "Datacenter").getName();

			if (_datacentername != null && !_datacentername.equals(center)) {
				throw new VMException("Datacenter '" + _datacentername + "' does not contains ESX Server '" + server
						+ "'", "3980");
			}
		}

		// validate vm and datacenter
		ManagedEntity[] entities = in.searchManagedEntities("VirtualMachine");
		int foundVM = 0;
		StringBuilder sb = new StringBuilder();
		// Scans by name only when neither moref nor datacenter lookup found the VM; on vCenter,
		// matches from other datacenters are skipped without being counted.
		if (_virtualMachine==null) {
			for (ManagedEntity elem : entities) {
				VirtualMachine vMachine = (VirtualMachine) elem;
				if (vMachine.getName().equals(_vmname)) {
					if (!getSI().getAboutInfo().getApiType().equals("VirtualCenter")) {
						ManagedEntity me = in.searchManagedEntity("VirtualMachine", _vmname);
						_virtualMachine = (VirtualMachine)me;
						dataCenterValid = true;
						break;
					}
					else {
						Datacenter dc = (Datacenter) retrieveVMParentComponent(vMachine, "DataCenter");
						if (dc != null) {
							String dcName = dc.getName();
							if (_datacentername == null)
								_datacentername = dcName;
							if (!dcName.equals(_datacentername))
								continue;
							dataCenterValid = true;
							_virtualMachine = vMachine;
							_dataCenterEntity = dc;
							sb.append(dc.getName());
							sb.append(",");
						}
						foundVM++;
					}
				}
			}
		} else {
			/* _virtualMachine was precisely set before */
			foundVM++;
		}

		// A backup needs a VM confirmed in a valid datacenter; the comma list names the
		// datacenters that matched.
		if (((String) map.get("vmoperation")).equals("backup")) {
			String dCenter = sb.toString();
			if (dCenter.length() > 0)
				dCenter = dCenter.substring(0, dCenter.length() - 1);

			if (!dataCenterValid && foundVM > 1) {
				throw new VMException("vm name exists at several datacenters [" + dCenter
						+ "], datacenter parameter is required", false);
			} else if (!dataCenterValid) {
				throw new VMException("datacenter '" + _datacentername + "' does not contain virtual machine '" + _vmname + "'", false);
			}
		} else if (((String) map.get("vmoperation")).equals("restore")) {
			// ESX server is set
			if (StringUtils.isNotBlank(server) && this.host==null) {
				// For a restore the host comes from the given server name when the vCenter check
				// above did not already set it.
				this.host = (HostSystem) in.searchManagedEntity("HostSystem", server);
			}
		}

		// find host
		if (host==null && !init && _virtualMachine!=null) {
			host = getHostOfVM(_virtualMachine);
			if (!init) {
				init = true;
			}
		} else if (_virtualMachine!=null && host==null) {
			host = (HostSystem) retrieveVMParentComponent(_virtualMachine, "HostSystem");
		}
		// Datastore check
		_datastore = map.get("datastore");
		boolean datastoreFound = false;
		if (_datastore != null) {
			// search in vCenter Server
			ManagedEntity datastore = in.searchManagedEntity("Datastore", _datastore);
			if (datastore == null) {
				// search in ESX Server
				if (host != null) {
					Datastore[] datastores = host.getDatastores();
					for (Datastore elem : datastores) {
						if (elem.getName().equals(_datastore)) {
							datastoreFound = true;
						}
					}
				}
			} else {
				datastoreFound = true;
			}
			if (!datastoreFound) {
				throw new VMException("Datastore '" + _datastore + "' does not exist");
			}
		}
	}

	/**
	 * Lazily creates the handler and gives it a logger wrapper that forwards every message to the
	 * SBCLogger.
	 */
	public final RemoteConnectionHandler getConnectionHandler() {
		if (connectionHandler==null) {
			connectionHandler = new RemoteConnectionHandler();
			connectionHandler.setConnectorLogger(IBufferConnectable.BufferConnectableType.VSPHERE, new ContextLoggerWrapper(sbcLogger, false));
		}
		return connectionHandler;
	}

	/**
	 * Reuses a live connection stored for the server, otherwise connects and stores the new one;
	 * the ServiceInstance is taken from the connection and stays null when no live connection
	 * results.
	 */
	private ServiceInstance createServiceInstance() throws ConnectionException, InvalidProperty, RuntimeFault, RemoteException, VMException {
		/* New style connection */
		String url = getConnectionHandler().getServerUrl();
		String server = getConnectionHandler().getRemoteServer();
		assert StringUtils.isNotBlank(url);
		assert StringUtils.isNotBlank(server);
		String userName = getConnectionHandler().getUserName();
		// A blank user is rejected before any connection attempt, and this VMException is not
		// wrapped.
		if (StringUtils.isBlank(userName))
			throw new VMException("Login to vCenter server ' " + url + " failed, user is not set");
		ServiceInstance si = null;
		assert getConnectionHandler().getConnectable()!=null;
		try {
			IBufferConnection connection = getConnectionHandler().getConnection(server);
			if (connection==null || (connection!=null && !connection.isAlive())) {
				connection = getConnectionHandler().connect(getConnectionHandler().getConnectable());
				if (connection!=null) {
					getConnectionHandler().setConnection(server, connection);
				}
			}
			if (connection!=null && connection.isAlive()) {
				si = connection.getAdapter(ServiceInstance.class);
			}
		} catch (Exception e) {
			// Failures are mapped by their cause: invalid login, invalid request, malformed URL
			// and remote errors each get their own ConnectionException; any other cause gets its
			// stack trace printed and a generic unable-to-connect error.
			Throwable t = e.getCause();
			if (t instanceof InvalidLogin) {
				throw new ConnectionException(ConnectionException.ConnectionMessage.INVALID_LOGIN, e);
			} else if (t instanceof InvalidRequest) {
				throw new ConnectionException(ConnectionException.ConnectionMessage.INVALID_REQUEST, e);
			} else if (t instanceof MalformedURLException) {
				throw new ConnectionException(ConnectionException.ConnectionMessage.INVALID_DATA, e);
			} else if (t instanceof RemoteException) {
				throw new ConnectionException(ConnectionException.ConnectionMessage.UNABLE_TO_CONNECT, server, e.getMessage(), "");
			}
			/* last hope */
			else if (t instanceof Exception) {
				e.printStackTrace();
			}
			throw new ConnectionException(ConnectionException.ConnectionMessage.UNABLE_TO_CONNECT, server, e.getMessage(), "");
		}
		return si;
	}

	/**
	 * Only when the handler reports a reconnection does it take a new ServiceInstance, rebuild the
	 * root navigator and re-resolve VM and host with reconnectToServer set, which leaves init
	 * unchanged.
	 */
	private void refreshConnection() throws IOException, VMException, ConnectionException {
		boolean reconnected = getConnectionHandler().refreshConnection();
		if (!reconnected)
			return;

		// Without a remote server name there is no stored connection to take the new
		// ServiceInstance from.
		String server = getConnectionHandler().getRemoteServer();
		if (StringUtils.isBlank(server))
			return;

		IBufferConnection connection = getConnectionHandler().getConnection(server);
		if (connection!=null && connection.isAlive()) {
			si = connection.getAdapter(ServiceInstance.class);
			assert si!=null;
			in = new InventoryNavigator(si.getRootFolder());
			fillVMDataWithInventoryNavigator(true, false);
		}
	}

	/**
	 * reconnectToServer
	 */
	public void reconnectToServer() throws IOException, VMException, ConnectionException {
		// Logs out first, which drops the stored connection and si, so createServiceInstance must
		// connect again; VM and host are then re-resolved.
		logOut();
		String server = getConnectionHandler().getRemoteServer();
		if (StringUtils.isBlank(server))
			return;

		si = createServiceInstance();

		in = new InventoryNavigator(si.getRootFolder());
		fillVMDataWithInventoryNavigator(true, false);
	}

	/**
	 * @return indication of an active connection
	 */
	public boolean isAlive() {
		// True only when a remote server is named and its stored connection reports alive.
		String server = getConnectionHandler().getRemoteServer();
		if (StringUtils.isNotBlank(server)) {
			IBufferConnection connection = getConnectionHandler().getConnection(server);
			if (connection!=null && connection.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * logout {@link VMController}
	 */
	public void logOut() throws ConnectionException, IOException, VMException {
		// Returns without clearing si when no remote server is named.
		String server = getConnectionHandler().getRemoteServer();
		if (StringUtils.isBlank(server))
			return;

		IBufferConnection connection = getConnectionHandler().getConnection(server);
		if (connection!=null) {
			try {
				// The connection is removed from the handler before disconnecting, so later
				// lookups no longer find it; a BufferException from disconnecting is ignored.
				getConnectionHandler().setConnection(server, null);
				getConnectionHandler().disconnect(connection);
			} catch (BufferException e) {
			//	NOP
			}
		}
		si = null;
	}

	/**
	 * closes all server connections
	 */
	public void closeAllServerConnections()
	{
		// Closes every connection the handler holds, not just this controller's; the extra log
		// lines appear only with more than one connection.
		int connectionCount = getConnectionHandler().getConnectionCount();
		if (connectionCount == 0)
			return;

		VMUtilities.logAsHeadLine("Closing Connections");
		assert connectionCount > 0;
		if (connectionCount > 1) {
			SBCLogger.getInstance().info("Closing all VMware vSphere server connections (count = " + connectionCount + ")");
			SBCLogger.getInstance().info("");
		}

		getConnectionHandler().disconnectAll();

		if (connectionCount > 1) {
			SBCLogger.getInstance().info("Successfully closed all VMware vSphere server connections.");
		}

		VMUtilities.logAsHeadLine("");
	}

	/**
	 * Returns null until a datacenter has been resolved.
	 */
	protected Datacenter getDataCenterEntity() {
		return (Datacenter) _dataCenterEntity;
	}

	/**
	 * build {@link HostSystem} and {@link VirtualMachine} for vmname and
	 * datacentername
	 *
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private boolean fillVMDataWithInventoryNavigator(boolean reconnectToServer, boolean printVmInfo) throws VMException,
			ConnectionException, IOException {

		// Returns true at once when initialisation is done and no reconnect is requested;
		// otherwise it looks up the datacenter by name and the VM inside it.
		if (init && !reconnectToServer) {
			return true;
		}

		// Stays false unless VM and host were found on a non-reconnect call; on reconnect VM and
		// host are refreshed but false is returned.
		boolean result = false;
		if (_datacentername != null) {
			_dataCenterEntity = getIN().searchManagedEntity("Datacenter", _datacentername);
			if (_dataCenterEntity != null) {
				inOfDatacenter = new InventoryNavigator(_dataCenterEntity);
				ManagedEntity vmEntity = null;
				/*
					if vmoperation is set, not equal to backup and action is not set, skip VM check, do not skip check for backup, because we have the case to set a VM managed object reference
				 */
				if (_map != null && _map.get("vmoperation") != null && !_map.get("vmoperation").equals("backup")
						&& _map.get("action") == null) {
					return false; // do nothing
				}

				// A VM is set (for backup or VMCreator)
				if (_vmname != null) {
					// A name such as "MoRef=vm-42" is looked up by its reference "vm-42", and
					// _vmname then becomes the VM's real name.
					if (_vmname.startsWith("MoRef")) {
						String moref = _vmname.replaceFirst("MoRef=", "");
						vmEntity = getVirtualMachineByMoRef(moref);
						_vmname = vmEntity.getName();
					} else if (vmEntity == null && "1".equals(_map.get("urlVMMode"))) {
						vmEntity = getINofDatacenter().searchManagedEntity("VirtualMachine", VMUtilities.urlDecoder(_vmname));
					} else {
						vmEntity = getINofDatacenter().searchManagedEntity("VirtualMachine", _vmname);
					}
				}

				if (vmEntity != null) {
					_virtualMachine = (VirtualMachine) vmEntity;
				}

				// When the search finds nothing, a previously cached _virtualMachine is kept and
				// used to resolve the host.
				if (_virtualMachine != null) {
					host = getHostOfVM(_virtualMachine);
					if (host != null && !reconnectToServer) {
						if (printVmInfo) {
							printVMInformations(host, true);
						}
						result = true;
						init = true;
					}

				}
			}
		} else if (_vmname != null) {
		}
		return result;
	}

	/**
	 * Retrieve Virtual Machine by moref identifier
	 *
	 * @param moref
	 * @return VirtualMachine
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */
	private VirtualMachine getVirtualMachineByMoRef(String moref) throws ConnectionException, IOException, VMException {
		// Adds the hyphen to references written without one, so "vm42" becomes "vm-42"; every "vm"
		// in the string is replaced.
		if (!moref.contains("-")) {
			moref = moref.replace("vm", "vm-");
		}

		// Retrieves all VMs with their name property and compares each managed object reference
		// value; null when none matches.
		ManagedEntity[] entities = getIN().searchManagedEntities(new String[][] { {"VirtualMachine", "name"} }, true);

		for (ManagedEntity entity : entities) {
			VirtualMachine vm = (VirtualMachine) entity;
			if (vm.getMOR().getVal().equals(moref)) {
				return vm;
			}
		}
		return null;
	}

	/**
	 * @param host
	 * @param vcenter
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private void printVMInformations(HostSystem host, boolean vcenter) throws VMException, ConnectionException, IOException {
		// Logs readable VM details and builds one comma-separated key=value line that is logged
		// under message 3986.
		sbcLogger.info("Virtual machine info:");
		StringBuilder sb = new StringBuilder();

		// log vCenter server
		String url = getConnectionHandler().getServerUrl();
		assert StringUtils.isNotBlank(url);
		// Same derivation as the constructors: the URL minus its first eight and last four
		// characters.
		String server = StringUtils.substring(url, 8, url.length() - 4);

		// write out information if necessary data is available
		sb.append("hostSystem=").append(host.getName());
		sbcLogger.info("vCenter           : " + server);

		// write out optional vcenter property (may be empty)
		if (vcenter) {
			sb.append(",vcenter=").append(server);
		}

		if (_datacentername != null) {
			sb.append(",datacenter=").append(_datacentername);
			sbcLogger.info("Datacenter        : " + _datacentername);
		}

		// write cluster information if available
		ClusterComputeResource entity = (ClusterComputeResource) retrieveVMParentComponent(host,
				"ClusterComputeResource");
		if (entity != null) {
			String cluster = entity.getName();
			sbcLogger.info("Cluster           : " + cluster);
			sb.append(",cluster=");
			sb.append(cluster);
		}

		// Datastores come from a hash set, so their order in the log and in the semicolon-joined
		// value is not defined.
		List<String> lDSs = getAllDiskDataStores();
		sb.append(",datastore=");
		int i = 0;
		for (Iterator<String> it = lDSs.iterator(); it.hasNext();) {
			String cluster = it.next();
			sbcLogger.info("Datastore[" + i + "]      : " + cluster);
			sb.append(cluster);
			if (it.hasNext()) {
				sb.append(";");
			}
			i++;
		}

		sb.append(",vm=").append(_vmname);
		String folder = getFolder();
		if (StringUtils.isNotBlank(folder)) {
			sb.append(",folder=").append(folder);
		}
		String parentVApp = getVApp();
		if (StringUtils.isNotBlank(parentVApp)) {
			sb.append(",vapp=" + parentVApp);
		} else {
			String resourcePool = getRessourcePool();
			// The resource pool is written only when the VM has no vApp, and the pool named
			// "Resources" is left out.
			if (StringUtils.isNotBlank(resourcePool) && !"Resources".equals(resourcePool)) {
				sb.append(",resourcepool=" + resourcePool);
			}
		}
		String uuid = getVM().getConfig().getUuid();
		if (StringUtils.isNotBlank(uuid)) {
			sb.append(",uuid.bios=" + uuid);
		}

		// vCenter identifier
		String instanceUuid = getVM().getConfig().getInstanceUuid();
		if (StringUtils.isNotBlank(instanceUuid)) {
			sb.append(",vc.uuid=" + instanceUuid);
		}

		// filepath to vmx file
		if (getVM().getConfig() != null) {
			String vmx = getVM().getConfig().getFiles().getVmPathName();
			// With urlVMMode "1" the VMX path is written URL-decoded.
			if ("1".equals(_map.get("urlVMMode"))) {
					vmx = VMUtilities.parseVMDK(vmx).buildURLDecodedVMDK();
			}
			sb.append(",vmx=" + vmx);
			sbcLogger.info("VMX file          : " + vmx);

			List<VMNetworkDto> lNetworks = getNetworks(_virtualMachine);
			if (lNetworks != null && !lNetworks.isEmpty()) {
				for (VMNetworkDto network : lNetworks) {
					// Each network key carries the adapter position; the port group is preferred,
					// and when only the label is set, the device summary is written.
					if (StringUtils.isNotEmpty(network.getPortGroup())) {
						sb.append(",network-" + String.valueOf(network.getPosition()) + "=");
						sb.append(network.getPortGroup());
					} else if (StringUtils.isNotEmpty(network.getName())) {
						sb.append(",network-" + String.valueOf(network.getPosition()) + "=");
						sb.append(network.getSummary());
					}
				}
			}

			// display IP addresses as sesam vm properties
			if (getVM().getGuest() != null) {
				if (StringUtils.isNotBlank(getVM().getGuest().getIpAddress())) {
					sb.append(",ips=");
					sb.append(getVM().getGuest().getIpAddress());
				}
				if (StringUtils.isNotBlank(getVM().getGuest().getHostName())) {
					sb.append(",hostnames=");
					sb.append(getVM().getGuest().getHostName());
				}
			}
			// print informations for sep sesam log file
			sbcLogger.infoL(String.format(SBCStrings.get("3986"), sb.toString()), "3986");
			sbcLogger.info("");
		}

		// display log information about the virtual machines guest informations
		if (getVM().getGuest() != null) {
			sbcLogger.info("Virtual machine guest info:");
			GuestInfo guestInfo = getVM().getGuest();
			if (StringUtils.isNotBlank(guestInfo.getHostName())) {
				sbcLogger.info("Host name(s)                 : {0}", guestInfo.getHostName());
			}
			if (StringUtils.isNotBlank(guestInfo.getIpAddress())) {
				sbcLogger.info("IP address(es)               : {0}", guestInfo.getIpAddress());
			}
			// Tools count as running when the status equals either of the two running values,
			// ignoring case.
			sbcLogger.info("Guest tools running          : {0}", StringUtils.equalsAnyIgnoreCase(
					guestInfo.getToolsRunningStatus(), "guestToolsRunning", "guestToolsExecutingScripts") ? "Yes"
					: "No");
			if (StringUtils.isNotBlank(guestInfo.getToolsVersion())) {
				sbcLogger.info("Guest tools version          : {0}", guestInfo.getToolsVersion());
			}
			if (getVM().getConfig() != null && StringUtils.isNotBlank(getVM().getConfig().getGuestFullName())) {
				sbcLogger.info("Guest OS running (full name) : {0}", getVM().getConfig().getGuestFullName());
			}
			if (getVM().getConfig() != null && getVM().getConfig().getHardware() != null) {
				sbcLogger.info("Number of CPUs               : {0}", getVM().getConfig().getHardware().getNumCPU());
				sbcLogger.info("Number of CPUs per Socket    : {0}", getVM().getConfig().getHardware().getNumCoresPerSocket());
			}
			sbcLogger.info("");
		}
	}

	/**
	 * Builds the list only on the first call; later calls return the same cached list whatever VM
	 * is passed, and null only for a null VM.
	 */
	private List<VMNetworkDto> getNetworks(VirtualMachine vm) throws RuntimeFault, RemoteException {
		if (vm == null) {
			return null;
		}
		Datacenter dataCenter = (Datacenter) retrieveVMParentComponent(vm, "Datacenter");
		if (networks == null) {
			networks = new ArrayList<VMNetworkDto>();
			for (VirtualDevice device : vm.getConfig().getHardware().getDevice()) {
				VMNetworkDto vmNetworkDto = new VMNetworkDto();
				// The type is set before filtering, but only Ethernet adapters are added, with the
				// port group resolved for the current host.
				vmNetworkDto.setType(device.getClass().getSimpleName());
				if (device instanceof VirtualEthernetCard) {
					String portGroup = NetworkManager.getPortGroupName((VirtualEthernetCard) device, host);
					String label = device.getDeviceInfo().getLabel();
					vmNetworkDto.setName(label);
					vmNetworkDto.setPortGroup(portGroup);
					vmNetworkDto.setSummary(device.getDeviceInfo().getSummary());
					if (dataCenter != null) {
						vmNetworkDto.setDatacenter(dataCenter.getName());
					}
					networks.add(vmNetworkDto);
				}
			}
		}
		return networks;
	}

	/**
	 * Lists the networks of the named datacenter as DTOs carrying datacenter name, network name
	 * and class simple name.
	 */
	protected List<VMNetworkDto> getNetworksByDataCenter(String dataCenter) throws InvalidProperty, RuntimeFault,
			RemoteException, ConnectionException, IOException, VMException {
		assert dataCenter!=null;
		List<VMNetworkDto> retVal = new ArrayList<VMNetworkDto>();
		Datacenter datacenter = (Datacenter) getIN().searchManagedEntity("Datacenter", dataCenter);

		for (Network network : datacenter.getNetworks()) {
			VMNetworkDto item = new VMNetworkDto();
			if (datacenter != null) {
				item.setDatacenter(datacenter.getName());
			}
			item.setName(network.getName());
			item.setType(network.getClass().getSimpleName());
			retVal.add(item);
		}
		return retVal;
	}

	/**
	 * returns folder of {@link VirtualMachine}
	 *
	 * @return VM folder
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */

	private String getFolder() throws VMException, ConnectionException, IOException {

		// Walks up from the VM, prepending each folder's name with a slash until it reaches the
		// entity directly under the datacenter, so the datacenter's top VM folder is left out.
		final String DELIMITER = "/";

		if (getVM() == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();

		// Example: VM in folder prod inside apps under the datacenter's top VM folder gives
		// "/apps/prod"; a VM directly in the top folder gives an empty string.
		ManagedEntity parent = getVM();
		while (parent != null) {

			// stop at the datacenter level
			if (parent instanceof Datacenter) {
				break;
			} else if (parent.getParent() instanceof Datacenter) {
				break;
			}

			if (parent instanceof Folder) {
				sb.insert(0, parent.getName());
				if (parent.getParent() != null) {
					sb.insert(0, DELIMITER);
				}
			}
			parent = parent.getParent();
		}
		return sb.toString();
	}

	/**
	 * returns ressourcepool of {@link VirtualMachine}
	 *
	 * @return ResourcePool
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private String getRessourcePool() throws VMException, ConnectionException, IOException {
		// Name of the VM's resource pool, or null when it has none.
		String retVal = null;
		if (getVM().getResourcePool() != null) {
			retVal = getVM().getResourcePool().getName();
		}
		return retVal;
	}

	/**
	 * returns vApp of {@link VirtualMachine}
	 *
	 * @return VApp
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private String getVApp() throws VMException, ConnectionException, IOException {
		// Name of the parent vApp when it has a managed object reference; any exception is printed
		// and null returned.
		String retVal = null;
		try {
			if (getVM().getParentVApp() != null) {
				ManagedEntity me = getVM().getParentVApp();
				if (me.getMOR() != null) {
					retVal = me.getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * logs CBT changeTrackingEnabled of VM at procotol
	 */
	public void logCBTModeOfVM() {
		// Works on the cached _virtualMachine without getVM, so no refresh or lazy lookup happens;
		// a null flag is logged as disabled.
		if (_virtualMachine != null && _virtualMachine.getConfig()!=null) {
			Boolean cbt = _virtualMachine.getConfig().changeTrackingEnabled;
			if (cbt != null && cbt.booleanValue()) {
				sbcLogger.info("CBT of VM '" + _vmname + "' is enabled");
			} else {
				sbcLogger.info("CBT of VM '" + _vmname + "' is disabled");
			}
		}
	}

	/**
	 * @return VM {@link VirtualMachine}
	 */
	public VirtualMachine getVM() throws VMException, ConnectionException, IOException {
		// Refreshes the connection first, then resolves and caches the VM by name within the
		// datacenter; returns null when no name is known.
		refreshConnection();
		if (_virtualMachine == null) {

			if (_vmname == null && _map!=null) {
				_vmname = _map.get("vm");
			}
			if (_vmname == null) {
				return null;
			}

			// datacenter must be set
			if (_dataCenterEntity == null) {
				// A datacenter is required for the name lookup; without one, or when the named one
				// is missing, a VMException is thrown.
				if(StringUtils.isNotBlank(_datacentername)) {
					ManagedEntity datacenter = in.searchManagedEntity("Datacenter", _datacentername);
					if (datacenter == null) {
						throw new VMException("Datacenter '" + _datacentername + "' does not exist");
					} else {
						_dataCenterEntity = datacenter;
					}
				}
				if (_dataCenterEntity == null) {
					throw new VMException("datacenter is not set for ovf importer");
				}
			}

			if (_vmname == null) {
				throw new VMException("VM is not set at component 'OVFimporter'");
			}
			// Searches the datacenter, its VM folder and finally the whole inventory.
			_virtualMachine = getVirtualMachineAtCurrentDatacenter(_vmname);
		}
		return _virtualMachine;
	}

	/**
	 * retrieves parent object for entity and type
	 *
	 * @param entity
	 * @param type
	 * @return Parent object
	 */
	public ManagedEntity retrieveVMParentComponent(ManagedEntity entity, String type) {
		// Starts with the entity itself, so a Datacenter passed in is returned unchanged; null
		// when no ancestor has the type.
		ManagedEntity parent = entity;
		while (parent != null) {
			// The cluster type is matched case-sensitively, while datacenter and host system
			// ignore case, so "DataCenter" also works.
			if (type.equals("ClusterComputeResource") && parent instanceof ClusterComputeResource) {
				return parent;
			}
			if (type.toLowerCase().equals("datacenter") && parent instanceof Datacenter) {
				return parent;
			}
			if (type.toLowerCase().equals("hostsystem") && parent instanceof HostSystem) {
				return parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * defines parameter of VM disk (SCSI controller id and device unit)
	 */
	class VmdkData {

		/**
		 * Pairs a disk file name with its unit number; baseDrive is set for unit number zero.
		 */
		boolean baseDrive;
		int _unitNumber;
		String _filename;

		public VmdkData(String filename, int unitNumber) {
			this._filename = filename;
			_unitNumber = unitNumber;

			if (unitNumber == 0) {
				baseDrive = true;
			}
		}
	}

	/**
	 * retrieves a HostSystem object, where the virtual machine is located
	 *
	 * @param vm
	 *            VirtualMachine
	 * @return HostSystem object of VM
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws RemoteException
	 * @throws RuntimeFault
	 * @throws InvalidProperty
	 */
	public HostSystem getHostOfVM(VirtualMachine vm) throws VMException, InvalidProperty, RuntimeFault, RemoteException,
			ConnectionException, IOException {
			// The host reference is read from getVM()'s runtime information rather than from the
			// argument, so the result is the host of this controller's VM.
			HostSystem retVal = new HostSystem(getSI().getServerConnection(), getVM().getRuntime().getHost());	
		return retVal;
	}

	/**
	 * returns VM state as plain/text
	 *
	 * @param vmps
	 *            {@link VirtualMachinePowerState}
	 * @return current VM state
	 */
	protected static String getCurrentState(VirtualMachinePowerState vmps) {
		// Maps poweredOff, poweredOn and suspended to "off", "on" and "suspended"; any other state
		// yields null.
		String state = null;

		if (vmps.equals(VirtualMachinePowerState.poweredOff)) {
			state = "off";
		} else if (vmps.equals(VirtualMachinePowerState.poweredOn)) {
			state = "on";
		} else if (vmps.equals(VirtualMachinePowerState.suspended)) {
			state = "suspended";
		}

		return state;
	}

	public String getCurrentState() throws VMException, ConnectionException, IOException {
		return getCurrentState(false);
	}

	/**
	 * When VM, runtime or host are missing, it reconnects once and retries; the true flag limits
	 * this to one retry, after which a null state throws.
	 */
	private String getCurrentState(Boolean connectFailed) throws VMException, ConnectionException, IOException {
		String retVal = null;
		if (getVM()!=null && getVM().getRuntime() != null && getVM().getRuntime().getHost()!=null) {
			retVal = getCurrentState(getVM().getRuntime().getPowerState());
		} else if (Boolean.FALSE.equals(connectFailed)) {
			reconnectToServer();
			retVal = getCurrentState(true);
		}
		if (retVal == null)
			throw new VMException("Retrieve current VM state  '" + getVM().getName() + "' failed.");
		return retVal;
	}

	/**
	 * The API type, compared elsewhere against "VirtualCenter".
	 */
	public String getServerType() throws ConnectionException, IOException, VMException {
		return getSI().getAboutInfo().getApiType();
	}

	public AboutInfo getAboutInfo() throws ConnectionException, IOException, VMException {
		return getSI().getAboutInfo();
	}

	/**
	 * Encodes to UTF-8 bytes and decodes them with the platform default charset, so the text is
	 * unchanged only when that default is UTF-8.
	 */
	public String encodeUTF8(String string){
		return new String(string.getBytes(UTF8_CHARSET));
	}

	public void setTrackingEnabled(boolean b) throws ConnectionException, VMException, IOException {
		// Enabling is refused while any snapshot lacks a change ID; a request matching the current
		// state returns without reconfiguring.
		VirtualMachine vm = getVM();
		String action = b ? "Enable" : "Disable";
		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();
		sbcLogger.info(action + " CBT for VM '" + getVmName() + "'");
		// check for snapshot without changeID
		if (b) {
			List<VirtualMachineSnapshot> lSnapshot = getSnaphotWithoutChangeIds();
			if (lSnapshot.size() > 0) {
				String error = "Enable CBT failed, VM already contain snapshot without changeId ";
				sbcLogger.info(action + " CBT failed (" + error + ")");
				throw new VMException(error);
			}
		}
		// CBT is already enabled
		if (b && isChangeBlockTrackingEnabled()) {
			sbcLogger.info("CBT already enabled");
			return;
		}
		// CBT is already disabled
		if (!b && !isChangeBlockTrackingEnabled()) {
			sbcLogger.info("CBT already disabled");
			return;
		}
		String result = null;

		// Only the tracking flag is set in the spec, so the reconfigure task changes nothing else;
		// its result decides the log message and a failure is not thrown.
		vmConfigSpec.setChangeTrackingEnabled(b);
		try {
			Task task = vm.reconfigVM_Task(vmConfigSpec);
			result = task.waitForMe();
		} catch (InvalidArgument e) {
			sbcLogger.error("activate CBT failed, CBT will be supported at VM version '7'");
			throw e;
		}
		if (result == "success") {
			sbcLogger.info(action + " CBT successfully completed");
		} else {
			sbcLogger.info(action + " CBT failed");
		}
	}

	/**
	 * @return {@link VirtualMachine} has change block tracking
	 */
	public boolean isChangeBlockTrackingEnabled() throws ConnectionException, VMException, IOException {
		// A missing flag counts as disabled.
		Boolean cbt = getVM().getConfig().getChangeTrackingEnabled();
		if (cbt == null) {
			return false;
		}
		return cbt;
	}

	/**
	 * @return dataCenterFolder Data center folder
	 */
	public String getDataCenterFolder() {
		// Walks up from the datacenter and prepends every folder ancestor that has a parent
		// itself, so the root folder is left out.
		if (_dataCenterEntity == null) {
			return null;
		}
		ManagedEntity entity = (ManagedEntity) _dataCenterEntity;

		Folder folder = null;

		String retVal = "";

		// Example: datacenter under Germany under Europe under the root gives "Europe/Germany/"
		// with a trailing slash; no such folder gives null.
		while (entity.getParent() != null) {

			entity = entity.getParent();

			folder = null;

			if (entity instanceof Folder) {
				folder = (Folder) entity;
			}

			if (entity.getParent() != null && folder != null) {
				retVal = (folder).getName() + "/" + retVal;
			}

		}

		if (retVal.length() > 0) {
			return retVal;
		}
		return null;
	}

	/**
	 * calculate disk block changes
	 */
	public String getDiskChanges(final VirtualMachineSnapshot snapshot, VirtualDisk diskDev, final String changeId, final boolean isFull, final boolean isFirst, boolean enableBlockTrackingForFull) throws VMException, ConnectionException,
			IOException {
		// log change ids of all snapshots at first call
		if (!isFull && isFirst) {
			// On the first disk of an incremental run all snapshots' change IDs are logged, and a
			// missing one throws.
			logDiskChangeIDsOfAllSnapshots();
		}
		// Levels beginning with "F" are treated as full levels below.
		final String level = StringUtils.upperCase(_map.get("level"));
		// Message ID 3994 marks full calculations, 3980 the others.
		final String msgId = isFull ? "3994" : "3980";
		String diskMode = getDiskModeOfVMDK(diskDev);
		String vmdk = getVMDKPathOfVirtualDisk(diskDev);
		// Independent disks yield null, since no changed areas are requested for them.
		if (diskMode.startsWith("independent")) {
			sbcLogger.infoL("Calculate change blocks failed, VMDK " + '\'' + vmdk + "' use independent mode", msgId);
			return null;
		}
		int deviceKey = diskDev.getKey();
		StringBuilder sb = new StringBuilder();
		// The snapshot is identified in the log by its managed object reference value.
		String snapshotName = snapshot.getMOR().getVal();
		// path of current VMDK disk with it's dependent snapshots
		String path = getVMDKPathOfVirtualDisk(diskDev);

		// size of one block counted by parameter 'vmdk_size'
		long AREA = 65536;

		String fcid = changeId;

		// An empty or null change ID is replaced by "*" before the query.
		if (fcid == null || fcid.length() == 0) {
			fcid = "*";
		}

		VMUtilities.logAsHeadLine("calculate changed blocks");

		// For full runs the six-digit snapshot suffix is stripped in the log, so
		// "disk-000001.vmdk" is shown as "disk.vmdk".
		sbcLogger.infoL("Retrieve changed blocks with: VMDK="
				+ (isFull ? RegExUtils.replacePattern(path, "-[0-9]{6}\\.", ".") : path) + ",changeid=" + fcid
				+ ",snapshotname=" + snapshotName, msgId);

		VirtualMachine vm = getVM();
		if (vm == null) {
			VMUtilities.logAsHeadLine("Calculate changed blocks finished");
			return null;	
		}
		// log type of VMDK at protocol
		{
			// Logs the provisioning type; other backing types log nothing.
			VMDKTypes type = getVMDKType(diskDev);
			if (type == VMDKTypes.THICK_PROVISION_EAGER_ZEROED) {
				sbcLogger.infoL("VMDK type: thick-provision eager-zeroed", msgId);
			} else if (type == VMDKTypes.THICK_PROVISION_LACY_ZEROED) {
				sbcLogger.infoL("VMDK type: thick-provision lazy-zeroed", msgId);
			} else if (type == VMDKTypes.THIN_PROVISION) {
				sbcLogger.infoL("VMDK type: thin provision", msgId);
			}
		}
		DiskChangeInfo dci = null;
		// Without a snapshot a full run returns null with a warning, while an incremental run
		// throws.
		if (getVM().getSnapshot() == null) {
			if (isFull) {
				sbcLogger.warnL("Calculate changed blocks failed, VM has no snapshot.", msgId);
				VMUtilities.logAsHeadLine("Calculate changed blocks finished");
				return null;
			}
			throw new VMException("Calculate changed blocks failed, VM has no snapshot.");
		}

		long offSet = 0L;
		int blockLength = 0;
		double sumChanges = 0; // in bytes
		// Capacity in KB times 1024 gives bytes, e.g. 41943040 KB gives 42949672960; the offset
		// loop runs until it reaches this value.
		long vmdkSizeInBytes = (long) diskDev.capacityInKB * 1024L;
		sbcLogger.infoL("Total VMDK disk size: " + diskDev.capacityInKB + " KB", msgId);
		// Each query returns areas from offSet onwards; the next query starts after the reported
		// window length.
		do {
			try {
				sbcLogger.debugL("Retrieve changed blocks with offset '" + offSet + "'", msgId);
				dci = vm.queryChangedDiskAreas(snapshot, deviceKey, offSet, fcid);
				sbcLogger.debugL("Retrieve changed blocks with offset '" + offSet + "' completed successfully", msgId);
			} catch (InvalidArgument e) {
				// An invalid argument ends a full run with null but is rethrown for incremental
				// runs.
				sbcLogger.errorL("Calculate change blocks with offset=" + offSet + " <?> disksize=" + vmdkSizeInBytes
						+ " failed, ", msgId);
				if (isFull) {
					sbcLogger.warnL(e.getMessage(), msgId);
					VMUtilities.logAsHeadLine("Calculate changed blocks finished");
					return null;	
				}
				throw e;
			} catch (RemoteException e) {
				// A file fault on an NFS datastore records the whole disk as one area, e.g. a 1024
				// KB disk gives "0 1048576"; on other datastores full runs return null and
				// incremental runs rethrow.
				if ((e instanceof FileFault) || (e.getCause() instanceof FileFault)) {
					String dsType = getDataStoreTypeByVMDK(diskDev);

					if (dsType.equals("NFS")) {
						// write the complete VMDK to CBT
						long capacityInBytes = (diskDev.getCapacityInKB() * 1024L);
						String allBlocks = "0 " + capacityInBytes;
						sbcLogger.infoL("VMDK use NFS datastore, write complete disk to CBT file (" + allBlocks + ")", msgId);
						sb.append(allBlocks);
					} else {
						sbcLogger.warnL("Failed to calculate changed blocks. VMDK blocks are corrupted.", msgId);
						if (isFull) {
							sbcLogger.warnL(e.getMessage(), msgId);
							VMUtilities.logAsHeadLine("Calculate changed blocks finished");
							return null;	
						}
						throw e;
					}
				} else {
					if (isFull) {
						sbcLogger.warnL(e.getMessage(), msgId);
						VMUtilities.logAsHeadLine("Calculate changed blocks finished");
						return null;	
					}
					throw e;
				}
			} catch (Exception e) {
				// Other failures use the message, or the class name when there is none; full runs
				// return null, incremental runs get a VMException.
				String error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
				if (isFull) {
					sbcLogger.warnL(error, msgId);
					VMUtilities.logAsHeadLine("Calculate changed blocks finished");
					return null;	
				}
				throw new VMException("Calculate disk changes cause Exception  (" + error + ")");
			}

			// A missing answer ends the loop with the offset set to the disk size, so completion
			// is logged.
			if (dci == null) {
				sbcLogger.infoL("No disk change info available for VMDK '" + path + "'.", msgId);
				offSet = vmdkSizeInBytes;
				break;
			}

			// With no changed areas on a full level, a non-full run records the reported window as
			// one area to back up every block; other levels record nothing; both end the loop.
			if (dci.changedArea == null || dci.changedArea.length == 0) {
				if (StringUtils.startsWith(level, "F")) {
					sbcLogger.infoL("No VMDK " + path + "'  blocks changed.", msgId);
					if (!isFull) {
						// write an empty offset
						String allBlocks = dci.startOffset + " " + dci.length;
						sbcLogger.infoL("Write all blocks to CBT file (" + allBlocks + ").", msgId);
						sb.append(allBlocks);
						sbcLogger.infoL("Backup all blocks (" + allBlocks + ").", msgId);
					}
				} else {
					sbcLogger.infoL("VMDK '" + path + "' has not changed since last backup.", msgId);
				}
				offSet = vmdkSizeInBytes;
				break;
			}
			// take care about the size of VMDK, reduce all blocks when vmdk_size is set
			String stopAtPosition = _map.get("vmdk_size");
			long stopPos = -1;
			boolean limit = false;
			// vmdk_size counts 65536-byte units and limits the total bytes written; the budget is
			// computed after the log line.
			if (stopAtPosition != null) {
				sbcLogger.infoL(
						"ATTENTION: Parameter 'vmdk_size' is set, count of CBT blocks is limited, max blocks="
								+ stopAtPosition + " (size=" + stopPos + ")", msgId);
				// The int count is widened to long by the multiplication, e.g. 40000 units give
				// 2621440000 bytes.
				stopPos = Integer.parseInt(stopAtPosition) * AREA;
				limit = true;
			}
			// Once the budget is used up no further areas are written from this answer.
			for (int j = 0; j < dci.changedArea.length && (!limit || stopPos>0); j++) {
				long start = dci.getChangedArea()[j].getStart();
				long len = dci.getChangedArea()[j].getLength();
				// The area length is subtracted from the remaining budget first; a budget that
				// drops to zero or below trims the current area.
				stopPos = stopPos - len;
				// Example: budget 100 and areas of 60 and 70 give 60 (budget 40) then 70 trimmed
				// to 40, totalling 100.
				if (limit && stopPos<=0) {
					len = dci.getChangedArea()[j].getLength() + stopPos;
					sbcLogger.infoL(
							"Maximum size of blocks, written to CBT file reached. Stop at block '" + j
									+ "' with size=" + len, msgId);
				}
				sumChanges += len;
				// Each area becomes one line "start length", for instance "0 65536".
				String value = String.valueOf(start) + " " + String.valueOf(len) + '\n';
				// Per-area details are logged for full runs and for full levels with
				// enableBlockTrackingForFull, using message 3995 in the latter case.
				if (isFull || (StringUtils.startsWith(level, "F") && enableBlockTrackingForFull)) {
					sbcLogger.infoL(
							String.format("Offset: %d, Size: %d, EndOffset: %d", start, len, (start + len)),
							isFull ? msgId : "3995");
				}
				sb.append(value);
			}
			// Counts every area of the answer, including ones cut off by the vmdk_size budget.
			blockLength += dci.getChangedArea().length;
			offSet = offSet + dci.length;
			sbcLogger.infoL(String.format("Start offset: %d, Length %d, Block length: %d", dci.getStartOffset(),
					dci.getLength(), blockLength), msgId);

		} while (offSet < vmdkSizeInBytes);

		// Only an offset exactly equal to the disk size logs completion; any other end value logs
		// the comparison.
		if (offSet==vmdkSizeInBytes) {
			sbcLogger.infoL("Retrieve changed blocks completed", msgId);
		} else {
			sbcLogger.infoL("Retrieve changed blocks failed: offset=" + offSet + " <?> disksize=" + vmdkSizeInBytes, msgId);
		}

		// size.CBT accumulates over calls in the shared map, e.g. stored "1000" plus 500 changed
		// bytes gives "1500"; an unparsable stored value counts as zero.
		String totalSize = (String) _map.get("size.CBT");
		if (StringUtils.isBlank(totalSize)) {
			totalSize = String.valueOf(((Double) sumChanges).longValue());
		} else {
			// add previous CBT size to current one
			Long ts = Long.valueOf(0L);
			try {
				ts = Long.decode(totalSize);
			} catch (NumberFormatException e) {
				// NOP
			}
			assert ts != null;

			ts = ts + (((Double) sumChanges).longValue());

			totalSize = String.valueOf(ts.longValue());
		}

		if (StringUtils.isNotBlank(totalSize)) {
			_map.put("size.CBT", totalSize);
		}

		// Sum of changed bytes formatted in megabytes with one decimal and English number format.
		ByteFormatter f = new ByteFormatter();
		NumberFormat form = NumberFormat.getNumberInstance(Locale.ENGLISH);
		form.setMinimumFractionDigits(1);
		form.setMaximumFractionDigits(1);
		String sizeInMB = f.formatInMegaBytes(form, sumChanges);

		sbcLogger.infoL("Total changed blocks     : " + blockLength, msgId);
		sbcLogger.infoL("Total changed block size : " + sizeInMB, msgId);
		VMUtilities.logAsHeadLine("Calculate changed blocks finished");
		String retVal = sb.toString();
		// An empty result becomes "0 0\n", so callers always get at least one area line.
		if (StringUtils.isBlank(retVal)) {
			if (!isFull && !StringUtils.startsWith(level, "F")) {
				sbcLogger.infoL(
						"No changed blocks found for incr/diff backup, write start offset '0' with length '0' to CBT file.",
						msgId);
			}
			retVal = ("0 0\n");
		}
		return retVal;
	}

	/**
	 * Retrieve vSphere datastore type for VMDK
	 *
	 * @param diskDev
	 * @return datastore type of VMDK as {@link String}
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws VMException
	 */
	private String getDataStoreTypeByVMDK(VirtualDisk diskDev) throws ConnectionException, IOException, VMException {
		// Takes the datastore reference from whichever of the three supported backings the disk
		// has and returns the datastore summary type, compared against "NFS" by the caller.
		ManagedObjectReference morDatastore = null;
		VirtualDeviceBackingInfo backingInfo = diskDev.getBacking();
		if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
			morDatastore = ((VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo).getDatastore();
		} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
			morDatastore = ((VirtualDiskFlatVer2BackingInfo) backingInfo).getDatastore();
		} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
			morDatastore = ((VirtualDiskSparseVer2BackingInfo) backingInfo).getDatastore();
		}
		Datastore datastore = new Datastore(getSI().getServerConnection(), morDatastore);
		return datastore.getSummary().getType();
	}

	private VMDKTypes getVMDKType(VirtualDisk disk) {
		// Only flat backings are classified: the eager-zeroed flag is checked first, then thin
		// provisioning, and everything else counts as lazy-zeroed.
		VMDKTypes retVal = VMDKTypes.NONE;
		VirtualDeviceBackingInfo backingInfo = disk.getBacking();
		if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
			VirtualDiskFlatVer2BackingInfo vdfv2bi = ((VirtualDiskFlatVer2BackingInfo) backingInfo);
			if (vdfv2bi.getEagerlyScrub()!=null && vdfv2bi.getEagerlyScrub()) {
				retVal = VMDKTypes.THICK_PROVISION_EAGER_ZEROED;
			} else if (vdfv2bi.getThinProvisioned()) {
				retVal = VMDKTypes.THIN_PROVISION;
			} else {
				retVal = VMDKTypes.THICK_PROVISION_LACY_ZEROED;
			}
		}
		return retVal;
	}

	private String getDiskModeOfVMDK(VirtualDisk diskDev) {
		// An empty default lets callers use startsWith safely for unsupported backings.
		String retVal = "";
		VirtualDeviceBackingInfo backingInfo = diskDev.getBacking();
		if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
			retVal = ((VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo).getDiskMode();
		} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
			retVal = ((VirtualDiskFlatVer2BackingInfo) backingInfo).getDiskMode();
		} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
			retVal = ((VirtualDiskSparseVer2BackingInfo) backingInfo).getDiskMode();
		}
		return retVal;
	}

	/**
	 * @return {@link VirtualMachineSnapshot} list of snapshots with missing
	 *         changeID snapshots
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private List<VirtualMachineSnapshot> getSnaphotWithoutChangeIds() throws ConnectionException, VMException,
			IOException {
		// Returns an empty list without snapshot info but null when the root snapshot list is
		// missing.
		VirtualMachineSnapshotInfo info = getVM().getSnapshot();
		List<VirtualMachineSnapshot> snapshotsWithoutCBT = new ArrayList<VirtualMachineSnapshot>();
		if (info == null) {
			return snapshotsWithoutCBT;
		}

		if(info.getRootSnapshotList()==null){
			return null;
		}
		// iterate over snapshot tree
		for (VirtualMachineSnapshotTree[] tree = info.getRootSnapshotList(); tree != null; tree = tree[0]
				.getChildSnapshotList()) {
			// Each level visits all siblings but descends only through the first one's children:
			// root A with children B and C, and D under B, visits A, B, C, D and never C's
			// children.
			for (VirtualMachineSnapshotTree elem : tree) {
				VirtualMachineSnapshot snap = new VirtualMachineSnapshot(getSI().getServerConnection(),
						elem.getSnapshot());
				VirtualDisk[] disks = getVirtualDisc(snap.getConfig().getHardware().getDevice());
				boolean addSnapshot = false;
				for (int i = 0; i < disks.length; i++) {
					VirtualDisk disk = disks[i];
					// CBT for independent VMDK not possible
					boolean independent = isVMDKIndependent(disk);
					if (independent) {
						continue;
					}
					String vmdk = getVMDKPathOfVirtualDisk(disk);
					// Excluded disks are matched by position and path.
					boolean diskExcluded = VMUtilities.isDiscExcluded(i, vmdk, _excludeVMDKs);
					if (diskExcluded) { continue; }

					String changeID = retrieveChangeId(disk.getBacking());
					// A null change ID always flags the snapshot; an empty one flags it only when
					// the snapshot is not yet in the list.
					if (changeID == null || changeID.isEmpty() && !snapshotsWithoutCBT.contains(snap)) {
						addSnapshot = true;
						break;
					}
				}
				if (addSnapshot) {
					// snapshot contains a VMDK without changeID
					snapshotsWithoutCBT.add(snap);
				}
			}
		}
		return snapshotsWithoutCBT;
	}

	/**
	 * logs changeID of all snapshots
	 *
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private void logDiskChangeIDsOfAllSnapshots() throws VMException, ConnectionException, IOException {
		// Walks the same first-child chain of snapshots and logs each disk's change ID; the first
		// non-independent disk without one throws, with its own message for suspended snapshots.
		VMUtilities.logAsHeadLine("list of VM snapshots with changeID");
		VirtualMachineSnapshotInfo info = getVM().getSnapshot();

		// no log when no snapshot exists
		if (info == null || info.getRootSnapshotList()==null) {
			return;
		}

		VirtualMachineSnapshot snap;
		// iterate over snapshot tree
		for (VirtualMachineSnapshotTree[] tree = info.getRootSnapshotList(); tree != null; tree = tree[0]
				.getChildSnapshotList()) {
			for (VirtualMachineSnapshotTree elem : tree) {
				snap = new VirtualMachineSnapshot(getSI().getServerConnection(), elem.getSnapshot());
				VirtualDisk[] disks = getVirtualDisc(snap.getConfig().getHardware().getDevice());
				for (VirtualDisk disk : disks) {
					String changeID = retrieveChangeId(disk.getBacking());
					boolean independent = isVMDKIndependent(disk);
					String vmdk = getVMDKPathOfVirtualDisk(disk);

					String ref = snap.getMOR().getVal();
					if (independent) {
						sbcLogger.info("VMDK '" + vmdk + "' use independent mode and has no changeid");
					} else {
						if (changeID == null || changeID.isEmpty()) {
							if (elem.getState() == VirtualMachinePowerState.suspended) {
								throw new VMException(
										"Calculate VMDK change blocks of VM failed due to invalid statetype=suspended of snapshot '"
												+ elem.getName() + "', which has no changeId");
							} else {
								throw new VMException(
										"Calculate VMDK change blocks of VM failed due to missing changeID of snapshot '"
												+ elem.getName() + "'");
							}
						} else {
							sbcLogger.info("snapshotname=" + elem.getName() + ",ref=" + ref + ",vmdk=" + vmdk + ",cid="
									+ changeID);
						}
					}
				}
			}
		}
		VMUtilities.logAsHeadLine("List of VM snapshots with changeID finished");
	}

	/**
	 * @param disk
	 *            virtual disc
	 * @return <code>true</code> when VMdk is independent <br>
	 *         <code>false</code> when VMDK use different mode
	 */
	protected boolean isVMDKIndependent(VirtualDisk disk) {
		// Disk modes starting with "independent" count as independent; unsupported backings give
		// an empty mode and count as dependent.
		String diskMode = getDiskModeOfVMDK(disk);
		return diskMode!=null && (diskMode.startsWith("independent"));
	}

	/**
	 * @return <code>true</code> when VM contains VMDKs with independent persist
	 *         and non-persist mode
	 */
	public boolean isVMContainIndependentVMDK() throws Exception {
		// True as soon as any current disk of the VM is independent.
		VirtualDisk[] disks = getVirtualDisc();
		for (VirtualDisk disk : disks) {
			if (isVMDKIndependent(disk)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empty for unsupported backings; a supported backing may still return null.
	 */
	public static String retrieveChangeId(VirtualDeviceBackingInfo backingInfo) {
		String changeId = "";
		if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
			changeId = ((VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo).getChangeId();
		} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
			changeId = ((VirtualDiskFlatVer2BackingInfo) backingInfo).getChangeId();
		} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
			changeId = ((VirtualDiskSparseVer2BackingInfo) backingInfo).getChangeId();
		}
		return changeId;
	}

	/**
	 * @return Array of {@link VirtualDisk} VirtualDisk Device(s) as array
	 */
	public VirtualDisk[] getVirtualDisc(VirtualDevice[] devices) {

		// Keeps only VirtualDisk devices with one of the three supported backings, sorted by
		// controller key and unit number; null or empty input gives an empty array.
		Vector<VirtualDisk> vRetVal = new Vector<VirtualDisk>();
		if (ArrayUtils.isNotEmpty(devices)) {
			for (VirtualDevice device : devices) {

				VirtualDeviceBackingInfo vdbi = device.getBacking();
				if (!(device instanceof VirtualDisk)) {
					continue;
				}
				if (vdbi instanceof VirtualDiskFlatVer2BackingInfo
						|| vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo
						|| vdbi instanceof VirtualDiskSparseVer2BackingInfo) {
					vRetVal.addElement((VirtualDisk) device);
				}

			}

			// sort list
			sortVMDK(vRetVal);
		}
		return vRetVal.toArray(new VirtualDisk[vRetVal.size()]);
	}

	/**
	 * Orders by controller key, then by unit number: (1000,1), (1000,0), (1001,0) become (1000,0),
	 * (1000,1), (1001,0).
	 */
	private void sortVMDK(List<VirtualDisk> list) {
		if (list == null)
			return;

		// sort list
		Collections.sort(list, (o1, o2) -> {
			{
				int sortController = o1.getControllerKey().compareTo(o2.getControllerKey());
				if (sortController == 0) {
					return o1.getUnitNumber().compareTo(o2.getUnitNumber());
				}
				else
					return sortController;
			}
		});

	}

	/**
	 * Same order for pairs of disks; pairs involving any other device, and disks with null keys,
	 * compare as equal.
	 */
	private void sortDevice(List<VirtualDevice> list) {
		if (list == null)
			return;

		// sort list
		Collections.sort(list, (o1, o2) -> {
			if (o1 instanceof VirtualDisk && o2 instanceof VirtualDisk) {
					int sortController = (o1.getControllerKey()!=null && o2.getControllerKey()!=null) ? o1.getControllerKey().compareTo(o2.getControllerKey()) : 0;
					if (sortController == 0) {
						return (o1.getUnitNumber()!=null && o2.getUnitNumber()!=null) ? o1.getUnitNumber().compareTo(o2.getUnitNumber()) : 0;
					}
					else
						return sortController;
			} else {
				return 0;
			}
		});

	}

	/**
	 * @return {@link VirtualDisk} Array sorted array of {@link VirtualDisk}
	 */
	public VirtualDisk[] getVirtualDisc() throws VMException, ConnectionException, IOException {
		// Arrays.asList is a view, so sorting reorders the disks array itself and toArray copies
		// back into the same array.
		VirtualDevice[] devices = getVM().getConfig().getHardware().getDevice();
		VirtualDisk[] disks = getVirtualDisc(devices);
		List<VirtualDisk> lDisks = Arrays.asList(disks);
		sortVMDK(lDisks);
		disks = lDisks.toArray(disks);
		return disks;
	}

	/**
	 * @return Array of {@link VirtualDisk} [base] VirtualDisk(s) of all
	 *         existing snapshots
	 */
	public VirtualDisk[] getRootVirtualDisc() throws VMException, ConnectionException, IOException {
		// Collects one disk per root VMDK across the snapshot chain, keeping the disk seen first,
		// from the oldest snapshot; without snapshots the VM's current disks are used.
		VirtualDisk[] disks = null;
		// get snapshot tree
		VirtualMachineSnapshotInfo snapInfo = getVM().getSnapshot();
		List<VirtualDisk> devices = new ArrayList<VirtualDisk>();
		List<String> lVmdkOfDevices = new ArrayList<String>();
		// when VM has no snapshots, field is null
		if (snapInfo != null) {
			// iterate over snapshots in snapshot tree
			for (VirtualMachineSnapshotTree[] tree = getVM().getSnapshot().getRootSnapshotList(); tree != null; tree = tree[0]
					.getChildSnapshotList()) {
				for (VirtualMachineSnapshotTree elem : tree) {
					// retrieve snapshot from MO
					VirtualMachineSnapshot snap = new VirtualMachineSnapshot(getSI().getServerConnection(),
							elem.getSnapshot());
					// iterate over virtual device
					disks = getVirtualDisc(snap.getConfig().getHardware().getDevice());
					List<VirtualDisk> lDisks = Arrays.asList(disks);
					sortVMDK(lDisks);
					disks = lDisks.toArray(disks);
					for (VirtualDisk disk : disks) {
						String vmdk = getVMDKPathOfVirtualDisk(disk);
						// Snapshot disks of one base disk map to the same root path, which is used
						// for duplicate detection.
						vmdk = VMUtilities.toRootVMDK(vmdk);
						if (!lVmdkOfDevices.contains(vmdk)) {
							devices.add(disk);
							lVmdkOfDevices.add(vmdk);
						}
					}
				}
			}
		} else if (getVM() != null) {
			// VM has no snapshots
			devices = Arrays.asList(getVirtualDisc((VirtualDevice[]) getVM().getConfig().getHardware().getDevice()));
		}
		// The combined list is sorted once more by controller key and unit number.
		sortVMDK(devices);
		return devices.toArray(new VirtualDisk[devices.size()]);
	}

	/**
	 * @return Array of {@link VirtualDisk}
	 */
	public VirtualDisk[] getVirtualDiscOfCurrentSnapshot() throws Exception {
		// Takes devices from the current snapshot, including a static override, or from the VM
		// when there is none.
		VirtualDevice[] devices;
		if (getCurrentSnapShot() == null) {
			devices = getVM().getConfig().getHardware().getDevice();
		} else {
			devices = getCurrentSnapShot().getConfig().getHardware().getDevice();
		}
		VirtualDisk[] disks = getVirtualDisc(devices);
		List<VirtualDisk> lDisks = Arrays.asList(disks);
		sortVMDK(lDisks);
		disks = lDisks.toArray(disks);
		return disks;
	}

	/**
	 * @param snapshot
	 *            VirtualMachineSnapshot
	 * @return {@link VirtualDisk} Array of {@link VirtualDisk}
	 */
	public VirtualDisk[] getVirtualDiscFromSnapShot(VirtualMachineSnapshot snapshot) throws Exception {
		// Same filtering and sorting as getVirtualDisc, but for the given snapshot's devices.
		VirtualDevice[] devices;
		devices = snapshot.getConfig().getHardware().getDevice();
		Vector<VirtualDisk> vRetVal = new Vector<VirtualDisk>();
		for (VirtualDevice device : devices) {
			VirtualDeviceBackingInfo vdbi = device.getBacking();
			if (!(device instanceof VirtualDisk)) {
				continue;
			}
			else if (vdbi instanceof VirtualDiskFlatVer2BackingInfo
					|| vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo
					|| vdbi instanceof VirtualDiskSparseVer2BackingInfo) {
				vRetVal.addElement((VirtualDisk) device);
			}
		}
		// sort list
		sortVMDK(vRetVal);
		VirtualDisk[] disks = vRetVal.toArray(new VirtualDisk[vRetVal.size()]);
		return disks;
	}

	/**
	 * @return <code>true</code> when VM state is 'poweredOn',</br>
	 *         <code>false</code> otherwise
	 */
	public Boolean isVMRunning() throws VMException, ConnectionException, IOException {
		// Compared by enum name through isVMPowerState.
		return isVMPowerState(VirtualMachinePowerState.poweredOn.name());
	}

	/**
	 * @return <code>true</code> when VM state is suspended
	 */
	public Boolean isVMSuspend() throws VMException, ConnectionException, IOException {
		return isVMPowerState(VirtualMachinePowerState.suspended.name());
	}

	/**
	 * @return <code>true</code> when VM state is poweredOff,</br>
	 *         <code>false</code> otherwise
	 */
	private boolean isVMStopped() throws VMException, ConnectionException, IOException {
		return isVMPowerState(VirtualMachinePowerState.poweredOff.name());
	}

	/**
	 * @return <code>true</code> when vm power state is same as specified state,
	 *         do not log warning messages for object not found, because MoRef
	 *         of VM may changed
	 */
	private boolean isVMPowerState(String state) throws ConnectionException, IOException, VMException {
		// Returns false when the VM is absent or gone; a NullPointerException on reading the name
		// is taken as a stale object, so the VM is searched again by name.
		assert StringUtils.isNotBlank(state);

		// search vm by manageObjectReference
		VirtualMachinePowerState vmState = null;
		try {
			if (getVM()!=null) {
				VirtualMachine vm = getVM();
				try {
					vm.getName();
				} catch (NullPointerException e) {
					// try to reconnect to get power state of vm
					if (StringUtils.isNoneBlank(_vmname)) {
						vm = (VirtualMachine) in.searchManagedEntity("VirtualMachine", _vmname);
					}
					// setVirtualMachine re-resolves the VM by name inside the datacenter
					// navigator.
					setVirtualMachine(vm);
				}
				// A missing runtime leaves the state null, which compares as not equal.
				VirtualMachineRuntimeInfo ri = vm.getRuntime();
				vmState = ri != null ? ri.getPowerState() : null;
			}
		} catch (ManagedObjectNotFound found) {
			// NOP, state is not 'state'
		} catch (RuntimeException e) {
			// Runtime exceptions whose message starts with the not-found fault's class name count
			// as a missing VM; all others are rethrown.
			if (!StringUtils.startsWith(e.getLocalizedMessage(), "com.vmware.vim25.ManagedObjectNotFound")) {
				throw e;
			}
		}

		// compare VM state
		return vmState!=null && vmState.equals(VirtualMachinePowerState.valueOf(state));
	}

	/** @return boolean <code>true</code> when VM is in template mode */
	public Boolean isVMTemplate() throws ConnectionException, IOException, VMException {

		// A missing VM or a not-found fault counts as not a template.
		boolean isTemplate = false;
		try {
			if (getVM()!=null) {
				isTemplate = getVM().getConfig().isTemplate();
			}
		} catch (ManagedObjectNotFound found) {
			// NOP, VM has no template state
		} catch (RuntimeException e) {
			if (!StringUtils.startsWith(e.getLocalizedMessage(), "com.vmware.vim25.ManagedObjectNotFound")) {
				throw e;
			}
		}
		return isTemplate;
	}

	/** get Name of Datacenter, where VM is located */
	protected String getDatacenterName() {
		return _datacentername;
	}

	public void setDatacenterName(String datacenterName) {
		_datacentername = datacenterName;
	}

	/** sets the virtual machine, searched again by name at the datacenter */
	public void setVirtualMachine(VirtualMachine vm) throws ConnectionException, IOException, VMException {
		// Stores the VM, then re-resolves it by name in the datacenter, so a failed search leaves
		// _virtualMachine null.
		_virtualMachine = vm;
		if (vm==null && StringUtils.isNotBlank(_vmname)) {
			setVirtualMachine(_vmname);	
		} else {
			setVirtualMachine(vm.getName());
		}
	}

	/**
	 * Not-found faults are swallowed; a search that finds nothing sets _virtualMachine to null.
	 */
	public void setVirtualMachine(String vmName) throws ConnectionException, IOException, VMException {
		try {
			VirtualMachine vm = (VirtualMachine)getINofDatacenter().searchManagedEntity("VirtualMachine", vmName);
			_virtualMachine = vm;
		} catch (ManagedObjectNotFound found) {
			// NOP
		} catch (RuntimeException e) {
			if (!StringUtils.startsWith(e.getLocalizedMessage(), "com.vmware.vim25.ManagedObjectNotFound")) {
				throw e;
			}
		}
	}

	/**
	 * retrieves {@link VirtualMachine} that currently exists on datacenter
	 *
	 * @param vmname
	 *            VM name
	 * @return VirtualMachine
	 */

	protected VirtualMachine getVirtualMachineAtCurrentDatacenter(String vmname) throws ConnectionException, IOException, VMException {

			// Three stages: navigator search in the datacenter or root, then direct children of
			// the datacenter's VM folder, then an inventory-wide search checked against the
			// datacenter name.
			Datacenter center = (Datacenter) _dataCenterEntity;
			VirtualMachine vm = null;
			if (center == null) {
				 vm = (VirtualMachine)new InventoryNavigator(getSI().getRootFolder()).searchManagedEntity("VirtualMachine", vmname);
			}
			else {
				vm = (VirtualMachine) new InventoryNavigator(center).searchManagedEntity("VirtualMachine", vmname);
			}
			if (vm != null) {
				return vm;
			}

			Folder f = (Folder) center.getVmFolder();

			ManagedEntity[] managedEntities = f.getChildEntity();
			for (ManagedEntity me : managedEntities) {
				if (me instanceof VirtualMachine) {
					vm = (VirtualMachine) me;
					if (vm.getName().equals((String) vmname)) {
						return vm;
					}
				}
			}
			ManagedEntity entity = getIN().searchManagedEntity("VirtualMachine", vmname);
			if (entity == null) {
				return null;
			}

			// validate datacenter
			Datacenter datacenter = (Datacenter) retrieveVMParentComponent((ManagedEntity) entity, "Datacenter");
			// A VM found elsewhere is returned only if its datacenter has the same name as the
			// current one.
			if (datacenter.getName().equals(center.getName())) {
				return (VirtualMachine) entity;
			}

			return null;
	}

	/**
	 * returns the MoRef for a virtual machine
	 *
	 * @return MoRef of {@link VirtualMachine}
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws VMException
	 */
	public String getVmMoref() throws VMException, ConnectionException, IOException {
		// Reference value of the VM, such as "vm-42".
		String vmmoref = getVM().getMOR().getVal();

		return vmmoref;
	}

	/**
	 * returns snapshot MoRef for a virtual machine
	 *
	 * @return MoRef of {@link VirtualMachine}
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws VMException
	 */
	public String getVmMorefOfCurrentSnapshot() throws VMException, ConnectionException, IOException {

		// The check uses the VM's own current snapshot, but the returned reference comes from
		// getCurrentSnapShot, which prefers the static override.
		if (getVM()!=null && getVM().getCurrentSnapShot()!=null) {
			String vmmoref = getCurrentSnapShot().getMOR().getVal();
			return vmmoref;
		}

		return null;
	}

	/**
	 * removes VM snapshots, after the VMDK was restored successfully
	 *
	 * @throws RemoteException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	private void removeSnapshotsFromVM(VirtualMachine vm) throws VMException, ConnectionException, IOException {

		// Templates are skipped; otherwise all snapshots are removed and the task waited for, with
		// a remote failure logged and rethrown and other results only logged.
		if (isVMTemplate()) {
			sbcLogger.info("VM is template, skip remove VM snapshots");
		} else {
			Task removeSnapshots = vm.removeAllSnapshots_Task();
			String msg = String.format(SBCStrings.get("3950"), _vmname);
			VMUtilities.logAsHeadLine(msg);
			String result = null;
			try {
				result = removeSnapshots.waitForMe();
			} catch (RemoteException e) {
				msg = String.format(SBCStrings.get("2932"), _vmname);
				sbcLogger.errorL(msg, String.format("2932"));
				throw e;
			}
			if (result == "success") {
				msg = String.format(SBCStrings.get("3951"), _vmname);
				sbcLogger.infoL(msg, "3951");
			} else {

				msg = String.format(SBCStrings.get("2932"), _vmname);
				sbcLogger.errorL(msg, "2932");
			}
		}
	}

	public void removeSnapshotsFromVM() throws VMException, ConnectionException, IOException  {
		removeSnapshotsFromVM(getVM());
	}

	/**
	 * remove VM from vSphere
	 *
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws VMException
	 */
	private void removeVM(VirtualMachine vm) throws VMException, ConnectionException, IOException {
		// Destroys the VM, then polls by name until it disappears from the datacenter.
		String vmName = vm.getName();
		Task removeVM = vm.destroy_Task();
		String result = removeVM.waitForMe();
		// wait until the VM is removed from the inventory
		int count = 1;
		// The search runs up to eleven times with one-second pauses in between; still finding the
		// VM on the eleventh check throws, and interrupts are ignored.
		while (true) {
			ManagedEntity me = getINofDatacenter().searchManagedEntity("VirtualMachine", vmName);
			// remove VM successfully completed
			if (me == null) {
				break;
			}
			if (count >= 11) {
				String msg = String.format(SBCStrings.get("2931"), _vmname);
				sbcLogger.errorL(msg, "2931");
				throw new VMException(msg);
			}
			try {
				String msg = "Remove VM procedure is not completed. Wait remove VM until completed (" + count
						+ "/10)";
				sbcLogger.info(msg);
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// NOP
			}
			count++;
		}
		String msg = String.format(SBCStrings.get("3948"), _vmname);
		sbcLogger.infoL(msg, "3948");
		// The task result only selects the log message; the removal itself was confirmed by the
		// polling loop.
		if (result == "success") {
			msg = String.format(SBCStrings.get("3949"), _vmname);
			sbcLogger.infoL(msg, "3949");
		} else {
			msg = String.format(SBCStrings.get("2931"), _vmname);
			sbcLogger.errorL(msg, "2931");
		}

	}

	private void removeVMDirectory(String vmPathName) throws ConnectionException, IOException, VMException {
		// remove VM path
		try {
			// Creates the directory when it is absent, tolerating an existing one, before deleting
			// it.
			getSI().getFileManager().makeDirectory(vmPathName, (Datacenter) getDataCenterEntity(), false);
		} catch (FileAlreadyExists exists) {
			// NOP
		}
		String msg = String.format(SBCStrings.get("3946"), vmPathName, _vmname);
		sbcLogger.infoL(msg, "3946");
		FileManager fileManager = getSI().getFileManager();
		Datacenter datacenter = (Datacenter) getIN().searchManagedEntity("Datacenter", _datacentername);
		Task remove;
		String result = null;
		try {
			// A missing file is tolerated; the result only chooses which message is logged, both
			// at info level.
			remove = fileManager.deleteDatastoreFile_Task(vmPathName, datacenter);
			result = remove.waitForMe();
		} catch (FileNotFound found) {
			// ok, file not exists
		}
		// log result
		if (result == "success") {
			msg = String.format(SBCStrings.get("3947"), vmPathName, _vmname);
			sbcLogger.infoL(msg, "3947");
		} else {
			msg = String.format(SBCStrings.get("2930"), vmPathName, _vmname);
			sbcLogger.infoL(msg, "2930");
		}
	}

	/**
	 * removes VM from vSphere and removes VM path from datastore
	 *
	 * @return true when VM was removed successfully, or VM does not exist,
	 *         otherwise throws VMException
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public boolean removeVM() throws ConnectionException, IOException, VMException {

		VMUtilities.logAsHeadLine("Remove VM");

		// A VM that was never resolved counts as already removed.
		if (_virtualMachine == null) {
			sbcLogger.info("VM '" + _vmname + "' does not exist");
			return true;
		}

		VirtualMachineRuntimeInfo vmrtinfo = null;

		// re-connect to server
		boolean reconnect = false;
		// Reconnects when the service instance or its connection is gone, or when the VM's runtime
		// cannot be read.
		if (si==null || si.getServerConnection()==null || si.getServerConnection().getServiceInstance()==null) {
			reconnect = true;
		}

		// MoRef may be invalid, we need to reconnect to get the VM
		try {
			vmrtinfo = getVM().getRuntime();
		} catch (Exception e) {
			// A not-found fault or NullPointerException means the cached reference is stale; other
			// exceptions are rethrown.
			if (e instanceof ManagedObjectNotFound || e instanceof NullPointerException) {
				reconnect = true;
			} else {
				throw e;
			}
		}

		if (vmrtinfo==null) {
			reconnect = true;
		}

		// After reconnecting, VM and host are looked up inventory-wide by the map's "vm" and
		// "server" values.
		if (reconnect) {
			reconnectToServer();
			_virtualMachine = (VirtualMachine) getIN().searchManagedEntity("VirtualMachine", (String) _map.get("vm"));
			host = (HostSystem) getIN().searchManagedEntity("HostSystem", (String) _map.get("server"));
			vmrtinfo = _virtualMachine.getRuntime();
		}

		VirtualMachinePowerState vmps = vmrtinfo.getPowerState();
		String vmState = getCurrentState(vmps);

		// check VM state (a VM that to be removed should be offline)
		if (vmState.matches("on|suspended")) {
			// A VM that is on or suspended is not removed.
			throw new VMException("Removal of VM '" + _virtualMachine.getName() + "' failed, because VM is still online");
		}

		VirtualMachineFileInfo files = _virtualMachine.getConfig().getFiles();

		// retrieve path of vm name
		String vmxPathName = files.getVmPathName();

		// remove vm
		removeVM(_virtualMachine);

		// remove empty VM folder
		try {
			// The first path token is the VM directory, e.g. "[ds1] vm01/vm01.vmx" gives "[ds1]
			// vm01"; failures while deleting it are ignored.
			StringTokenizer st = new StringTokenizer(vmxPathName, "/");
			String vmPathName = st.nextToken();
			removeVMDirectory(vmPathName);
		} catch (Exception e) {
			// ignore
		}

		sbcLogger.info("Remove VM completed successfully");
		VMUtilities.logAsHeadLine("Remove VM finished");
		// VM does not exist anymore
		return true;
	}

	/**
	 * removes VM from vSphere inventory, disks are not deleted from data store
	 */
	public void removeVMFromInventory() throws VMException, ConnectionException, IOException {
		VMUtilities.logAsHeadLine("Remove VM from Inventory");

		// Keeps the prefix including the slash, e.g. "[ds1] vm01/vm01.vmx" gives "[ds1] vm01/", so
		// removeVMDisks can delete the directory afterwards.
		_vmPathNameOfRemovedVM = getVmPathName().substring(0, getVmPathName().indexOf("/") + 1);
		// Unregistering leaves the files on the datastore.
		getVM().unregisterVM();

		sbcLogger.info("Remove VM from inventory completed successfully");
		VMUtilities.logAsHeadLine("Remove VM from Inventory finished");
	}

	/**
	 * removes VM disks from data store
	 */
	public void removeVMDisks() throws ConnectionException, IOException, VMException {
		VMUtilities.logAsHeadLine("Remove VM Disks from Datastore");

		// Runs only after removeVMFromInventory stored a path in this instance.
		if (StringUtils.isNotEmpty(_vmPathNameOfRemovedVM)) {
			removeVMDirectory(_vmPathNameOfRemovedVM);
		}
		VMUtilities.logAsHeadLine("Remove VM Disks from Datastore finished");
	}

	protected VirtualDeviceConfigSpec createDiskSpec(int key, String dsName, int cKey, long diskSizeMB, String diskMode,
			int unitNumber, String backingType, String compatibilityMode, String lunuuid, String vmdk, String summary, Boolean eagerlyScrub, Boolean thinProvisioned)
			throws ConnectionException, IOException, VMException {

		// Builds an add-and-create disk spec; returns null for disks that are skipped, and throws
		// when no datastore name is given.
		VirtualDeviceConfigSpec diskSpec = new VirtualDeviceConfigSpec();
		diskSpec.setOperation(VirtualDeviceConfigSpecOperation.add);
		diskSpec.setFileOperation(VirtualDeviceConfigSpecFileOperation.create);

		VirtualDisk vd = new VirtualDisk();
		// The size argument is passed unchanged as the capacity in KB.
		vd.setCapacityInKB(diskSizeMB);
		diskSpec.setDevice(vd);
		vd.setKey(key);
		vd.setUnitNumber(unitNumber);
		vd.setControllerKey(cKey);

		String fileName = null;

		// file name must be in format: "[datastore name]85623a7e-74e6-9db7-54d5-001b356f13c6/my_mount_point"

		if (StringUtils.isNotEmpty(dsName)) {
			// The datastore name is bracketed when needed, so "ds1" becomes "[ds1]" and "[ds1]"
			// stays unchanged.
			if (dsName.matches("\\[.*\\]")) {
				fileName = dsName;
			} else {
				fileName = "[" + dsName + "]";
			}

			// raw disc is handled by own algorithm
			if (backingType.equals("VirtualDiskRawDiskMappingVer1BackingInfo")) {

				VirtualDiskRawDiskMappingVer1BackingInfo rawDiskfileBacking;
        try {
			// A raw mapping without compatibility mode is skipped with null.
			if (compatibilityMode == null) {
				sbcLogger.info("Compatibilitymode of VMDK '" + vmdk + "' not set, VMDK will not be restored");
				return null;
			}
        } catch (Exception e) {
        	sbcLogger.info("Compatibilitymode of VMDK '" + vmdk + "' not set, VMDK will not be restored");
    		return null;
        }

				// compatibility mode is physical
				// restore not possible
				if (compatibilityMode.equals("physicalMode")) {
					// Physical compatibility mode cannot be restored and yields null.
					sbcLogger.warn("Restore of VMDK failed bacause device is a RAW disk with physical compatibility mode");
					if (summary != null) {
						sbcLogger.info(summary);
					}
					sbcLogger.info("skip this virtual device and continue with next one");
					return null;
				}

				// compatibility mode is virtual
				else if (compatibilityMode.equals("virtualMode")) {

					if (!backingType.equals("VirtualDiskRawDiskMappingVer1BackingInfo")) {
						sbcLogger.warn("Restore of VMDK failed bacause device is a RAW disk");
						if (summary != null) {
							sbcLogger.info(summary);
						}
						sbcLogger.info("Skip this virtual device and continue with next one");
						return null;
					}

					// attach raw disk in virtual compatibility mode
					rawDiskfileBacking = new VirtualDiskRawDiskMappingVer1BackingInfo();
					rawDiskfileBacking.setFileName(fileName);
					rawDiskfileBacking.setDiskMode(diskMode);
					rawDiskfileBacking.setCompatibilityMode("virtualMode");

					String datastore = (String) _map.get("datastore");

					Datastore store = (Datastore) getIN().searchManagedEntity("Datastore", datastore);

					rawDiskfileBacking.setDatastore(store.getMOR());

					vd.setBacking(rawDiskfileBacking);

				}
			} else {

				// Any other backing type gets a flat backing with the given disk mode,
				// eager-zeroing and thin-provisioning flags.
				VirtualDiskFlatVer2BackingInfo diskfileBacking = new VirtualDiskFlatVer2BackingInfo();
				diskfileBacking.setFileName(fileName);

				diskfileBacking.setDiskMode(diskMode);
				diskfileBacking.setEagerlyScrub(eagerlyScrub);
				diskfileBacking.setThinProvisioned(thinProvisioned);

				vd.setBacking(diskfileBacking);
			}
		} else {
			throw new VMException("Datastore for VMDK=" + vmdk + "is missing");
		}

		return diskSpec;
	}

	/**
	 * @return Path to VM configuration file (filepath.vmx)
	 */
	public String getVmPathName() throws VMException, ConnectionException, IOException {
		// Null with a warning when the VM or its configuration files cannot be read.
		if(getVM()!=null && getVM().getConfig()!=null && getVM().getConfig().getFiles()!=null) {
			return getVM().getConfig().getFiles().getVmPathName();
		}
		sbcLogger.warn("get VMX filepath from VM failed");
		return null;
	}

	/** @return String VM name */
	public String getVmName() throws VMException, ConnectionException, IOException {
		// Inventory name of the resolved VM, or null without a VM.
		VirtualMachine vm = getVM();
		if (vm == null) {
			return null;
		}
		String name = vm.getName();
		return name;
	}

	/** starts VM */
	public void startVM() throws VMException, ConnectionException, IOException {

		checkIfVMIsSet();
		VMUtilities.logAsHeadLine("Start VM");
		if (!isVMRunning()) {
			// Powers on at the VM's current host; the result is only logged.
			Task task = getVM().powerOnVM_Task(getHostOfVM(getVM()));
			if (task.waitForMe() == "success") {
				sbcLogger.info("Start VM completed successfully");
			} else {
				sbcLogger.info("Start VM failed");
			}

		} else {
			sbcLogger.info("VM is already running");
		}
		VMUtilities.logAsHeadLine("Start VM finished");

	}

	/** stops VM */
	public void stopVM() throws VMException, ConnectionException, IOException {
		VMUtilities.logAsHeadLine("Stop VM");
		// A missing VM is logged and ignored rather than thrown.
		if (!checkIfVMIsSet()) {
			sbcLogger.info("Stop VM failed. VM '" + _map.get("vm") + "' does not exist");
			return;
		}
		if (!isVMStopped()) {

			// On failure the task's localized error message is logged.
			Task task = getVM().powerOffVM_Task();
			if (task.waitForMe() == "success") {
				sbcLogger.info("Stop VM completed successfully");
			} else {
				sbcLogger.info("Stop VM failed (" + task.getTaskInfo().getError().getLocalizedMessage() + ")");
			}
		} else {
			sbcLogger.info("VM is already powered off");
		}
		VMUtilities.logAsHeadLine("Stop VM finished");
	}

	/** suspend VM */
	public void suspendVM() throws Exception {
		// Refuses, with a log message, a missing, already suspended or powered-off VM.
		VMUtilities.logAsHeadLine("Suspend VM");
		if (!checkIfVMIsSet()) {
			sbcLogger.info("Suspend VM failed. VM '" + _map.get("vm") + "' does not exist");
			return;
		}

		// check suspend state
		if (isVMSuspend()) {
			sbcLogger.info("Suspend VM failed. VM '" + _map.get("vm") + "' already suspended");
			return;
		}
		// has VM state is powered off, suspend not possible
		else if (isVMStopped()) {
			sbcLogger.info("Suspend VM failed. VM '" + _map.get("vm") + "' is poweredOff");
			return;
		}

		sbcLogger.info("Suspend VM '" + getVmName() + "'");
		Task task = getVM().suspendVM_Task();
		if (task.waitForMe() == "success") {
			sbcLogger.info("Suspend VM completed successfully");
		} else {
			sbcLogger.info("Suspend VM failed");
		}
		VMUtilities.logAsHeadLine("Suspend VM finished");
	}

	/** shutdown VM */
	public void shutdownVM() throws Exception {
		VMUtilities.logAsHeadLine("Shutdown VM");

		if (!checkIfVMIsSet()) {
			sbcLogger.info("Shutdown VM failed. VM '" + _map.get("vm") + "' does not exist");
			return;
		}

		// check suspend state
		if (isVMSuspend()) {
			sbcLogger.info("Shutdown VM failed. VM '" + _map.get("vm") + "' already suspended");
			return;
		}
		// has VM state is powered off, shutdowm not possible
		else if (isVMStopped()) {
			sbcLogger.info("Shutdown VM failed. VM '" + _map.get("vm") + "' is poweredOff");
			return;
		}

		sbcLogger.info("Shutdown VM '" + getVmName() + "'");

		try {
			// The guest shutdown call returns no task, so success is logged as soon as it returns
			// without an exception.
			getVM().shutdownGuest();
			sbcLogger.info("Shutdown VM completed successfully");
		} catch (Exception e) {
			sbcLogger.info("Shutdown VM failed");
			throw e;
		}

		VMUtilities.logAsHeadLine("Shutdown VM finished");
	}

	/**
	 * Also resolves the VM lazily through getVM.
	 */
	private boolean checkIfVMIsSet() throws VMException, ConnectionException, IOException {
		if (getVM() == null) {
			return false;
		}
		return true;
	}

	/** @return number of VMDKs */
	public int getCountVMDKs() throws VMException, ConnectionException, IOException {

		// -1 signals a missing VM, distinct from a VM without disks.
		if (getVM() == null) {
			return -1;
		}

		return getVirtualDisc().length;
	}

	/** @return Path of {@link VirtualDisk} */
	protected String getVMDKPathOfVirtualDisk(VirtualDisk disk) {
		// File name of the disk's backing; null with a log message for unsupported backings.
		String retVal = null;

		VirtualDeviceBackingInfo backingInfo = disk.getBacking();
		if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {

			retVal = ((VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo).getFileName();
		} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {

			retVal = ((VirtualDiskFlatVer2BackingInfo) backingInfo).getFileName();
		} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {

			retVal = ((VirtualDiskSparseVer2BackingInfo) backingInfo).getFileName();
		}
		// other backing types are not supported
		else {
			sbcLogger.info("Virtual Disk Type '" + backingInfo.getClass().getSimpleName() + "' not supported");
		}
		return retVal;
	}

	/**
	 * Retuns Root path of {@link VirtualDisk}
	 *
	 * @param disk
	 *            {@link VirtualDisk}
	 * @return root vmdk Path as {@link String}
	 **/
	protected String getVMDKRootPathOfVirtualDisk(VirtualDisk disk) {
		String retVal = null;

		// walk up to the root backing of each type
		VirtualDeviceBackingInfo backingInfo = disk.getBacking();
		if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {

			VirtualDiskRawDiskMappingVer1BackingInfo virtualDiskRawDiskMappingVer1BackingInfo;
			// Each for statement ends with a semicolon, so it only walks the parent chain and the
			// block after it runs once on the backing whose parent is null.
			for (virtualDiskRawDiskMappingVer1BackingInfo =
					(VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo;
					virtualDiskRawDiskMappingVer1BackingInfo.getParent() != null;
					virtualDiskRawDiskMappingVer1BackingInfo = virtualDiskRawDiskMappingVer1BackingInfo.getParent());
			{
				retVal = virtualDiskRawDiskMappingVer1BackingInfo.getFileName();
			}

		} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {

			VirtualDiskFlatVer2BackingInfo virtualDiskFlatVer2BackingInfo;
			for (virtualDiskFlatVer2BackingInfo =
					(VirtualDiskFlatVer2BackingInfo) backingInfo;
					virtualDiskFlatVer2BackingInfo.getParent() != null;
					virtualDiskFlatVer2BackingInfo = virtualDiskFlatVer2BackingInfo.getParent());
			{
				retVal = virtualDiskFlatVer2BackingInfo.getFileName();
			}
		} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {

			VirtualDiskSparseVer2BackingInfo virtualDiskSparseVer2BackingInfo;
			for (virtualDiskSparseVer2BackingInfo =
					(VirtualDiskSparseVer2BackingInfo) backingInfo;
					(virtualDiskSparseVer2BackingInfo.getParent() != null);
					virtualDiskSparseVer2BackingInfo = virtualDiskSparseVer2BackingInfo.getParent());
			{
				retVal = virtualDiskSparseVer2BackingInfo.getFileName();
			}
		} else {
			sbcLogger.info("Virtual Disk Type '" + backingInfo.getClass().getSimpleName() + "' not supported");
		}
		return retVal;
	}

	/**
	 * Retrieve newest snapshot of a snapshot tree
	 *
	 * @param snapInfo
	 * @return newest snapshot of snapInfo
	 */
	protected VirtualMachineSnapshotTree getNewestSnapshot(VirtualMachineSnapshotInfo snapInfo) {
		// Follows the first child at each level: root A, child B, grandchild C gives C.
		VirtualMachineSnapshotTree[] tree = snapInfo.getRootSnapshotList();
		while (true) {
			VirtualMachineSnapshotTree elem = tree[0];
			if (elem != null && elem.getChildSnapshotList() != null && elem.getChildSnapshotList().length > 0) {
				tree = elem.getChildSnapshotList();
			} else {
				break;
			}
		}
		return tree[0];
	}

	public List<String> getVMDKSinglePathes() throws VMException, ConnectionException, IOException {
		// Paths of the current disks in controller and unit order.
		List<String> l = new ArrayList<String>();
		VirtualDisk[] disks = getVirtualDisc();
		for (VirtualDisk disk : disks) {
			String vmdk = getVMDKPathOfVirtualDisk(disk);
			l.add(vmdk);
		}

		return l;
	}

	/**
	 * retrieve full path of datacenter like Folder_1%2fDC_1
	 *
	 * @return Path of datacenter as {@link String}
	 */
	protected String getDatacenterFullPath() throws ConnectionException, IOException, VMException {
		// Joins names from the top folder below the root down to the datacenter with "%2f", e.g.
		// Europe, Germany, DC gives "Europe%2fGermany%2fDC".
		final String SLASH = "%2f";
		StringBuilder pathBuilder = new StringBuilder();
		String path = null;

		Datacenter dc = (Datacenter) getIN().searchManagedEntity("Datacenter", _datacentername);

		pathBuilder.append(dc.getName());

		ManagedEntity entity = dc;
		while (entity.getParent() != null) {

			entity = entity.getParent();
			String name = entity.getName();

			// A datacenter directly under the root folder gets the root folder's name as prefix,
			// since the loop stops only after inserting it.
			pathBuilder.insert(0, SLASH);
			pathBuilder.insert(0, name);

			// stop below the root folder
			try {
				// Continues while the grandparent exists, so the root folder itself is not added
				// when a folder lies between.
				if (entity != null && entity.getParent() != null) {
					if (entity.getParent().getParent() != null) {
						continue;
					}
				}
			} catch (NullPointerException e) {
				break; // reach virtual root folder
			}
			break;
		}

		path = pathBuilder.toString();

		return path;
	}

	/**
	 * prints current state of snapshots
	 *
	 * @throws Exception
	 */
	public void printSnapshotInfos() throws InvalidProperty, RuntimeFault, RemoteException, Exception {
		// retrieve snapshot
		VirtualMachineSnapshotInfo snapInfo = getVM().getSnapshot();
		// Logs the newest snapshot, then walks the first-child chain from the root and lists each
		// snapshot's disks with their change IDs, numbered from one.
		if (snapInfo != null) {

			// get root snapshot
			VirtualMachineSnapshotTree[] tree = snapInfo.getRootSnapshotList();

			// get newest snapshot
			VirtualMachineSnapshotTree treeitem = getNewestSnapshot(snapInfo);
			printSnapshots(snapInfo.getRootSnapshotList(), null);
			// show VMDKs of newest snapshot
			sbcLogger.info(String.format("Information of created snapshot: name=%s,internal_id=%s,ssmoref=%s",
					treeitem.getName(), treeitem.getId(), treeitem.getSnapshot().getVal()));

			// iterate over snapshots in snapshot tree
			while (tree != null && tree[0] != null) {

				VirtualMachineSnapshotTree elem = tree[0];
				VirtualMachineSnapshot snapshot = new VirtualMachineSnapshot(getVM().getServerConnection(),
						elem.getSnapshot());

				VirtualDisk[] disks = getVirtualDisc(snapshot.getConfig().getHardware().getDevice());
				List<VirtualDisk> lDisks = Arrays.asList(disks);
				sortVMDK(lDisks);
				disks = lDisks.toArray(disks);
				sbcLogger.info("  VMDKs of snapshot '" + elem.getName() + "'");

				for (int i = 0; i < disks.length; i++) {
					VirtualDisk disk = disks[i];
					String vmdkPath = getVMDKPathOfVirtualDisk(disk);
					String id = retrieveChangeId(disk.getBacking());
					sbcLogger.info("      Disk[" + (i + 1) + "]: VMDK=" + vmdkPath + ",changeid=" + id);
				}

				if (tree[0].getChildSnapshotList() != null && tree[0].getChildSnapshotList().length > 0) {
					tree = elem.getChildSnapshotList();
					continue;
				}
				break;
			}
		}
	}

	/**
	 * @param snapTree
	 * @param lSnapshots
	 */
	void printSnapshots(VirtualMachineSnapshotTree[] snapTree, List<VMSnapshotDto> lSnapshots) {
		// Appends one DTO per snapshot in depth-first preorder, children after their parent;
		// nothing is logged.
		if (lSnapshots == null) { lSnapshots = new ArrayList<VMSnapshotDto>(); }
		for (int i = 0; snapTree != null && i < snapTree.length; i++) {
			VirtualMachineSnapshotTree node = snapTree[i];

			VMSnapshotDto vmSnapshotDto = new VMSnapshotDto();
			vmSnapshotDto.setName(node.getName());
			vmSnapshotDto.setId(node.getId());
			vmSnapshotDto.setVal(node.getSnapshot().getVal());
			vmSnapshotDto.setDescription(node.getDescription());
			vmSnapshotDto.setState(node.getState().toString());
			vmSnapshotDto.setCreateTime(node.getCreateTime().getTime());

			lSnapshots.add(vmSnapshotDto);
			// loop a leaf
			VirtualMachineSnapshotTree[] childTree = node.getChildSnapshotList();
			if (childTree != null) {
				printSnapshots(childTree, lSnapshots);
			}
		}
	}

	/**
	 * Refreshes the connection first, so the returned instance may be a new one.
	 */
	protected ServiceInstance getSI() throws ConnectionException, IOException, VMException {
		refreshConnection();
		return si;
	}

	/**
	 * Refreshes first and builds a root navigator when none exists.
	 */
	protected InventoryNavigator getIN() throws ConnectionException, IOException, VMException{
		refreshConnection();
		if (in==null) {
			in = new InventoryNavigator(getSI().getRootFolder());
		}
		return in;
	}

	/**
	 * Built once; when the datacenter cannot be resolved, an error is logged and a root navigator
	 * is used instead.
	 */
	protected InventoryNavigator getINofDatacenter() throws ConnectionException, IOException, VMException{
		refreshConnection();
		if (inOfDatacenter == null) {
			try {
				this._dataCenterEntity = getIN().searchManagedEntity("Datacenter", this._datacentername);
			} catch (ManagedObjectNotFound found) {
				// NOP
			} catch (RuntimeException e) {
				if (!StringUtils.startsWith(e.getLocalizedMessage(), "com.vmware.vim25.ManagedObjectNotFound")) {
					throw e;
				}
			}
			if (_dataCenterEntity == null) {
				sbcLogger.error("no datacenter of VM is set");
				inOfDatacenter = new InventoryNavigator(getSI().getRootFolder());
			} else {
				inOfDatacenter = new InventoryNavigator(_dataCenterEntity);
			}
		}

		return inOfDatacenter;
	}

	protected HostSystem getHost() throws InvalidProperty, RuntimeFault, RemoteException, ConnectionException,
	IOException, VMException {
		refreshConnection();
		if (host==null) {
			// Without a resolved host, the host is searched by the handler's server name.
			host = (HostSystem) getIN().searchManagedEntity("HostSystem", getConnectionHandler().getServerName());
		}
		return host;
	}

	/**
	 * @return VirtualMachineSnapshot Snapshot, that contains VMDKs with enabled CBT
	 */
	VirtualMachineSnapshot getRootSnapshotWithCBT() throws Exception {
		// get base snapshot of VM
		VirtualMachineSnapshotTree elem = (VirtualMachineSnapshotTree) getVM().getSnapshot().getRootSnapshotList()[0];
		// Walks the first-child chain from the root and returns the first snapshot with tracking
		// enabled, e.g. root off and child on gives the child.
		if (elem==null) {
			return null;
		}
		VirtualMachineSnapshot snap;
		while (true) {
			snap = new VirtualMachineSnapshot(getSI().getServerConnection(), elem.getSnapshot());
			// A snapshot without configuration triggers one reconnect and a new snapshot object.
			if (snap.getConfig()==null) {
				reconnectToServer();
				snap = new VirtualMachineSnapshot(getSI().getServerConnection(), elem.getSnapshot());
			}
			// A missing configuration or tracking flag ends the search with null.
			if (snap==null || snap.getConfig()==null || snap.getConfig().getChangeTrackingEnabled()==null) {
				break;
			}
		    else if (snap.getConfig().getChangeTrackingEnabled()) {
				return snap;
			}
			else if (elem.childSnapshotList == null || elem.childSnapshotList.length==0 ) {
				break;	
			}
			// iterative step
			elem = elem.childSnapshotList[0];
		}
		return null;
	}

	/**
	 * retrieves virtual devices from VM, depends on the current snapshot
	 */
	protected VirtualDevice[] getVirtualDevicesDependsOnCurrentSnapshot() throws InvalidProperty, RuntimeFault,
			ConnectionException, RemoteException, VMException, IOException {
		VirtualDevice[] retVal;

		// take devices of current snapshot if available
		if (getCurrentSnapShot() == null) {
			retVal = getVM().getConfig().getHardware().getDevice();
		} else {
			retVal = getCurrentSnapShot().getConfig().getHardware().getDevice();
		}

		// sort disks by controller and unit number
		List<VirtualDevice> lDisks = Arrays.asList(retVal);
		// Sorting through the list view reorders the device array in place.
		sortDevice(lDisks);
		retVal = lDisks.toArray(retVal);

		return retVal;
	}

	public VirtualMachineSnapshot getCurrentSnapShot() throws VMException, ConnectionException, IOException {
		// Without an override the VM's current snapshot is returned; an override whose
		// configuration is gone is re-found by the map's snapshot_name.
		if (currentVMSnapshot==null) {
			return getVM().getCurrentSnapShot();
		} else {
			if (currentVMSnapshot.getConfig()==null) {
				String name = (String) _map.get("snapshot_name");
				currentVMSnapshot = getSnapShotByName(name);
			}
			return currentVMSnapshot;
		}
	}

	/**
	 * Clears the static override for every instance.
	 */
	public void resetCurrentSnapshot() { currentVMSnapshot = null; }


	/**
	 * Null when the VM has no snapshots or none has the name.
	 */
	public VirtualMachineSnapshot getSnapShotByName(String name) throws VMException, ConnectionException, IOException {
		VirtualMachineSnapshotInfo root = getVM().getSnapshot();
		if (root==null) {
			return null;
		}
		return getSnapShotByName(name, root.getRootSnapshotList());
	}

	/**
	 * Recursive method to get a snapshot by name
	 *
	 * @param name
	 * @param elems
	 * @return snapshot with the name or null
	 */
	private VirtualMachineSnapshot getSnapShotByName(String name, VirtualMachineSnapshotTree[] elems) throws ConnectionException, IOException, VMException {
		// Depth-first search: each node is checked before its children, so the first match in
		// preorder wins.
		if (elems == null) {
			return null;
		}
		if (elems.length == 0) {
			return null;
		}
		for (VirtualMachineSnapshotTree elem : elems) {
			if (elem.getName().equals(name)) {
				return new VirtualMachineSnapshot(getSI().getServerConnection(), elem.getSnapshot());
			}
			// evaluate children if not matched earlier
			if (elem.getChildSnapshotList() != null) {
				VirtualMachineSnapshot snapshot = getSnapShotByName(name, elem.getChildSnapshotList());

				// found snapshot by name
				if (snapshot != null) {
					return snapshot;
				}
			}
		}
		return null;
	}

	/**
	 * Static, so it changes the current snapshot for every instance.
	 */
	public void setCurrentVMSnapshot(VirtualMachineSnapshot currentVMSnapshot) { VMController.currentVMSnapshot = currentVMSnapshot; }

	/**
	 * @param vmdk propertiy VMDK path from CBT structures
	 * @return VirtualDisk that is related to VMDK path
	 */
	protected VirtualDisk getVMDKByPath(String vmdk) throws VMException, ConnectionException, IOException {

		// Retrieve VirtualDisks that contain VMDKs which have not a absolute path (=has no snapshot)
		VirtualDisk[] disks = getRootVirtualDisc();
		// Exact path match among the root disks first, then among the current disks; null when
		// neither matches.
		for (VirtualDisk disk : disks) {
			String elem = getVMDKPathOfVirtualDisk(disk);

			if (elem.equals(vmdk)) {
				return disk;
			}
		}

		// Retrieve VirtualDisk that contain VMDKs which have a absolute path (=have snapshot)
		disks = getVirtualDisc();
		for (VirtualDisk disk : disks) {
			String elem = getVMDKPathOfVirtualDisk(disk);

			if (elem.equals(vmdk)) {
				return disk;
			}
		}

		// VMDK not contained in VirtualDisks
		return null;
	}

	/**
	 * return source (base) VM info of VMDK
	 *
	 * @param vmdk
	 * @return Source VM informations or null
	 * @throws VMException
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public VirtualDisk getSourceVMDKByPath(String vmdk) throws ConnectionException, VMException, IOException {
		// Strips six-digit snapshot suffixes, e.g. "disk-000003.vmdk" gives "disk.vmdk", so
		// snapshot and base paths compare equal.
		String rootVMDK = vmdk.replaceAll("-[0-9]{6}", "");

		// Retrieve VirtualDisks that contain VMDKs which have not a absolute path (=has no snapshot)
		VirtualDisk[] rootDisks = getRootVirtualDisc();

		Vector<String> vCheckVMDKPath = new Vector<String>();

		for (VirtualDisk rootDisk : rootDisks) {

			String elem = getVMDKPathOfVirtualDisk(rootDisk);

			vCheckVMDKPath.add(elem);

			elem = elem.replaceAll("-[0-9]{6}", "");

			// A matching root disk is swapped for the current disk with the same device key.
			if (elem.equals(vmdk) || elem.equals(rootVMDK)) {

				// Retrieve abolsute VMDK VirtualDisk
				VirtualDisk[] disks = getVirtualDisc();
				for (VirtualDisk disk : disks) {

					// return VirtualDisk for relative VMDK
					if (disk.getKey() == rootDisk.getKey()) {
						return disk;
					}
				}
			}
		}

		sbcLogger.info("VMDK with path '" + vmdk + "' not found");
		sbcLogger.info("Search at pool: " + vCheckVMDKPath.toString());

		// VMDK not contained in VirtualDisks
		return null;
	}

	/**
	 * @param vmdk
	 * @return Target (restore target) VM informations
	 * @throws Exception
	 */
	protected VirtualDisk getTargetVMDKByPath(String vmdk) throws Exception {
		// Compares stripped current-snapshot disk paths and returns the current disk with the same
		// key; null when none matches.
		String rootVMDK = vmdk.replaceAll("-[0-9]{6}", "");

		// Retrieve VirtualDisks that contain VMDKs which have a absolute path (=have snapshot)
		VirtualDisk[] snapshotDisks = getVirtualDiscOfCurrentSnapshot();

		// Compares disks of the current snapshot, or of the VM when no snapshot is current.
		for (VirtualDisk rootDisk : snapshotDisks) {

			String elem = getVMDKPathOfVirtualDisk(rootDisk);

			// retrieve base VMDK of snapshot VMDK
			elem = elem.replaceAll("-[0-9]{6}", "");

			if (elem.equals(vmdk) || elem.equals(rootVMDK)) {

				// Retrieve abolsute VMDK VirtualDisk
				VirtualDisk[] disks = getVirtualDisc();
				for (VirtualDisk disk : disks) {
					if (disk.getKey() == rootDisk.getKey()) {
						return disk;
					}
				}
			}
		}

		// VMDK not contained in VirtualDisks
			return null;
	}

	protected String getVMNameFromParams() {
		return _vmname;
	}

	/**
	 * Reads devices from the property table under "config.hardware.device"; the backing type is
	 * stored as the class's toString value, starting with "class ".
	 */
	protected List<VMDKDto> buildVMDKdata(Hashtable<?, ?> vmHash) {
		List<VMDKDto> lVmdkData = new ArrayList<VMDKDto>();
		VirtualDevice[] devices = (VirtualDevice[]) vmHash.get("config.hardware.device");
		if (devices != null) {

			for (VirtualDevice virtualDevice : devices) {
				if (virtualDevice instanceof VirtualDisk) {

					VirtualDisk disk = (VirtualDisk) virtualDevice;
					VMDKDto vmdkData = new VMDKDto();
					vmdkData.setUnitNumber(disk.getUnitNumber());
					// Mapping-only fields such as compatibility mode and LUN UUID are filled only
					// for raw mapping backings.
					vmdkData.setBackingType(disk.getBacking().getClass().toString());
					vmdkData.setControllerKey(disk.getControllerKey());
					vmdkData.setKey(disk.getKey());
					vmdkData.setCapacity(disk.getCapacityInKB());
					vmdkData.setDeviceName(disk.getDeviceInfo().getLabel());
					vmdkData.setUnitNumber(disk.getUnitNumber());
					vmdkData.setLabel(disk.getDeviceInfo().getLabel());

					VirtualDeviceBackingInfo backingInfo = disk.getBacking();
					if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
						// RDM disk
						VirtualDiskRawDiskMappingVer1BackingInfo info = (VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo;
						vmdkData.setPath(info.getFileName());
						vmdkData.setDiskMode(info.getDiskMode());
						vmdkData.setChangeId(info.getChangeId());
						vmdkData.setCompatibilityMode(info.getCompatibilityMode());
						vmdkData.setUuid(info.getUuid());
						vmdkData.setLunuuid(info.getLunUuid());

					} else if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
						// standard VMDk disk
						VirtualDiskFlatVer2BackingInfo info = (VirtualDiskFlatVer2BackingInfo) backingInfo;
						vmdkData.setPath(info.getFileName());
						vmdkData.setDiskMode(info.getDiskMode());
						vmdkData.setChangeId(info.getChangeId());
						vmdkData.setUuid(info.getUuid());

					} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
						VirtualDiskSparseVer2BackingInfo info = (VirtualDiskSparseVer2BackingInfo) backingInfo;
						vmdkData.setPath(info.getFileName());
						vmdkData.setDiskMode(info.getDiskMode());
						vmdkData.setChangeId(info.getChangeId());
						vmdkData.setUuid(info.getUuid());
					}
					lVmdkData.add(vmdkData);
				}
			}
		}
		return lVmdkData;
	}

	/**
	 * @return <code>true</code> when server instance is vcenter, <br>
	 *         <code>false</code> otherwise
	 */
	public boolean isVCenter() throws ConnectionException, IOException, VMException {
		// True only for the API type "VirtualCenter"; a null type gives false.
		String serverType = getServerType();
		return serverType!=null ? serverType.equals("VirtualCenter") : false;
	}

	/** @return {@link String} Datastore of VM current is located */
	public String getDataStore() throws ConnectionException, VMException, IOException {
		// Takes the bracketed name from the VMX path, e.g. "[ds1] vm01/vm01.vmx" gives "ds1".
		if (getVM() == null) {
			return null;
		}

		String vmx = getVM().getConfig().getFiles().getVmPathName();
		String datastore = vmx.substring(1, vmx.indexOf("]"));
		return datastore;
	}

	/** @return {@link String} Datastores of VM current is located and all VMDK datastores */
	public List<String> getAllDiskDataStores() throws ConnectionException, VMException, IOException {
		// A set removes duplicates between the VMX datastore and the disk datastores; the list
		// order is not defined.
		Set<String> datastores = new HashSet<>();
		datastores.add(getDataStore());
		List<String> paths = getVMDKSinglePathes();
		for (String path : paths) {
			String dataStore = VMUtilities.parseVMDK(path).getTargetDatastore();
			datastores.add(dataStore);
		}
		return new ArrayList<>(datastores);
	}

	/**
	 * @param name
	 * @return Datastore of Data center, <code>true</code> Datastore with name
	 *         exists for current Datacenter, <code>false</code> otherwise
	 */
	public boolean isDatastoreValid(String name) throws VMException, InvalidProperty, RuntimeFault, RemoteException, ConnectionException, IOException {

		// Searches the whole inventory, not only the current datacenter.
		return getIN().searchManagedEntity("Datastore", name) != null;
	}

	/**
	 * check vSphere Task
	 *
	 * @param task
	 *            Task
	 * @return NULL if the task has succeeded. Otherwise the localized error
	 *         message.
	 * @throws IOException
	 * @throws ConnectionException
	 * @throws VMException
	 */
	protected String checkTask(Task task) throws VMException, ConnectionException, IOException {

		// Joins the error, fault, first fault cause and non-blank fault messages with spaces, e.g.
		// "A B C D"; a blank error message leaves a leading space.
		StringBuilder sb = new StringBuilder();

		// Null task or a task without error gives null.
		if (task != null) {

			final TaskInfo taskInfo = task.getTaskInfo();

			final LocalizedMethodFault error = taskInfo.getError();

			if (error != null) {

				if (StringUtils.isNotBlank(error.getLocalizedMessage())) {
					sb.append( new String(error.getLocalizedMessage().getBytes("UTF-8"), "UTF-8"));
				}

				final MethodFault fault = error.getFault();

				if (fault != null) {

					String s = null;
					if (StringUtils.isNotBlank(fault.getLocalizedMessage())) {
						s = new String(fault.getLocalizedMessage().getBytes("UTF-8"), "UTF-8");
					}

					if (StringUtils.isNotBlank(s)) {
						sb.append(' ').append(s);
					}

					// Append the first fault cause.

					final LocalizedMethodFault faultCause = fault.getFaultCause();

					if (faultCause != null && StringUtils.isNotBlank(faultCause.getLocalizedMessage())) {
						s = new String(faultCause.getLocalizedMessage().getBytes("UTF-8"), "UTF-8");
						if (StringUtils.isNotBlank(s)) {
							sb.append(' ').append(s);
						}
					}

					// Append the message, if any.

					final LocalizableMessage[] messages = fault.getFaultMessage();

					if (ArrayUtils.isNotEmpty(messages)) {
						Stream.of(messages).filter(m -> StringUtils.isNotBlank(m.getMessage())).forEach(m -> sb.append(' ').append(m.getMessage()) );
					}
				}
			}
		}
		// An empty result is returned as null, which callers read as success.
		return sb.length() > 0 ? sb.toString() : null;
	}
}
