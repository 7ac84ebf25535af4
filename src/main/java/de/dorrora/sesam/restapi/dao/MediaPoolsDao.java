/*
 * Declares the REST service registered as "mediaPools", which handles MediaPools keyed by a String
 * name and builds on the generic operations of IGenericDao. Write overrides need ADMIN_CREATE or
 * ADMIN_UPDATE. Every removal needs ADMIN_DELETE, and every lookup added here needs COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.MediapoolReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MediaPoolsFilter;

import java.util.List;

@RestService(name="mediaPools")
public interface MediaPoolsDao extends IGenericDao<MediaPools, String> {

	@Override
	@RestMethod(permissions = "ADMIN_CREATE")
	MediaPools create(MediaPools object) throws ServiceException;
	@Override
	@RestMethod(permissions = "ADMIN_UPDATE")
	MediaPools update(MediaPools object) throws ServiceException;
	/**
	 * persist lists both write permissions in one annotation, whereas create and update each carry
	 * just one.
	 */
	@Override
	@RestMethod (permissions= { "ADMIN_CREATE", "ADMIN_UPDATE" } )
	MediaPools persist(MediaPools object) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MediaPools> getByLoader(Long loaderId) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	MediaPools find(MediaPools object) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MediaPools> getDataStoreFree(Boolean free) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	MediapoolReferenceDto getReferences(MediaPools pool) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	Boolean isDataStoreMedia(MediaPools pool) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MediaPools> filter(MediaPoolsFilter filter) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MediaPools> getByDrive(Long driveId) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MediaPools> getByDriveGroup(Long driveGroupId) throws ServiceException;
	/**
	 * There are two forceRemove overloads: this one takes the pool name and is flagged isGet =
	 * true, and the last one takes a whole MediaPools object and has no isGet flag.
	 */
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String forceRemove(String name) throws ServiceException;
	/**
	 * remove is overridden to attach ADMIN_DELETE and isGet = true to the inherited operation,
	 * with the String key type fixed by the type argument.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String remove(String name) throws ServiceException;
	@RestMethod(permissions = "ADMIN_DELETE")
	String forceRemove(MediaPools pool) throws ServiceException;
}
