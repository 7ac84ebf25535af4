/*
 * Declares the REST contract for profile records keyed by a ProfilesKey. It overrides the generic
 * create, update, get, remove and persist operations inherited from IGenericDao so that each
 * carries a RestMethod permission, and it adds a filter query.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Profiles;
import de.dorrora.sesam.model.ProfilesKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.ProfilesFilter;

import java.util.List;

@RestService(name = "profiles")
public interface ProfilesDao extends IGenericDao<Profiles, ProfilesKey> {

	@Override
	@RestMethod(permissions = "COMMON_READ")
	Profiles create(Profiles entity) throws ServiceException;

	@Override
	@RestMethod(permissions = "COMMON_READ")
	Profiles update(Profiles entity) throws ServiceException;
	
	@Override
	@RestMethod(permissions = "COMMON_READ")
	Profiles get(ProfilesKey key) throws ServiceException;

	@Override
	@RestMethod(permissions = "COMMON_READ")
	ProfilesKey remove(ProfilesKey key) throws ServiceException;

	@Override
	@RestMethod(permissions = "COMMON_READ")
	Profiles persist(Profiles entity) throws ServiceException;

	/**
	 * Not an override: returns the profiles matching the criteria carried in a ProfilesFilter, and
	 * every method in this interface, this one included, names the same COMMON_READ permission
	 * string.
	 */
	@RestMethod(permissions = "COMMON_READ")
	List<Profiles> filter(ProfilesFilter filter) throws ServiceException;

}
