/*
 * Exposes events keyed by a String as a REST service. Only remove and persist are overridden:
 * remove is marked isGet under ADMIN_DELETE, and persist lists both ADMIN_CREATE and ADMIN_UPDATE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.SesamEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "sesamEvents")
public interface SesamEventsDao extends IGenericDao<SesamEvents, String> {

	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String remove(String id) throws ServiceException;

	@Override
	@RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
	SesamEvents persist(SesamEvents event) throws ServiceException;

}
