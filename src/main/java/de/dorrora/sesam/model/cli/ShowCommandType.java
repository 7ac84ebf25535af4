/*
 * Three constants, ALL, CHUNKS and SINGLE_FILE, with no fields or methods.
 */
package de.dorrora.sesam.model.cli;

public enum ShowCommandType {
	ALL,
	CHUNKS,
	SINGLE_FILE
}
