/*
 * Logback filter that denies an event when its MDC entry "exception" equals the configured
 * exception value. If no exception value is configured, it instead denies the event when the
 * configured regex fully matches any of three strings built from the event. In every other case it
 * returns NEUTRAL. start() activates the filter only if at least one of the two settings is
 * present.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ExceptionLogFilter extends Filter<ILoggingEvent> {
	/**
	 * Exception, die abgelehnt wird, wenn sie im MDC unter dem Key "exception" bereitgestellt wird
	 */
	private String exception;
	/**
	 * Matching pattern to identify callpath and method, message or level, logger and message that are object of this filter
	 */
	private String pattern;

	@Override
	public FilterReply decide(final ILoggingEvent event) {
		String ex = null;
		String callpath = null;
		String method = null;
		String msg = null;

		if (isStarted()) {
			if (exception != null) {
				ex = event.getMDCPropertyMap().get("exception");
				if (exception.equals(ex)) {
					return FilterReply.DENY;
				}
			} else if (pattern != null) {
				callpath = event.getMDCPropertyMap().get("callpath");
				method = event.getMDCPropertyMap().get("method");

				// Both MDC values must exist. Callpath "a.B" and method "run" give "a.B#run",
				// which the pattern must match in full, without the DOTALL and MULTILINE flags
				// used below.
				if ((callpath != null) && (method != null)) {
					// create comparison string
					String callpathAndMethod = callpath + '#' + method;

					// apply filter pattern
					if (callpathAndMethod.matches(pattern)) {
						return FilterReply.DENY;
					}
				}

				msg = event.getFormattedMessage();
				if (msg != null)
				{
					// The second candidate is the formatted message alone, where '.' also matches
					// line breaks, so "Timeout.*" can cover a multi-line text.
					final Pattern p = Pattern.compile(pattern,Pattern.MULTILINE|Pattern.DOTALL);
					final Matcher m = p.matcher(msg);
					if (m.matches()) {
						return FilterReply.DENY;
					}
				}

				// The third candidate joins level, logger and message, each followed by a space,
				// e.g. "WARN a.b disk full ", so a full match must allow that trailing space.
				final StringBuilder sb=new StringBuilder();
				if (event.getLevel()!=null) {
					sb.append(event.getLevel().toString()).append(" ");
				}
				if (StringUtils.isNotBlank(event.getLoggerName())) {
					sb.append(event.getLoggerName()).append(" ");
				}
				if (StringUtils.isNotBlank(event.getFormattedMessage())) {
					sb.append(event.getFormattedMessage()).append(" ");
				}
				if (StringUtils.isNotBlank(sb.toString())) {
					final Pattern p1 = Pattern.compile(pattern,Pattern.MULTILINE|Pattern.DOTALL);
					final Matcher m2 = p1.matcher(sb.toString());
					if (m2.matches()) {
						return FilterReply.DENY;
					}
				}
			}
		}

		return FilterReply.NEUTRAL;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public void start() {
		if ((exception != null) || (pattern != null)) {
			super.start();
		}
	}

}
