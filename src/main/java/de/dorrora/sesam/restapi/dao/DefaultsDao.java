/*
 * Declares the "defaults" REST service over Defaults keyed by the composite DefaultsKey. It uses
 * DEFAULTS_ permission values instead of the ADMIN_ ones used by the other services.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Defaults;
import de.dorrora.sesam.model.DefaultsKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.DefaultsFilter;

import java.util.List;

/**
 * DAO interface to {@link Defaults} REST services.
 *
 */
@RestService(name = "defaults")
public interface DefaultsDao extends IGenericDao<Defaults, DefaultsKey> {

    @Override
    @RestMethod(permissions = "DEFAULTS_READ")
    Defaults get(DefaultsKey pk) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "DEFAULTS_DELETE")
    DefaultsKey remove(DefaultsKey pk)  throws ServiceException;

    
    /**
     * getByUser is the only method here that sets isGet explicitly, and it sets it to false.
     */
    @RestMethod(isGet = false, permissions = "DEFAULTS_READ")
    List<Defaults> getByUser(String user) throws ServiceException;

    /**
     * save carries both the create and the update values, as persist does in the other services.
     */
    @RestMethod(permissions = {"DEFAULTS_CREATE", "DEFAULTS_UPDATE" })
    Defaults save(Defaults entity) throws ServiceException;

    @RestMethod(permissions = "DEFAULTS_READ")
    List<Defaults> filter(DefaultsFilter filter) throws ServiceException;

}
