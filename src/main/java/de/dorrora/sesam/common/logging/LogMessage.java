/*
 * Pairs a message template with the key it is logged under.
 */
package de.dorrora.sesam.common.logging;

public interface LogMessage {
	String message();
	String key();
}
