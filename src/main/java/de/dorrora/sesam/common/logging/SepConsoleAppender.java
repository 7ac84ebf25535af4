/*
 * Console appender that, before writing each event, copies session id, user id and user IP from
 * the thread's LogContext into the MDC as "sid", "uid" and "uip". It also assigns a default
 * "logMsgId" when none is present and strips the exception from com.vmware.vim25 events. Only the
 * added logMsgId is removed afterwards, even if writing fails. The three context entries are set
 * only when non-null and stay in the MDC.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.ConsoleAppender;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

public class SepConsoleAppender<E> extends ConsoleAppender<E> {
	@Override
	public void doAppend(final E eventObject) {
		//----- Access logcontext -----------------------------------------------------------------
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

		//----- Scan exceptions -------------------------------------------------------------------
		boolean msgIdSet = false;
		if (eventObject instanceof LoggingEvent) {
			final LoggingEvent event = (LoggingEvent) eventObject;

			//----- Set logMsgId if missing -------------------------------------------------------
			if (StringUtils.isBlank(MDC.get("logMsgId"))) {
				// The ID is chosen by the message text: "VM Exception:" is checked before
				// "Exception: [", and any other text gets 3980.
				msgIdSet = true;
				if (StringUtils.contains(event.getFormattedMessage(), "VM Exception:")) {
					MDC.put("logMsgId", "1901");
				} else if (StringUtils.contains(event.getFormattedMessage(), "Exception: [")) {
					MDC.put("logMsgId", "1980");
				} else {
					MDC.put("logMsgId", "3980");
				}
			}

			//----- Remove throwable proxy if a VMware logger delivered an exception --------------
			if (event.getThrowableProxy() != null) {
				if (StringUtils.startsWith(event.getLoggerName(), "com.vmware.vim25")) {
					Field f;

					try {
						// Clears the private field by reflection so that no exception is attached
						// to these events when they are written.
						f = LoggingEvent.class.getDeclaredField("throwableProxy");
						if (f != null) {
							f.setAccessible(true);
							f.set(event, null);
						}
					} catch (final Exception e) {
						// reflection failure is ignored, the event is logged unchanged
					}
				}
			}
		}
		try {
			super.doAppend(eventObject);
		} finally {
			if (msgIdSet) {
				MDC.remove("logMsgId");
			}
		}
	}
}
