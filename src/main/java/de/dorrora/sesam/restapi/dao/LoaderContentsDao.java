/*
 * Declares the REST contract for loader contents keyed by the composite LoaderContentsKey. get and
 * remove are redeclared to attach permissions and take and return that key, while getByLoader and
 * removeByLoader address entries through a loader's Long id.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.LoaderContents;
import de.dorrora.sesam.model.LoaderContentsKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "loaderContents")
public interface LoaderContentsDao extends IGenericDao<LoaderContents, LoaderContentsKey> {
    @RestMethod(permissions = { "COMMON_READ" })
    @Override
    LoaderContents get(LoaderContentsKey id) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    @Override
    LoaderContentsKey remove(LoaderContentsKey id) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<LoaderContents> getByLoader(Long loaderId) throws ServiceException;

    /**
     * Returns a Boolean rather than a key.
     */
    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    Boolean removeByLoader(Long loaderId) throws ServiceException;
}
