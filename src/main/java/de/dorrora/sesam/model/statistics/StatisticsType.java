/*
 * Statistics measures with a case-insensitive parser: blank or unknown text yields null, while
 * "Data_Size" yields DATA_SIZE.
 */
package de.dorrora.sesam.model.statistics;

import org.apache.commons.lang3.StringUtils;

public enum StatisticsType {

    COUNT,
    DATA_SIZE,
    STATE;

    public static StatisticsType fromString(String type) {
        if (StringUtils.isBlank(type)) {
            return null;
        }
        for (StatisticsType t : values()) {
            if (type.equalsIgnoreCase(t.toString())) {
                return t;
            }
        }
        return null;
    }
}
