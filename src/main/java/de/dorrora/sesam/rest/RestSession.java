package de.dorrora.sesam.rest;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * A logged-in session at the REST server: the HTTP client it uses, the user and the session id (sent as header
 * <code>X-SEP-Session</code>).
 */
public class RestSession {

	/**
	 * The client is handed out by getHttpClient; this class never closes it.
	 */
	private final CloseableHttpClient httpClient;
	private final String user;
	private final String id;

	public RestSession(CloseableHttpClient httpClient, String user, String id) {
		this.httpClient = httpClient;
		this.user = user;
		this.id = id;
	}

	public CloseableHttpClient getHttpClient() {
		return httpClient;
	}

	public String getUser() {
		return user;
	}

	public String getId() {
		return id;
	}
}
