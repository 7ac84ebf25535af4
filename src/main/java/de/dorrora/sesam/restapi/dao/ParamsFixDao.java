/*
 * Declares the REST service "paramsFix" over ParamsFix keyed by String. It gates persist and
 * updateRestEol with BACKUP_CREATE and BACKUP_UPDATE instead of admin permissions.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ParamsFix;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name="paramsFix")
public interface ParamsFixDao extends IGenericDao<ParamsFix, String> {
	@Override
	@RestMethod (permissions= { "BACKUP_CREATE", "BACKUP_UPDATE" })
	ParamsFix persist(ParamsFix object) throws ServiceException;

	/**
	 * getFirst takes no key and returns a single ParamsFix.
	 */
	@RestMethod(permissions = "COMMON_READ")
	ParamsFix getFirst() throws ServiceException;

	@RestMethod(isGet = true, permissions = "COMMON_READ")
	Long getRestEol() throws ServiceException;
	/**
	 * Takes the new value as a Long, the same type that getRestEol returns, and returns a Boolean.
	 */
	@RestMethod(permissions = "BACKUP_UPDATE")
	Boolean updateRestEol(Long eol) throws ServiceException;
}
