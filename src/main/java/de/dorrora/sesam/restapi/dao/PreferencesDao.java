/*
 * Declares the REST service "preferences" over Preferences keyed by a composite PreferencesKey
 * instead of a String or Long. All five overridden operations (create, update, get, remove,
 * persist) require COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Preferences;
import de.dorrora.sesam.model.PreferencesKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name="preferences")
public interface PreferencesDao extends IGenericDao<Preferences, PreferencesKey> {
	/**
	 * The explicit public modifiers on these interface methods are implied by the language and
	 * change nothing.
	 */
	@Override
    @RestMethod (permissions= "COMMON_READ")
    public Preferences create(Preferences preferences) throws ServiceException;
	@Override
    @RestMethod (permissions= "COMMON_READ")
    public Preferences update(Preferences preferences) throws ServiceException;
	@Override
    @RestMethod (permissions= "COMMON_READ")
    public Preferences get(PreferencesKey key) throws ServiceException;
	/**
	 * remove returns a PreferencesKey, matching the key type argument.
	 */
	@Override
    @RestMethod (permissions= "COMMON_READ")
    public PreferencesKey remove(PreferencesKey key) throws ServiceException;
	@Override
    @RestMethod (permissions= "COMMON_READ")
    public Preferences persist(Preferences entity) throws ServiceException;
}
