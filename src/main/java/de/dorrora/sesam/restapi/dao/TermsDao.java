/*
 * Terms, keyed by Long, can be read as the next executions, through a TermsFilter, or as the next
 * id, and can be deleted by schedule string, in addition to the generic DAO operations.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Terms;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.TermsFilter;

import java.util.List;

@RestService(name = "terms")
public interface TermsDao extends IGenericDao<Terms, Long> {

	@RestMethod(permissions = "COMMON_READ")
	List<Terms> getNextExec() throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<Terms> filter(TermsFilter filter) throws ServiceException;

	/**
	 * Mirrors removeBySchedule on TaskEventsDao, with the same signature, isGet flag and
	 * BACKUP_DELETE permission.
	 */
	@RestMethod(isGet = true, permissions = { "BACKUP_DELETE" })
	Boolean removeBySchedule(String schedule) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	Long getNextId() throws ServiceException;
}
