package de.dorrora.sesam.restapi.service;

import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Manage savesets
 * 
 *
 */
@RestService(name = "savesets")
public interface SavesetsService {

	/**
	 * Get saveset tree as JSON.
	 * 
	 * @param session
	 * @param what
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "COMMON_READ" })
	String getSavesetTreeAsJSON(String session, String what) throws ServiceException;

	/**
	 * Adjust EOL.
	 * 
	 * @param files
	 * @param session
	 * @param start
	 * @param dos2unix
	 * @param permissions
	 * @param adjustAttributes
	 * @param owner
	 * @param extension
	 * @return
	 * @throws ServiceException
	 */
	@RestMethod(permissions = { "BACKUP_UPDATE" })
	String adjustEOL(List<String> files, String session, Date start, boolean dos2unix, boolean permissions,
			boolean adjustAttributes, String owner, String extension) throws ServiceException;
}
