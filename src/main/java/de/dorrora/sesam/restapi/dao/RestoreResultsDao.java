/*
 * Declares the REST contract for restore results keyed by a String, with filter and count queries
 * over a RestoreResultsFilter, a lookup by start time, a date query, persist and a cancel
 * operation, each tagged with the permission it requires.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.RestoreResults;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.RestoreResultsFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "restoreResults")
public interface RestoreResultsDao extends IGenericDao<RestoreResults, String>{

	/**
	 * Primary-key column names of restore results, restore_id then mtime, held as a single
	 * comma-separated string.
	 */
	static final String PK_COLUMNS = "restore_id, mtime";

	@RestMethod(allowGet = true, permissions = "COMMON_READ")
	Integer count(RestoreResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreResults> filter(RestoreResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<RestoreResults> selectByStartTime(String startTime) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Date> getSesamDate() throws ServiceException;

	@Override
	@RestMethod(permissions = { "RESTORE_CREATE", "RESTORE_UPDATE" })
	RestoreResults persist(RestoreResults restoreResults) throws ServiceException;

	/**
	 * cancel identifies the restore by a String id and is the only method here that requires
	 * RESTORE_EXECUTE.
	 */
	@RestMethod(isGet = true, permissions = "RESTORE_EXECUTE")
	Boolean cancel(String restoreId) throws ServiceException;

}
