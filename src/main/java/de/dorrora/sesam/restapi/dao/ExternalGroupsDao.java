/*
 * Declares the REST contract for external groups keyed by Long: every write, including
 * forceRemove, lists SUPERUSER, while the name and group lookups list COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ExternalGroups;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "externalGroups")
public interface ExternalGroupsDao extends IGenericDao<ExternalGroups, Long> {
    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroups create(ExternalGroups entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroups update(ExternalGroups entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    ExternalGroups persist(ExternalGroups entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    ExternalGroups getGroupByName(String groupName) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Long remove(Long id) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<ExternalGroups> getByGroup(Long groupId) throws ServiceException;

    /**
     * Takes the same Long id as remove and lists the same permission, but is a separate entry and
     * the only one of the two flagged isGet = true.
     */
    @RestMethod(isGet = true, permissions = { "SUPERUSER" })
    Long forceRemove(Long id) throws ServiceException;
}
