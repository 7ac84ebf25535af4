/*
 * Declares the REST contract for hardware drives keyed by Long: generic writes, lookups by client,
 * loader, group and pool, bulk persistence, drive events and labels, and drive actions with
 * cancel. Permissions split across ADMIN_CREATE, ADMIN_UPDATE, ADMIN_DELETE, ADMIN_EXECUTE and
 * COMMON_READ, and several read, delete and execute methods are flagged isGet = true.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.EventInfoDto;
import de.dorrora.sesam.model.type.DriveActionType;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.HwDrivesFilter;

import java.util.List;

@RestService(name = "hwDrives")
public interface HwDrivesDao extends IGenericDao<HwDrives, Long> {

    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    HwDrives create(HwDrives entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    HwDrives update(HwDrives entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    HwDrives persist(HwDrives entity) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    Long getCheckNextId(Long clientId) throws ServiceException;

    /**
     * Not entity-based: it takes a group id and a type string and returns a Boolean.
     */
    @RestMethod(permissions = { "ADMIN_UPDATE" })
    Boolean updateTypeByGrpId(Long grpID, String type) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<EventInfoDto> getEvents(Long driveId) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwDrives> getByClient(Long clientId) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwDrives> getByLoader(Long loaderId) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwDrives> getByGroup(Long groupId) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwDrives> filter(HwDrivesFilter filter) throws ServiceException;

    /**
     * Takes a list of drives in one call and lists only ADMIN_UPDATE, unlike persist, which lists
     * ADMIN_CREATE as well.
     */
    @RestMethod(permissions = { "ADMIN_UPDATE" })
    List<HwDrives> persistMulti(List<HwDrives> entities) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    @Override
    Long remove(Long id) throws ServiceException;

    /**
     * Unlike remove, which takes only the id and is flagged isGet = true, this variant takes an
     * explicit isForced flag and is not flagged.
     */
    @RestMethod(permissions = { "ADMIN_DELETE" })
    Long forceRemove(Long driveId, boolean isForced) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwDrives> selectByPool(String pool) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwDrives execute(Long driveId, DriveActionType mode) throws ServiceException;

    /**
     * cancel and execute both list ADMIN_EXECUTE and take the drive id; cancel alone is flagged
     * isGet = true.
     */
    @RestMethod(isGet = true, permissions = { "ADMIN_EXECUTE" })
    Boolean cancel(Long driveId) throws ServiceException;

    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    String getLabel(Long driveId) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    Boolean configDrives() throws ServiceException;
}
