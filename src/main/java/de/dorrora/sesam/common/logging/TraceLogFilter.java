/*
 * Logback filter for events whose MDC "grouping" is "trace". Normally it accepts those events and
 * denies all others. With negateFilter set, it denies them and stays neutral on everything else.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class TraceLogFilter extends Filter<ILoggingEvent> {

	private boolean negateFilter;

	@Override
	public FilterReply decide(ILoggingEvent event) {

		if (isStarted()) {
			String group = event.getMDCPropertyMap().get("grouping");

			if (group != null && group.equals(LogGroup.TRACE.toString())) {
				return negateFilter ? FilterReply.DENY : FilterReply.ACCEPT;
			}
		}

		// While unstarted, every event takes this path.
		return negateFilter ? FilterReply.NEUTRAL : FilterReply.DENY;
	}

	public void setNegateFilter(boolean negate) {
		negateFilter = negate;
	}
}
