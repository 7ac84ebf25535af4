package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.DataStoreTypes;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

/**
 * DAO interface to {@link DataStoreTypes} REST services.
 *
 */
@RestService(name = "dataStoreTypes")
public interface DataStoreTypesDao extends IReadableRestService<DataStoreTypes, String> {

}
