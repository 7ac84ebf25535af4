package de.dorrora.sesam.common.date;

import de.dorrora.sesam.model.type.DatePattern;

import java.text.DateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Formats dates into the texts used by the product (command line options, listings, tables, file names). All
 * methods give an empty text for a <code>null</code> date. {@link HumanDate#toDate(String)} reads back every
 * format that carries a date.
 */
public final class DateUtils {

	/**
	 * DateTimeFormatter is immutable and thread safe, so these can be shared static constants.
	 */
	private static final DateTimeFormatter DATE_ONLY = DateTimeFormatter.ofPattern(DatePattern.yyyy_MM_dd.toString());
	private static final DateTimeFormatter DATE_ONLY_NO_SPACE = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern(DatePattern.yyyy_MM_dd__HH_mm_ss.toString());
	private static final DateTimeFormatter TABLE = DateTimeFormatter.ofPattern(DatePattern.yyyy_MM_dd__HH_mm.toString());
	private static final DateTimeFormatter FILE_NAME = DateTimeFormatter.ofPattern(DatePattern.yyyyMMdd_HHmmss.toString());
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static final DateTimeFormatter TIME_NO_SECONDS = DateTimeFormatter.ofPattern("HH:mm");

	/**
	 * Shared by all threads. The atomic update keeps getUniqueId strictly increasing without a
	 * lock.
	 */
	private static final AtomicLong lastUniqueId = new AtomicLong();

	private DateUtils() {
	}

	/** @return "yyyy-MM-dd" */
	public static String dateToDateOnlyStr(Date date) {
		return format(DATE_ONLY, date);
	}

	/** @return "yyyyMMdd" */
	public static String dateToDateOnlyNoSpaceStr(Date date) {
		return format(DATE_ONLY_NO_SPACE, date);
	}

	/** @return "yyyy-MM-dd" */
	public static String dateToDateStr(Date date) {
		// Gives the same output as dateToDateOnlyStr.
		return format(DATE_ONLY, date);
	}

	/** @return "yyyy-MM-dd HH:mm:ss" */
	public static String dateToDateTimeStr(Date date) {
		return format(DATE_TIME, date);
	}

	/**
	 * @param style
	 *            a {@link DateFormat} style (SHORT, MEDIUM, LONG, FULL) for date and time
	 * @return the date and time in the style of the default locale
	 */
	public static String dateToDateTimeStr(Date date, int style) {
		if (date == null) {
			return "";
		}
		// A new DateFormat is made on each call because DateFormat instances are not thread safe.
		return DateFormat.getDateTimeInstance(style, style).format(date);
	}

	/** @return "yyyy-MM-dd HH:mm:ss", the two tokens "date time" of an sm_sho / LIS listing */
	public static String dateToSmShoStr(Date date) {
		// Gives the same output as dateToDateTimeStr.
		return format(DATE_TIME, date);
	}

	/** @return "yyyy-MM-dd HH:mm" */
	public static String dateToTableFormatStr(Date date) {
		return format(TABLE, date);
	}

	/** @return "HH:mm" */
	public static String dateToTimeNoSecondsStr(Date date) {
		return format(TIME_NO_SECONDS, date);
	}

	/** @return "HH:mm:ss" */
	public static String dateToTimeFormat(Date date) {
		return format(TIME, date);
	}

	/** @return "yyyyMMdd_HHmmss" */
	public static String dateToFileNameStr(Date date) {
		return format(FILE_NAME, date);
	}

	/**
	 * @return the current time in milliseconds, but greater than any value returned before in this process
	 */
	public static Long getUniqueId() {
		// Two calls in the same millisecond differ: a clock at 1000 twice gives 1000, then 1001.
		// If the clock goes back, values keep counting up from the last one.
		return lastUniqueId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
	}

	private static String format(DateTimeFormatter formatter, Date date) {
		if (date == null) {
			return "";
		}
		// Formats in the JVM default time zone, so the same Date gives different texts in other
		// zones.
		return formatter.format(date.toInstant().atZone(ZoneId.systemDefault()));
	}
}
