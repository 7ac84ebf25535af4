/*
 * Declares the REST contract for groups keyed by Long, with entity-level and GroupsDto-level
 * operations side by side: persistGroup, modify and getDetails work on GroupsDto, while create,
 * update, persist and get work on Groups. Every write lists SUPERUSER and every read lists
 * COMMON_READ. Lookups cover name, a name-or-id string, a user and an external group.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ExternalGroups;
import de.dorrora.sesam.model.Groups;
import de.dorrora.sesam.model.Users;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.GroupsDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "groups")
public interface GroupsDao extends IGenericDao<Groups, Long> {
    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Groups create(Groups entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Groups update(Groups entity) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Groups persist(Groups entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    Groups getByName(String groupName) throws ServiceException;

    /**
     * Takes its lookup value as a String even though the key type of this DAO is Long.
     */
    @RestMethod(permissions = { "COMMON_READ" })
    Groups getByNameOrId(String groupName) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    GroupsDto persistGroup(GroupsDto group) throws ServiceException;

    /**
     * Redeclared from the inherited contract only to attach COMMON_READ; the return type stays
     * Groups.
     */
    @RestMethod(permissions = { "COMMON_READ" })
    @Override
    Groups get(Long id) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    GroupsDto getDetails(Long id) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<Groups> getGroupsByUser(Users user) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<Groups> getGroupsByExternalGroup(ExternalGroups externalGroup) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    @Override
    Long remove(Long groupId) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    GroupsDto modify(GroupsDto group) throws ServiceException;

    /**
     * Takes the whole Groups entity rather than its id, and returns a Long.
     */
    @RestMethod(permissions = { "SUPERUSER" })
    Long removeUserGroupRelations(Groups usersGroup) throws ServiceException;

    @RestMethod(permissions = { "SUPERUSER" })
    void addUsersToGroup(Groups group) throws ServiceException;
}
