/*
 * Declares the REST contract for restore events keyed by Long. It overrides the generic create,
 * update, persist and remove operations to attach restore-specific permissions, and adds lookups,
 * a term query, reset operations and several ways to start a restore.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.RestoreDto;
import de.dorrora.sesam.model.dto.TermRestoreEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.RestoreEventsFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "restoreEvents")
public interface RestoreEventsDao extends IGenericDao<RestoreEvents, Long> {

	@Override
	@RestMethod(permissions = "RESTORE_CREATE")
	RestoreEvents create(RestoreEvents entity) throws ServiceException;

	@Override
	@RestMethod(permissions = "RESTORE_UPDATE")
	RestoreEvents update(RestoreEvents entity) throws ServiceException;

	/**
	 * Persist lists both RESTORE_CREATE and RESTORE_UPDATE, the same two names that create and
	 * update above each carry on their own.
	 */
	@Override
	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE" })
	RestoreEvents persist(RestoreEvents entity) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Long getMaxPrio() throws ServiceException;

	@RestMethod(isGet = true, permissions = "COMMON_READ")
	RestoreEvents find(String selectionFile) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreEvents> filter(RestoreEventsFilter restoreEventsFilter) throws ServiceException;

	@Override
	@RestMethod(isGet = true, permissions = "RESTORE_DELETE")
	Long remove(Long entity) throws ServiceException;
	
	@RestMethod(isGet = true, permissions = "RESTORE_DELETE")
	Boolean removeBySchedule (String schedule) throws ServiceException;
	
	/**
	 * Unlike restore and createStart, which each receive one object, start identifies the event by
	 * restEvId and passes the restore date, task id and destination client id as separate
	 * arguments.
	 */
	@RestMethod(permissions = "RESTORE_EXECUTE")
	RestoreEvents start (Long restEvId, Date restoreDate, Long taskId, Long destClientId) throws ServiceException;
	
	@RestMethod(permissions = "COMMON_READ")
	List<TermRestoreEventDto> getByTerm (Date date) throws ServiceException;
	
	@RestMethod(permissions = "RESTORE_UPDATE")
	Boolean resetInterfaceByClient (Long clientId) throws ServiceException;
	
	@RestMethod(permissions = "RESTORE_UPDATE")
	Boolean resetDriveReferences (Long restoreId) throws ServiceException;
	
	/**
	 * restore and createStart both return a RestoreEvents, but restore takes a RestoreDto and
	 * lists create as well as execute permission, while createStart takes an event and lists only
	 * RESTORE_EXECUTE.
	 */
	@RestMethod(permissions = {"RESTORE_CREATE", "RESTORE_EXECUTE"})
	RestoreEvents restore (RestoreDto restoreDto) throws ServiceException;
	
	@RestMethod(permissions = "RESTORE_EXECUTE")
	RestoreEvents createStart (RestoreEvents restoreEvent) throws ServiceException;

	
}
