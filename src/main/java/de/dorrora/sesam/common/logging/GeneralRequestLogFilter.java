/*
 * Logback matcher filter that returns onMatch for DEBUG and TRACE events whose MDC "method" is a
 * known HTTP method, or whose MDC "logkey" starts with "request.". Everything else, and every
 * event while unstarted, gets onMismatch. The keys of the two LogMessage constants below carry
 * that prefix.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.AbstractMatcherFilter;
import ch.qos.logback.core.spi.FilterReply;

import org.apache.commons.lang3.StringUtils;

public class GeneralRequestLogFilter extends AbstractMatcherFilter<ILoggingEvent> {
	public static final LogMessage REQUEST_POST_LOG = new LogMessage() {
		@Override
		public String message() { return "POST {0}\n{1}\n==== END REQUEST ===="; }

		@Override
		public String key() { return "request.post"; }
	};

	public static final LogMessage REQUEST_GET_LOG = new LogMessage() {
		@Override
		public String message() { return "GET {0}"; }

		@Override
		public String key() { return "request.get"; }
	};

	@Override
	public FilterReply decide(ILoggingEvent event) {
		if (isStarted()) {
			if (event.getLevel() == Level.DEBUG
					|| event.getLevel() == Level.TRACE) {
				String method = (String) event.getMDCPropertyMap().get("method");
				String key = (String) event.getMDCPropertyMap().get("logkey");

				if (isMethodAcceptable(method) || StringUtils.startsWith(key, "request.")) {
					return onMatch;
				}
			}
		}
		return onMismatch;
	}

	/**
	 * @return {@code true} if the given name is one of the known HTTP methods (case-insensitive)
	 */
	private boolean isMethodAcceptable(String methodName) {
		for (HttpMethods httpMethod : HttpMethods.values()) {
			// The comparison ignores case, so the casing of the MDC value does not matter.
			if (StringUtils.equalsIgnoreCase(httpMethod.getMethod(), methodName)) {
				return true;
			}
		}
		return false;
	}

}
