package de.dorrora.sesam.model.core.types;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines the different types of browser views of a data store.
 */
public enum BrowserViewType {

    DEFAULT,
    VSPHERE_HOST_AND_CLUSTERS,
    VSPHERE_VM_AND_TEMPLATES;

    /**
     * Unlike most enums here, null and unknown input give null, not a default constant.
     */
    public static BrowserViewType fromString(String s) {
        if(s==null){
            return null;
        }
        for (BrowserViewType viewType : values()) {
            if (StringUtils.equalsIgnoreCase(viewType.name(), s)) {
                return viewType;
            }
        }
        return null;
    }

}
