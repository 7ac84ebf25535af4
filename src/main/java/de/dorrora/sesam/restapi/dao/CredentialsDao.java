/*
 * Declares the "credentials" REST service over Credentials keyed by Long, re-declaring only remove
 * and persist to attach BACKUP_ permission values.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Credentials;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "credentials")
public interface CredentialsDao extends IGenericDao<Credentials, Long> {

    /**
     * remove is marked isGet; persist is not.
     */
    @Override
    @RestMethod(permissions = { "BACKUP_DELETE" }, isGet = true)
    Long remove(Long pk) throws ServiceException;

    @Override
    @RestMethod(permissions = { "BACKUP_UPDATE" })
    Credentials persist(Credentials credential) throws ServiceException;
}
