/*
 * Exposes drive types as a read-only REST service keyed by String, adding nothing to
 * IReadableRestService.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.DriveTypes;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

@RestService(name = "driveTypes")
public interface DriveTypesDao extends IReadableRestService<DriveTypes, String> {
}
