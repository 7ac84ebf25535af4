/*
 * Users are keyed by Long. create, update, persist and remove are redeclared with SUPERUSER, while
 * reads by name, group id or filter list COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Users;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.UsersFilter;

import java.util.List;

@RestService(name = "users")
public interface UsersDao extends IGenericDao<Users, Long> {

	@Override
	@RestMethod(permissions = { "SUPERUSER" })
	Users create(Users user) throws ServiceException;

	@Override
	@RestMethod(permissions = { "SUPERUSER" })
	Users update(Users user) throws ServiceException;

	/**
	 * The only write declared here that is not tied to SUPERUSER: it lists COMMON_UPDATE and takes
	 * the old password together with the new one.
	 */
	@RestMethod(permissions = { "COMMON_UPDATE" })
	Boolean setPassword(String username, String oldpassword, String newpassword) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	Users getByName(String name) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	Users persist(Users o) throws ServiceException;

	@Override
	@RestMethod(permissions = "SUPERUSER")
	Long remove(Long id) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	List<Users> getByGroup(Long gid) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<Users> filter(UsersFilter filter) throws ServiceException;
}
