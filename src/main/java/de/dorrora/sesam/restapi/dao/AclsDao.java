/*
 * Declares the "acls" REST service over Acls keyed by Long. The write operations create, update,
 * remove and persist carry SUPERUSER. Listing, filtering, checking and the per-object access
 * queries carry COMMON_READ. The generic query methods accept any entity implementing IAclEntity
 * together with a user name.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Acls;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.core.interfaces.IAclEntity;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.acls.dto.AclDto;
import de.dorrora.sesam.restapi.core.acls.filter.AclsFilter;

import java.util.List;

/**
 * DAO interface to {@link Acls} REST services.
 * 
 */
@RestService(name = "acls")
public interface AclsDao extends IGenericDao<Acls, Long> {
    
    @Override
    @RestMethod(permissions = "SUPERUSER")
    Acls create(Acls e) throws ServiceException;

    @Override
    @RestMethod(permissions = "SUPERUSER")
    Acls update(Acls e) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "SUPERUSER")
    Long remove(Long id) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "SUPERUSER")
    Acls persist(Acls acl) throws ServiceException;
    
    @RestMethod(permissions = "COMMON_READ")
    List<Acls> list() throws ServiceException;

    /**
     * check takes an AclDto and answers with a String rather than a Boolean.
     */
    @RestMethod(permissions = "COMMON_READ")
    String check(AclDto data) throws ServiceException;
    
    @RestMethod(permissions = "COMMON_READ")
    List<Acls> filter(AclsFilter filter) throws ServiceException;
    
    /**
     * The subItems flag is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    @RestMethod(permissions = "COMMON_READ")
    <T extends IAclEntity<?>> List<Acls> getAcls(T obj, String user, Boolean subItems) throws ServiceException;
    
    /**
     * canRead, canWrite and canExecute share one signature, an IAclEntity plus a user name, and
     * each returns a boxed Boolean.
     */
    @RestMethod(permissions = "COMMON_READ")
    <T extends IAclEntity<?>> Boolean canRead(T pk, String user) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    <T extends IAclEntity<?>> Boolean canWrite(T pk, String user) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    <T extends IAclEntity<?>> Boolean canExecute(T pk, String user) throws ServiceException;
}
