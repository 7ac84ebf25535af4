/*
 * Supplies a text label for showing an object; VmServerType implements it.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface IDisplayLabelProvider {
	String getDisplayLabel();

}
