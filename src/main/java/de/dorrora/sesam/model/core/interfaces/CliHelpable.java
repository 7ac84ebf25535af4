/*
 * Lets an implementing type supply its help parameters as one string.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface CliHelpable {

	String listHelpParam();

}
