/*
 * Declares the REST contract for roles keyed by Long. Methods that write or delete roles, or
 * assign them to a group, require SUPERUSER, while lookups by id, name, group or detail need only
 * COMMON_READ. persistRole and getDetails work with RolesDto instead of the Roles entity.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Groups;
import de.dorrora.sesam.model.Roles;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.RolesDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "roles")
public interface RolesDao extends IGenericDao<Roles, Long> {

	@Override
	@RestMethod(permissions = "SUPERUSER")
	Roles create(Roles roles) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	Roles update(Roles roles) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	Roles persist(Roles roles) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Roles getByName(String roleName) throws ServiceException;

	/**
	 * getByNameOrId accepts a single String that may hold either a role name or an id, unlike
	 * getByName and get.
	 */
	@RestMethod(permissions = "COMMON_READ")
	Roles getByNameOrId(String nameOrId) throws ServiceException;
	
	@RestMethod(permissions = "SUPERUSER")
	RolesDto persistRole(RolesDto roleDto) throws ServiceException;

	@Override
	@RestMethod(permissions = "COMMON_READ")
	Roles get(Long pk) throws ServiceException;
	
	@RestMethod(permissions = "COMMON_READ")
	RolesDto getDetails(Long roleId) throws ServiceException;
	
	@RestMethod(permissions = "COMMON_READ")
	List<Roles> getByGroup(Groups group) throws ServiceException;
	
	@Override
	@RestMethod(permissions = "SUPERUSER")
	Long remove(Long id) throws ServiceException;
	
	/**
	 * Takes a group id and the roles to assign as an array, and returns a list of roles.
	 */
	@RestMethod(permissions = "SUPERUSER")
	List<Roles> assignToGroup(Long groupId, Roles[] assignedRoles) throws ServiceException;
	
}
