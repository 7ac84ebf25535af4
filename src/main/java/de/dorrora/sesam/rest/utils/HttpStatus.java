/*
 * Maps named HTTP status outcomes to their numeric codes, with NONE carrying code 0.
 */
package de.dorrora.sesam.rest.utils;

public enum HttpStatus {
	CLIENT_ERROR_BAD_REQUEST(400)
	,CLIENT_ERROR_FORBIDDEN(403)
	,CLIENT_ERROR_METHOD_NOT_ALLOWED(405)
	,CLIENT_ERROR_NOT_FOUND(404)
	,CLIENT_ERROR_UNAUTHORIZED(401)
	,SERVER_ERROR_INTERNAL(500)
	,SERVER_ERROR_SERVICE_UNAVAILABLE(503)
	,SUCCESS_OK(200)
	,NONE(0);

	private int code = 0;
	private HttpStatus(int code) {
		this.code = code;
	}
	public int getCode() { return code; }
}
