/*
 * Logback matcher filter that returns onMatch only when started and the event's MDC "grouping"
 * equals "security", the string form of LogGroup.SECURITY; all other events get onMismatch.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.AbstractMatcherFilter;
import ch.qos.logback.core.spi.FilterReply;

public class SecurityLogFilter extends AbstractMatcherFilter<ILoggingEvent> {

	@Override
	public FilterReply decide(ILoggingEvent event) {

		if (isStarted()) {
			String group = event.getMDCPropertyMap().get("grouping");

			if (group != null && group.equals(LogGroup.SECURITY.toString())) {
				return onMatch;
			}

		}
		return onMismatch;
	}

}
