/*
 * Models an event flag made of an optional group mode and a result type. The string constructor
 * reads a leading group-mode character and then a type character. toString writes them back in
 * that order, getDisplayLabel shows "_" for a missing type, and getCfdiType maps the type to a
 * CfdiType.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class EventFlag extends AbstractSerializableObject {
    private static final long serialVersionUID = -1824039119775312405L;

    /**
     * Null means no group mode was set or parsed; both output methods treat it like
     * GroupMode.NONE.
     */
    private GroupMode groupMode = null;
    private ResultFdiType type = ResultFdiType.NONE;

    public EventFlag() {}

    public EventFlag(ResultFdiType type) {
        this(null, type);
    }

    public EventFlag(GroupMode groupMode, ResultFdiType type) {
        this.groupMode = groupMode;
        this.type = type;
    }

    /**
     * Null or blank input keeps the defaults. A first character that GroupMode.fromChar knows ('G'
     * or ' ') becomes the group mode and the next one the type, so "GF" gives ENABLED plus
     * fromChar('F'), while "F" leaves groupMode null. For "G" alone c keeps 'G', which then goes
     * to ResultFdiType.fromChar.
     */
    public EventFlag(String typeString) {
        if (typeString != null && StringUtils.isNotBlank(typeString)) {
            Character c = null;
            int pos = 0;
            if (typeString.length() > pos) {
                c = typeString.charAt(pos);
            }
            groupMode = GroupMode.fromChar(c);
            if (groupMode != null) {
                pos++;
                if (typeString.length() > pos) {
                    c = typeString.charAt(pos);
                }
            }
            type = ResultFdiType.fromChar(c);
        }
    }

    public GroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(GroupMode genMode) {
        this.groupMode = genMode;
    }

    public ResultFdiType getType() {
        return type;
    }

    public void setType(ResultFdiType type) {
        this.type = type;
    }

    /**
     * On user interface display only and perhaps by user interface including crossing network
     * @return toString without relict (replace empty type with "_").
     */
    @JsonIgnore
    public String getDisplayLabel() {
        // With groupMode ENABLED and type NONE this gives "G_", where toString gives "G".
        final StringBuilder sb = new StringBuilder();
        if (groupMode != null && groupMode != GroupMode.NONE) {
            sb.append(groupMode.toString());
        }
        if (type != null && type != ResultFdiType.NONE) {
            sb.append(type.getDisplayLabel());
        } else {
            sb.append("_");
        }
        return sb.toString();
    }

    /**
     * May not be serialized by JsonProperty. If the result is needed then
     * call toString perhaps by user interface including crossing network.
     */
    @Override
    @JsonIgnore
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (groupMode != null && groupMode != GroupMode.NONE) {
            sb.append(groupMode.toString());
        }
        if (type != null && type != ResultFdiType.NONE) {
            sb.append(type.toString());
        }
        return sb.toString();
    }

    /**
     * type must be non-null, because switching on a null enum throws NullPointerException; COPY,
     * FULL, INCR and DIFF map to the Cfdi value of the same name, and any other type maps to
     * Cfdi.NONE.
     */
    public CfdiType getCfdiType() {
        switch (type) {
        case COPY: return new CfdiType(Cfdi.COPY);
        case FULL: return new CfdiType(Cfdi.FULL);
        case INCR: return new CfdiType(Cfdi.INCR);
        case DIFF: return new CfdiType(Cfdi.DIFF);
        default: return new CfdiType(Cfdi.NONE);
        }
    }
}
