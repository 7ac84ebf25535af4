/*
 * Declares the REST contract for hardware loaders keyed by Long: generic writes, lookup by client,
 * a slot count, next-id retrieval and five actions. The actions load, unload, importer, export and
 * start each take an HwLoadersExActionDto, list ADMIN_EXECUTE and return a HwLoaders.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.HwLoaders;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.HwLoadersExActionDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.List;

@RestService(name = "hwLoaders")
public interface HwLoadersDao extends IGenericDao<HwLoaders, Long> {
    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    HwLoaders create(HwLoaders entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    HwLoaders update(HwLoaders entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    HwLoaders persist(HwLoaders entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<HwLoaders> getByClient(Long clientId) throws ServiceException;

    /**
     * Keeps the Long key as its result type and, unlike the other writes here, is flagged isGet =
     * true.
     */
    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    @Override
    Long remove(Long id) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    Integer slotCount() throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwLoaders load(HwLoadersExActionDto actionDto) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwLoaders unload(HwLoadersExActionDto actionDto) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwLoaders importer(HwLoadersExActionDto actionDto) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwLoaders export(HwLoadersExActionDto actionDto) throws ServiceException;

    /**
     * Has the same name and no-argument shape as IGenericLongDao.getNextId, but this interface
     * does not extend that one.
     */
    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    Long getNextId() throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    HwLoaders start(HwLoadersExActionDto actionDto) throws ServiceException;
}
