/*
 * Declares the "capacities" REST service over Capacities keyed by the composite CapacitiesKey. It
 * re-declares the inherited CRUD methods to attach permission values and adds a filter query.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Capacities;
import de.dorrora.sesam.model.CapacitiesKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.CapacitiesFilter;

import java.util.List;

@RestService(name = "capacities")
public interface CapacitiesDao extends IGenericDao<Capacities, CapacitiesKey> {

    @Override
    @RestMethod(permissions = "ADMIN_CREATE")
    Capacities create(Capacities e) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    Capacities update(Capacities e) throws ServiceException;
    
    /**
     * delete and remove both take a CapacitiesKey and return it, but delete carries ADMIN_UPDATE
     * while remove carries ADMIN_DELETE.
     */
    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    CapacitiesKey delete(CapacitiesKey pk) throws ServiceException;
    
    /**
     * get carries COMMON_READ, the same as filter.
     */
    @Override
    @RestMethod(permissions = "COMMON_READ")
    Capacities get(CapacitiesKey pk) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "ADMIN_DELETE")
    CapacitiesKey remove(CapacitiesKey pk) throws ServiceException;
    
    @RestMethod(permissions = "COMMON_READ")
    List<Capacities> filter(CapacitiesFilter filter) throws ServiceException;
    
    /**
     * persist carries both the ADMIN_CREATE and ADMIN_UPDATE values.
     */
    @Override
    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    Capacities persist(Capacities e) throws ServiceException;
    
}
