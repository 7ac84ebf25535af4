/*
 * Pairs an optional group mode with a results type and converts the pair to and from a short code:
 * an optional group-mode character followed by the type character. Unlike AllEventFlag, it accepts
 * no long names. toString, getDisplayLabel and getCfdiType follow the same rules as there.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class AllResultsFlag extends AbstractSerializableObject {

    private static final long serialVersionUID = -1824039119775312405L;
    private GroupMode groupMode = null;
    private AllResultsType type = AllResultsType.NONE;

    public AllResultsFlag() {

    }

    public AllResultsFlag(AllResultsType type) {
        this.type = type;
    }

    public AllResultsFlag(GroupMode groupMode, AllResultsType type) {
        this.groupMode = groupMode;
        this.type = type;
    }

    public AllResultsFlag(String typeString) {
        if (StringUtils.isNotBlank(typeString)) {
            Character c = null;
            int pos = 0;
            if (typeString.length() > pos) {
                c = typeString.charAt(pos);
            }
            groupMode = GroupMode.fromChar(c);
            // If the first character is a group mode, the type comes from the second character;
            // otherwise the first character is the type, and an unlisted character yields NONE.
            if (groupMode != null) {
                pos++;
                if (typeString.length() > pos) {
                    c = typeString.charAt(pos);
                }
            }
            type = AllResultsType.fromChar(c);
        }
    }

    @Override
    @JsonIgnore
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (groupMode != null && groupMode != GroupMode.NONE) {
            sb.append(groupMode.toString());
        }
        // Both checks matter: AllResultsType.NONE prints as null, which StringBuilder would append
        // as the text "null".
        if (type != null && type != AllResultsType.NONE) {
            sb.append(type.toString());
        }
        return sb.toString();
    }

    @JsonIgnore
    public String getDisplayLabel() {
        StringBuilder sb = new StringBuilder();
        if (groupMode != null && groupMode != GroupMode.NONE) {
            sb.append(groupMode.toString());
        }
        if (type != null && type != AllResultsType.NONE) {
            sb.append(type.getDisplayLabel());
        } else {
            // An underscore stands in for a missing type, so the label is not empty.
            sb.append("_");
        }
        return sb.toString();
    }

    public GroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(GroupMode genMode) {
        this.groupMode = genMode;
    }

    public AllResultsType getType() {
        return type;
    }

    public void setType(AllResultsType type) {
        this.type = type;
    }

    public CfdiType getCfdiType() {
        // type must be non-null, because switching on null throws NullPointerException;
        // results-only types such as RESTORE_RESULTS map to Cfdi.NONE.
        switch (type) {
        case COPY:
            return new CfdiType(Cfdi.COPY);
        case FULL:
            return new CfdiType(Cfdi.FULL);
        case INCR:
            return new CfdiType(Cfdi.INCR);
        case DIFF:
            return new CfdiType(Cfdi.DIFF);
        default:
            return new CfdiType(Cfdi.NONE);

        }
    }

}
