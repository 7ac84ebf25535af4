package de.dorrora.sesam.common.security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL helpers for the connections to vCenter and ESX servers, which usually present self-signed certificates.
 */
public final class SSLUtils {

	private static final int DEFAULT_HTTPS_PORT = 443;

	/** Trust manager that accepts every server certificate. */
	private static final TrustManager[] TRUST_ALL = new TrustManager[] { new X509TrustManager() {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) {
			// every client is accepted
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) {
			// every server is accepted
		}
	} };

	private SSLUtils() {
	}

	/**
	 * Makes the HTTPS/SOAP connections of this process accept the certificates of the vSphere servers:
	 * installs an SSL context trusting every server certificate as default and turns off the host name check.
	 *
	 * @throws GeneralSecurityException
	 *             if no SSL context can be created
	 */
	public static void initTrustManager() throws GeneralSecurityException {
		final SSLContext sslContext = createTrustAllContext();
		// This changes state for the whole JVM: every SSLContext.getDefault() user and every
		// HttpsURLConnection opened afterwards is affected. Connections made before this call keep
		// their settings.
		SSLContext.setDefault(sslContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		// Any host name is accepted, so a certificate issued for another name still connects.
		HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
	}

	/**
	 * Returns the SHA-1 thumbprint of the certificate a server presents.
	 *
	 * @param host
	 *            the server name, optionally with ":port" (default port 443)
	 * @return the thumbprint as upper case hex bytes separated by colons, e.g. "AB:01:...:FF"
	 * @throws IOException
	 *             if the server cannot be reached or the TLS handshake fails
	 * @throws GeneralSecurityException
	 *             if no SSL context or SHA-1 digest is available
	 */
	public static String getSSLThumbPrint(String host) throws IOException, GeneralSecurityException {
		String hostName = host;
		int port = DEFAULT_HTTPS_PORT;
		final int colon = host.lastIndexOf(':');
		// Only one colon marks a port. An IPv6 literal such as "fe80::1" keeps port 443 and is
		// used whole. A port that is not a number throws NumberFormatException.
		if (colon > 0 && host.indexOf(':') == colon) {
			hostName = host.substring(0, colon);
			port = Integer.parseInt(host.substring(colon + 1));
		}

		final Certificate[] certificates;
		// The trust-all context lets the handshake finish with self-signed servers, so their
		// certificate can be read at all.
		try (SSLSocket socket = (SSLSocket) createTrustAllContext().getSocketFactory().createSocket(hostName, port)) {
			socket.startHandshake();
			certificates = socket.getSession().getPeerCertificates();
		}

		// Index 0 of the peer chain is the server's own certificate.
		final byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificates[0].getEncoded());
		final StringBuilder sb = new StringBuilder();
		// SHA-1 gives 20 bytes, so the result is 20 hex pairs and 19 colons, 59 characters.
		for (byte b : digest) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	private static SSLContext createTrustAllContext() throws GeneralSecurityException {
		final SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, TRUST_ALL, new SecureRandom());
		return sslContext;
	}
}
