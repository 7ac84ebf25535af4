/*
 * Logback pattern converter that renders the MDC entries "uid" and "uip" as a bracketed prefix
 * such as "[User: u1, IP: ip1]", or "[User: u1]" when only one entry is present. It returns an
 * empty string when neither entry is present. Messages matching MyBatis statement log lines always
 * get an empty string.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class UserInfoConverter extends ClassicConverter {

	/**
	 * The whole message must match, e.g. "==>  Preparing: SELECT ..." or "<==      Total: 3".
	 */
	private static Pattern myBatisStatementPattern = Pattern.compile("\\s*<?=+>?\\s*(Preparing|Parameters|Total):.*");


	@Override
	public String convert(final ILoggingEvent event) {
		assert (event != null);

		// filter MyBatis SQL statements
		final String msg = event.getFormattedMessage();
		if (StringUtils.isNotBlank(msg))
        {
			final Matcher m = myBatisStatementPattern.matcher(msg);
			if (m.matches()) {
				return "";
			}
		}

		final Map<String, String> mdc = event.getMDCPropertyMap();

		if (!mdc.containsKey("uid") && !mdc.containsKey("uip")) {
			return "";
		}

		final StringBuilder buffer = new StringBuilder("[");
		if (mdc.containsKey("uid")) {
			buffer.append("User: ");
			buffer.append(mdc.get("uid"));
		}

		if (mdc.containsKey("uip")) {
			if (buffer.length() > 1) {
				buffer.append(", ");
			}

			buffer.append("IP: ");
			buffer.append(mdc.get("uip"));
		}

		buffer.append("]");

		return buffer.toString();
	}
}
