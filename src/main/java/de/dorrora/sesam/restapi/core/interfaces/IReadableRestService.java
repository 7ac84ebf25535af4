package de.dorrora.sesam.restapi.core.interfaces;

import de.dorrora.sesam.rest.exceptions.ServiceException;

/**
 * A REST service whose objects can be read by their primary key.
 *
 * @param <E>
 *            the object type
 * @param <PK>
 *            the type of its primary key
 */
public interface IReadableRestService<E, PK> {

	/**
	 * Failures arrive as ServiceException subclasses, each with its own HTTP status.
	 */
	E get(PK pk) throws ServiceException;
}
