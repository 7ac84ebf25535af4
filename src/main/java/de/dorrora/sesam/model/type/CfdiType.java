/*
 * Wraps one Cfdi value and reads and writes it as a one-character string code.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class CfdiType extends AbstractSerializableObject {

    private static final long serialVersionUID = -1824039119775312405L;

    private Cfdi fdi = Cfdi.NONE;

    public CfdiType() {

    }

    public CfdiType(Cfdi fdiType) {
        this.fdi = fdiType;
    }

    public CfdiType(String fdiTypeString) {
        setValue(fdiTypeString);
    }

    public Cfdi getCfdi() {
        return fdi;
    }

    public void setCfdi(Cfdi fdi) {
        this.fdi = fdi;
    }

    public String getValue() {
        return toString();
    }

    public void setValue(String value) {
        // Only the first character counts and case is ignored, so "incr" sets INCR; empty or null
        // input leaves the current value unchanged.
        if (StringUtils.isNotEmpty(value)) {
            Character fdiType = value.charAt(0);
            this.fdi = Cfdi.fromChar(fdiType);
        }
    }

    @Override
    public String toString() {
        // A null fdi prints as "F", while NONE prints as the empty string.
        String s = "F";
        if (fdi != null) {
            s = fdi.toString();
        }
        return StringUtils.trim(s);
    }
}
