package de.dorrora.sesam.common.logging;

/**
 * HTTP request methods, as used by the REST client and put into the log MDC ("method").
 */
public enum HttpMethods {
	/**
	 * Each verb equals its constant name, so getMethod() returns the same text as name().
	 */
	GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"), HEAD("HEAD"), OPTIONS("OPTIONS"), PATCH("PATCH");

	private final String method;

	HttpMethods(String method) {
		this.method = method;
	}

	/**
	 * @return the HTTP verb
	 */
	public String getMethod() {
		return method;
	}
}
