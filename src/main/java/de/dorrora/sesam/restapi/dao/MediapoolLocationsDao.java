/*
 * Registers MediapoolLocations, keyed by String, as the REST service "mediapoolLocations", using
 * only inherited IGenericDao operations with no permission annotations of its own.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediapoolLocations;
import de.dorrora.sesam.model.annotations.rest.RestService;

@RestService(name="mediapoolLocations")
public interface MediapoolLocationsDao extends IGenericDao<MediapoolLocations, String> {

}
