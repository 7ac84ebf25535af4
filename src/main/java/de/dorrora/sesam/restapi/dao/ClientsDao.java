/*
 * Declares the "clients" REST service over Clients keyed by Long. It offers lookup by name,
 * filtering, several removal forms, and queries by reference and by backup type. It also imports
 * and exports a client together with its tasks through ClientTaskDto. Most methods carry a
 * @RestMethod permission value, but persist is re-declared without one.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.dto.ClientReferenceDto;
import de.dorrora.sesam.model.dto.ClientTaskDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.ClientsFilter;

import java.util.List;

/**
 * DAO interface to {@link Clients} REST services.
 *
 */
@RestService(name = "clients")
public interface ClientsDao extends IGenericDao<Clients, Long> {

    @Override
    @RestMethod(permissions = "ADMIN_CREATE")
    Clients create(Clients e) throws ServiceException;
    
    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    Clients update(Clients e) throws ServiceException;

    @Override
    Clients persist(Clients e) throws ServiceException;
    
    /**
     * findByName returns a list for a pattern, while getByName returns a single client.
     */
    @RestMethod(permissions = "COMMON_READ")
    List<Clients> findByName(String pattern) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    Clients getByName(String pattern) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<Clients> filter(ClientsFilter filter) throws ServiceException;

    /**
     * forceRemove, forceRemoveObj and removeByName all carry ADMIN_DELETE. Only forceRemove is
     * marked isGet and takes a Long; the other two take a name plus a Boolean flag.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    Long forceRemove(Long lookup) throws ServiceException;

    @RestMethod(permissions = "ADMIN_DELETE")
    Long forceRemoveObj(String name, Boolean logLore) throws ServiceException;

    @RestMethod(permissions = "ADMIN_DELETE")
    Long removeByName(String name, Boolean force) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    ClientReferenceDto getReferences(Long id) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<Clients> getClientsViaBackupType(Long taskLookup, BackupType type) throws ServiceException;

    @RestMethod(isGet = true, permissions = "COMMON_READ")
    ClientTaskDto getByNameWithTasks(String lookup) throws ServiceException;

    /**
     * getByNameWithTasks and exportByNameWithTasks have the same signature, flags and permission.
     */
    @RestMethod(isGet = true, permissions = "COMMON_READ")
    ClientTaskDto exportByNameWithTasks(String lookup) throws ServiceException;
    
    /**
     * persistWithTasks takes the same ClientTaskDto type that the two readers return, and carries
     * both the update and the create values.
     */
    @RestMethod(permissions = { "ADMIN_UPDATE", "ADMIN_CREATE" })
    Boolean persistWithTasks(ClientTaskDto entity) throws ServiceException;

    /**
     * cancel is the only method here that carries BACKUP_EXECUTE.
     */
    @RestMethod(isGet = true, permissions = { "BACKUP_EXECUTE" })
    Boolean cancel(String name) throws ServiceException;
}
