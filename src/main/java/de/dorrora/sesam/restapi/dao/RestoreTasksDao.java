/*
 * Declares the REST contract for restore tasks keyed by their String name. Besides the overridden
 * create, update, persist and remove operations, it offers several combined entry points that take
 * a task together with a selection file, a restore date or an ImmediateRestoreDto. Their
 * permission lists grow with the work each one covers, from RESTORE_CREATE alone up to create,
 * update and execute.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.RestoreTasks;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.ImmediateRestoreDto;
import de.dorrora.sesam.model.dto.TaskReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.RestoreTasksFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "restoreTasks")
public interface RestoreTasksDao extends IGenericDao<RestoreTasks, String> {

	@Override
	@RestMethod(permissions = "RESTORE_CREATE")
	RestoreTasks create(RestoreTasks restoreTasks) throws ServiceException;
	
	@Override
	@RestMethod(permissions = "RESTORE_UPDATE")
	RestoreTasks update(RestoreTasks restoreTasks) throws ServiceException;
	
	/**
	 * generate is explicitly marked isGet = false and takes nothing but a selection file name.
	 */
	@RestMethod(isGet = false, permissions = "RESTORE_CREATE")
	RestoreTasks generate(String selectionFile) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreTasks> getAllOrderedByRTask() throws ServiceException;

	@Override
	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE" })
	RestoreTasks persist(RestoreTasks restoreTasks) throws ServiceException;

	/**
	 * persistWithSelFile and persistAndExec both take the task plus a selection file, but
	 * persistAndExec also takes a restore date and additionally lists RESTORE_EXECUTE.
	 */
	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE" })
	RestoreTasks persistWithSelFile(RestoreTasks restoreTasks, String selectionFile) throws ServiceException;

	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE", "RESTORE_EXECUTE" })
	RestoreTasks persistAndExec(RestoreTasks restoreTasks, String selectionFile, Date restoreDate)
			throws ServiceException;

	@RestMethod(permissions = "RESTORE_UPDATE")
	Boolean rename(String oldName, String newName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreTasks> filter(RestoreTasksFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<String> filterNames(RestoreTasksFilter filter) throws ServiceException;

	@Override
	@RestMethod(isGet = true, permissions = "RESTORE_DELETE")
	String remove(String restoreTaskName) throws ServiceException;

	/**
	 * immediateStart, insertRestoreTaskWithResults and insertRestoreTask all take an
	 * ImmediateRestoreDto, and their permission sets range from create alone up to create, update
	 * and execute.
	 */
	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE", "RESTORE_EXECUTE" })
	RestoreTasks immediateStart(ImmediateRestoreDto imrDto) throws ServiceException;

	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_EXECUTE" })
	RestoreTasks insertRestoreTaskWithResults(ImmediateRestoreDto imRestoreDto) throws ServiceException;

	@RestMethod(permissions = "RESTORE_CREATE")
	RestoreTasks insertRestoreTask(ImmediateRestoreDto imRestoreDto) throws ServiceException;
	
	/**
	 * createImmediate is the only method here that returns a RestoreEvents rather than task data.
	 */
	@RestMethod(permissions = {"RESTORE_CREATE", "RESTORE_EXECUTE"})
	RestoreEvents createImmediate(RestoreTasks restTask) throws ServiceException;
	
	/**
	 * forceRemove has the same signature, isGet flag and RESTORE_DELETE permission as remove
	 * above, and returns a String.
	 */
	@RestMethod(isGet = true, permissions = "RESTORE_DELETE")
	String forceRemove(String restoreTaskName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Boolean checkSelectionFile(String restoreTaskName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	TaskReferenceDto getReferences(String connectionName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreTasks> getByClient(Long clientId) throws ServiceException;

}
