/*
 * Adds filtering and key-based removal to the writable REST service; the bound E extends
 * IEntity<PK> ties each entity to its key type, which remove takes and returns.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.core.interfaces.IEntity;
import de.dorrora.sesam.model.filter.core.AbstractFilter;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.interfaces.IWritableRestService;

import java.util.List;

public interface IGenericDao<E extends IEntity<PK>, PK> extends IWritableRestService<E, PK> {
    List<E> filter(AbstractFilter filter) throws ServiceException;

    PK remove(PK id) throws ServiceException;

}
