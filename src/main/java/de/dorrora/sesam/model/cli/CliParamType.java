/*
 * How a command rule takes its parameters; CommandRule derives NONE or POST_CUSTOM_OBJECT.
 */
package de.dorrora.sesam.model.cli;

public enum CliParamType {
	PK,
	PK_POST,
	GET_POST_OBJECT,
	POST_OBJECT,
	POST_CUSTOM_OBJECT,
	POST_FILTER,
	SQL_EXPORT,
	DELETE,
	NONE;
}
