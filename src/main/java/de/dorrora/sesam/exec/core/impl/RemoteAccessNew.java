package de.dorrora.sesam.exec.core.impl;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.exec.core.common.ExeFormatter;
import de.dorrora.sesam.exec.core.common.ExeProcess;
import de.dorrora.sesam.exec.core.common.StreamOutputConsumer;
import de.dorrora.sesam.model.core.dto.ClientUpdateDto;
import de.dorrora.sesam.model.core.types.DSDriveMode;
import de.dorrora.sesam.model.core.types.SMLoaderAction;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({ "ucd", "unused" })
public class RemoteAccessNew {

	private ContextLogger log = new ContextLogger(getClass());
	private ExeInfo lastCommand;
	protected boolean doExec = true;

	public RemoteAccessNew(boolean doExec) {
		this.doExec = doExec;
	}

	public ExeInfo executeSMArch( boolean sync,
	/** arg 1 :keyword of sub_operationg, e.g. store, restore ... */ String action,
	/** arg 2 :drive number of tape or file drive */ String driveNum,
	/** arg 3 :name of media pool to be used */ String pool,
	/** arg 4 :mount mode for introduction of medium into the archive pool */ String introduceMode,
	/** arg 5 :optional identifier (which is not the official label), if specified and correct registrated in the sm-internal database, it will be used as identifier */ String externalIdentifier,
	/** arg 6 :optional parameter for special restore operation, e.g. specifing the VTL tape (MTF-File or MTF-Dir) from which the archive is restored. */ String introduceOption,
	/** arg 7 :label which is the info on the medium label */ String label,
	/** arg 8 : optional type of medium which has to be used for creating a Archive Copy. It would be sensful to define this type of media in the preparation phase for the later recreation. If this argument is used the argument 2) must be also used. */ String mediaType,
	/** arg 9 : copy_option indicates the copy type */ String copyOption,
	/** arg10 : Barcode of the holding volume. This parameter should be used if volumes have to used, which are not intended for the Archive Copy (e.g. espescialy the [Admin Volume] is very important, it can be reconstructed by the sm daemon automaticly). */ String barcode,
	/** arg 11: mountpoint or file. If backup used asFile and storepool location starts with file:, this parameter (path to file) is mandatory! */ String mpLocation,
	/** arg12 optional id of Save Set (LIS10) which should be restored */String saveset,
	/** arg13 optional verbosity value */ String verbose) throws ServiceException {

		final String method = "executeSMArch";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_arch");
			formatter.setSMArchCommand(action,driveNum,pool,introduceMode,externalIdentifier,introduceOption,label,mediaType,copyOption,barcode,mpLocation,saveset,verbose);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMArch: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMBreak (boolean sync, String caller,
	/** arg 1: NAME: */    String remoteTapeServer,
	/** arg 2: BREAK: */   String sesamServer,
	/** arg 3: DRIVE: */   Long driveNum,
	/** arg 4: DRVGRP: */  String  driveGrp,
	/** arg 5: SAVESET: */ String savesetId,
	/** arg 6: RST_SSID: */ String backupSavesetId,
	/** arg 7: BACKUPTYPE: */ boolean isBackupGroup,
	/** arg 8: SSID:*/     String restoreId,
	/** arg 9: MIGRATION:*/String migrationId,
	/** arg10: PID: */     String pid,
	/** arg11: TRACE: */   String tracingFile,
	/** arg12: VERBOSE: */ String verbose) throws ServiceException {

		final String method = "executeSMBreak";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_break");
			formatter.setSMBreak(caller,remoteTapeServer,sesamServer,driveNum,driveGrp,savesetId,backupSavesetId,isBackupGroup,restoreId,migrationId,pid,tracingFile,verbose);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMBreak: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	/**
	 * Send notice by means of script 'sm_update_client' to cireg daemon.
	 *
	 * @param timestamp [timestamp] default ""
	 * @param dto the client update data; its sync flag decides whether the call is synchronous
	 * @throws ServiceException
	 */
	public ExeInfo executeSMUpdateClient(String timestamp, ClientUpdateDto dto) throws ServiceException {

		assert dto != null;
		boolean sync = false;
		if(Boolean.TRUE.equals(dto.getSync())) {
			sync = true;
		}
		final String method = "executeSMUpdateClient";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_update_client");
		formatter.setSMUpdateClient(timestamp, dto);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMUpdateClient: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMConfigDrives (boolean sync,
	/* arg 1: drive number: */ Long driveNum,
	/* arg 2: mode: */         DSDriveMode dsDriveMode
	) throws ServiceException {

		final String method = "executeSMConfigDrives";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_config_drives");
			formatter.setSMConfigDrives(driveNum,dsDriveMode);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMConfigDrives: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMConfigLoaders (boolean sync,
	/* arg 1: loader number:*/ Long actLoader) throws ServiceException {

		final String method = "executeSMConfigLoaders";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_config_loaders");
		formatter.setSMConfigLoaders(actLoader);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMConfigLoaders: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMDailySchedule (boolean sync,
	/* arg 1: date to be simulated: */              String scheduleName,
	/* arg 2: the name of the calendar if exist: */ String date) throws ServiceException {

		final String method = "executeSMDailySchedule";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_daily_schedule");
		formatter.setSMDailySchedule(scheduleName, date);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMDailySchedule: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	/*
	 * arg1: if 'purge', execute sm_remove_saveset |||||||||||||||||||||||||||||||||||||||||||||||||||
	 * arg2: Save Set Id:										||
	 * arg3: drive number:										||
	 * arg4: data store name, optional:							||
	 * arg5: medium (volume) label to replace:					||
	 * arg6::													||
	 * arg7:													||
	 * arg8: restore_id if needed:								||
	 * arg9: personalization like sm_arch, optional:			||
	 */
	public ExeInfo executeSMDatastore(boolean sync, String action, String ssid, String driveNum, String dataStore, String mediumLabel, String noAction, String force, boolean genMode, String backupType, String options) throws ServiceException{
		return executeSMDatastore(sync, action, ssid, driveNum, dataStore, mediumLabel, noAction, force, genMode, backupType, null, null, options);
	}

	/*
	 * arg1: if 'purge', execute sm_remove_saveset |||||||||||||||||||||||||||||||||||||||||||||||||||
	 * arg2: Save Set Id:										||
	 * arg3: drive number:										||
	 * arg4: data store name, optional:							||
	 * arg5: medium (volume) label to replace:					||
	 * arg6::													||
	 * arg7:													||
	 * arg8: restore_id if needed:								||
	 * arg9: personalization like sm_arch, optional:			||
	 */
	public ExeInfo executeSMDatastore(boolean sync, String action, String ssid, String driveNum, String dataStore, String mediumLabel, String noAction, String force, boolean genMode, String backupType, String callerID, String restoreId, String options) throws ServiceException{

		final String method = "executeSMDatastore";
		ExeFormatter formatter = null;

		if(StringUtils.equals("purge", action)){
			formatter = new ExeFormatter(sync, "sm_remove_saveset");
		}else{
			formatter = new ExeFormatter(sync, "sm_data_store");
		}

		assert formatter != null;

		formatter.setSMDatastore(action, ssid, driveNum, dataStore, mediumLabel, noAction, force, genMode, backupType, restoreId, null, null, options);
		if(StringUtils.isNotBlank(callerID)) {
			formatter.addElement("I", callerID);
		}
		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMDatastore: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMDatastore(String action, String ssid, String driveNum, String dataStore, String mediumLabel, String noAction, String force, boolean genMode, String backupType, StreamOutputConsumer consumer, String restoreId, String client, String mountPath, String options) throws ServiceException{

		final String method = "executeSMDatastore";
		ExeFormatter formatter = null;

		if(StringUtils.equals("purge", action)){
			formatter = new ExeFormatter(true, "sm_remove_saveset");
		}else{
			formatter = new ExeFormatter(true, "sm_data_store");
		}

		assert formatter != null;

		formatter.setSMDatastore(action, ssid, driveNum, dataStore, mediumLabel, noAction, force, genMode, backupType, restoreId, client, mountPath, options);
		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMRemoveSaveset: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null, null, false, consumer);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMDrive (boolean sync,
	/* arg 1 : keyword: */ String keyword,
	/*	arg 2  Drive Number of the device: */ Long driveNum,
	/*	arg 3 option: */String option) throws ServiceException {

		final String method = "executeSMDrive";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_drive");
			formatter.setSMDrive(keyword, driveNum, option);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMDrive: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMDriveSts (boolean sync,
	/*	arg 1 : drive-device name: */   String option1,
	/*	arg 2: release drive: */              String option2,
	/*	arg 3: list all available drives: */  String option3) throws ServiceException {

		final String method = "executeSMDriveSts";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_drive_sts");
			formatter.setSMDriveSts(option1, option2, option3);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMDriveSts: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMInfo (boolean sync,
	/*	arg 1:  keyword: */            String option1,
	/*	arg 2:drive number or arg_drive_name if keyword equals 'drive_name':*/ String option2,
	/*	arg 3:ssid: */                 String option3) throws ServiceException {

		final String method = "executeSMInfo";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_info");
			formatter.setSMInfo(option1, option2, option3);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMInfo: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMInventory (boolean sync,
	/* arg1  : loader Number of tape library*/               Long loaderNumber,
	/* arg2  : name of user defined tape pool */             String mediaPool,
	/* arg3  : number of tape drive in tape library*/        Long driveNumber,
	/* arg4  : read action: slot, barcode or slot_barcode */ String action,
	/* arg5  : define volume type*/                          String volumeType,
	/* arg6  : range of slotnumbers*/                        String slotArea,
	/* arg7  : define flag of part_flag*/                    Boolean labelFlag,
	/* arg8  : flag for inventory size*/                     Boolean fastMode,
	/* arg9  : restrict scann to named group */              String driveGroup,
	/* arg10 : [local|sap|unknown]_pid */                    String storagePoolLocation,
	/* arg11 : special verbosity level */                    String verbose,
	/* arg12 : adjustment of slot content via barcode */     Boolean adjustWithBarcode
	) throws ServiceException {

		final String method = "executeSMInventory";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_inventory");
			formatter.setSMInventory(loaderNumber, mediaPool, driveNumber, action, volumeType, slotArea, labelFlag,
										fastMode, driveGroup, storagePoolLocation, verbose, adjustWithBarcode);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMInventory: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMLisItems (boolean sync,
	/* arg1 :  Search Flag: */      Boolean  searchFlag,
	/* arg2 :  generate Mode: */    String genFlag,
	/* arg3 :  mail Flag: */        String  mailFlag,
	/* arg4 :  save set id: */      String  savesetID,
	/* arg5 :  search option: */    String searchOption,
	/* arg6 :  search pattern: */   String searchPattern,
	/* arg7 :  output dir: */       String dir) throws ServiceException {

		final String method = "executeSMLisItems";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_lis_items");
			formatter.setSMLisItems (searchFlag, genFlag, mailFlag, savesetID, searchOption, searchPattern, "-");

		ExeFormatter logFormatter = new ExeFormatter(sync,"sm_lis_items");
		logFormatter.setSMLisItems (searchFlag, genFlag, mailFlag, savesetID, searchOption, searchPattern, dir);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = logFormatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMLisItems: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null, StringUtils.isNotBlank(dir) ? dir : searchOption, false, false);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMLoader (boolean sync,
	/* arg 1: action: */       SMLoaderAction action,
	/* arg 2: loader number*///tapeLibraryNumber, tapeLibraryAdapNumber
							   Long loaderNumber,
	/* arg 3: drivenumber */   String driveNumber,
	/* arg 4: port: */         String port,
	/* arg 5: arg5: */         String slotNumberOrLabel,
	/* arg 6: option: */       String option,
	/* arg 7: storelocation: */ String storeLocation,
	/* arg 8: PID */           String logFile,
	/* arg 9: p_verbose */     String verbose) throws ServiceException {

		final String method = "executeSMLoader";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_loader");
			formatter.setSMLoader(action, loaderNumber, driveNumber, port, slotNumberOrLabel, option, storeLocation, logFile, verbose);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMLoader: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		return exeInfo;
	}

	public ExeInfo executeSMProcessSts (boolean sync,
	/* arg 1: signal to be send: */ String option1,
	/* arg 2: process id:*/         String option2) throws ServiceException {

		ExeFormatter formatter = new ExeFormatter(sync,"sm_process_sts");
		formatter.addElement("", option1);
		formatter.addElement("", option2);
		final String method = "executeSMProcessSts";

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMProcessSts: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMRExec (boolean sync,
	/* arg 1: out_file: */   String outFile,
	/* arg 2: err_file: */   String errFile,
	/* arg 3: verbose: */    String verbose,
	/* arg 4: host name: */  String hostName,
	/* arg 5: p_cmd: */      String option1,
	/* arg 6: p_add_arg1: */  String option2,
	/* arg 7: p_add_arg2: */  String option3) throws ServiceException {

		final String method = "executeSMRExec";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_rexec");
			formatter.setSMRExec(outFile, errFile, verbose, hostName, option1, option2, option3);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMRExec: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMRecover (boolean sync,
	/* arg 1: Restore of the SBC-Datasets generated Archive, or Full System Restore(with linux restore boot). */                               String action,
	/* arg 2: Nr (Drive Number of the device)  */                                                                                      String driveNum,
	/* arg 3: number of sec.image file to restore. */                                                                                  String file,
	/* arg 4: File containing username, pw (pw of target machine, if needed for remote restore), resources like tapelib-name or        tape-family-info. note: if the filename "pre" given it means that the sbc-dataset was created with "pre-recover"-option an that     cecessary restore drive-, user-, groupinformations are alread prepared on the target machine. */       String outputFile,
	/* arg 5: Name Taskinstance */                                                                                                      String task,
	/* arg 6: Name Control File (any name, but better named as the task itself)  */                                                    String sepuler,
	/* arg 7: Password of current user (please note this parameter is no longer needed if the sm_sbc_info.pl(cgi) script with an empty password leads to an unlocked window (checked with a special magic number)).            This causes a save login without the password. */                                                                                                                                                                                        String password,
	/* arg 8: the recover path, the path to release partition for restore data.  */                                                    String targetPath,
	/* arg 9: verbose_level_sbc */                                                                                                     String verboseLevelSBC,
	/* arg10: verbose_level_smrecover */                                                                                               String verboseLevelSMRecover,
	/* arg11: Unattended Mode : no interactions are required. ("test" or 0 = disable Unattended Mod = Normal Mode)# Att.: using attUnattended mode or "test" is needed if controlled from macro. */  Boolean unattendedMode) throws ServiceException {

		final String method = "executeSMRecover";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_recover");
			formatter.setSMRecover(action, driveNum, file, outputFile, task, sepuler, password, targetPath, verboseLevelSBC, verboseLevelSMRecover, unattendedMode);

		ExeFormatter logFormatter = new ExeFormatter(sync,"sm_recover");
		logFormatter.setSMRecover(action, driveNum, file, outputFile, task, sepuler, password == null ? null : "********", targetPath, verboseLevelSBC, verboseLevelSMRecover, unattendedMode);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = logFormatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMRecover: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMSearchLis (boolean sync,
	/*  arg 1: search pattern: */   String searchPattern,
	/*  arg 2: search type: */      ExeProcess.SEARCH_TYPE  searchType,
	/*  arg 3: client: */           String  client,
	/*  arg 4: start date: */       Date from,
	/*  arg 5: end date: */         Date to,
	/*  arg 6: task: */             String task) throws ServiceException {

		final String method = "executeSMSearchLis";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_search_lis");
			formatter.setSMSearchLis(searchPattern, searchType, client, from, to, task);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMSearchLis: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMSetup (boolean sync,
	/* arg 1: Kind of delete operation: */ String function,
	/* arg 2: */                           String options,
	/* arg 3: Username for client rights: */ String username,
	/* arg 4: Name of client: */             String client,
	/* arg 5: Define rights (wrse): */ String rights,
	/* arg 6: Language: */             String language,
	/* arg 7: Verbosity level: */      String verbose
	) throws ServiceException {

		return executeSMSetup(sync, function, options, username, client, rights, language, verbose, false, false);
	}

	/**
	 * sm_setup
	 * @param sync
	 * @param function
	 * @param options
	 * @param username
	 * @param client
	 * @param rights
	 * @param language
	 * @param verbose
	 * @param ldapEnabled
	 * @param adEnabled
	 * @return
	 * @throws ServiceException
	 */
	public ExeInfo executeSMSetup (boolean sync,
	/* arg 1: Kind of delete operation: */ String function,
	/* arg 2: */                           String options,
	/* arg 3: Username for client rights: */ String username,
	/* arg 4: Name of client: */             String client,
	/* arg 5: Define rights (wrse): */ String rights,
	/* arg 6: Language: */             String language,
	/* arg 7: Verbosity level: */      String verbose,
	/* arg 8: ldap enabled state: */   boolean ldapEnabled,
	/* arg 9: ad enabled state: */ boolean adEnabled) throws ServiceException {

		final String method = "executeSMSetup";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_setup");
		formatter.setSMSetup(function, options, username, client, rights, language, verbose, ldapEnabled, adEnabled);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMSetup: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMSho (boolean sync,
	/* arg 1: command e.g. dir	   */    String action,
	/* arg 2: task : oracle task name. This parameter is mandatory if diretory_option eq [rpc/oracle_rpc/oracle_file/oracle_fs]or action contains more than four fields separated by '/' */                                                         String task,
	/* arg 3: Comma-separated list of preferred save sets or latest / yymmddhh / main / all. If used all, there is no limit for the save set; from the virtual tape library!  /# To implement! ORACLE=>read msg in fmwk internal gui.log */                                    String saveset,
	/* arg 4: directory_option    */   String taskType,
	/* arg 5: optional parameter for special directory commands.  !! (e.g. CLIENT_SERVER OPTION FOR CHANGE DIRECTORY) ! FILECENTRIC TASK! */    String taskTypeOption,
	/* arg 6: additional options (leave empty (optional)); CURRENTLY ORACLE TASK (FILECENTRIC OPTION)  /# orName.pl # ust only be empty if an 	   oracle tasktype (directory_option eq "oracle*") is selected */                                                           String option,
	/* arg 7: */                         String firstOption,
	/* arg 8: the absolute searchpath to go with command specified in first argument to this script. */       String pathArg,
	/* arg 9: optional MTF-ID of the save set, where the .#Lfiles can be found (if empty, not needed).!!! (e.g. CLIENT_SERVER OPTION FOR CHANGE DIRECTORY) */                                                                                  String extra1,
	/* arg10: optional name of a SAN client which can access the object. !!! (e.g. CLIENT_SERVER OPTION FOR CHANGE DIRECTORY) */
	                                     String extra2,
	/* arg 11: optional id of a SAN client which can access the object. */ Long credentialsId,
	/* arg 12: options (e.g global name directory) */                      String additionalOptions
	) throws ServiceException {

		final String method = "executeSMSho";
		String input = null;
		ExeFormatter formatter = new ExeFormatter(sync,"sm_sho");
		ExeFormatter logFormatter = new ExeFormatter(sync,"sm_sho");
			logFormatter.setSMSho(action, task, saveset, taskType, taskTypeOption, option, firstOption, pathArg, extra1, extra2, credentialsId, additionalOptions);

		List<String> commandWithQuotes = logFormatter.getCommandList(true);

		// handle write to stdin
		if(action.equals("dir")){
			input = pathArg;
			pathArg = "-";
		}

		formatter.setSMSho(action, task, saveset, taskType, taskTypeOption, option, firstOption, pathArg, extra1, extra2, credentialsId, additionalOptions);

		List<String> command = formatter.getCommandList(false);

		log.info(method, String.format("Starting executeSMSho: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null, input, false, false);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo executeSMShoWrite( String fileName, String clientId, String fileContent) {

		final String method = "executeSMShoWrite";
		ExeFormatter formatter = new ExeFormatter(true,"sm_sho");
		formatter.addElement("", "write");
		formatter.addElement("", fileName);
		formatter.addElement("", clientId);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSMShoWrite: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeWriteProcess(command, fileContent);

		lastCommand = exeInfo;
		return exeInfo;
	}

	/**
	 * Executes the "sm_db export" command.
	 *
	 * @param fileName
	 * @return ExeInfo
	 * @throws ServiceException
	 */
	@SuppressWarnings("unused")
	public ExeInfo executeSmDbExport(String fileName) throws ServiceException{

		final String method = "executeSmDbExport";

		ExeFormatter formatter = new ExeFormatter(true,"sm_db");
		formatter.addElement("", "export");
		formatter.addElement("-f", fileName);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSmDbExport: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo startSMDBUpdate( String fileName, boolean disasterflag) throws ServiceException
	{
		final String method = "startSMDBUpdate";
		ExeFormatter formatter = new ExeFormatter(true,"sm_db_update");
		formatter.addElement("", "update");

		if(StringUtils.isNotBlank(fileName))
			formatter.addElement("-i", fileName);
		if(disasterflag)
			formatter.addElement("-d", "y");

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting startSMDBUpdate: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);

		lastCommand = exeInfo;
		return exeInfo;
	}

	/*
	 * arg  0:- action to do (mount, umount, exec...)			||||||||||||||||||||||||||||||||
	 * arg  1:- name of sesamclient								||
	 * arg  2:- mountpoint of instance /remote/mountpath		||
	 * arg  3:- saveset											||
	 * arg  4:- loopback interface no (0)						||
	 * arg  5:- virtual center server (vCenter)					||
	 * arg  6:- drives (vmdkname)								||
	 * arg  7:- restore id										||
	 * arg  8:- ESX server										||
	 * arg  9:- mount point on client							||
	 * arg 10:- pid, oracle sid or oracle and rac username, etc |||||||||||||||||||||||||||||||||
	 */
	public ExeInfo executeSMVMDKInterface(String action, String client, String mountPath, String saveset, String _interface, String vCenter, Collection<String> drives, String restoreId, String esxServer, String mount, String options, StreamOutputConsumer consumer) throws ServiceException{

		final String method = "executeSMVMDKInterface";
		ExeFormatter formatter = new ExeFormatter(true, "sm_vmdk_interface");
			formatter.setSMPrepareVMDK(action, client, mountPath, saveset, _interface, vCenter, drives, restoreId, esxServer, mount, options);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting smVMDKInterface: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null, (String)null, false, consumer);

		lastCommand = exeInfo;
		return exeInfo;
	}

	/*
	 * Mount Copier: 
	 * 0 action mount prepare
	 * 1 auth
	 * 10 client param
	 * 2 restore target client name
	 * 3 mode: logical, physical (default: "logical")
	 * 4 restore id (default: GENERATED_INSTANCE)
	 * 5 source untis: drives and partitions (default: "2000,C:")
	 * 6 source client
	 * 7 interface (interface_ON)
	 * 8 mount dir (/restore/mount)
	 * 9 options (follow_mount)
	 */
	public ExeInfo executeSMCopyFiles(String action, String restoreTask, String proxy, String client, String restoreTarget, String mode, String restoreId, String saveset, String iFace, String mountDir, String logOutputToFile, StreamOutputConsumer consumer) throws ServiceException{

		final String method = "executeSMCopyFiles";
		ExeFormatter formatter = new ExeFormatter(true, "sm_copy_files");
		formatter.setSMCopyVM(action, restoreTask, proxy, client, restoreTarget, mode, restoreId, saveset, iFace, mountDir);
		
		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting smCopyFiles: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null, (String)null, false, consumer);

		lastCommand = exeInfo;
		return exeInfo;
	}

    public ExeInfo executeRemoteSMClient( boolean sync, String hostName, String path, boolean verbose) throws ServiceException
    {
		ExeFormatter formatter = new ExeFormatter(sync,"sm_rexec");

		final String method = "executeRemoteSMClient";

		formatter.setRemoteSMClientBrowseDir(hostName, path, verbose);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

        log.info(method, String.format("Starting executeSMRExec: %s",commandWithQuotes));

        RemoteExec remoteExec = new RemoteExec(doExec);
        ExeInfo exeInfo = remoteExec.executeProcess(command, null);

        lastCommand = exeInfo;
        return exeInfo;
    }

    public ExeInfo executeSmSesam (	boolean sync,
		/* arg 1 function: */              String function,
		/* arg 2 saveset id: */            List<String> savesets,
		/* arg 3 mandatory parameter: */   String preferredMediaPool,
		/* arg 4 Days valid or EOL Date: */String eol,
		/* arg 5 Drive number, or 0: */    Long drive,
		/* arg 6 Export: */                String user,
		/* arg 7 Barcode: */               String label,
		/* arg 8 Location Name: */         String locationName,
		/* arg 9 Client Name: */           String clientName,
		/* arg 10 Task Name: */            String taskname,
		/* arg 11 Single Save Set: */      boolean singleSaveset
    	) throws ServiceException {

		String method = "executeSmSesam";

		ExeFormatter formatter = new ExeFormatter(sync,"sm_sesam");
		// maximum length of command line is 8191 characters
		final int MAX_COMMAND_LENGTH = 8191;
		ExeInfo exeInfo = null;
		boolean adjustEol = StringUtils.equals(function, "adjust_eol");

		// for adjust_eol the save sets are appended in batches below
		if(adjustEol){
			formatter.setSMSesam(function, null, preferredMediaPool, eol, drive, user, label, singleSaveset, null, null, null);
		}else{
			formatter.setSMSesam(function, savesets, preferredMediaPool, eol, drive, user, label, singleSaveset, locationName, clientName, taskname);
		}

		int length = formatter.getCommand().toCharArray().length;
		if (savesets != null && !savesets.isEmpty() && savesets.get(0) != null && adjustEol){
			for(int i = 0; i < savesets.size(); i++){
				String saveset = savesets.get(i);

				// run the collected batch before the command line gets too long
				if(length + saveset.length() + 1 > MAX_COMMAND_LENGTH){

					List<String> command = formatter.getCommandList(false);
					List<String> commandWithQuotes = formatter.getCommandList(true);
					log.info(method, String.format("Max allowed command length reached, Starting executeSmSesam: %s", commandWithQuotes));

					RemoteExec remoteExec = new RemoteExec(doExec);
					exeInfo = remoteExec.executeProcess(command, null);

					// reinitialize formatter
					formatter = new ExeFormatter(sync,"sm_sesam");
					formatter.setSMSesam(function, null, preferredMediaPool, eol, drive, user, label, singleSaveset, null, null, null);

				}
				if(i == savesets.size()-1){
					formatter.addElement("", saveset);
					List<String> command = formatter.getCommandList(false);
					List<String> commandWithQuotes = formatter.getCommandList(true);
					log.info(method, String.format("Starting executeSmSesam: %s", commandWithQuotes));

					RemoteExec remoteExec = new RemoteExec(doExec);
					exeInfo = remoteExec.executeProcess(command, null);
				}

				//update length
				formatter.addElement("", saveset);

				length = formatter.getCommand().length();
			}
		}else{
			List<String> command = formatter.getCommandList(false);
			List<String> commandWithQuotes = formatter.getCommandList(true);
			log.info(method, String.format("Starting executeSmSesam: %s", commandWithQuotes));

			RemoteExec remoteExec = new RemoteExec(doExec);
			exeInfo = remoteExec.executeProcess(command, null);
		}

		lastCommand = exeInfo;
		return exeInfo;
	}

	public String getUniqueId () throws ServiceException
	{
		final  String method= "getUniqueId";
		final int MAX_TRIES = 3;
		String result = null;
		for(int i=0; i< MAX_TRIES; i++){
			if(result == null || result.length() == 0){
				log.info(method, "Try to create unique ID [" + (i+1) + "]");
				ExeInfo exeinfo = executeSMInfo (true, "get_unique_id", null, null);
				result = exeinfo.getRetVal();
				if(StringUtils.isBlank(result)){
					log.info(method, "Create unique ID failed");
				}
			}else{
				break;
			}
		}

		if(result == null || result.length() == 0){
			log.info(method, "Create unique id failed");
		}else{
			//Only take got substring after last \n, all the Strings before are logMessages
			result = result.trim();
			if(result.contains("\n")){
				result = result.substring(result.lastIndexOf("\n") + 1);
			}
			log.info(method, "Create unique ID completed successfully -> " + result);
		}
		return result;
	}

	public ExeInfo executeSMGlbv(	boolean sync,
			/* arg1 :  command: */ String command,//[r|R|w|d]
			/* arg2:  name value: */      String name,
			/* arg3:  new value: */      String value) throws ServiceException{

		assert name != null;
		assert command != null;

		if (!StringUtils.equalsAny(command, "r", "R", "w", "d")) {
			throw new IllegalArgumentException("command must be either \"r\", \"R\", \"w\" or \"d\" (case sensitive)");
		}
		if (StringUtils.equals(command, "w") && value == null) {
			throw new IllegalArgumentException("If command is \"w\" value must not be empty.");
		}

		final String method = "executeSMGlbv";
		ExeFormatter formatter = new ExeFormatter(sync,"sm_glbv");
		formatter.setSMGlbv(command, name, value);
		List<String> commandList = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);
		if(!StringUtils.equals(name, "gv_daylbl"))
			log.info(method, String.format("Starting executeSMGlbv: %s",commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(commandList, null);

		if(StringUtils.endsWith(exeInfo.getRetVal(), "\r\n")) {
			String filteredFileName = StringUtils.substring(exeInfo.getRetVal(), 0, exeInfo.getRetVal().indexOf("\r"));
			exeInfo.setRetVal(filteredFileName);
		} else {
			if(StringUtils.endsWith(exeInfo.getRetVal(), "\n")) {
				String filteredFileName = StringUtils.substring(exeInfo.getRetVal(), 0, exeInfo.getRetVal().indexOf("\n"));
				exeInfo.setRetVal(filteredFileName);
			}
		}
		lastCommand = exeInfo;
		return exeInfo;
	}

	public ExeInfo getLastCommand(){
		return lastCommand;
	}

	public void resetLastCommand(){
		lastCommand = null;
	}

	/**
	 * Run 'sm_replicate -A import -D driveNum -f fileName'
	 *
	 * @param driveNum The default value is more like an example. If the drive number is left out, the first local tape drive will be taken for import.
	 * @param fileName The absolute path and file name of the seeding file. The path is usually located in /sesam/cat/import/. If file is not found, naked file name will be checked for on the usual location.
	 * @return The absolute path and file name of the generated si3seed import files.
	 * @throws ServiceException
	 */
	public String importSi3Seed(String driveNum, String fileName) throws ServiceException{
		/**
		 * on windows:
		 *  sm_replicate -A import -D  2002 -f H:\sesam\cat\import\si3seed.A
		 *  H:\RPOOL\DATA\temp\s2421904
		 * on linux:
		 *  sm_replicate -A import -D 0 -f si3seed.A
		 *  /sesam/cat/import/tmp/s4356036
		 *  The si3seed.F1R contains the real import seeding data.
		 *
		 *  if file is not in /sesam/cat/import dir, sm_replicate will not change
		 *  path to this location e.g.
		 *  './sm_replicate -A import -D 0 -f .MYSEED.tgz' results in
		 *  '/sesam/cat/import/tmp/s4386732'
		 *  containing only si3seed.F1R
		 *
		 *  only when a file is specified without any dir info, sm_replicate behaves
		 *  as described above.
		 *  note on windows the drive number defaults on the 'simulation' drive
		 *  name instead of the usual numeric drive number.
		 */
		ExeInfo exeInfo = executeSmReplicate("import", driveNum, fileName);
		return exeInfo.getRetVal();
	}

	public ExeInfo executeSmReplicate(String action, String driveNum, String fileName) throws ServiceException{
		final String method = "sm_replicate";
		ExeFormatter formatter = new ExeFormatter(true, "sm_replicate");

		formatter.addElement("-A", action);
		formatter.addElement("-D", driveNum);
		formatter.addElement("-f", fileName);

		List<String> command = formatter.getCommandList(false);
		List<String> commandWithQuotes = formatter.getCommandList(true);

		log.info(method, String.format("Starting executeSmReplicate: %s", commandWithQuotes));

		RemoteExec remoteExec = new RemoteExec(doExec);
		ExeInfo exeInfo = remoteExec.executeProcess(command, null);
		lastCommand = exeInfo;
		return exeInfo;
	}
}
