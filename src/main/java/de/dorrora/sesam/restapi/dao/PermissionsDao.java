/*
 * Declares the REST service "permissions" over Permissions keyed by Long, built the same way as
 * permissionRelations: each of its four overridden operations needs SUPERUSER.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Permissions;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name="permissions")
public interface PermissionsDao extends IGenericDao<Permissions, Long> {
	@Override
	@RestMethod(permissions = "SUPERUSER")
	Permissions create(Permissions object) throws ServiceException;
	@Override
	@RestMethod(permissions = "SUPERUSER")
	Permissions update(Permissions object) throws ServiceException;
	@Override
	@RestMethod (permissions= "SUPERUSER")
	Permissions persist(Permissions object) throws ServiceException;
	/**
	 * This remove has no isGet flag, matching the one in PermissionRelationsDao.
	 */
	@Override
	@RestMethod (permissions= "SUPERUSER")
	Long remove(Long id) throws ServiceException;
}
