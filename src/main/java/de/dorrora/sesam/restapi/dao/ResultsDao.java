/*
 * Declares the REST contract for backup results keyed by a String. It adds many read queries under
 * COMMON_READ, including filtering, counting, restart candidates, used clients, dates, last-backup
 * state and a search by system and time range. Only immediateRestart and cancel require stronger
 * permissions.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.Results;
import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.RestartDto;
import de.dorrora.sesam.model.type.EventFlag;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.LatestBackupStateFilter;
import de.dorrora.sesam.restapi.core.filter.ResultsFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "results")
public interface ResultsDao extends IGenericDao<Results, String> {

	/**
	 * Primary-key column names of results, in the order saveset, saveset_id, mtime, held as one
	 * comma-separated string even though the generic key type is a single String.
	 */
	static final String PK_COLUMNS = "saveset, saveset_id, mtime";

	@RestMethod(permissions = "COMMON_READ")
	Results find(Results saveset) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> getLastResults() throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> filter(ResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> getByDrive(Long driveId) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> getRestartTasks(RestartDto restartDto) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> getRestartable(Date from, Date to, String locale) throws ServiceException;

	/**
	 * count takes the same ResultsFilter as filter and is the only method here flagged allowGet.
	 */
	@RestMethod(allowGet = true, permissions = "COMMON_READ")
	Integer count(ResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Clients> getUsedClients() throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Date getLastResultDate() throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Date> getDays(String saveset, Boolean active) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Tasks> getTasksFromResults() throws ServiceException;

	/**
	 * Takes an array of EventFlag values and a client name, with the array declared in the
	 * eventFlags[] form.
	 */
	@RestMethod(permissions = "COMMON_READ")
	List<Results> getDateOfLastBackup(EventFlag eventFlags[], String clientName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Integer getDiskStoreCount(String filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Integer getTapeCount(String filter) throws ServiceException;

	/**
	 * immediateRestart requires COMMON_EXECUTE, while getRestartTasks, which takes the same
	 * RestartDto, requires only COMMON_READ.
	 */
	@RestMethod(permissions = "COMMON_EXECUTE")
	Boolean immediateRestart(RestartDto rDto) throws ServiceException;
	
	@RestMethod(permissions = "COMMON_READ")
	List<Results> getLatestBackupStateByFilter(LatestBackupStateFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Results> searchLis(String systemName, String systemId, String lis, Date startTime, Date endTime, String activeSession) throws ServiceException;
	
	/**
	 * cancel is the only method here that requires COMMON_DELETE.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_DELETE")
	Boolean cancel(String saveset) throws ServiceException;
	
	
}
