/*
 * Exposes media events through the generic DAO contract keyed by Long, redeclaring only remove to
 * attach ADMIN_DELETE and isGet = true.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "mediaEvents")
public interface MediaEventsDao extends IGenericDao<MediaEvents, Long> {
    @RestMethod(isGet = true, permissions = { "ADMIN_DELETE" })
    @Override
    Long remove(Long id) throws ServiceException;

}
