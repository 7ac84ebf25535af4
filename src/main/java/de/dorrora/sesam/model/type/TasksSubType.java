/*
 * Finds a task sub type from its suffix or its constant name. Constants are tried in declaration
 * order, and the first match wins.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;

public enum TasksSubType {

    CBT("_CBT"),
    CONFIG("_CONFIG"),
    IMAGE("_IMG"),
    MAIN("_MAIN"),
    RCT("_RCT"),
	NONE("_NONE");

    private String subType;

    private TasksSubType(String subType) {
        this.subType = subType;
    }

    public static TasksSubType fromString(String s) {
        if (StringUtils.isBlank(s)) {
            return NONE;
        }
        s = StringUtils.trim(s);
        for (TasksSubType st : values()) {
            // Matches on containment, so "VM_IMG" gives IMAGE, and "X_CBT_MAIN" gives CBT because
            // CBT is tried before MAIN. An exact name such as "image" also matches. Blank input
            // gives NONE.
            if (StringUtils.containsIgnoreCase(s, st.subType) ||
                    StringUtils.equalsIgnoreCase(s, st.name())) {
                return st;
            }
        }
        return NONE;
    }

    @JsonIgnore
    public String getName(){
        // Gives the same result as toString: the suffix, or null for NONE.
        if (this == NONE){
            return null;
        }
        return this.subType;
    }

    @Override
    @JsonIgnore
    public String toString() {
        if (this == NONE){
            return null;
        }
        return subType;
    }
}
