/*
 * Declares the "commands" REST service over Commands keyed by String. Besides the re-declared
 * persist and remove, it adds rename, a forced removal and a references query.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Commands;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.CommandReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;

/**
 * DAO interface to {@link Commands} REST services.
 *
 */
@RestService(name = "commands")
public interface CommandsDao extends IGenericDao<Commands, String> {
    
    @Override
    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    Commands persist(Commands e) throws ServiceException;
    
    /**
     * rename takes the old and new primary keys and reports the outcome as a Boolean.
     */
    @RestMethod(permissions = "ADMIN_UPDATE")
    Boolean rename(String oldPk, String newPk) throws ServiceException;

    @Override
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String remove(String lookup) throws ServiceException;

    /**
     * forceRemove has the same isGet flag and ADMIN_DELETE value as remove.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String forceRemove(String pk) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    CommandReferenceDto getReferences(String pk) throws ServiceException;
}
