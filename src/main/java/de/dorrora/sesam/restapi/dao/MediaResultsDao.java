/*
 * Provides a read-side REST service "mediaResults" over MediaResults keyed by String. It extends
 * IReadableRestService instead of IGenericDao and declares no write methods, and all three added
 * methods need COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaResults;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MediaResultsFilter;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.Date;
import java.util.List;

@RestService(name="mediaResults")
public interface MediaResultsDao extends IReadableRestService<MediaResults, String> {
	/**
	 * Holds two column names in one comma-separated string. Interface constants are implicitly
	 * public static final, so the explicit modifiers change nothing.
	 */
	public static final String PK_COLUMNS = "id, mtime";

	/**
	 * count is the only method here marked allowGet = true, and it takes the same
	 * MediaResultsFilter type as filter.
	 */
	@RestMethod(allowGet = true, permissions = "COMMON_READ")
	Integer count(MediaResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<MediaResults> filter(MediaResultsFilter filter) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Date> getSesamDate() throws ServiceException;
}
