/*
 * Extends MultiServerMtimeEntity with the same key type PK, adding a read-write client name and
 * client id plus a read-only sesam date and start time.
 */
package de.dorrora.sesam.model.interfaces;

import de.dorrora.sesam.model.core.interfaces.MultiServerMtimeEntity;

import java.util.Date;

public interface IResultsModel<PK> extends MultiServerMtimeEntity<PK> {

    String getClient();

    void setClient(String client);

    Long getClientId();

    void setClientId(Long clientId);

    Date getSesamDate();

    Date getStartTime();
}
