/*
 * Declares the read-only "allEvents" REST service over AllEvents keyed by Long. It extends
 * IReadableRestService rather than the generic DAO and offers filtering, single lookup and a
 * references query.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.AllEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.ClientReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.events.filter.AllEventsFilter;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.List;

/**
 * DAO interface to {@link AllEvents}.
 *
 */
@RestService(name = "allEvents")
public interface AllEventsDao extends IReadableRestService<AllEvents, Long> {

    @RestMethod(permissions = "COMMON_READ")
    List<AllEvents> filter(AllEventsFilter filter) throws ServiceException;

    /**
     * get is re-declared only to set isGet and the COMMON_READ permission on the inherited lookup.
     */
    @Override
    @RestMethod(isGet = true, permissions = "COMMON_READ")
    AllEvents get(Long pk) throws ServiceException;
    
    @RestMethod(permissions = "COMMON_READ")
    ClientReferenceDto getReferences(Long id) throws ServiceException;
}
