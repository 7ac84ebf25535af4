/*
 * Exposes role relations keyed by Long as a REST service. Its overridden create, update, persist
 * and remove methods each require SUPERUSER, while any other inherited methods keep the
 * annotations IGenericDao gives them.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.RoleRelations;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "roleRelations")
public interface RoleRelationsDao extends IGenericDao<RoleRelations, Long> {
	
	@Override
	@RestMethod(permissions = "SUPERUSER")
	RoleRelations create(RoleRelations entity) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	RoleRelations update(RoleRelations entity) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	RoleRelations persist(RoleRelations entity) throws ServiceException;
	
	@Override
	@RestMethod(permissions = "SUPERUSER")
	Long remove(Long entity) throws ServiceException;

}
