/*
 * Declares no members, so task types, keyed by String, offer only what IReadableRestService
 * declares.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.TaskTypes;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

@RestService(name = "taskTypes")
public interface TaskTypesDao extends IReadableRestService<TaskTypes, String> {
}
