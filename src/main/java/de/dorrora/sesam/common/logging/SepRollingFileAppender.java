/*
 * Rolling file appender that copies session id, user id and user IP from the thread's LogContext
 * into the MDC before writing, as the console appender does. It also strips the exception from
 * com.vmware.vim25 events by reflection. Events from org.springframework.security loggers are
 * tagged with MDC "grouping" = "security" for the duration of the append, so a SecurityLogFilter
 * can select them.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

public class SepRollingFileAppender<E> extends RollingFileAppender<E> {
	@Override
	public void doAppend(final E eventObject) {
		// ----- Access logcontext
		// -------------------------------------------------------------------------------------
		final LogContext ctx = LogContext.getContext();
		if (ctx != null) {
			if (ctx.getSessionId() != null) {
				MDC.put("sid", ctx.getSessionId());
			}

			if (ctx.getUserId() != null) {
				MDC.put("uid", ctx.getUserId());
			}

			if (ctx.getUserIp() != null) {
				MDC.put("uip", ctx.getUserIp());
			}
		}

		// ----- Scan events and known loggernames
		// ------------------------------------------------------------------
		boolean grouped = false;
		// Saved so the finally block restores an outer grouping value instead of deleting it; the
		// entry is removed only when no value existed before.
		String previousGrouping = null;
		if (eventObject instanceof LoggingEvent) {
			final LoggingEvent event = (LoggingEvent) eventObject;

			if (StringUtils.startsWith(event.getLoggerName(), "com.vmware.vim25")) {
				if (event.getThrowableProxy() != null) {
					Field f;

					try {
						f = LoggingEvent.class.getDeclaredField("throwableProxy");
						if (f != null) {
							f.setAccessible(true);
							f.set(event, null);
						}
					} catch (final Exception e) {
						// reflection failure is ignored, the event is logged unchanged
					}
				}
			} else if (StringUtils.startsWith(event.getLoggerName(), "org.springframework.security")) {
				previousGrouping = MDC.get("grouping");
				grouped = true;
				MDC.put("grouping", LogGroup.SECURITY.toString());
			}
		}

		try {
			super.doAppend(eventObject);
		} finally {
			if (grouped) {
				if (previousGrouping == null) {
					MDC.remove("grouping");
				} else {
					MDC.put("grouping", previousGrouping);
				}
			}
		}
	}
}
