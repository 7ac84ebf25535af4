/*
 * User schedules are keyed by the composite UserSchedsKey. get is redeclared with COMMON_READ, and
 * deletion is possible either by key or by username through removeByName, both under ADMIN_DELETE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.UserScheds;
import de.dorrora.sesam.model.UserSchedsKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "userScheds")
public interface UserSchedsDao extends IGenericDao<UserScheds, UserSchedsKey> {

	@Override
	@RestMethod(permissions = "COMMON_READ")
	UserScheds get(UserSchedsKey id) throws ServiceException;

	@Override
	@RestMethod(permissions = { "ADMIN_DELETE" })
	UserSchedsKey remove(UserSchedsKey id) throws ServiceException;

	/**
	 * Deletes by username
	 */
	@RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
	Boolean removeByName(String username) throws ServiceException;
}
