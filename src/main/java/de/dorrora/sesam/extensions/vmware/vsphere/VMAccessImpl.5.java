package de.dorrora.sesam.extensions.vmware.vsphere;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;

public class VMAccessImpl {

    protected boolean															backup;
    protected boolean															restore;

    protected SBCLogger															sbcLogger;

    protected java.util.Hashtable<String, String>								hParameter				= new java.util.Hashtable<String, String>() {

																																		private static final long	serialVersionUID	= 3841495850393079468L;

																																		@Override
																																		public synchronized String put(String key, String value) {
																																			if (key != null && value != null) {
																																				return super.put(key, value);
																																			} else {
																																				return null;
																																			}
																																		}
																																	};

    protected java.util.Vector<String>											connectionParameter;

    protected String															savesetValue			= "";

    protected String															vmName;

    protected String															taskName;

    protected boolean															createSingleSnapshot;

    protected boolean															removeSingleSnapshot;

    protected boolean															listSnapshots;

    protected String															_snapshot_action;

    protected String															_level					= "COPY";

    protected boolean															startVM					= false;

    protected String															recoverMode;

    private boolean																attach;

    private boolean																attachronfs;

    private boolean																detach;

    private boolean																detachVMDK;

    protected boolean															relocateVM;

    protected boolean															deleteSnapshots;

    protected String															sesamServer;

    protected boolean															createSnapshot;

    private boolean																_removeAllSnapshots;

    private boolean																_snapDeleteBefore;

    private boolean																_deleteSnapshotAfterBackup	= true;

    private int																	_deleteSnapshotAfterSeconds	= -1;

    private String																_snapshotName;

    protected Vector<String>													vOperations				= new Vector<String>();

    private boolean																createNasWithReadOnly;

    private boolean																createNasWithNfs4;

    /**
     * Parses the dot separated list of the '-A' action parameter and records
     * the requested operations.
     *
     * @param action
     * @throws Exception
     */
    private void parseActionParameter(String action) throws Exception {
        if (action == null) {
            return;
        }

        if (action.contains("..")) {
            action = action.replaceAll("\\.\\.", "._.");
        }

        java.util.StringTokenizer st = new java.util.StringTokenizer(action, ".");

        while (st.hasMoreTokens()) {
            String token = st.nextToken().toLowerCase();

            if (token.startsWith("crea")) {
                createSnapshot = true;
                createSingleSnapshot = true;
                vOperations.add("create");
            } else if (token.startsWith("nocr")) {
                createSnapshot = false;
                vOperations.add("nocreate");
            } else if (token.startsWith("alld")) {
                _removeAllSnapshots = true;
                vOperations.add("alldelete");
            } else if (token.startsWith("noal")) {
                _removeAllSnapshots = false;
            }

            else if (token.startsWith("deletebefore") || token.startsWith("delb")) {
                _snapDeleteBefore = true;
            } else if (token.startsWith("nodeletebefore") || token.startsWith("ndeb")) {
                _snapDeleteBefore = false;
            }

            else if (token.matches("(dele|delete)_after_[0-9]+(min|sec)")) { // matches:
                                                                             // dele_after_<x>sec,
                                                                             // dele_after_<x>min,
                                                                             // delete_after_<x>sec,
                                                                             // delete_after_<x>min
                removeSingleSnapshot = true;
                int multiply = 1;
                String s = StringUtils.removeStartIgnoreCase(StringUtils.removeStartIgnoreCase(token, "dele_after_"), "delete_after_");
                if (StringUtils.endsWithIgnoreCase(s, "min")) {
                    multiply = 60;
                }
                s = StringUtils.removeEndIgnoreCase(StringUtils.removeEndIgnoreCase(s, "min"), "sec");
                assert StringUtils.isNotBlank(s);
                int seconds = 0;
                try {
                    seconds = Integer.decode(s);
                } catch (NumberFormatException e) {}
                _deleteSnapshotAfterBackup = seconds <= 0;
                _deleteSnapshotAfterSeconds = seconds <= 0 ? -1 : seconds * multiply;
                vOperations.add("delete");
            } else if (token.startsWith("dele")) {
                removeSingleSnapshot = true;
                _deleteSnapshotAfterBackup = true;
                vOperations.add("delete");
            } else if (token.startsWith("node")) {
                _deleteSnapshotAfterBackup = false;
                vOperations.add("nodelete");
            } else if (token.startsWith("noba")) {
                backup = false;
            } else if (token.startsWith("cbtf")) {
                vOperations.add("cbtf");
            } else if (token.startsWith("cidf")) {
                vOperations.add("cidf");
            } else if (token.startsWith("cbt1")) {
                vOperations.add("cbt1");
            } else if (token.startsWith("cbt0")) {
                vOperations.add("cbt0");
            } else if (token.startsWith("resetcbt")) {
                vOperations.add("resetcbt");
            } else if (token.startsWith("softreset")) {
                vOperations.add("softresetcbt");
            } else if (token.startsWith("add_nfs_store")) {
                vOperations.add("add_nfs_store");
            } else if (token.startsWith("add_nfs4_store")) {
                vOperations.add("add_nfs4_store");
            } else if (token.startsWith("remove_nfs_store")) {
                vOperations.add("remove_nfs_store");
            } else if (token.startsWith("remove_inv")) {
                vOperations.add("remove_inv");
            } else if (token.startsWith("remove")) {
                vOperations.add("remove");
            } else if (token.startsWith("attach")) {
                attach = true;
                vOperations.add("attach");
            } else if (token.startsWith("detach_vmdk")) {
                vOperations.add("detach_vmdk");
                detachVMDK = true;
            } else if (token.startsWith("detach")) {
                vOperations.add("detach");
                detach = true;
            } else if (token.startsWith("stop")) {
                vOperations.add("stop");
            } else if (token.startsWith("start")) {
                vOperations.add("start");
                startVM = true;
            } else if (token.startsWith("snap")) {
                vOperations.add("snap");
                startVM = true;
            } else if (token.startsWith("backup")) {
                vOperations.add("backup");
            } else if (token.startsWith("restore")) {
                vOperations.add("restore");
            } else if (token.startsWith("restart")) {
                vOperations.add("restart");
            } else if (token.startsWith("relocate")) {
                vOperations.add("relocate");
                relocateVM = true;
            } else if (token.startsWith("delsnap")) {
                vOperations.add("delsnap");
                deleteSnapshots = true;
            } else if (token.startsWith("susp")) {
                vOperations.add("suspend");
            } else if (token.startsWith("_")) {
                // Dummy-Wert
                vOperations.add("_");
            } else if (token.startsWith("network")) {
                vOperations.add("network");
            } else if (token.equals("rmdi") || token.equals("remove_disks")) {
                vOperations.add("rmdi");
            } else if (token.equals("rmiv") || token.equals("remove_from_inventory")) {
                vOperations.add("rmiv");
            } else if (token.equals("delsnapall")) {
                vOperations.add("delsnapall");
            } else if (token.startsWith("run")) {
                vOperations.add(token);
            } else if (token.startsWith("exec")) {
                vOperations.add(token);
            } else if (token.startsWith("shutdown")) {
                vOperations.add(token);
            } else {
                VMException e = new VMException("Invalid Argument '" + token
                        + "' for parameter '-A <action>': Use -A <crea(te)|nocr(eate)|alld(elete)|noal(ldelete)|dele(te)|node(lete)|deletebefore|node(letebefore)|dele(te)_after_<n>(min|sec)|noba(ckup)>|cbtf(iles)|cid(ile)|cbt0|cbt1|resetcbt|softresetcbt|add_nfs_store|add_nfs4_store|remove_nfs_store|attach|detach|stop|restart|shutdown");
                e.setSkipStackTrace(true);
                throw e;
            }
        }
    }

    private void checkDiskTypeParameter(String disktype) throws VMException {
        List<String> diskTypes = Arrays.asList("thin", "eager", "lazy");
        if (disktype != null) {
            if (Boolean.FALSE.equals(diskTypes.contains(disktype))) {
                throw new VMException(
                        "Invalid Argument '" + disktype + "' for Parameter '-a disk[type]': Use -a disktype=<thin|eager|lazy>");
            }
        }
    }

    private void parseSnapshotParameter(String snapshot) throws VMException {
        if (snapshot == null) {
            return;
        }

        java.util.StringTokenizer st = new java.util.StringTokenizer(snapshot, ".");

        while (st.hasMoreTokens()) {
            String token = st.nextToken().toLowerCase();

            if (token.startsWith("crea")) {
                createSnapshot = true;
                vOperations.add("create");
            } else if (token.startsWith("nocr")) {
                createSnapshot = false;
                if (!restore) {
                    vOperations.add("nocreate");
                }
            } else if (token.startsWith("deletebefore") || token.startsWith("delb")) {
                _snapDeleteBefore = true;
            } else if (token.startsWith("nodeletebefore") || token.startsWith("ndeb")) {
                _snapDeleteBefore = false;
            } else if (token.startsWith("alld") || token.equals("deleteall")) {
                _removeAllSnapshots = true;
                vOperations.add("alldelete");
            } else if (token.startsWith("noal")) {
                _removeAllSnapshots = false;
                vOperations.remove("alldelete");
            } else if (token.startsWith("dele")) {
                _deleteSnapshotAfterBackup = true;
                vOperations.add("delete");
            } else if (token.startsWith("node")) {
                _deleteSnapshotAfterBackup = false;
                vOperations.remove("delete");
            } else if (token.equals("list")) {
                listSnapshots = true;
            } else {
                throw new VMException("Invalid Argument '" + token
                        + "' for parameter '-a snap': Use -a snapshot=<crea(te)|nocr(eate)|alld(elete)|noal(ldelete)|dele(te)|node(lete)|deletebefore|node(letebefore)>");
            }
        }
    }

    public void parseRecoverParamenter(String recover) throws VMException {

        // recover=.norestore.attach.deletebefore

        if (recover == null || recover.length() == 0 || recover.equals("isSet")) {
            // Nur bei recover als Schalter wurde kein Wert angegeben
            // Dann Standard durchgehen lassen
            return;
        }

        sbcLogger.info("Parse argument '" + recover + "' of parameter '-a recover'");
        java.util.StringTokenizer st = new java.util.StringTokenizer(recover, ".");

        boolean reno = false;

        while (st.hasMoreTokens()) {
            String token = st.nextToken().toLowerCase();

            if (token.startsWith("rest")) {
                // Dummy fuer backup
            } else if (token.startsWith("conf")) {
                // Dummy fuer backup
            } else if (token.equalsIgnoreCase("vmdk")) {
                // Dummy fuer backup
            } else if (token.equalsIgnoreCase("data")) {
                // Dummy fuer backup
            } else if (token.startsWith("addv")) {
                // Dummy fuer backup
            } else if (token.startsWith("start")) {
                startVM = true;
            } else if (StringUtils.equalsAnyIgnoreCase(token, "attach-ro-nfs", "attach-ro-nfs4")) {
                attachronfs = true;
                attach = true;
                createNasWithReadOnly = true;
                createNasWithNfs4 = StringUtils.equalsIgnoreCase(token, "attach-ro-nfs4");
            } else if (token.startsWith("attach-ro")) {
                attach = true;
                createNasWithReadOnly = true;
            } else if (token.startsWith("atta")) {
                attach = true;
            } else if (token.startsWith("detach_vmdk")) {
                detachVMDK = true;
            } else if (token.startsWith("deta")) {
                detach = true;
            } else if (token.startsWith("snap")) {
                // ignoriert
            } else if (token.startsWith("nore")) {
                reno = true;
            } else if (token.startsWith("reloc")) {
                relocateVM = true;
            } else if (token.startsWith("consolidate")) {
                // Dummy fuer backup
            } else if (token.startsWith("stop")) {
                // Dummy fuer backup
            } else if (token.startsWith("remove")) {
                // Dummy fuer backup
            }
        }

        if (reno) {
            sbcLogger.info("Parameter 'norestore' set. Do not restore config files");
        }

        this.recoverMode = recover;
    }

    private void setVMName(String vm) {
        if (this.vmName == null) {
            sbcLogger.info("Set VM name '" + vm + "'");
            this.vmName = vm;
        }
    }

    protected boolean isVMNameSet() {
        return vmName != null && vmName.length() > 0;
    }

    protected String getVMName() {
        if (vmName == null) {
            vmName = hParameter.get("vm");
        }

        return vmName;
    }

    protected boolean isFDILevel() {
        return _level.startsWith("D") || _level.startsWith("I") || _level.startsWith("F");
    }

    protected void logHeader(String log) {
        VMUtilities.logAsHeadLine(log);
    }

    protected void printArgs(String[] args) {
        String[] tmp = args.clone();
        StringBuilder result = new StringBuilder();
        String password = args[2];
        password = "********";
        tmp[2] = password;
        result.append("VM: ");
        result.append(Arrays.toString(tmp));
        sbcLogger.infoL(String.format(SBCStrings.get("3909"), result.toString()), "3909");
    }

    private String[] createParameterForListVM2() {
        Vector<String> result = this.initVectorWithStartValues2();
        return (String[]) result.toArray(new String[result.size()]);
    }

    protected Vector<String> initVectorWithStartValues2() {
        connectionParameter = new Vector<>();

        if (connectionParameter == null || connectionParameter.isEmpty()) {
                connectionParameter.add(hParameter.get("url"));
                connectionParameter.add(hParameter.get("username"));
                connectionParameter.add(hParameter.get("password"));
        }

        return connectionParameter;
    }

    private String[] createSnapShotParameter2(String name, String description) {
        Vector<String> result = this.initVectorWithStartValues2();

        String datacenter = hParameter.get("datacenter");

        String vmname = hParameter.get("vm");

        if ((datacenter != null) && (datacenter.length() > 0)) {
            result.add(datacenter + "/" + vmname);
        } else {
            result.add(vmname);
        }

        String op = null;

        op = "create";

        result.add(op);

        if (name == null) {
            result.add(createSnapshotName());
        } else {
            result.add(name);
        }

        if (description == null) {
            result.add("temporary snapshot for backup operation");
        } else {
            result.add(description);
        }

        return result.toArray(new String[result.size()]);
    }

    private String[] removeSnapShotParameterVI(String snapshotname) {
        Vector<String> result = this.initVectorWithStartValues2();

        String datacenter = hParameter.get("datacenter");

        String vmname = hParameter.get("vm");

        if ((datacenter != null) && (datacenter.length() > 0)) {
            result.add(datacenter + "/" + vmname);
        } else {
            result.add(vmname);
        }

        if ((_snapshot_action != null) && (_snapshot_action.length() > 0)) {
            result.add(_snapshot_action);
        } else {
            result.add("remove");
        }

        if (snapshotname == null) {
            result.add(createSnapshotName());
        } else {
            result.add(snapshotname);
        }

        result.add("SEPsesam temporary snapshot for backup operation");

        return result.toArray(new String[result.size()]);

    }

    // Namen des temporaeren Snapshots erzeugen und zwischenspeichern
    protected String createSnapshotName() {
        if (_snapshotName == null) {
            String name = "SEPsesam backup";

            if (savesetValue != null && savesetValue.length() > 0) {
                name += " " + savesetValue;
            }

            _snapshotName = name;
        }

        return _snapshotName;
    }

    private String createSnapshotDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append("SEPsesam temporary snapshot\n");

        if (sesamServer != null) {
            String server = sesamServer;

            if (server.contains(":")) {
                Pattern pattern = Pattern.compile(".*:/*(.*):.*");

                Matcher matcher = pattern.matcher(server);

                if (matcher.find()) {
                    server = matcher.group(1);
                } else {
                    pattern = Pattern.compile("(.*):/*(.*).*");

                    matcher = pattern.matcher(server);

                    if (matcher.find()) {
                        server = matcher.group(1);
                    }
                }

                server = server.substring(server.indexOf(":") + 1, server.length());
            }

            sb.append("sesam_server=");
            sb.append(server + "\n");
        }

        if (taskName != null) {
            sb.append("task=");
            sb.append(taskName);
        }

        return sb.toString();
    }
}
