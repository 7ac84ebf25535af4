/*
 * Statistics subtypes with a case-insensitive parser that returns null for blank or unrecognised
 * input; for example, "latest_backup" gives LATEST_BACKUP.
 */
package de.dorrora.sesam.model.statistics;

import org.apache.commons.lang3.StringUtils;

public enum StatisticsSubtype {

    BACKUP,
    LATEST_BACKUP,
    RESTORE;

    public static StatisticsSubtype fromString(String type) {
        if (StringUtils.isBlank(type)) {
            return null;
        }
        for (StatisticsSubtype t : values()) {
            if (type.equalsIgnoreCase(t.toString())) {
                return t;
            }
        }
        return null;
    }
}
