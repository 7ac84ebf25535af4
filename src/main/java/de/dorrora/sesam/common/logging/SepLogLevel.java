package de.dorrora.sesam.common.logging;

import org.apache.commons.lang3.StringUtils;

/**
 * num grows with detail. The custom names are padded to nine characters so log prefixes align.
 */
public enum SepLogLevel {

    TRACE("Trace:   ", 4),  // Max. Detail needed for debugging
    DEBUG("Debug:   ", 3),  // More than in Log mode, less than in trace mode, process oriented
    INFO("Info:    ", 2),   // Informational, small amount of information, but important
    EXEC("Exec:    ", 1),   // Log everything thas has an exec start/end (including result)
    WARN("Warning: ", 0),   // Only Warnings
    ERROR("Error:   ", 0),  // Only Errors
    FATAL("Fatal:   ", 0);  // Only Fatal Errors

    private String customName;
    private int num;

    private SepLogLevel(String customName, int iLevel) {
        this.customName = customName;
        num = iLevel;
    }

    /**
     * Matches a name or a digit, case-insensitive and against the whole string. Blank input
     * becomes "1", i.e. EXEC; unrecognized input such as "5" gives INFO. "0" gives ERROR, and WARN
     * has no digit.
     */
    public static SepLogLevel fromString(String levelString) {
        if (StringUtils.isBlank(levelString)) {
            levelString = "1";
        }
        SepLogLevel level = SepLogLevel.INFO;

        if (levelString.toUpperCase().matches("TRACE|4")) {
            level = SepLogLevel.TRACE;
        } else if (levelString.toUpperCase().matches("DEBUG|3")) {
            level = SepLogLevel.DEBUG;
        } else if (levelString.toUpperCase().matches("INFO|2")) {
            level = SepLogLevel.INFO;
        } else if (levelString.toUpperCase().matches("EXEC|1")) {
            level = SepLogLevel.EXEC;
        } else if (levelString.toUpperCase().matches("WARN")) {
            level = SepLogLevel.WARN;
        } else if (levelString.toUpperCase().matches("ERROR|0")) {
            level = SepLogLevel.ERROR;
        } else if (levelString.toUpperCase().equals("FATAL")) {
            level = SepLogLevel.FATAL;
        }
        return level;
    }

    public String getCustomName() {
        return customName;
    }

    public int getNum() {
        return num;
    }

    /**
     * True when this level is at least as detailed as minLevel, e.g. DEBUG(3).is(EXEC(1)). WARN,
     * ERROR and FATAL all have 0, so each passes for the others.
     */
    public boolean is(SepLogLevel minLevel) {
        return num >= minLevel.num;
    }
}
