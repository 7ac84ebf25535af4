/*
 * Declares the "dataStores" REST service over DataStores keyed by String. CRUD methods are
 * re-declared to attach permissions. It adds a combined creation, a references query, forced
 * removal, filtering and a path check. Writes carry ADMIN_ permission values and reads carry
 * COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.DataStores;
import de.dorrora.sesam.model.DriveGroups;
import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.DataStoreReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.DataStoresFilter;

import java.util.List;

/**
 * DAO interface to {@link DataStores} REST services.
 *
 */
@RestService(name = "dataStores")
public interface DataStoresDao extends IGenericDao<DataStores, String> {

    @Override
    @RestMethod(permissions = "ADMIN_CREATE")
    DataStores create(DataStores dataStores) throws ServiceException;

    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    DataStores update(DataStores dataStores) throws ServiceException;

    @Override
    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    DataStores persist(DataStores dataStores) throws ServiceException;

    /**
     * createComplete takes a data store together with a drive group, a hardware drive, a media
     * pool and a Boolean applyToDriveGroups, and returns the DataStores.
     */
    @RestMethod(permissions = "ADMIN_CREATE")
    DataStores createComplete(DataStores dataStores, DriveGroups driveGroups, HwDrives hwDrives, MediaPools mediaPool, Boolean applyToDriveGroups) throws ServiceException;

    @Override
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String remove(String pk) throws ServiceException;

    @RestMethod(isGet = true, permissions = "COMMON_READ")
    DataStoreReferenceDto getReferences(String id) throws ServiceException;

    /**
     * forceRemove matches remove in its isGet flag and permission, and both return the String key.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String forceRemove(String pk) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<DataStores> filter(DataStoresFilter filter) throws ServiceException;

    /**
     * checkPath returns nothing, so any result other than a normal return must arrive as a
     * ServiceException.
     */
    @RestMethod(permissions = "COMMON_READ")
    void checkPath(String node, String path, String pattern) throws ServiceException;

}
