/*
 * Holds date and time format patterns as constants and maps a pattern string to its constant. An
 * unknown or null pattern becomes NONE, which renders as null.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum DatePattern {
    yyyy_MM_dd__HH_mm_ss("yyyy-MM-dd HH:mm:ss"),
    yyyyMMdd_HHmmss("yyyyMMdd_HHmmss"),
    ddMMyy__HH_mm_ss("dd.MM.yy HH:mm:ss"),
    d_M_y__HH_mm_ss("d.M.y HH:mm:ss"),
    MM_dd_yy__HH_mm_ss("MM/dd/yy HH:mm:ss"),
    MM_dd_yyyy__HH_mm_ss("MM/dd/yyyy HH:mm:ss"),

    yyyy_MM_dd__HH_mm("yyyy-MM-dd HH:mm"),
    yyyy_MM_dd__HH_mm__EE("yyyy-MM-dd HH:mm EE"),
    dd_MM_yy__HH_mm("dd.MM.yy HH:mm"),
    MM_dd_yy__HH_mm("MM/dd/yy HH:mm"),
    MM_dd_yyyy__HH_mm("MM/dd/yyyy HH:mm"),

    dd_MM_yy("dd.MM.yy"),
    dd_MM_yyyy("dd.MM.yyyy"),
    MM_dd_yy("MM/dd/yy"),
    MM_dd_yyyy("MM/dd/yyyy"),
    yyyy_MM_dd("yyyy-MM-dd"),
    yy_MM_dd("yy-MM-dd"),
    yyyymmddHHmm("yyyyMMddHHmm"),
    NONE("");

    private String datePattern;
    private DatePattern(String datePattern) {
        this.datePattern = datePattern;
    }
    /**
     * Compares the whole pattern ignoring case and returns the first declared match, so
     * "YYYY-MM-DD" also resolves to yyyy_MM_dd.
     */
    public static DatePattern fromString(String s) {
        if ( s == null ) {
            return NONE;
        }
        for (DatePattern val : values() ) {
            if ( val.datePattern.equalsIgnoreCase(s) ) {
                return val;
            }
        }
        return NONE;
    }
    /**
     * May not be serialized by JsonProperty. If the result is needed then
     * call toString perhaps by user interface including crossing network.
     */
    @JsonIgnore
    public String toString() {
        // NONE renders as null instead of its empty pattern; any other constant returns its
        // pattern text, for example "dd.MM.yyyy" for dd_MM_yyyy.
        if ( this == NONE ) {
            return null;
        }
        return datePattern;
    }
}
