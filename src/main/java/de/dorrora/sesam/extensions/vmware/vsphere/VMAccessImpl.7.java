package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.common.security.PasswordController;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import gnu.getopt.Getopt;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

	/** Are were in the backup-mode? */
	protected boolean backup = false;

	/** Are we in the restore-mode? */
	protected boolean restore = false;

	/** Are we in the listvm-mode? */
	protected boolean listvm = false;

	/** Is it a VM operation? (With an -A parameter) */
	private boolean operationAction = false;

	/** SBC-Logger for error and debug entrys */
	protected SBCLogger sbcLogger = null;

	/** Hashtable to save all parameters with keyword, value. Null keys or values are ignored. */
	protected Hashtable<String, String> hParameter = new Hashtable<String, String>() {

		private static final long serialVersionUID = 3841495850393079468L;

		@Override
		public synchronized String put(String key, String value) {
			if (key == null || value == null) {
				return null;
			}
			return super.put(key, value);
		}
	};

	/**
	 * String with the parameters to check if a new param is a kwnown parameter.
	 */
	protected static String sbcPara = "a:C:d:f:F:i:j:l:L:n:o:O:P:s:S:t:T:x:X:v:R:V:c:";

	/** Shut down the server? */
	protected boolean shutdownServer = false;

	/** The name of the virtual-machine. */
	protected String vmName = null;

	/** Shall be used as enable blocktracking for full backups (also). */
	public boolean enableBlockTrackingForFull = false;

	/**
	 * Are we in the check-mode?
	 */
	protected boolean check = false;

	/**
	 * Parser for the command line arguments.
	 */
	protected Getopt argParser = null;

	/** Terminate the process on errors when executed from a shell. */
	public boolean executeFromShell = true;

	/**
	 * Is the VM renamed during the restore?
	 */
	protected boolean _renameVmForRestore = false;

	/**
	 * Is attach for mounted filesystem fucntion enabled?
	 */
	private boolean attach = false;

	/**
	 * Is detach for mounted filesystem fucntion enabled?
	 */
	private boolean detach = false;

	/** is the detach-vmdk enabled. */
	private boolean detachVMDK = false;

	/**
	 * add a nfs-store
	 */
	protected boolean add_nfs_store = false;

	/**
	 * remove a nfs-store
	 */
	protected boolean remove_nfs_store = false;

	/**
	 * set to true to relocate the VM 
	 */
	protected boolean relocateVM = false;

	/**
	 * Batch deletion of snapshots (from a argument)
	 */
	protected boolean deleteSnapshots = false;

	/**
	 * Contains the source/target pairs ("source==::==target") of VMDK drives to be moved.
	 */
	protected Vector<String> vChangeVMDKPosition = new Vector<String>();

	/**
	 * Target datastore per VMDK drive position.
	 */
	protected Map<String, String> mChangeDatastoreOfVMDK = new HashMap<String, String>();

	/** Was the password already decrypted. */
	private boolean passwordIsAlreadyDecrypted = false;

	/** Datastore of the R2-portion */
	protected String targetDatastoreR2 = null;

	/**
	 * Register a VMDK to be restored to a new position or datastore.
	 * 
	 * @param source
	 *            the source VMDK
	 * @param target
	 *            the target VMDK
	 * @param targetForAnotherVMDK
	 *            the datastore for another VMDK (may be null)
	 */
	private void restoreVmdkToNewDatastore(String source, String target, String targetForAnotherVMDK) {
		String elem = source + "==::==" + target;
		if (elem.matches(".*==::==VMDK[0-9]+")) {
			vChangeVMDKPosition.add(elem);
		} else if (elem.matches(".*==::==.*VMDK[0-9]+")) {
			// strip the datastore part "[...]"
			String relocatedVMDKWithoutDS = elem.replaceAll("\\[.*\\][ ]*", "").trim();
			vChangeVMDKPosition.add(relocatedVMDKWithoutDS);
		}
		if (targetForAnotherVMDK != null) {
			String drivePos = null;
			if (target.toLowerCase().matches("vmdk[0-9]+")) {
				drivePos = target.replaceAll("[^0-9]", "");
			} else {
				VMUtilities.VMDKContainer container = VMUtilities.parseVMDK(target);
				String vmdk = container.getTargetVMDK();
				if (vmdk == null) {
					vmdk = container.getTargetFullName();
				}
				if (vmdk.matches(".*_[0-9]+\\.vmdk")) {
					drivePos = vmdk.substring(vmdk.lastIndexOf("_") + 1, vmdk.lastIndexOf("."));
				} else if (vmdk.matches(".*VMDK[0-9]+")) {
					drivePos = vmdk.substring(vmdk.indexOf("VMDK") + 4);
				} else {
					drivePos = "0";
				}
			}
			mChangeDatastoreOfVMDK.put(drivePos, targetForAnotherVMDK);
			if (targetForAnotherVMDK.matches("\\[.*\\]")) {
				targetForAnotherVMDK = targetForAnotherVMDK.replaceAll("[\\[\\]]", "");
			}
			targetDatastoreR2 = VMUtilities.parseVMDK(target).getTargetDatastore();
		} else if (elem.matches("VMDK[0-9]+==::==\\[.*\\]")) {
			String drivePos = target.replaceAll("[^0-9]", "");
			mChangeDatastoreOfVMDK.put(drivePos, target);
		}
	}

	/**
	 * Parse the last parameter of the command line ([folder/]datacenter/vm).
	 * 
	 * @param currentString
	 *            the string to parse
	 */
	private void parseLastParameter(String currentString) {
		StringTokenizer st = new StringTokenizer(currentString, "/");
		if (currentString.matches("^\\[.*\\].*\\.vmdk")) {
			return;
		}
		int countTokens = st.countTokens();
		if (countTokens == 2) {
			String datacenter = st.nextToken();
			String vmName = st.nextToken();
			if (vmName.endsWith(".vmdk")) {
				vmName = vmName.substring(0, vmName.indexOf("."));
				hParameter.put("vm", vmName);
			} else if (vmName.startsWith("MoRef=")) {
				String moref = vmName.replaceFirst("MoRef=", "");
				hParameter.put("moref", moref);
				hParameter.put("vm", "moref");
			} else {
				hParameter.put("vm", vmName);
				hParameter.put("datacenter", datacenter);
			}
		} else if (countTokens == 3) {
			String folder = st.nextToken();
			String datacenter = st.nextToken();
			String vmName = st.nextToken();
			if (vmName.startsWith("MoRef=")) {
				String moref = vmName.replaceFirst("MoRef=", "");
				hParameter.put("moref", moref);
				hParameter.put("vm", "moref");
			}
			hParameter.put("folder", folder);
			hParameter.put("vm", vmName);
			hParameter.put("datacenter", datacenter);
		} else if (hParameter.get("vm") == null) {
			hParameter.put("vm", currentString);
		}
	}

	/**
	 * Parse the restore sub parameter ("oldvm==::==[datastore] newvm" or "[datastore] vm" or "vm").
	 * 
	 * @param parseString
	 *            the string to parse
	 * @param validParameter
	 *            the valid parameter
	 */
	private void parseRestoreSubParameter(String parseString, String validParameter) {
		if (parseString.endsWith(",")) {
			parseString = parseString.substring(0, parseString.length() - 1);
		}
		String conv = null;
		int index = -1;
		if (parseString.contains("==::==")) {
			index = parseString.indexOf("==::==");
			_renameVmForRestore = true;
			String vm = parseString.substring(0, index);
			vm = formatVMString(vm);
			hParameter.put("oldvm", vm);
			conv = parseString.substring(index + 6, parseString.length());
			if (conv.startsWith("[")) {
				int indexBegin = conv.indexOf("[") + 1;
				int indexEnd = conv.indexOf("]");
				if (indexBegin > -1 && indexEnd > -1) {
					String datastore = conv.substring(indexBegin, indexEnd);
					String newVM = formatVMString(conv);
					hParameter.put("datastore", datastore);
					if (newVM != null && newVM.length() > 0) {
						hParameter.put("vm", newVM);
					}
					setVMName(newVM);
					hParameter.put("vmx", conv + "/" + newVM + ".vmx");
				}
			}
		} else if (parseString.startsWith("[")) {
			int indexBegin = parseString.indexOf("[") + 1;
			int indexEnd = parseString.indexOf("]");
			if (indexBegin > -1 && indexEnd > -1) {
				String datastore = parseString.substring(indexBegin, indexEnd);
				String newVM = formatVMString(parseString);
				hParameter.put("datastore", datastore);
				hParameter.put("vm", newVM);
				setVMName(newVM);
				hParameter.put("oldvm", newVM);
			}
		} else {
			String newVM = formatVMString(parseString);
			if (hParameter.get("vm") == null) {
				hParameter.put("vm", newVM);
			}
			setVMName(newVM);
			hParameter.put("oldvm", newVM);
		}
	}

	/**
	 * Strip the datastore part and the ".vmx" path from a VM string.
	 * 
	 * @param vm
	 *            the VM string
	 * @return String the VM name
	 */
	private String formatVMString(String vm) {
		if (vm.contains("]")) {
			vm = vm.substring(vm.indexOf("]") + 1).trim();
		}
		if (vm.endsWith(".vmx")) {
			int slashid = vm.lastIndexOf("/");
			vm = vm.substring(slashid + 1, vm.length() - 4);
		}
		return vm;
	}

	/**
	 * Parse the Type of the the parameter
	 * 
	 * @param args
	 *            String[] - the string-array of parameters
	 * @throws Exception 
	 */
	@SuppressWarnings("deprecation")
	private void parseType(String[] args) throws Exception {
		argParser = new Getopt("VM", args, "-:A:brltDS?h");
		String currentString = null;
		int i = -1;
		i = argParser.getopt();

		if (i == -1) {
			sbcLogger.errorL(SBCStrings.get("1902"), "1902");
			if (executeFromShell) {
				terminateProcess(2);
			}
		} else {
			currentString = argParser.getOptarg();
			switch (i) {
				case (int) 'A':
					hParameter.put("action", currentString);
					hParameter.put("vmoperation", "action");
					if (StringUtils.equalsAnyIgnoreCase(currentString, "add_nfs_store", "add_nfs4_store")) {
						this.add_nfs_store = true;
					}
					if (currentString.equals("remove_nfs_store")) {
						this.remove_nfs_store = true;
					}
					if (currentString.equals("attach")) {
						attach = true;
					}
					if (currentString.equals("attach-ro")) {
						attach = true;
						hParameter.put("recover", "attach-ro.start");
					}
					if (StringUtils.equalsAnyIgnoreCase(currentString, "attach-ro-nfs", "attach-ro-nfs4")) {
						attach = true;
						hParameter.put("recover", StringUtils.lowerCase(currentString));
					}
					if (currentString.equals("detach")) {
						detach = true;
					} else if (currentString.equals("detach_vmdk")) {
						detachVMDK = true;
					} else if (currentString.equals("detach-ro")) {
						detach = true;
						hParameter.put("recover", "detach");
					}
					if (currentString.equals("relocate")) {
						relocateVM = true;
					}
					if (currentString.equals("delsnap")) {
						deleteSnapshots = true;
					}
					if (currentString.contains("restore")) {
						restore = true;
						args[0] = "-r";
						args[1] = null;
					}
					operationAction = true;
					argParser.setOptstring("-:a:n:" + sbcPara);
					break;
				case (int) 'r':
					restore = true;
					hParameter.put("vmoperation", "restore");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'b':
					backup = true;
					hParameter.put("vmoperation", "backup");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'D':
					listvm = true;
					hParameter.put("vmoperation", "listvm");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) 'S':
					shutdownServer = true;
					hParameter.put("vmoperation", "shutdownserver");
					argParser.setOptstring("-:a:");
					break;
				case (int) 't':
					check = true;
					hParameter.put("vmoperation", "check");
					argParser.setOptstring("-:a:" + sbcPara);
					break;
				case (int) '?':
				case (int) 'h':
					printHelp();
					break;
				default:
					break;
			}
		}
		parseParameter(argParser);
	}

	/**
	 * Parse the SubParameter for the -a argument Split the string to the single substring-parameters and set the parameters static to hParameter
	 * 
	 * @param parseString
	 *            String to parse
	 * @throws VMException
	 *             with error-details
	 */
	private void parseSubParameter(String parseString) throws VMException {
		StringTokenizer st = new StringTokenizer(parseString, ",");
		String str = null;

		while (st.hasMoreTokens()) {
			str = st.nextToken();
			if (str.endsWith("=")) {
				str = str + "@";
			}

			StringTokenizer stParameter = new StringTokenizer(str, "=");

			boolean setUrl = false;
			boolean setServer = false;

			String parameter = null;
			String argument = null;
			if (stParameter.countTokens() >= 2) {
				// The argument itself may contain '=' characters
				if (stParameter.countTokens() > 2) {
					parameter = stParameter.nextToken();
					// rejoin the remaining tokens with '='
					StringBuilder sb = new StringBuilder();
					while (stParameter.hasMoreTokens()) {
						sb.append(stParameter.nextToken());
						sb.append("=");
					}
					argument = sb.substring(0, sb.length() - 1);
				} else {
					parameter = stParameter.nextToken();
					argument = stParameter.nextToken();
				}
				if (argument != null && !argument.equals("@")) {
					if (StringUtils.equals(parameter, "ifcbt")) {
						enableBlockTrackingForFull = StringUtils.equalsAnyIgnoreCase(argument, "1", "yes", "y");
						hParameter.put(parameter, enableBlockTrackingForFull ? "1" : "0");
						continue;
					}
					if (restore) {
						if (parameter.toUpperCase().contains("VCENTER")) {
							hParameter.put(parameter, argument);
							parameter = "url";
							argument = "https://" + argument + "/sdk";
							setServer = true;
						} else if (parameter.toUpperCase().equals("URL")) {
							hParameter.put(parameter, argument);
							setUrl = true;
							parameter = "vcenter";
							argument = argument.substring(8, argument.length() - 4);
						} else if (parameter.toUpperCase().equals("VMX")) {
							hParameter.put("org_vmx", argument);
							hParameter.put("vmx", argument);
						}
					} else {
						if (parameter.toUpperCase().contains("VCENTER")) {
							hParameter.put(parameter, argument);
							parameter = "url";
							argument = "https://" + argument + "/sdk";
							setServer = true;
						} else if (parameter.toUpperCase().contains("SERVER")) {
							hParameter.put(parameter, argument);
							if (hParameter.get("vcenter") == null) {
								parameter = "url";
								argument = "https://" + argument + "/sdk";
								setServer = true;
							}
						} else if (parameter.toUpperCase().equals("URL")) {
							hParameter.put(parameter, argument);
							setUrl = true;
							parameter = "server";
							argument = argument.substring(8, argument.length() - 4);
						}
					}
					if (setUrl && setServer) {
						sbcLogger.errorL(SBCStrings.get("1903"), "1903");
						if (executeFromShell) {
							terminateProcess(1);
						}
					}
					if (parameter.toUpperCase().equals("VCENTER")) {
						hParameter.put(parameter.toLowerCase(), argument);
					} else if (parameter.toUpperCase().startsWith("PASS")) {
						hParameter.put("password", argument);
					} else if (parameter.toUpperCase().startsWith("USER")) {
						hParameter.put("username", argument);
					} else if (parameter.toUpperCase().startsWith("OS_PASS")) {
						hParameter.put("os_password", argument);
					} else if (parameter.toUpperCase().startsWith("OS_USER")) {
						hParameter.put("os_username", argument);
					} else if (parameter.toUpperCase().startsWith("SNAPDELETE")) {
						hParameter.put("snapdelete", argument);
					} else if (parameter.toUpperCase().startsWith("SNAP")) {
						hParameter.put("snapshot", argument);
					} else if (parameter.toUpperCase().startsWith("QUIESCETIM")) {
						hParameter.put("quiesceTimeout", argument);
					} else if (parameter.toUpperCase().startsWith("QUIESCETY")) {
						hParameter.put("quiesceType", argument);
					} else if (parameter.toUpperCase().startsWith("QUI")) {
						hParameter.put("quiesce", argument);
					} else if (parameter.toUpperCase().startsWith("MEM")) {
						hParameter.put("memory", argument);
					} else if (parameter.toUpperCase().startsWith("VMX")) {
						hParameter.put("oldvmx", argument);
					} else if (parameter.toUpperCase().startsWith("DISK")) {
						hParameter.put("disktype", argument);
					} else if (parameter.toUpperCase().equals("RECOVER")) {
						String recover = hParameter.get("recover");
						if (recover != null && recover.length() > 0) {
							recover += "." + argument;
							hParameter.put(parameter, recover);
						} else {
							hParameter.put(parameter, argument);
						}
					} else if (parameter.toUpperCase().equals("VM")) {
						// either "oldvm@newvm" or (older) "oldvm=::=newvm"
						String vm = argument;
						if (vm != null && vm.contains("@")) {
							int countChars = VMUtilities.getCharCountOfString(vm, '@');
							int index = 0;
							// with more than one '@' the VM names cannot be split
							if (countChars < 2) {
								String oldvm = vm.substring(0, vm.indexOf("@", index));
								String newvm = vm.substring(vm.indexOf("@") + 1, vm.length());
								hParameter.put("oldvm", oldvm);
								hParameter.put("vm", newvm);
								this.setVMName(newvm);
							}
						} else if (vm != null && vm.contains("=::=")) {
							int countChars = vm.split("=::=").length;
							int index = 0;
							// only exactly two parts can be split into old and new VM name
							if (countChars == 2) {
								String oldvm = vm.substring(0, vm.indexOf("=::=", index));
								String newvm = vm.substring(vm.indexOf("=::=") + 4, vm.length());
								hParameter.put("oldvm", oldvm);
								hParameter.put("vm", newvm);
								this.setVMName(newvm);
							} else {
								sbcLogger.error("VM name is not unique due to count of chars '@' (" + countChars + ")");
								throw new VMException("Parse VM from subparameter 'vm' of parameter failed");
							}
						} else {
							hParameter.put("vm", argument);
						}
					} else {
						hParameter.put(parameter.toLowerCase(), argument);
					}
				}
			}// A single token is a flag without a value
			else if (stParameter.countTokens() == 1) {
				parameter = stParameter.nextToken().toLowerCase();
				argument = "isSet";
				hParameter.put(parameter.toLowerCase(), argument);
			}
		}
	}

	/**
	 * Decrypt a password
	 * 
	 * @param action
	 *            Action
	 * @param saveset
	 *            Saveset
	 * @param password
	 *            Encrypted password
	 * @return String the decrypted password
	 */
	private String decryptPassword(char action, String saveset, String password) {
		if (password == null) {
			return null;
		}
		if ((password != null) && (password.length() > 0) && (password.charAt(0) == '{')) {
			password = password.substring(1, password.lastIndexOf('}'));
			if (StringUtils.isNotBlank(password)) {
				password = PasswordController.getInstance().decrypt((action + saveset).toCharArray(), password);
			}
		} else {
			passwordIsAlreadyDecrypted = true;
		}
		return password;
	}

	protected String encryptPassword(char action, String saveset, String password) {
		if (passwordIsAlreadyDecrypted) {
			return password;
		}
		String data = PasswordController.getInstance().encrypt((action + saveset).toCharArray(), password);
		return "{" + data + "}";
	}

}
