/*
 * Declares the REST contract for result label records keyed by a ResultLblsKey, adding read-only
 * lookups by label, saveset and migration task as well as a filter query, all under COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ResultLbls;
import de.dorrora.sesam.model.ResultLblsKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.ResultLblsFilter;

import java.util.List;

@RestService(name = "resultLbls")
public interface ResultLblsDao extends IGenericDao<ResultLbls, ResultLblsKey> {

	@RestMethod(permissions = "COMMON_READ")
	List<ResultLbls> getByLabel(String label) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<ResultLbls> filter(ResultLblsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<ResultLbls> getAllResultLblsBySaveset(String saveSet) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<ResultLbls> getAllResultLblsByMigrationTask(String migrationTask) throws ServiceException;

	/**
	 * Unlike the saveset lookup above, which returns a list of records, this returns the split
	 * labels for a saveset as a single String.
	 */
	@RestMethod(permissions = "COMMON_READ")
	String getSplitLabelsBySaveset(String saveSet) throws ServiceException;

}
