/*
 * Declares the REST contract for loader devices keyed by the composite LoaderDevicesKey, with get
 * and remove redeclared on that key, and reads and removals by Long loader id.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.LoaderDevices;
import de.dorrora.sesam.model.LoaderDevicesKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "loaderDevices")
public interface LoaderDevicesDao extends IGenericDao<LoaderDevices, LoaderDevicesKey> {
    @RestMethod(permissions = { "COMMON_READ" })
    @Override
    LoaderDevices get(LoaderDevicesKey id) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    @Override
    LoaderDevicesKey remove(LoaderDevicesKey id) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<LoaderDevices> getByLoader(Long loaderId) throws ServiceException;

    /**
     * Takes a whole list in one call and lists only ADMIN_UPDATE; besides the removals, it is the
     * only write annotated in this interface.
     */
    @RestMethod(permissions = { "ADMIN_UPDATE" })
    Boolean set(List<LoaderDevices> loaderDevices) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    Boolean removeByLoader(Long loaderId) throws ServiceException;
}
