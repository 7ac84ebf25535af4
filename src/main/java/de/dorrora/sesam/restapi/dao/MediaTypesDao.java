/*
 * Declares the REST service "mediaTypes" for MediaTypes keyed by a String name, with the same
 * permission split as mediaPools: ADMIN_CREATE and ADMIN_UPDATE for writes, ADMIN_DELETE for
 * removal and COMMON_READ for lookups.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaTypes;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name="mediaTypes")
public interface MediaTypesDao extends IGenericDao<MediaTypes, String> {

	@Override
	@RestMethod(permissions = "ADMIN_CREATE")
	MediaTypes create(MediaTypes object) throws ServiceException;
	@Override
	@RestMethod(permissions = "ADMIN_UPDATE")
	MediaTypes update(MediaTypes object) throws ServiceException;
	@Override
	@RestMethod (permissions= { "ADMIN_CREATE", "ADMIN_UPDATE" } )
	MediaTypes persist(MediaTypes object) throws ServiceException;
	/**
	 * Every method added below the overrides is flagged isGet = true, unlike the three overridden
	 * write methods above.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<MediaTypes> getByLoader(Long loaderId) throws ServiceException;
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<MediaTypes> getByMediaPool(String mediaPool) throws ServiceException;
	/**
	 * removeIfAlone needs ADMIN_DELETE and reports its outcome as a Boolean, not as an entity or
	 * key.
	 */
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Boolean removeIfAlone(String name) throws ServiceException;
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<MediaTypes> getByDrive(Long driveId) throws ServiceException;
}
