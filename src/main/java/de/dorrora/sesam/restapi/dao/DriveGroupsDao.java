/*
 * Declares the drive-group REST contract on top of the generic create, update, persist, remove and
 * filter operations, adding lookups by name, drive type and work group, a count, and a drive-group
 * action. Each method carries its own permission list in a RestMethod annotation, so an inherited
 * method is redeclared here only to attach one.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.DriveGroups;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.DriveGroupReferenceDto;
import de.dorrora.sesam.model.type.DriveActionType;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.DriveGroupsFilter;

import java.util.List;

@RestService(name = "driveGroups")
public interface DriveGroupsDao extends IGenericDao<DriveGroups, Long> {

    /**
     * Redeclared with the inherited signature so that creation can be tagged with ADMIN_CREATE;
     * persist below lists both ADMIN_CREATE and ADMIN_UPDATE.
     */
    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    DriveGroups create(DriveGroups entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    DriveGroups update(DriveGroups entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    DriveGroups persist(DriveGroups entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    DriveGroups getByName(String name) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    Integer getDriveGroupCount() throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    DriveGroupReferenceDto getReferences(Long workGroupId) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    List<DriveGroups> getByDriveType(String type) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    @Override
    Long remove(Long id) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Long removeByIdOrName(String nameOrId) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Long removeWithoutDriveConfig(Long id) throws ServiceException;

    /**
     * Overloads rather than overrides the inherited filter(AbstractFilter), since the parameter
     * type differs; both methods stay on the interface and only this one is annotated.
     */
    @RestMethod(permissions = { "COMMON_READ" })
    List<DriveGroups> filter(DriveGroupsFilter filter) throws ServiceException;

    @RestMethod(permissions = {"ADMIN_EXECUTE"})
    DriveGroups execute(String driveGroup, DriveActionType action) throws ServiceException;
}
