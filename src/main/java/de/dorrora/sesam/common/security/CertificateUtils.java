package de.dorrora.sesam.common.security;

import java.io.File;

/**
 * Locates the certificates the product uses.
 */
public final class CertificateUtils {

	private CertificateUtils() {
	}

	/**
	 * The PEM file whose certificate the REST client presents as client key material.
	 * <p>
	 * Where the product installation keeps this file is not known from this source tree, so none is configured:
	 * the REST client then works without client key material.
	 *
	 * @return the certificate file, or <code>null</code> if there is none
	 */
	public static File getHttpsCertificateFile() {
		// Always null. Callers must treat null as "no client key material".
		return null;
	}
}
