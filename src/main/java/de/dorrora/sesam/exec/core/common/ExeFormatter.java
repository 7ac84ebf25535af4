/*
 * Collects the options and arguments of one command-line call in insertion order and renders them
 * as a list or a single string. Each setSM builder appends pairs through addElement, which
 * normalizes and filters values. getCommandList then turns each stored pair into "-x value", a
 * bare "-x" flag or a bare argument, and drops empty values. The constructor seeds the list with
 * the program name, preceded by sm_gui_request for asynchronous calls, so builders run after
 * construction and before the list is read. Calling several builders on one instance concatenates
 * their elements.
 */
package de.dorrora.sesam.exec.core.common;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.text.TextUtils;
import de.dorrora.sesam.common.util.UTF8Utils;
import de.dorrora.sesam.model.core.dto.ClientUpdateDto;
import de.dorrora.sesam.model.core.types.DSDriveMode;
import de.dorrora.sesam.model.core.types.SMLoaderAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ExeFormatter {

	/**
	 * Each entry is {option, argument}: option is a String that may be empty, and argument is a
	 * non-null String or Boolean, as addElement ensures.
	 */
	private List<Object[]> _vParameter = new ArrayList<Object[]>();
	private String _filename;
	private String QUOTE_MARK = "\"";

	/**
	 * For sync=false and filename "sm_info" the list starts as sm_gui_request sm_info; both are
	 * stored with an empty option, so they render as bare arguments.
	 */
	public ExeFormatter(boolean sync, String filename) {
		if (!sync) {
			addElement(null, "sm_gui_request");
		}
		this._filename = filename;
		addElement(null, _filename);
	}

	/**
	 * Returns the command list. Values which must have quotes are returnet with quotes or only the parameter is returned if it's a boolean flag
	 *
	 * @param withQuotes
	 * @return
	 */
	public List<String> getCommandList(boolean withQuotes) {
		Iterator<Object[]> it = _vParameter.iterator();
		List<String> list = new ArrayList<>();
		while (it.hasNext()) {
			Object[] elem = it.next();
			String parameter = (String) elem[0];
			String argument = null;
			// Boolean entries are flags: true with a non-blank option emits only the option, e.g.
			// ("F", TRUE) gives -F; false, or a blank option, emits nothing.
			if (elem[1] != null && elem[1] instanceof Boolean) {
				boolean setOnlyParameter = false;
				setOnlyParameter = (Boolean) elem[1];
				if (setOnlyParameter && StringUtils.isNotBlank(parameter)) {
					// A missing leading dash is added, so builders can pass "d" and still get -d.
					if (!parameter.startsWith("-")) {
						parameter = "-" + parameter;
					}
					if (withQuotes) {
						parameter = QUOTE_MARK + parameter + QUOTE_MARK;
					}
					list.add(parameter);
				}
				continue;
			} else if (elem[1] instanceof String) {
				argument = (String) elem[1];
				// A blank argument drops the whole entry, option included. This is how builders
				// omit options whose value is null: ("d", null) is stored as ("d", "") and never
				// rendered.
				if (StringUtils.isBlank(argument)) {
					continue;
				} else if (StringUtils.isNotBlank(parameter)) {
					if (!parameter.startsWith("-")) {
						parameter = "-" + parameter;
					}
					if (withQuotes) {
						parameter = QUOTE_MARK + parameter + QUOTE_MARK;
					}
					list.add(parameter);
				}
				// The argument follows its option unless it equals the option text as rendered;
				// with an empty option, e.g. ("", "sm_info"), only the argument is added.
				if (argument instanceof String && !parameter.equals(argument)) {
					if (withQuotes) {
						argument = QUOTE_MARK + argument + QUOTE_MARK;
					}
					list.add(argument);
				}
			}
		}
		return list;
	}

	/**
	 * Normalizes one pair before storing it: a null option or argument becomes empty, a number
	 * becomes its toString text, and any argument that is neither String nor Boolean is ignored.
	 */
	public void addElement(String option, Object argument) {
		if (option == null) {
			option = "";
		}
		if (argument == null) {
			argument = "";
		}
		if (argument instanceof Number) {
			argument = ((Number) argument).toString();
		}
		if (!(argument instanceof String) && !(argument instanceof Boolean)) {
			return;
		}
		// A pair with a blank option and a blank string value is not stored; a blank value with a
		// non-blank option is stored and filtered later in getCommandList.
		if (StringUtils.isBlank(option) && StringUtils.isBlank((String) argument)) {
			return;
		}
		_vParameter.add(new Object[] { option, argument });
	}

	public void addAllElements(List<String> arguments) {
		if (CollectionUtils.isEmpty(arguments)) {
			return;
		}
		// Each string becomes a bare argument with no option, in list order.
		arguments.forEach(a -> addElement(null, a));
	}

	/**
	 * Joins getCommandList(false) with single spaces and wraps an element in double quotes only if
	 * it contains a space and is not already fully quoted; e.g. -n and my dir render as -n "my
	 * dir".
	 */
	public String getCommand() {
		StringBuffer sb = new StringBuffer();
		List<String> list = getCommandList(false);
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String elem = it.next();
			if (elem.contains(" ") && !elem.matches("\".*\"")) {
				sb.append(QUOTE_MARK + elem + QUOTE_MARK);
			} else {
				sb.append(elem);
			}
			if (it.hasNext()) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Builder for building the parameters for sm_arch
	 *
	 * @param action
	 * @param driveNum
	 * @param pool
	 * @param introduceMode
	 * @param externalIdentifier
	 * @param introduceOption
	 * @param label
	 * @param mediaType
	 * @param c
	 * @param barcode
	 * @param mpLocation
	 * @param saveset
	 * @param verbose
	 */
	public void setSMArchCommand(String action, String driveNum, String pool, String introduceMode,
			String externalIdentifier, String introduceOption, String label, String mediaType, String c, String barcode,
			String mpLocation, String saveset, String verbose) {
		// The action is positional and comes first; every other value is an option that disappears
		// when null or blank.
		addElement("", action);
		addElement("d", driveNum);
		addElement("m", pool);
		addElement("i", introduceMode);
		addElement("I", externalIdentifier);
		addElement("o", introduceOption);
		addElement("t", label);
		addElement("T", mediaType);
		addElement("c", c);
		addElement("b", barcode);
		addElement("L", mpLocation);
		addElement("s", saveset);
		addElement("v", verbose);
	}

	/**
	 * Builder for building the parameters of the sm_break command
	 *
	 * @param caller
	 * @param remoteTapeServer
	 * @param sesamServer
	 * @param driveNum
	 * @param driveGrp
	 * @param savesetId
	 * @param backupSavesetId
	 * @param isBackupGroup
	 * @param restoreId
	 * @param migrationId
	 * @param pid
	 * @param tracingFile
	 * @param verbose
	 */
	public void setSMBreak(String caller, String remoteTapeServer, String sesamServer, Long driveNum, String driveGrp,
			String savesetId, String backupSavesetId, boolean isBackupGroup, String restoreId, String migrationId,
			String pid, String tracingFile, String verbose) {
		addElement("u", caller);
		addElement("S", remoteTapeServer);
		addElement("C", sesamServer);
		addElement("d", driveNum);
		addElement("g", driveGrp);
		addElement("s", savesetId);
		// The backup saveset id goes under -G for a backup group and under -b otherwise.
		addElement(isBackupGroup ? "G" : "b", backupSavesetId);
		addElement("r", restoreId);
		addElement("c", migrationId);
		addElement("p", pid);
		addElement("t", tracingFile);
		addElement("v", verbose);
	}

	/**
	 * Builder for building the parameters for the sm_update_client command
	 *
	 * @param timestamp
	 * @param dto
	 */
	public void setSMUpdateClient(String timestamp, ClientUpdateDto dto) {
		assert dto != null;
		boolean queue = false;
		boolean actionSet = false;
		// At most one action word is emitted, picked in this order of precedence: install,
		// uninstall, update, service packs, UI server, update check, connection check, set client,
		// add client.
		if (Boolean.TRUE.equals(dto.getInstall())) {
			addElement(null, "in");
			// queue records that the chosen action gets a trailing -q flag; gu, sc and ac leave it
			// false.
			queue = true;
			actionSet = true;
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getUninstall())) {
			addElement(null, "un");
			queue = true;
			actionSet = true;
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getUpdate())) {
			addElement(null, "up");
			queue = true;
			actionSet = true;
		}
		// Service packs are the action su on their own, or the extra option -s 1 when another
		// action was already chosen, e.g. install plus service packs gives in followed later by -s
		// 1.
		if (Boolean.TRUE.equals(dto.getServicepacks())) {
			if (!actionSet) {
				addElement(null, "su");
			} else {
				addElement("s", "1");
			}
			queue = true;
			actionSet = true;
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getUiserver())) {
			addElement(null, "gu");
			// Clears the client name on the passed DTO, which the caller also sees, so no -c
			// option is added below.
			dto.setClientName(null);
			actionSet = true;
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getUpdateCheck())) {
			addElement(null, "cu");
			actionSet = true;
			queue = true;
		}
		// -C r is chosen whenever remote access is checked, even if the SBC check is also set;
		// only the SBC check alone gives -C s.
		if (Boolean.TRUE.equals(dto.getRemoteAccessCheck()) || Boolean.TRUE.equals(dto.getSbcConnectionCheck())) {
			if (!actionSet) {
				addElement(null, "cc");
				actionSet = true;
				queue = true;
			}
			addElement("C", Boolean.TRUE.equals(dto.getRemoteAccessCheck()) ? "r" : "s");
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getSetClient())) {
			addElement(null, "sc");
			actionSet = true;
		}
		if (!actionSet && Boolean.TRUE.equals(dto.getAddClient())) {
			addElement(null, "ac");
			actionSet = true;
		}

		// From here on options follow the action word, and the order of these calls is their order
		// on the command line.
		if (Boolean.TRUE.equals(dto.getForce())) {
			addElement("F", Boolean.TRUE);
		}

		if (Boolean.TRUE.equals(dto.getVersionCheck())) {
			addElement("n", Boolean.TRUE);
		}

		if (StringUtils.isNotBlank(timestamp)) {
			addElement("i", timestamp);
		}
		if (StringUtils.isNotBlank(dto.getClientName())) {
			addElement("c", dto.getClientName());
		}
		if (StringUtils.isNotBlank(dto.getOs())) {
			addElement("O", dto.getOs());
		}
		if (dto.getLocationId() != null) {
			addElement("L", dto.getLocationId());
		}
		if (StringUtils.isNotBlank(dto.getAddress())) {
			addElement("a", dto.getAddress());
		}
		if (StringUtils.isNotBlank(dto.getMode())) {
			addElement("m", dto.getMode());
		}

		if (StringUtils.isNotBlank(dto.getSender())) {
			addElement("z", dto.getSender());
		}
		if (StringUtils.isNotBlank(dto.getSesamPackage())) {
			addElement("s", dto.getSesamPackage());
		}

		if (Boolean.TRUE.equals(dto.getRunAsUser())) {
			addElement("k", Boolean.TRUE);
		}
		if (Boolean.TRUE.equals(dto.getWithBsr())) {
			addElement("o", "bsr=yes");
		}

		if (Boolean.TRUE.equals(dto.getWithClient())) {
			addElement("o", "client=yes");
		}
		if (Boolean.TRUE.equals(dto.getWithClient())) {
			addElement("o", "gui=yes");
		}
		// Added after all value options except -u, for the actions in, un, up, su, cu and cc.
		if (queue) {
			addElement("q", Boolean.TRUE);
		}

		if (StringUtils.isNotEmpty(dto.getUrl())) {
			addElement("u", dto.getUrl());
		}
	}

	public void setSMConfigDrives(Long driveNum, DSDriveMode dsDriveMode) {
		if (driveNum == null) {
			// addElement does not store an empty pair, so a null drive number adds nothing.
			addElement("", "");
		} else {
			addElement("", String.valueOf(driveNum));
		}
		// The mode text from toString follows as a second positional argument unless the mode is
		// NONE.
		if (dsDriveMode != null && !DSDriveMode.NONE.equals(dsDriveMode)) {
			addElement("", dsDriveMode.toString());
		}

	}

	public void setSMConfigLoaders(Long actLoader) {
		if (actLoader == null) {
			addElement("", "");
		} else {
			addElement("", String.valueOf(actLoader));
		}
	}

	public void setSMDailySchedule(String scheduleName, String date) {
		// Checked only with assertions enabled; otherwise a blank name is simply not added.
		assert StringUtils.isNotBlank(scheduleName);
		addElement("", scheduleName);
		if (StringUtils.isNotBlank(date)) {
			addElement("", date);
		}
	}

	/**
	 * Builder for building the parameters for the sm_data_store command
	 *
	 * @param action
	 * @param ssid
	 * @param driveNum
	 * @param dataStore
	 * @param mediumLabel
	 * @param noAction
	 * @param force
	 * @param genMode
	 * @param backupType
	 * @param restoreId
	 * @param client
	 * @param mountPath
	 * @param options
	 */
	public void setSMDatastore(String action, String ssid, String driveNum, String dataStore, String mediumLabel,
			String noAction, String force, boolean genMode, String backupType, String restoreId, String client,
			String mountPath, String options) {
		addElement("", action);
		addElement("s", ssid);
		addElement("d", driveNum);
		addElement("L", dataStore);
		addElement("t", mediumLabel);
		addElement("n", noAction);
		addElement("o", force);
		addElement("b", backupType);
		addElement("I", restoreId);
		addElement("c", client);
		addElement("M", mountPath);
		// gen is added as a second -o option, after any -o value given as force.
		if (genMode) {
			addElement("o", "gen");
		}
		if (StringUtils.isNotBlank(options)) {
			// The extra options are split by TextUtils.splitByWhitespaceNotInQuoteOrList and
			// appended as bare arguments after all named options.
			addAllElements(TextUtils.splitByWhitespaceNotInQuoteOrList(options));
		}
	}

	/**
	 * Builder for building the parameters for sm_drive
	 *
	 * @param keyword
	 * @param driveNum
	 * @param option
	 */
	public void setSMDrive(String keyword, Long driveNum, String option) {
		addElement("", keyword);
		// addElement converts the Long to text; a null value is dropped.
		addElement("", driveNum);
		addElement("", option);
	}

	public void setSMDriveSts(String first, String second, String third) {
		addElement("", first);
		addElement("", second);
		addElement("", third);
	}

	public void setSMInfo(String first, String second, String third) {
		addElement("", first);
		addElement("", second);
		addElement("", third);
	}

	public void setSMInventory(Long loaderNumber, String mediaPool, Long driveNumber, String action, String volumeType,
			String slotArea, Boolean labelFlag, Boolean fastMode, String driveGroup, String storagePoolLocation,
			String verbose, Boolean adjustWithBarcode) {
		addElement("l", loaderNumber);
		addElement("m", mediaPool);
		addElement("d", driveNumber);
		addElement("i", action);
		addElement("t", volumeType);
		addElement("s", slotArea);
		// These Boolean flags render as bare -c or -f when true and vanish when false or null.
		addElement("c", labelFlag);
		addElement("f", fastMode);
		addElement("G", driveGroup);
		addElement("L", storagePoolLocation);
		addElement("v", verbose);
		// adjustWithBarcode renders as -n 1 or -n 0, and is omitted when null.
		addElement("n", convert(adjustWithBarcode));
	}

	public void setSMLisDB(String first, String second, String third) {
		addElement("", first);
		addElement("", second);
		addElement("", third);
	}

	public void setSMLoader(SMLoaderAction action, Long loaderNumber, String driveNumber, String port,
			String slotNumberOrLabel, String option, String storeLocation, String logFile, String verbose) {
		// action must not be null, since name() is called on it directly.
		addElement("", action.name());
		if (loaderNumber != null) {
			addElement("l", loaderNumber);
		}
		if (StringUtils.isNotBlank(driveNumber)) {
			addElement("d", driveNumber);
		}
		if (StringUtils.isNotBlank(port)) {
			addElement("p", port);
		}
		addElement("s", slotNumberOrLabel);
		addElement("o", option);
		addElement("L", storeLocation);
		addElement("P", logFile);
		addElement("v", verbose);
	}

	public void setSMRExec(String outFile, String errFile, String verbose, String hostName, String first, String second,
			String third) {
		addElement("L", outFile);
		addElement("E", errFile);
		addElement("v", verbose);
		addElement("", hostName);
		addElement("", first);
		addElement("", second);
		addElement("", third);
	}

	public void setSMRecover(String action, String driveNum, String file, String outputFile, String task,
			String sepuler, String password, String targetPath, String verboseLevelSBC, String verboseLevelSMRecover,
			Boolean unattendedMode) {
		addElement("", action);
		addElement("d", driveNum);
		addElement("f", file);
		addElement("F", outputFile);
		addElement("j", task);
		addElement("o", sepuler);
		addElement("P", password);
		addElement("R", targetPath);
		addElement("v", verboseLevelSBC);
		addElement("V", verboseLevelSMRecover);

		// -Y is emitted unless unattendedMode is explicitly false; null counts as true.
		if (unattendedMode == null || unattendedMode) {
			unattendedMode = true;
		}
		addElement("Y", unattendedMode);
	}

	public void setSMSearchLis(String searchPattern, ExeProcess.SEARCH_TYPE searchType, String client, Date from,
			Date to, String task) {
		if (StringUtils.isNotBlank(client)) {
			addElement("c", client);
		}
		if (StringUtils.isNotBlank(task)) {
			addElement("j", task);
		}
		// A null date becomes empty and is dropped; otherwise the date is formatted by
		// DateUtils.dateToDateOnlyStr.
		addElement("B", from != null ? DateUtils.dateToDateOnlyStr(from) : "");
		addElement("E", to != null ? DateUtils.dateToDateOnlyStr(to) : "");
		addElement("q", searchPattern);
		if (searchType != null) {
			// Rendered in lowercase, e.g. IREGEX gives -o iregex.
			addElement("o", searchType.toString().toLowerCase());
		}
	}

	public void setSMSetup(String function, String options, String user, String client, String rights, String language,
			String verbose, boolean ldapEnabled, boolean adEnabled) {
		addElement("", function);
		addElement("o", options);
		addElement("r", language);
		addElement("v", verbose);
		addElement("u", user);
		addElement("c", client);
		addElement("m", rights);
		// -l and -d carry 1 or 0, and only for the activate_uac function.
		if ("activate_uac".equals(function)) {
			addElement("l", ldapEnabled ? "1" : "0");
			addElement("d", adEnabled ? "1" : "0");
		}
	}

	public void setSMSho(String first, String task, String saveset, String taskType, String taskTypeOption,
			String option, String second, String third, String fourth, String fifth, Long credentialsId,
			String additionalOptions) {
		addElement("", first);
		addElement("j", task);
		addElement("s", saveset);
		addElement("t", taskType);
		addElement("a", taskTypeOption);
		addElement("o", option);
		if (credentialsId != null) {
			// The credential id and the extra options share one -o: id 5 with "a=b" gives -o
			// credential=5,a=b. It may follow a second -o taken from option.
			addElement("o", ("credential=" + credentialsId.toString()) + (StringUtils.isNotBlank(additionalOptions) ? ("," + additionalOptions) : ""));
		} else if(StringUtils.isNotBlank(additionalOptions)) {
			addElement("o", additionalOptions);
		}
		addElement("", second);
		// A non-null third value is passed through UTF8Utils.convertToUTF8 before it is added.
		addElement("", third != null ? UTF8Utils.convertToUTF8(third) : "");
		addElement("", fourth);
		addElement("", fifth);
	}

	/**
	 * Builder for building the parameters for the sm_lis_items command
	 *
	 * @param searchFlag
	 * @param genFlag
	 * @param mailFlag
	 * @param savesetID
	 * @param searchOption
	 * @param searchPattern
	 * @param dir
	 */
	public void setSMLisItems(Boolean searchFlag, String genFlag, String mailFlag, String savesetID,
			String searchOption, String searchPattern, String dir) {
		// -S is set when searching or when a search option is given, even if searchFlag is false.
		if (Boolean.TRUE.equals(searchFlag) || StringUtils.isNotBlank(searchOption)) {
			addElement("S", true);
		}
		addElement("G", genFlag);
		addElement("M", mailFlag);
		addElement("s", savesetID);
		if (StringUtils.isNotBlank(searchPattern)) {
			// In search mode the pattern follows -o f as a positional argument; otherwise the
			// pattern itself is the -o value.
			if (Boolean.TRUE.equals(searchFlag)) {
				addElement("o", "f");
				addElement("", searchPattern);
			} else {
				addElement("o", searchPattern);
			}
		}
		if (StringUtils.isNotBlank(dir) || StringUtils.isNotBlank(searchOption)) {
			// Adds one trailing positional argument: dir when it is set, else the search option.
			addElement("", StringUtils.isNotBlank(dir) ? dir : searchOption);
		}

	}

	public void setSMCmdActionDir(String client, String path) {
		addElement("", "dir");
		addElement("", "client");

		// For client host1 and path tmp this builds /host1/tmp.
		String cliPath = "/" + client + "/" + path;
		addElement("", cliPath);
	}

	public void setSMPrepareVMDK(String action, String client, String mountPath, String saveset, String nfsInterface,
			String vCenter, Collection<String> drives, String restoreId, String esxServer, String mount,
			String options) {
		addElement("", action);
		addElement("c", client);
		addElement("M", mountPath);
		addElement("s", saveset);
		addElement("S", nfsInterface);
		addElement("I", restoreId);
		addElement("V", vCenter);
		addElement("E", esxServer);
		addElement("o", mount);
		if (drives != null) {
			// Each drive gets its own -R option, in collection order.
			for (String drive : drives) {
				addElement("R", drive);
			}
		}
		if (StringUtils.isNotBlank(options)) {
			addAllElements(TextUtils.splitByWhitespaceNotInQuoteOrList(options));
		}
	}

	public void setSMCopyVM(String action, String restoreTask, String proxy, String client, String restoreTarget,
			String mode, String restoreId, String saveset, String iFace, String mountDir) {
		addElement("", action);
		addElement("r", restoreTask);
		addElement("P", proxy);
		addElement("c", client);
		addElement("s", saveset);
		addElement("I", restoreId);
		addElement("R", restoreTarget);
		addElement("S", iFace);
		addElement("o", mode);
		addElement("m", mountDir);

	}

	public void setRemoteSMClientBrowseDir(String hostName, String path, boolean verbose) {
		addElement("", hostName);
		addElement("", "sm_client");
		// verbose renders as -v 1 or -v 0; the host and sm_client come first as positional
		// arguments.
		addElement("v", verbose ? "1" : "0");
		addElement("f", "D");
		addElement("n", path);
	}

	/**
	 * Builder for building the parameters for the sm_sesam command
	 *
	 * @param function
	 * @param savesets
	 * @param preferredMediaPool
	 * @param eol
	 * @param drive
	 * @param user
	 * @param label
	 * @param singleSaveset
	 * @param locationName
	 * @param clientName
	 * @param taskname
	 */
	public void setSMSesam(String function, List<String> savesets, String preferredMediaPool, String eol, Long drive,
			String user, String label, boolean singleSaveset, String locationName, String clientName, String taskname) {
		// Parameters for all
		addElement("", function);
		// function must not be null. For adjust_eol every saveset is appended as a positional
		// argument at the end; for any other function only the first saveset is passed, as -s.
		boolean adjustEol = function.equals("adjust_eol");
		if (!adjustEol && savesets != null && !savesets.isEmpty()) {
			addElement("s", savesets.get(0));
		}
		addElement("m", preferredMediaPool);
		addElement("E", eol);
		addElement("d", drive);
		addElement("t", label);
		// The user name is trimmed; null stays null and is dropped.
		addElement("u", StringUtils.trim(user));
		if(locationName != null) {
			addElement("L", locationName);
		}
		if (clientName != null) {
			addElement("c", clientName);
		}
		if (taskname != null) {
			addElement("j", taskname);
		}
		if (adjustEol) {
			if (singleSaveset) {
				addElement("o", "single_saveset");
			}
			if ( savesets != null && !savesets.isEmpty()) {
				for (String saveset : savesets) {
					addElement("", saveset);
				}
			}

		}

	}

	public void setSMGlbv(String command, String name, String value) {
		addElement("", command);
		addElement("", name);
		addElement("", value);
	}

	private String convert(Boolean value) {
		if (value == null) {
			return null;
		}
		// Maps TRUE to "1" and FALSE to "0"; null is returned as null, so addElement drops the
		// option.
		return value.booleanValue() ? "1" : "0";
	}
}
