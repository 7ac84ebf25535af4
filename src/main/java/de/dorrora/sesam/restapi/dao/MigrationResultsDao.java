/*
 * Provides a read-side REST service "migrationResults" over MigrationResults keyed by String,
 * extending IReadableRestService. It adds counting, filtering, an ordered listing and a
 * restartable lookup. It also has cancel, the one method here that needs ADMIN_EXECUTE instead of
 * COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MigrationResults;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MigrationResultsFilter;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.Date;
import java.util.List;

@RestService(name="migrationResults")
public interface MigrationResultsDao extends IReadableRestService<MigrationResults, String> {
	/**
	 * Holds two column names in one comma-separated string, in the same form as the constant in
	 * MediaResultsDao.
	 */
	public static final String PK_COLUMNS = "migration_id, mtime";

	@RestMethod(allowGet = true, permissions = "COMMON_READ")
	Integer count(MigrationResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<MigrationResults> getAllOrderedByMigrationId() throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<MigrationResults> filter(MigrationResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Date> getSesamDate() throws ServiceException;

	/**
	 * cancel takes the id as a String, which matches the String key type. It is flagged isGet =
	 * true and returns a Boolean.
	 */
	@RestMethod(isGet = true, permissions = "ADMIN_EXECUTE")
	Boolean cancel(String migrationId) throws ServiceException;

	/**
	 * multiFlags is passed as a plain String alongside the two Date arguments.
	 */
	@RestMethod(permissions = "COMMON_READ")
	List<MigrationResults> getRestartableMigrations(Date collection, Date term, String multiFlags) throws ServiceException;
}
