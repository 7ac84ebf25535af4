/*
 * Declares the REST contract for media keyed by a String media id. It adds filtering by
 * MediaFilter, a reset call over a loader id and slot, forced and metadata removal, and
 * initialization from a MediaDto. resetLoaderAndSlot is the only method in these interfaces that
 * lists COMMON_UPDATE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Media;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.MediaDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MediaFilter;

import java.util.List;

@RestService(name = "media")
public interface MediaDao extends IGenericDao<Media, String> {

    @RestMethod(permissions = { "ADMIN_CREATE" })
    @Override
    Media create(Media entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_UPDATE" })
    @Override
    Media update(Media entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
    @Override
    Media persist(Media entity) throws ServiceException;

    @RestMethod(permissions = { "COMMON_READ" })
    List<Media> filter(MediaFilter filter) throws ServiceException;

    @RestMethod(permissions = { "COMMON_UPDATE" })
    Boolean resetLoaderAndSlot(Long loaderId, Long loaderSlot) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    @Override
    String remove(String medId) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    String forceRemove(String medId, Boolean force) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_DELETE" })
    Boolean removeMetaData(String key, Long slot, Boolean isForced) throws ServiceException;

    /**
     * Redeclared with isGet = true and COMMON_READ; the key is the String media id.
     */
    @RestMethod(isGet = true, permissions = { "COMMON_READ" })
    @Override
    Media get(String mediaId) throws ServiceException;

    /**
     * Takes a MediaDto and returns a Long, even though the media key is a String.
     */
    @RestMethod(permissions = { "ADMIN_CREATE" })
    Long initialize(MediaDto media) throws ServiceException;
}
