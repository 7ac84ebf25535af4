/*
 * Exposes replication type records keyed by a String purely through the inherited
 * IReadableRestService contract, declaring no methods or permissions of its own.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.ReplicationTypes;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

@RestService(name = "replicationTypes")
public interface ReplicationTypesDao extends IReadableRestService<ReplicationTypes, String> {

}
