/*
 * Declares the REST service "mediapoolRelations" over MediapoolRelations keyed by String. It
 * overrides the three write operations with admin permissions and adds two removal methods and one
 * lookup.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediapoolRelations;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name="mediapoolRelations")
public interface MediapoolRelationsDao extends IGenericDao<MediapoolRelations, String> {

	@Override
	@RestMethod(permissions = "ADMIN_CREATE")
	MediapoolRelations create(MediapoolRelations relation) throws ServiceException;
	@Override
	@RestMethod(permissions = "ADMIN_UPDATE")
	MediapoolRelations update(MediapoolRelations relation) throws ServiceException;
	@Override
	@RestMethod (permissions= { "ADMIN_CREATE", "ADMIN_UPDATE" } )
	MediapoolRelations persist(MediapoolRelations relation) throws ServiceException;
	/**
	 * A relation can be removed by pool name here or by the full relation object through
	 * removeByObject. Both need ADMIN_DELETE and both return a String.
	 */
	@RestMethod(permissions = "ADMIN_DELETE")
	String removeByName(String mediaPoolName) throws ServiceException;
	/**
	 * This is the only lookup in this file. It is flagged isGet = true and needs COMMON_READ.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<MediapoolRelations> getByMediapool(String type) throws ServiceException;
	@RestMethod(permissions = "ADMIN_DELETE")
	String removeByObject(MediapoolRelations mediaPoolRelation) throws ServiceException;
}
