/*
 * Declares the REST contract for external group relations keyed by Long. The write operations
 * create, update, persist and remove are redeclared only so that each can list SUPERUSER; the
 * other inherited methods carry no annotation in this interface.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ExternalGroupRelations;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "externalGroupRelations")
public interface ExternalGroupRelationsDao extends IGenericDao<ExternalGroupRelations, Long> {

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroupRelations create(ExternalGroupRelations entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroupRelations update(ExternalGroupRelations entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroupRelations persist(ExternalGroupRelations entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Long remove(Long id) throws ServiceException;
}
