/*
 * Grouping modes for statistics. fromString returns null for blank or unknown text rather than a
 * default constant.
 */
package de.dorrora.sesam.model.statistics;

import org.apache.commons.lang3.StringUtils;

public enum StatisticsGroupMode {
    TASK,
    CLIENT,
    TASK_TYPE,
    STATE;

    public static StatisticsGroupMode fromString(String mode) {
        if (StringUtils.isBlank(mode)) {
            return null;
        }
        for (StatisticsGroupMode m : StatisticsGroupMode.values()) {
            // Matching ignores case, so "task_type" yields TASK_TYPE.
            if (mode.equalsIgnoreCase(m.toString())) {
                return m;
            }
        }
        return null;
    }
}
