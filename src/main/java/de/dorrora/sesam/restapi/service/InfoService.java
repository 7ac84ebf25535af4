package de.dorrora.sesam.restapi.service;

import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.IniErrorDto;
import de.dorrora.sesam.model.dto.IniProperty;
import de.dorrora.sesam.model.dto.InventoryDto;
import de.dorrora.sesam.model.dto.PolicyDataDto;
import de.dorrora.sesam.model.dto.ServerInfoDto;
import de.dorrora.sesam.model.dto.SessionDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.dto.BinaryResponse;
import de.dorrora.sesam.restapi.core.dto.SepFileItem;

import java.util.List;

/**
 * Service class to provide general information
 *
 */
@RestService(name = "server")
public interface InfoService {

	/**
	 * Gets the Inventory entry of the sesam server
	 *
	 * @return the inventory
	 * @throws ServiceException
	 *             the service exception
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	InventoryDto getInventory() throws ServiceException;

	/**
	 * Gets the eulaFile
	 *
	 * @param language
	 * @return the lines of the EULA file
	 * @throws ServiceException
	 *             the service exception
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<String> getEulaFile(String language) throws ServiceException;

	/**
	 * Query the free space
	 *
	 * @param client
	 * @param path
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_READ")
	ExeInfo queryDf(Long client, String path) throws ServiceException;

	/**
	 * Returns the file items of the selection with the given ID. It is a GET call and callers need
	 * COMMON_READ.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<SepFileItem> getSelection(String selectionId) throws ServiceException;

	/**
	 * Clear (empty) the internal REST caches for database tables
	 *
	 * @return true if the caches are cleared
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	Boolean clearCaches() throws ServiceException;

	/**
	 * Start sm.db export to smdb.zip ZIP file in destination directory
	 *
	 * @param destDir
	 *            the destination directory
	 * @return the message ID of the running export job
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "SUPERUSER" })
	String startSmDbExport(String destDir) throws ServiceException;

	/**
	 * Start sm.db consistency update (verify)
	 *
	 * @param pathInfo
	 *            the request path info
	 * @param optimize
	 * @param compare
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "SUPERUSER" })
	Boolean startSMDBUpdate(String pathInfo, boolean optimize, boolean compare) throws ServiceException;

	/**
	 * Returns internal field inventorySM.rpcException of session; read and
	 * delete it;
	 *
	 * @return the ini internal error
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true)
	IniErrorDto getIniInternalError() throws ServiceException;

	/**
	 * Gets the ini file content.
	 *
	 * @param pathInfo
	 *            {sesam.ini,gui.ini}
	 * @return the ini
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	List<IniProperty> getIni(String pathInfo) throws ServiceException;

	/**
	 * Create directory on server.
	 * 
	 * @param server
	 * @param path
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_EXECUTE")
	Boolean createDirectory(String server, String path) throws ServiceException;

	/**
	 * Write a file on a remote client.
	 *
	 * @param path
	 * @param server
	 * @param file
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "ADMIN_EXECUTE")
	Boolean writeRemoteFile(String path, Clients server, String file) throws ServiceException;

	/**
	 * Send registration.
	 * 
	 * @param registration
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_EXECUTE")
	Boolean sendRegistration(String registration) throws ServiceException;

	/**
	 * Reset admin password.
	 *
	 * @param password
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "SUPERUSER" })
	String resetPassword(String password) throws ServiceException;

	/**
	 * Sts for the given drive.
	 * 
	 * @param drive
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_READ")
	List<String> getDriveStsByDrive(String drive) throws ServiceException;

	/**
	 * Start disaster recovery.
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_EXECUTE")
	String startDisasterRecovery(String client, String image, String capacity, String uuid, String options,
			String pwd, boolean flag, String label) throws ServiceException;

	/**
	 * Get disaster recovery label.
	 * 
	 * @param path
	 * @param type
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_READ")
	String getDisasterRecoveryLabel(String path, String type) throws ServiceException;

	/**
	 * Browse base path.
	 *
	 * @param session
	 * @param client
	 * @param mode
	 * @param dir
	 *            (optional) e.g. /tmp/sm.58
	 * @param tileSet
	 *            (optional) tape set required for restore mode
	 * @param baseDir
	 *            (optional) base location of path
	 * @param path
	 *            search path or path
	 * @param filter
	 * @param what
	 * @param filterUser
	 * @param sid
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = "COMMON_READ")
	ExeInfo browsePathMore(String session, String client, String mode, String dir, String tileSet, String baseDir,
			String path, String filter, String what, String filterUser, Long sid) throws ServiceException;

	/**
	 * Get sm policy of local session.
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	String getPolicy() throws ServiceException;

	/**
	 * Get a unique id.
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	String getUniqueId() throws ServiceException;

	/**
	 * Update (re-populate) the uac user table with the current group definition
	 * 
	 * @param serviceName
	 * @param adminsAllowed
	 *            if true, add 'administrators'
	 * @param usersAllowed
	 *            if true, add 'users'
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "SUPERUSER" })
	Boolean activateUAC(boolean serviceName, boolean adminsAllowed, boolean usersAllowed) throws ServiceException;

	/**
	 * Add user to uac user table valid users for local admin account
	 *
	 * @param policy
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "SUPERUSER" })
	Boolean allowUser(PolicyDataDto policy) throws ServiceException;

	/**
	 * Remove user from uac user table (invalid users for local admin account)
	 *
	 * @param policy
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "SUPERUSER" })
	Boolean disallowUser(PolicyDataDto policy) throws ServiceException;

	/**
	 * Needs ADMIN_EXECUTE rather than COMMON_EXECUTE. Unlike the GET methods here, it is not
	 * marked isGet.
	 */
	@RestMethod(permissions = { "ADMIN_EXECUTE" })
	String importSi3Seed(String file, String host) throws ServiceException;

	/**
	 * Gets the information about the sesam server
	 *
	 * @param host
	 *            the host
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 * @param withDatastores
	 *            the with datastores
	 * @return the info
	 * @throws ServiceException
	 *             the service exception
	 */
	@RestMethod
	@Deprecated
	ServerInfoDto getInfo(String host, String user, String password, Boolean withDatastores) throws ServiceException;

	/**
	 * Get latest build.
	 * 
	 * @param platform
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(isGet = true)
	@Deprecated
	BinaryResponse update(String platform) throws ServiceException;

	/**
	 * Logs in
	 *
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 * @return a token if successful else null
	 * @throws ServiceException
	 */
	@RestMethod
	@Deprecated
	String login(String user, String password) throws ServiceException;

	/**
	 * Logs out
	 *
	 * @throws ServiceException
	 *             the service exception
	 */
	@RestMethod(isGet = true)
	@Deprecated
	Boolean logout() throws ServiceException;

	/**
	 * Show session of logged in user
	 *
	 * @return the session
	 * @throws ServiceException
	 *             the service exception
	 */
	@RestMethod(isGet = true)
	@Deprecated
	SessionDto getSession() throws ServiceException;

	/**
	 * Gets requested diffs for cached tables
	 * 
	 * @return the difference cache
	 * @throws ServiceException
	 */
	@Deprecated
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	List<Object> cacheGetDiff() throws ServiceException;

	/**
	 * Subscribes specified tables for cache updates
	 * 
	 * @param tables
	 * @return
	 * @throws ServiceException
	 */
	@Deprecated
	@RestMethod(permissions = { "COMMON_READ" })
	Boolean cacheSubscribe(String[] tables) throws ServiceException;

}
