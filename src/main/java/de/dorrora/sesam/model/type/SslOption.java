/*
 * Maps "ssl" or "tls" to a constant. Input is trimmed and case is ignored, and null or unknown
 * text gives NONE, which writes back as null.
 */
package de.dorrora.sesam.model.type;

public enum SslOption {
	SSL("ssl"), TLS("tls"), NONE("");

	private String sslOption;

	private SslOption(String sslOption) {
		this.sslOption = sslOption;
	}

	public static SslOption fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (SslOption st : values()) {
			if (st.sslOption.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			return null;
		}
		return sslOption;
	}
}
