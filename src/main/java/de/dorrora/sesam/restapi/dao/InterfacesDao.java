/*
 * Declares the REST contract for interfaces keyed by String, under the service name "interface".
 * Besides the generic writes it offers lookups by drive, media pool, drive group and client, and
 * bulk removals by client or task event. Argument shapes differ: getByDrive and getByClient take
 * entities, getByMediaPool and getByDriveGroup take strings, and removeByClient takes a Long id.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.Interfaces;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "interface")
public interface InterfacesDao extends IGenericDao<Interfaces, String> {

    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    Interfaces create(Interfaces entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    Interfaces update(Interfaces entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<Interfaces> getByDrive(HwDrives drive) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<Interfaces> getByMediaPool(String mediaPool) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<Interfaces> getByDriveGroup(String driveGroup) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    Interfaces persist(Interfaces entity) throws ServiceException;

    /**
     * Because the key type is String, the inherited remove takes and returns a String here rather
     * than a Long.
     */
    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    @Override
    String remove(String name) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    Boolean removeByClient(Long clientId) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<Interfaces> getByClient(Clients client) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Boolean removeByTaskEvent(Long id) throws ServiceException;
}
