/*
 * Declares the REST contract for locations keyed by Long: generic writes, lookups by name and
 * parent, references and filtering. Removal comes in three forms, all under ADMIN_DELETE: remove
 * by id, forceRemove by id with a force flag, and removeByNameOrId taking a string with a force
 * flag.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Locations;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.LocationReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.LocationsFilter;

import java.util.List;

@RestService(name = "locations")
public interface LocationsDao extends IGenericDao<Locations, Long> {

    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    Locations create(Locations location) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    Locations update(Locations entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    Locations persist(Locations entity) throws ServiceException;

    /**
     * Returns a list rather than a single entity for a name lookup.
     */
    @RestMethod(permissions = { "COMMON_READ" })
    List<Locations> getByName(String name) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Long removeByNameOrId(String nameOrId, Boolean force) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    @Override
    Long remove(Long locationId) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Long forceRemove(Long locationId, Boolean force) throws ServiceException;

    /**
     * Overloads the inherited filter(AbstractFilter) with a LocationsFilter parameter; only this
     * overload is annotated.
     */
    @RestMethod(permissions = { "COMMON_READ" })
    List<Locations> filter(LocationsFilter filter) throws ServiceException;

    /**
     * Returns a LocationReferenceDto for one location id.
     */
    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    LocationReferenceDto getReferences(Long id) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<Locations> getByParent(Long parentId) throws ServiceException;
}
