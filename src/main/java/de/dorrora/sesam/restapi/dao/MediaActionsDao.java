package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaActions;
import de.dorrora.sesam.model.annotations.rest.RestService;

/**
 * Exposes media actions through the generic DAO contract, keyed by String, with no additions.
 */
@RestService(name = "mediaActions")
public interface MediaActionsDao extends IGenericDao<MediaActions, String> {
}
