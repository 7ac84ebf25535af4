/*
 * A process-wide logger wrapper: callers get the single instance and use level methods such as
 * info or errorL, and each path ends in log. That method drops messages above the configured
 * level, fills the MDC keys logMsgId and vadpLvl, masks passwords and forwards to a ContextLogger.
 * The L-suffixed methods first set an explicit message id; otherwise log picks a default id from
 * the level. Messages matching LogFilter are dropped, and any warn call raises a flag that callers
 * can read later.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import de.dorrora.sesam.common.brand.SepVersion;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

public class SBCLogger {

	/**
	 * Created lazily by getInstance while holding the class lock.
	 */
	private static SBCLogger instance = null;
	private ContextLogger logger = null;
	private SepLogLevel level = SepLogLevel.INFO;
	/**
	 * Set by every warn call, even when the warning is disabled or filtered out, and never reset
	 * here.
	 */
	private boolean warningLogFlagSet = false;
	/**
	 * Only consulted in log: while this thread is alive, ERROR messages without an id get 1028
	 * instead of 1980.
	 */
	private Thread shutdownHookThread = null;

	private SBCLogger(Class<?> clazz) {
		this.logger = new ContextLogger(clazz);
	}

	/**
	 * The first call also logs the version, git id and current level through infoL with ids 3930
	 * and 3931; later calls just return the instance.
	 */
	public static synchronized SBCLogger getInstance() {
		if (instance == null) {
			instance = new SBCLogger(SBCLogger.class);
			instance.infoL(String.format(SBCStrings.get("3930"),SepVersion.getString() + "   gitId: " + SepVersion.getGitId()),"3930" );
			instance.infoL(String.format(SBCStrings.get("3931"),instance.getLevel().getCustomName()),"3931");
		}
		return instance;
	}

	public void setShutdownHookThread(Thread thread) {
		shutdownHookThread = thread;
	}

	public boolean setLevel(String levelString) {
		if (levelString == null) {
			return false;
		}
		// Stays -1 for non-numeric input, which no numeric branch matches, so names are compared
		// case-insensitively instead; WARN and FATAL have no number.
		int vLevel = -1;
		try {
			vLevel = Integer.valueOf(levelString);
		} catch (Exception e) {
		}

		if (levelString.toUpperCase().equals("TRACE") || vLevel == 4) {
			setLevel(SepLogLevel.TRACE);
		} else if (levelString.toUpperCase().equals("DEBUG") || vLevel == 3) {
			setLevel(SepLogLevel.DEBUG);
		} else if (levelString.toUpperCase().equals("INFO") || vLevel == 2) {
			setLevel(SepLogLevel.INFO);
		} else if (levelString.toUpperCase().equals("EXEC") || vLevel == 1) {
			setLevel(SepLogLevel.EXEC);
		} else if (levelString.toUpperCase().equals("WARN")) {
			setLevel(SepLogLevel.WARN);
		} else if (levelString.toUpperCase().equals("ERROR") || vLevel == 0) {
			setLevel(SepLogLevel.ERROR);
		} else if (levelString.toUpperCase().equals("FATAL")) {
			setLevel(SepLogLevel.FATAL);
		} else if (vLevel > 2) {
			setLevel(SepLogLevel.DEBUG);
		} else {
			return false;
		}
		return true;
	}

	public void setLevel(SepLogLevel level) {
		this.level = level;
	}

	public SepLogLevel getLevel() {
		return level;
	}

	public void log(SepLogLevel level, String msg, Object... parameter) {
		this.log(level, msg, (Throwable) null, parameter);
	}

	public void log(SepLogLevel level, String msg, Throwable t, Object... params) {
		// A message passes only if its level number is not above the configured one; the
		// ContextLogger's own isEnabled check in the level methods must pass as well.
		if (level.getNum() > getLevel().getNum()) {
			return;
		}

		// An id already in this thread's MDC, as set by the L methods, is kept; only an empty one
		// is replaced by a level default.
		final String id = MDC.get("logMsgId");
		if( StringUtils.isEmpty( id ) ) {
			if( level == SepLogLevel.WARN ) {
				MDC.put("logMsgId", "2980" );
			} else if( level == SepLogLevel.ERROR ) {
				if( shutdownHookThread != null && shutdownHookThread.isAlive() ) {
					MDC.put("logMsgId", "1028" );
				} else {
					MDC.put("logMsgId", "1980" );
				}
			} else {
				MDC.put("logMsgId", "3980" );
			}
		}

		MDC.put("vadpLvl", level.getCustomName());
		logger.log(level, "", LogGroup.SUB,new SimpleMessage(logger.maskPassword(msg)), t, params);
	}

	public void infoL(String msg, String id)  {
		// Unlike the other L methods, a message matching LogFilter still goes out if it contains
		// "sbc".
		if( LogFilter.isMatching(msg) && !msg.contains("sbc") ) {
			return;
		}
		MDC.put("logMsgId", id);
		info(msg);
	}

	public void info(String msg, Object... parameter) {
		this.info(msg, (Throwable) null, parameter);
	}

	public void info(String msg, Throwable t, Object... parameter) {
		if (!logger.isEnabled(SepLogLevel.INFO)) {
			return;
		}
		if (msg.contains("IOException")) {
			System.out.println("IO found");
		}		
		log(SepLogLevel.INFO, msg, t, parameter);
	}
	
	public void warnL(String msg, String id)  {
		if( LogFilter.isMatching(msg) ) {
			return;
		}
		MDC.put("logMsgId", id);
		warn(msg);
	}

	public void warn(String msg, Object... parameter) {
		this.warn(msg, (Throwable) null, parameter);
	}

	/**
	 * The flag is set before the enabled and filter checks.
	 */
	public void warn(String msg, Throwable t, Object... parameter) {
		warningLogFlagSet = true;
		if (!logger.isEnabled(SepLogLevel.WARN)) {
			return;
		}

		if (LogFilter.isMatching(msg)) {
			return;
		}
		
		log(SepLogLevel.WARN, msg, t, parameter);
	}
	
	public void errorL(String msg, String id) {
		errorL(msg, null, id);
	}
	
	public void errorL(String msg, Throwable t, String id) {
		if( LogFilter.isMatching(msg) ) {
			return;
		}
		MDC.put("logMsgId", id);
		error(msg, t);
	}

	public void error(String msg, Object... parameter) {
		this.error(msg, (Throwable) null, parameter);
	}

	public void error(String msg, Throwable t, Object... parameter) {
		if (!logger.isEnabled(SepLogLevel.ERROR)) {
			return;
		}

		if (LogFilter.isMatching(msg)) {
			return;
		}
		
		log(SepLogLevel.ERROR, msg, t, parameter);
	}
	
	public void debugL(String msg, String id)  {
		if( LogFilter.isMatching(msg) ) {
			return;
		}
		MDC.put("logMsgId", id);
		debug(msg);
	}

	public void debug(String msg, Object... parameter) {
		this.debug(msg, (Throwable) null, parameter);
	}

	public void debug(String msg, Throwable t, Object... parameter) {
		if (!logger.isEnabled(SepLogLevel.DEBUG)) {
			return;
		}

		if (LogFilter.isMatching(msg)) {
			return;
		}
		
		log(SepLogLevel.DEBUG, msg, t, parameter);
	}

	public boolean isTraceEnabled() {
		return logger.isEnabled(SepLogLevel.TRACE);
	}

	public boolean isDebugEnabled() {
		return logger.isEnabled(SepLogLevel.DEBUG);
	}

	public boolean isInfoEnabled() {
		return logger.isEnabled(SepLogLevel.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isEnabled(SepLogLevel.WARN);
	}

	public boolean isErrorEnabled() {
		return logger.isEnabled(SepLogLevel.ERROR);
	}

	public boolean isWarningLogFlagSet() {
		return warningLogFlagSet;
	}

}
