package de.dorrora.sesam.model.auth;

/**
 * An interface type for a login session.
 *
 */
public enum SessionType {

	/** Fat client session */
	CLASSIC,

	/** web session **/
	WEB;

}
