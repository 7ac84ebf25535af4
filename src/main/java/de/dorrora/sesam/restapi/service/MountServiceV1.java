package de.dorrora.sesam.restapi.service;

import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.RestoreResults;
import de.dorrora.sesam.model.RestoreTasks;
import de.dorrora.sesam.model.Results;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.StartDto;
import de.dorrora.sesam.model.vms.dto.VMwithOS;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.mount.model.MountState;

import java.util.List;

/**
 * RestService handle Mount sessions.
 *
 */
@RestService(name = "mountService")
public interface MountServiceV1 {

	/**
	 * Start a new session.
	 *
	 * @param name
	 * @param client
	 * @return the session id of a new session
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	String startSession(String name, Results client) throws ServiceException;

	/**
	 * Update a session.
	 * 
	 * @param sessionId
	 * @param client
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreTasks updateSession(String sessionId, Results client) throws ServiceException;

	/**
	 * Get restoreTasks for sessionId
	 *
	 * @param sessionId
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	RestoreTasks getTask(String sessionId) throws ServiceException;

	/**
	 * Get the restore result for sessionId
	 *
	 * @param sessionId
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	RestoreResults getRestoreResult(String sessionId) throws ServiceException;

	/**
	 * Mount an existing vm drive
	 *
	 * @param sessionId
	 * @param vm
	 * @param ip
	 * @param path
	 * @param tileset
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreResults mountVm(String sessionId, RestoreTasks vm, String ip, String path, String tileset)
			throws ServiceException;

	/**
	 * Attach an existing vm drive to a new machine.
	 *
	 * @param sessionId
	 * @param vm
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreResults attachVm(String sessionId, RestoreTasks vm, VMwithOS target, String path, String tileset,
			String tileSets, boolean readOnly, String user, String password) throws ServiceException;

	/**
	 * Mount savesets.
	 *
	 * @param sessionId
	 * @param saveset
	 * @param client
	 * @param path
	 * @param tileset
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreResults mountSaveset(String sessionId, RestoreTasks saveset, String client, String path, String tileset)
			throws ServiceException;

	/**
	 * Mount Exchange wrapper.
	 *
	 * @param sessionId
	 * @param exchange
	 * @param path
	 * @param tileset
	 * @param name
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreResults mountExchange(String sessionId, RestoreTasks exchange, String path, String tileset, String name)
			throws ServiceException;

	/**
	 * Release session (umount).
	 *
	 * @param sessionId
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_EXECUTE" })
	Boolean umountSession(String sessionId) throws ServiceException;

	/**
	 * get log for sessionId
	 *
	 * @param sessionId
	 * @return the session log
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	List<String> getMountLog(String sessionId) throws ServiceException;

	/**
	 * Get mounted drives for sessionId.
	 *
	 * @param sessionId
	 * @return the mounted drives
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	List<String> getMountedDrives(String sessionId) throws ServiceException;

	/**
	 * Get status.
	 *
	 * @param sessionId
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	MountState status(String sessionId) throws ServiceException;

	/**
	 * Get running.
	 *
	 * @param sessionId
	 * @return status
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_READ" })
	Boolean isRunning(String sessionId) throws ServiceException;

	/**
	 * Copy files from sesam smb server to client
	 *
	 * @param sessionId
	 * @param targetBaseDir
	 * @param mask
	 * @param maxSize
	 * @param domain
	 * @param host
	 * @param share
	 * @param user
	 * @param pwd
	 * @param options
	 * @return true if all files has been successfully copied, false if at least
	 *         one file failed
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	boolean copyFiles(String sessionId, String targetBaseDir, String mask, Long maxSize, String domain, String host,
			String share, String user, String pwd, String options)
			throws ServiceException;

	/**
	 * Cancel Mount session with :sessionId
	 * 
	 * @param sessionId
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_EXECUTE" })
	Boolean cancelSession(String sessionId) throws ServiceException;

	/**
	 * Start restore from backup.
	 *
	 * @param sessionId
	 * @param task
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_EXECUTE" })
	RestoreResults startRestore(String sessionId, RestoreTasks task, String targetBaseDir, String mask,
			Boolean remoteSelect, String domain, Clients clients, MediaPools pool, String user,
			String pwd, Boolean overwrite, Boolean removeDestinationBeforeRestore, StartDto startDto)
			throws ServiceException;

	/**
	 * Check selection file availability.
	 * 
	 * @param sessionId
	 * @return true if file is available
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "RESTORE_EXECUTE" })
	Boolean checkSelectionFile(String sessionId) throws ServiceException;

	/**
	 * Retrieves a file list based on the saveset name or media pool.
	 * 
	 * @param type
	 * @param withResults
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "RESTORE_READ" })
	ExeInfo retrieveSavesetData(String type, Boolean withResults, String dir, String sesid, String iccVersion,
			String arrayConfig, String appVersion, String iahost) throws ServiceException;

}
