/*
 * Per-user allowed-host entries, keyed by Long, reuse the generic DAO but redeclare create,
 * update, persist and remove, so that all four of these writes list SUPERUSER.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.UserAllowedHosts;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "userAllowedHosts")
public interface UserAllowedHostsDao extends IGenericDao<UserAllowedHosts, Long> {
	@Override
	@RestMethod(permissions = { "SUPERUSER" })
	UserAllowedHosts create(UserAllowedHosts o) throws ServiceException;

	@Override
	@RestMethod(permissions = { "SUPERUSER" })
	UserAllowedHosts update(UserAllowedHosts o) throws ServiceException;

	@Override
	@RestMethod(permissions = { "SUPERUSER" })
	UserAllowedHosts persist(UserAllowedHosts o) throws ServiceException;

	/**
	 * Here SUPERUSER is written as a bare string instead of an array; Java treats both forms as
	 * the same one-element value.
	 */
	@Override
	@RestMethod(permissions = "SUPERUSER")
	Long remove(Long id) throws ServiceException;
}
