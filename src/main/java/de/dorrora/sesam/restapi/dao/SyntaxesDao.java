/*
 * Exposes syntax records keyed by a SyntaxesKey through the IReadableRestService contract. It
 * overrides get to require COMMON_READ and adds two connection-name queries.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Syntaxes;
import de.dorrora.sesam.model.SyntaxesKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.List;

@RestService(name = "syntaxes")
public interface SyntaxesDao extends IReadableRestService<Syntaxes, SyntaxesKey> {

	@Override
	@RestMethod(permissions = "COMMON_READ")
	Syntaxes get(SyntaxesKey pk) throws ServiceException;

	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<Syntaxes> getByClient(String connectionName) throws ServiceException;

	/**
	 * countVSS returns an Integer count for a connection name and, like getByClient, is marked
	 * isGet.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	Integer countVSS(String connectionName) throws ServiceException;

}
