/*
 * Declares the REST service "permissionRelations" over PermissionRelations keyed by Long. create,
 * update, persist and remove are each overridden to require SUPERUSER.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.PermissionRelations;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name="permissionRelations")
public interface PermissionRelationsDao extends IGenericDao<PermissionRelations, Long> {
	@Override
	@RestMethod(permissions = "SUPERUSER")
	PermissionRelations create(PermissionRelations object) throws ServiceException;
	@Override
	@RestMethod(permissions = "SUPERUSER")
	PermissionRelations update(PermissionRelations object) throws ServiceException;
	@Override
	@RestMethod (permissions= "SUPERUSER")
	PermissionRelations persist(PermissionRelations object) throws ServiceException;
	/**
	 * remove returns a Long and is not flagged isGet, unlike most remove overrides in these
	 * services.
	 */
	@Override
	@RestMethod (permissions= "SUPERUSER")
	Long remove(Long id) throws ServiceException;
}
