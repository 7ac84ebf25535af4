/*
 * Logback filter that accepts an event only when the MDC grouping set by ContextLogger.log equals
 * LogGroup.CACHE as text; otherwise, or before start, it returns the configured mismatch reply.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.AbstractMatcherFilter;
import ch.qos.logback.core.spi.FilterReply;

public class CacheLogFilter extends AbstractMatcherFilter<ILoggingEvent> {

    @Override
    public FilterReply decide(ILoggingEvent event) {
        if (!isStarted()) return onMismatch;
        String group = event.getMDCPropertyMap().get(ContextLogger.GROUPING);
        if (group != null && group.equals(LogGroup.CACHE.toString())) {
            return onMatch;
        } else {
            return onMismatch;
        }
    }

}
