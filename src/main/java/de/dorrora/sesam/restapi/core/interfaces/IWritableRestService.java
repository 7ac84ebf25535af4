package de.dorrora.sesam.restapi.core.interfaces;

import de.dorrora.sesam.rest.exceptions.ServiceException;

/**
 * A REST service whose objects can also be created, changed and deleted.
 *
 * @param <E>
 *            the object type
 * @param <PK>
 *            the type of its primary key
 */
public interface IWritableRestService<E, PK> extends IReadableRestService<E, PK> {

	E create(E object) throws ServiceException;

	E update(E object) throws ServiceException;

	E persist(E object) throws ServiceException;

	/**
	 * Returns a key rather than an object, so none of the deleted object's state comes back.
	 */
	PK delete(PK pk) throws ServiceException;
}
