/*
 * Exposes servers keyed by a String as a REST service, overriding create, update, remove and
 * persist so each carries the matching ADMIN permission. persist lists both create and update, and
 * remove is marked isGet.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Servers;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "servers")
public interface ServersDao extends IGenericDao<Servers, String> {

	@Override
	@RestMethod(permissions = "ADMIN_CREATE")
	Servers create(Servers server) throws ServiceException;
	
	@Override
	@RestMethod(permissions = "ADMIN_UPDATE")
	Servers update(Servers servers) throws ServiceException;

	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String remove (String id) throws ServiceException; 	
	
	@Override
	@RestMethod(permissions = {"ADMIN_CREATE", "ADMIN_UPDATE"})
	Servers persist ( Servers servers) throws ServiceException;
}
