/*
 * Declares the "accounts" REST service over Accounts keyed by String. It re-declares the inherited
 * create, update, persist and remove to attach @RestMethod permissions, and adds a rename
 * operation.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Accounts;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "accounts")
public interface AccountsDao extends IGenericDao<Accounts, String> {

    @Override
    @RestMethod(permissions = "ADMIN_CREATE")
    Accounts create(Accounts e) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    Accounts update(Accounts e) throws ServiceException;

    /**
     * persist carries both the create and the update permission values, where create and update
     * carry one each.
     */
    @Override
    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    Accounts persist(Accounts e) throws ServiceException;

    @Override
    @RestMethod(permissions = "ADMIN_DELETE")
    String remove(String pk) throws ServiceException;
    
    @RestMethod(permissions = "ADMIN_UPDATE")
    Boolean rename(String oldName, String newName) throws ServiceException;
}
