/*
 * Wraps the SLF4J logger of one class and sends every call through log, which fills the current
 * thread's MDC with method, caller class, level, group, message key, parameters, exception class
 * and LogContext session data, formats the message with MessageFormat, hands it to the logger at
 * the matching level and then clears the MDC. The trace, debug, info, warn, error and fatal
 * overloads only choose a level, a default group and a message type. start and success share a
 * per-instance map of start times keyed by method name to report elapsed milliseconds, and both
 * first collapse their arguments into one masked, bracketed string through makeMessage.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.classic.LoggerContext;

import de.dorrora.sesam.common.json.JsonUtil;
import de.dorrora.sesam.common.logging.messages.ErrorMessages;
import de.dorrora.sesam.common.logging.messages.MethodMessages;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Contextual logging
 */
public class ContextLogger {

    /**
     * MDC keys set by log; CacheLogFilter reads GROUPING, and each parameter is stored under
     * MESSAGE_PARAM plus its index, as "param0", "param1" and so on.
     */
    public static final String METHOD = "method";
    public static final String MESSAGE_KEY = "logkey";
    public static final String GROUPING = "grouping";
    public static final String SESSION_ID = "sid";
    public static final String USER_ID = "uid";
    public static final String USER_IP = "uip";

    public static final String CALLPATH = "callpath";
    public static final String LEVEL = "level";
    public static final String MESSAGE_PARAM = "param";

    public static final String EXCEPTION = "exception";

    /** Pattern for passwords in logs. */
    private static final Pattern PW_PATTERN = Pattern.compile("\"?(password|passwd|os_password|os_passwd|sesam_passwd|secret)\"?[:=\\s]+\"?([^\"*\\u2022,]+)\"?");

    /**
     * Start times written by start and read by success; a new start for the same name overwrites
     * the entry and nothing removes it, so recursive or overlapping calls of one method name share
     * a slot.
     */
    private HashMap<String, Long> timingMap = new HashMap<>();

    protected Logger internalLogger;
    private String callpath;

    /**
     * Grouping is off so 12345 is rendered as "12345", not "12,345"; the default number format
     * keeps at most three fraction digits, so 1.23456 becomes "1.235", with the default locale's
     * decimal separator.
     */
    private static final NumberFormat formatter = NumberFormat.getNumberInstance();
    static {
        formatter.setGroupingUsed(false);
    }

    /**
     * Ctor
     *
     * @param clazz
     *            The class which requests the ContextLogger
     */
    public ContextLogger(final Class<?> clazz) {
        callpath = clazz.getName();
        // The SLF4J logger is named after the class, and callpath goes into the MDC on every log
        // call.
        internalLogger = LoggerFactory.getLogger(clazz);
    }

    /**
     * maskPassword replaces the value in string pattern  'prefix=value' or 'prefix::value' or 'prefix:: "value"' with repeated "*"
     *
     * @param text - input log-string
     * @return maskedText - string with "*****" instead password values
     */
    public String maskPassword(final Object text) {
        String t = text != null ? text.toString() : null;
        if (StringUtils.isNotBlank(t)) {
            for (Matcher matcher = PW_PATTERN.matcher(t); matcher.find(); matcher = PW_PATTERN.matcher(t)) {
                StringBuilder sb = new StringBuilder(t.substring(0, matcher.start(2)));
                sb.append(StringUtils.repeat('*', 5));
                sb.append(t.substring(matcher.end(2)));
                t = sb.toString();
            }
        }
        return t;
    }

    public void log(final SepLogLevel level, final String method, final LogGroup grouping, final LogMessage message,
            final Throwable exception, final Object... params) {
        boolean loggingEnabled = isEnabled(level);
        // SECURITY events pass this check even when the level is off, so their MDC is still
        // filled; the SLF4J call at the end still applies the logger's own level.
        if (!loggingEnabled && grouping != LogGroup.SECURITY) return;

        LogContext ctx = LogContext.getContext();

        // set logging context
        MDC.put(METHOD, method);
        // MDC values belong to the current thread and are visible to appenders and filters such as
        // CacheLogFilter only during this call, because the MDC is cleared at the end.
        MDC.put(CALLPATH, callpath);
        MDC.put(LEVEL, level.toString());
        if (grouping == null) {
            MDC.put(GROUPING, "n/a");
        } else {
            MDC.put(GROUPING, grouping.toString());
        }

        // message must not be null; its key is read unconditionally.
        MDC.put(MESSAGE_KEY, message.key());

        // get parameter
        Throwable e = exception;
        // When no params are given but an exception is, the cause chain is walked to the first
        // non-blank message, which becomes the only parameter ("" if none). e itself moves to that
        // cause, so the logged throwable and MDC exception class are the cause's: a
        // RuntimeException with no message wrapping IOException("disk full") logs the IOException
        // with param0 "disk full".
        List<Object> parameter = ArrayUtils.isNotEmpty(params) ? Arrays.asList(params) : null;
        if (CollectionUtils.isEmpty(parameter) && e != null) {
            String m = e.getMessage();
            while (StringUtils.isBlank(m) && e.getCause() != null) {
                e = e.getCause();
                assert e != null;
                m = e.getMessage();
            }
            parameter = Arrays.asList(new Object[] { StringUtils.isNotBlank(m) ? m : "" });
        }

        if (e != null) {
            MDC.put(EXCEPTION, e.getClass().getCanonicalName());
        }

        // store parameter to context
        if (CollectionUtils.isNotEmpty(parameter)) {
            // Raw parameters go to the MDC: numbers and strings via toString, anything else,
            // arrays included, as JSON from JsonUtil.toString, which never throws; a null
            // parameter is stored as the text "null".
            for (int i = 0; i < parameter.size(); i++) {
                if (parameter.get(i) != null) {
                    Object o = parameter.get(i);
                    // numbers and strings as they are, other objects as json
                    if (o instanceof Number || o instanceof String) {
                        MDC.put(MESSAGE_PARAM + i, o.toString());
                    } else {
                        MDC.put(MESSAGE_PARAM + i, JsonUtil.toString(o));
                    }
                } else {
                    MDC.put(MESSAGE_PARAM + i, "null");
                }
            }
        }

        // put session-data in context
        if (ctx != null) {
            // Session keys are removed when LogContext has no value, so no key left on this thread
            // by earlier code is attached to this event.
            if (ctx.getSessionId() != null) {
                MDC.put(SESSION_ID, ctx.getSessionId());
            } else {
                MDC.remove(SESSION_ID);
            }
            if (ctx.getUserId() != null) {
                MDC.put(USER_ID, ctx.getUserId());
            } else {
                MDC.remove(USER_ID);
            }
            if (ctx.getUserIp() != null) {
                MDC.put(USER_IP, ctx.getUserIp());
            } else {
                MDC.remove(USER_IP);
            }
        } else {
            MDC.remove(SESSION_ID);
            MDC.remove(USER_ID);
            MDC.remove(USER_IP);
        }

        String logMessage = null;
        Object[] paramsCopy = null;

        // copy parameters, formatting arrays and numbers
        if (CollectionUtils.isNotEmpty(parameter)) {
            // A second copy is prepared for MessageFormat: arrays become ArrayUtils text such as
            // "{1,2}", and numbers are turned into strings by the grouping-free formatter so
            // MessageFormat adds no grouping separators of its own; 12345 prints as "12345"
            // instead of "12,345".
            paramsCopy = new Object[parameter.size()];
            for (int i = 0; i < parameter.size(); i++) {
                if (parameter.get(i) != null && parameter.get(i).getClass().isArray()) {
                    paramsCopy[i] = ArrayUtils.toString(parameter.get(i));
                } else if (parameter.get(i) instanceof Number) {
                    paramsCopy[i] = formatter.format(parameter.get(i));
                } else {
                    paramsCopy[i] = parameter.get(i);
                }
            }
        }

        // Formatting runs only with parameters and a {n} placeholder; the leading .* cannot cross
        // a line break, so the placeholder must sit on the first line, while the trailing group
        // lets later lines follow. "Saved {0} items" with parameter 3 gives "Saved 3 items"; a
        // pattern MessageFormat rejects falls back to the raw text.
        if (paramsCopy != null && (StringUtils.isNotBlank(message.message()) && message.message()
                .matches(".*\\{[0-9]+\\}.*(\\s*.*)*"))) {
            try {
                logMessage = MessageFormat.format(message.message(), paramsCopy);
            } catch (IllegalArgumentException ex) {
                logMessage = message.message();
            }
        }

        // Without parameters or a placeholder the text is logged verbatim, braces included.
        if (logMessage == null) {
            logMessage = message.message();
        }

        // invoke logger
        switch (level) {
        case TRACE:
            internalLogger.trace(logMessage, e);
            break;
        case DEBUG:
            internalLogger.debug(logMessage, e);
            break;
        case INFO:
            internalLogger.info(logMessage, e);
            break;
        case WARN:
            internalLogger.warn(logMessage, e);
            break;
        case ERROR:
            internalLogger.error(logMessage, e);
            break;
        // SLF4J has no fatal level, so FATAL is written as error.
        case FATAL:
            internalLogger.error(logMessage, e);
            break;
        default:
            break;
        }

        // clear removes every MDC key of this thread, not only the ones set above, so values
        // another component put there earlier are gone after any log call.
        MDC.clear();
    }

    /**
     * Trace logs with TRACE-LEVEL
     *
     * @param method
     * @param msg
     * @param param
     */
    public void trace(final String method, final String msg, final Object... param) {
        // msg becomes a SimpleMessage under the TRACE group.
        trace(method, LogGroup.TRACE, new SimpleMessage(msg), param);
    }

    /**
     * Trace logs with TRACE-LEVEL
     *
     * @param method
     * @param grouping
     * @param message
     * @param params
     */
    public void trace(final String method, final LogGroup grouping, final LogMessage message, final Object... params) {
        log(SepLogLevel.TRACE, method, grouping, message, null, params);
    }

    /**
     * Debug logs with DEBUG-LEVEL
     *
     * @param method
     * @param grouping
     * @param message
     * @param params
     */
    public void debug(final String method, final LogGroup grouping, final LogMessage message, final Object... params) {
        log(SepLogLevel.DEBUG, method, grouping, message, null, params);
    }

    /**
     * Debug logs with DEBUG-LEVEL
     *
     * @param method
     * @param message
     * @param params
     */
    public void debug(final String method, final LogMessage message, final Object... params) {
        // Without an explicit group, debug calls are filed under LogGroup.DEBUG.
        log(SepLogLevel.DEBUG, method, LogGroup.DEBUG, message, null, params);
    }

    /**
     * Debug logs with DEBUG-LEVEL
     *
     * @param method
     * @param message
     * @param params
     */
    public void debug(final String method, final String message, final Object... params) {
        log(SepLogLevel.DEBUG, method, LogGroup.DEBUG, new SimpleMessage(message), null, params);
    }

    public void debug(String method, LogGroup group, String msg, Object... param) {
        debug(method, group, new SimpleMessage(msg), param);
    }

    /**
     * Info logs with INFO-LEVEL
     *
     * @param method
     * @param grouping
     * @param message
     * @param params
     */
    public void info(final String method, final LogGroup grouping, final LogMessage message, final Object... params) {
        log(SepLogLevel.INFO, method, grouping, message, null, params);
    }

    /**
     * @param method
     * @param params
     */
    public void start(final String method, final Object... params) {
        // Defaults to DEBUG level and the START group.
        start(method, SepLogLevel.DEBUG, LogGroup.START, params);
    }

    /**
     * @param method
     * @param params
     */
    public void start(final String method, final SepLogLevel level, final LogGroup group, final Object... params) {
        // The time is stored before logging, so success measures from this point; the arguments go
        // in as the single parameter {0} built by makeMessage.
        timingMap.put(method, System.currentTimeMillis());
        log(level, method, group, MethodMessages.START, null, makeMessage(params));
    }

    /**
     * Drops parameters whose simple class name is ISepHttpRequest or SepHttpRequest (nulls are
     * kept), renders classes under de.dorrora.sesam.model. as JSON and others by toString, masks
     * each through maskPassword, skips blank renderings and joins the rest. ("abc", null, 5) gives
     * " [abc, null, 5]" with its leading space; no remaining parameters give the empty string.
     */
    private String makeMessage(Object... params) {
        List<Object> paramsFiltered = null;
        if (ArrayUtils.isNotEmpty(params)) {
            paramsFiltered = new ArrayList<>();
            for (Object param : params) {
                if (param == null || !"ISepHttpRequest".equals(param.getClass().getSimpleName())
                        && !"SepHttpRequest".equals(param.getClass().getSimpleName())) {
                    paramsFiltered.add(param);
                }
            }
        }
        Object[] newParams = null;
        if (paramsFiltered != null && !paramsFiltered.isEmpty()) {
            newParams = paramsFiltered.toArray(new Object[paramsFiltered.size()]);
        }

        String message = "";
        if (newParams != null && newParams.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" [");
            for (Object newParam : newParams) {
                String s = newParam == null ? "null" : StringUtils.startsWith(newParam.getClass().getName(),
                        "de.dorrora.sesam.model.") ? JsonUtil.toString(newParam) : newParam.toString();
                if (StringUtils.isNotBlank(s)) {
                    sb.append(maskPassword(s)).append(", ");
                }
            }
            message = StringUtils.removeEnd(sb.toString(), ", ") + "]";
        }
        return message;
    }

    /**
     * @param method
     * @param params
     */
    public void success(final String method, final Object... params) {
        success(method, SepLogLevel.DEBUG, LogGroup.SUCCESS, params);
    }

    /**
     * @param method
     * @param params
     */
    public void success(final String method, final SepLogLevel level, final LogGroup group, final Object... params) {
        // Without a recorded start the plain SUCCESS message is used; otherwise elapsed
        // milliseconds become the first parameter and the built text the second. A start at 1000
        // and success at 1250 log 250. The map entry stays in place.
        Long startTime = timingMap.get(method);
        if (startTime == null) {
            log(level, method, group, MethodMessages.SUCCESS, null, makeMessage(params));
        } else {
            log(level, method, group, MethodMessages.SUCCESS_TIMING, null, System.currentTimeMillis() - startTime,
                    makeMessage(params));
        }
    }

    /**
     * Info logs with INFO-LEVEL
     *
     * @param method
     * @param message
     * @param params
     */
    public void info(final String method, final String message, final Object... params) {
        log(SepLogLevel.INFO, method, LogGroup.INFO, new SimpleMessage(message), null, params);
    }

    /**
     * Info logs with INFO-LEVEL
     *
     * @param method
     * @param message
     * @param params
     */
    public void info(final String method, final LogMessage message, final Object... params) {
        log(SepLogLevel.INFO, method, LogGroup.INFO, message, null, params);
    }

    /**
     * Info logs with INFO-LEVEL
     *
     * @param method
     * @param grouping
     * @param grouping2
     * @param message
     * @param params
     */
    public void info(final String method, final LogGroup grouping, final LogGroup grouping2, final LogMessage message,
            final Object... params) {
        // The same event is logged twice, once per group, so each group-based filter sees its own
        // copy.
        log(SepLogLevel.INFO, method, grouping, message, null, params);
        log(SepLogLevel.INFO, method, grouping2, message, null, params);
    }

    /**
     * Warning logs with WARN-LEVEL
     *
     * @param method
     * @param message
     * @param params
     */
    public void warn(final String method, final String message, final Object... params) {
        log(SepLogLevel.WARN, method, LogGroup.WARN, new SimpleMessage(message), null, params);
    }

    /**
     * Warning logs with WARN-LEVEL
     *
     * @param method
     * @param grouping
     * @param message
     * @param params
     */
    public void warn(final String method, final LogGroup grouping, final LogMessage message, final Object... params) {
        log(SepLogLevel.WARN, method, grouping, message, null, params);
    }

    /**
     * Warning logs with WARN-LEVEL
     *
     * @param method
     * @param grouping
     * @param grouping2
     * @param message
     * @param params
     */
    public void warn(final String method, final LogGroup grouping, final LogGroup grouping2, final LogMessage message,
            final Object... params) {
        log(SepLogLevel.WARN, method, grouping, message, null, params);
        log(SepLogLevel.WARN, method, grouping2, message, null, params);
    }

    /**
     * @param method
     * @param group
     * @param msg
     * @param param
     */
    public void warn(final String method, final LogGroup group, final String msg, final Object... param) {
        warn(method, group, new SimpleMessage(msg), param);
    }

    /**
     * Warning logs with WARN-LEVEL
     *
     * @param method
     * @param ex
     * @param param
     */
    public void warn(final String method, final Throwable ex, final Object... param) {
        // Logged at WARN but filed under the ERROR group, with the exception's message as
        // parameter when none are given.
        log(SepLogLevel.WARN, method, LogGroup.ERROR, ErrorMessages.EXCEPTION, ex, param);
    }

    public void error(final String method, final String message, final Object... params) {
        log(SepLogLevel.ERROR, method, LogGroup.ERROR, new SimpleMessage(message), null, params);
    }

    /**
     * Error logs with ERROR-LEVEL
     *
     * @param method
     * @param grouping
     * @param message
     * @param params
     */
    public void error(final String method, final LogGroup grouping, final LogMessage message, final Object... params) {
        log(SepLogLevel.ERROR, method, grouping, message, null, params);
    }

    /**
     * Error logs with ERROR-LEVEL
     *
     * @param grouping
     * @param message
     * @param e
     * @param params
     */
    public void error(final String method, final LogGroup grouping, final LogMessage message, final Throwable e,
            final Object... params) {
        log(SepLogLevel.ERROR, method, grouping, message, e, params);
    }

    /**
     * @param e
     * @param params
     */
    public void error(final String method, final Throwable e, final Object... params) {
        // Exceptions passed here are filed under ABORT rather than ERROR.
        log(SepLogLevel.ERROR, method, LogGroup.ABORT, ErrorMessages.EXCEPTION, e, params);
    }

    /**
     * Fatal error logs with FATAL-LEVEL
     *
     * @param message
     * @param params
     */
    public void fatal(final String method, final LogMessage message, final Object... params) {
        log(SepLogLevel.FATAL, method, LogGroup.ABORT, message, null, params);
    }

    /**
     * @param e
     * @param params
     */
    public void fatal(final String method, final Throwable e, final Object... params) {
        log(SepLogLevel.FATAL, method, LogGroup.ABORT, ErrorMessages.EXCEPTION, e, params);
    }

    /**
     * FATAL and EXEC count as enabled whatever the logger's configuration; a null level makes the
     * switch throw NullPointerException.
     */
    public boolean isEnabled(final SepLogLevel level) {
        switch (level) {
        case TRACE:
            return this.internalLogger.isTraceEnabled();
        case DEBUG:
            return this.internalLogger.isDebugEnabled();
        case INFO:
            return this.internalLogger.isInfoEnabled();
        case WARN:
            return this.internalLogger.isWarnEnabled();
        case ERROR:
            return this.internalLogger.isErrorEnabled();
        case FATAL:
            return true;
        case EXEC:
            return true;
        default:
            return false;
        }
    }

    /**
     * status.
     *
     * @param method
     *            a {@link java.lang.String} object.
     * @param msg
     *            a {@link java.lang.String} object.
     * @param param
     *            a {@link java.lang.Object} object.
     */
    public void status(final String method, final String msg, final Object... param) {
        // Same as info with a plain string: INFO level, INFO group.
        info(method, new SimpleMessage(msg), param);

    }

    /**
     * Transfer logging
     *
     * @param method
     * @param param
     */
    public void transfer(final String method, final Object... param) {
        // Logs MethodMessages.CALL under the TRANSFER group at INFO.
        info(method, LogGroup.TRANSFER, MethodMessages.CALL, param);
    }

    public LoggerContext getLoggerContext() {
        // The cast holds only when Logback is the SLF4J backend in use; with another binding it
        // throws ClassCastException.
        return (LoggerContext) LoggerFactory.getILoggerFactory();
    }

}
