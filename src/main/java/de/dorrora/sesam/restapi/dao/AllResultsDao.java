/*
 * Declares the read-only "allResults" REST service over AllResults keyed by String, offering
 * count, filter and a date list query, all with COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.AllResults;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.AllResultsFilter;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.Date;
import java.util.List;

/**
 * DAO interface to {@link AllResults}.
 *
 */
@RestService(name = "allResults")
public interface AllResultsDao extends IReadableRestService<AllResults, String> {

    /**
     * Interface fields are implicitly public static final; the value names the columns "id" and
     * "mtime" as one comma-separated string.
     */
    String PK_COLUMNS = "id, mtime";

    /**
     * count is the only method here that uses allowGet rather than isGet.
     */
    @RestMethod(allowGet = true, permissions = "COMMON_READ")
    Integer count(AllResultsFilter filter) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<AllResults> filter(AllResultsFilter filter) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<Date> getSesamDate() throws ServiceException;

}
