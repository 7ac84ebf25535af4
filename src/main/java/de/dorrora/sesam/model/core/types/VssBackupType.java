/*
 * Names the VSS backup types and parses them by exact constant name, ignoring case.
 */
package de.dorrora.sesam.model.core.types;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines the different types of a VSS backup.
 */
public enum VssBackupType {

	VSS_BT_UNDEFINED,
	VSS_BT_FULL,
	VSS_BT_INCREMENTAL,
	VSS_BT_DIFFERENTIAL,
	VSS_BT_LOG,
	VSS_BT_COPY,
	VSS_BT_OTHER;

    /**
     * Null or unknown input returns null, not VSS_BT_UNDEFINED, so callers must handle null.
     */
    public static VssBackupType fromString(String s) {
        if(s==null){
            return null;
        }
        for (VssBackupType viewType : values()) {
            if (StringUtils.equalsIgnoreCase(viewType.name(), s)) {
                return viewType;
            }
        }
        return null;
    }

}
