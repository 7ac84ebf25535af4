/*
 * Logback filter that denies every event on a thread while either of two per-thread flags is set,
 * and stays neutral otherwise or when unstarted. Callers call skip() or cyclicStart() before code
 * whose logging should be muted, and must call done() or cyclicDone() afterwards on the same
 * thread, since a flag left true keeps muting that thread.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class RecurringLogFilter extends Filter<ILoggingEvent> {
	private static final ThreadLocal<Boolean> skip = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	private static final ThreadLocal<Boolean> cyclicSkip = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	public RecurringLogFilter() {
		super();
	}

	@Override
	public FilterReply decide(final ILoggingEvent event) {
		if (!isStarted()) {
			return FilterReply.NEUTRAL;
		}

		if (skip.get().booleanValue()) {
			return FilterReply.DENY;
		}

		if (cyclicSkip.get().booleanValue()) {
			return FilterReply.DENY;
		}

		return FilterReply.NEUTRAL;
	}

	public static boolean isSkip() {
		return skip.get().booleanValue();
	}

	public static void skip() {
		skip.set(true);
	}

	public static void done() {
		skip.set(false);
	}

	public static void cyclicStart() {
		cyclicSkip.set(true);
	}

	public static void cyclicDone() {
		cyclicSkip.set(false);
	}

	@Override
	public void start() {
		super.start();
	}
}
