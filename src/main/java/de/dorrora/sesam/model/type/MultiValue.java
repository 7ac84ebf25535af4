/*
 * Lets an enum expose every text code it accepts when parsed; the enums here print only the first
 * code.
 */
package de.dorrora.sesam.model.type;

public interface MultiValue {
	String[] getValues();
}
