package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum LoaderCtrlType implements IDisplayLabelProvider {
    DIR_DISK("DIR_DISK"),
    DIR_SLU("DIR_SLU"),
    DIR_VIRT("DIR_VIRT"),
    DIR_ACSLS("DIR_ACSLS"),
    NONE("");

    private String ctrlType;
    private LoaderCtrlType(String ctrlType) {
        this.ctrlType = ctrlType;
    }
    @JsonIgnore
    public static LoaderCtrlType fromString(String s) {
        if ( s == null ) {
            return NONE;
        }
        // Matches the text ignoring case, so "dir_disk" gives DIR_DISK. Null or unknown text gives
        // NONE.
        for (LoaderCtrlType st : values() ) {
            if ( st.ctrlType.equalsIgnoreCase(s) ) {
                return st ;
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
        if ( this == NONE ) {
            return null;
        }
        return ctrlType;
    }
    /**
     * The display label is "" for NONE, whereas toString returns null.
     */
    @Override
    public String getDisplayLabel() {
        return ctrlType;
    }
}
