package de.dorrora.sesam.common.date;

import de.dorrora.sesam.model.type.DatePattern;
import de.dorrora.sesam.model.type.DateStringType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads dates from the texts humans, listings and the JSON mapper write, and does day arithmetic.
 */
public final class HumanDate {

	/** the date {@link #getInvalidDate()} returns: 1970-01-01 00:00:00 UTC */
	private static final long INVALID_DATE = 0L;

	private HumanDate() {
	}

	/**
	 * Reads a date from
	 * <ul>
	 * <li>milliseconds since the epoch (the JSON mapper writes dates this way),</li>
	 * <li>the eight digit day "yyyyMMdd" {@link DateUtils#dateToDateOnlyNoSpaceStr(Date)} writes,</li>
	 * <li>{@link DateStringType} TODAY or YESTERDAY (start of that day),</li>
	 * <li>any {@link DatePattern} format, among them the "date time" of LIS and sm_sho listings.</li>
	 * </ul>
	 *
	 * @return the date, or <code>null</code> if the text is blank or no known format
	 */
	public static Date toDate(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		final String value = StringUtils.trim(text);
		if (value.matches("[0-9]{8}")) {
			return parse("yyyyMMdd", value);
		}
		if (value.matches("-?[0-9]+")) {
			try {
				return new Date(Long.parseLong(value));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		switch (DateStringType.fromString(value)) {
		case TODAY:
			return getStartOfDay(new Date());
		case YESTERDAY:
			Calendar yesterday = new GregorianCalendar();
			yesterday.setTime(getStartOfDay(new Date()));
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			return yesterday.getTime();
		default:
		}
		for (DatePattern pattern : DatePattern.values()) {
			if (pattern == DatePattern.NONE) {
				continue;
			}
			Date date = parse(pattern.toString(), value);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * @return the dates {@link #toDate(String)} reads, or <code>null</code> for <code>null</code>
	 */
	public static Date[] toDate(String[] texts) {
		if (texts == null) {
			return null;
		}
		Date[] dates = new Date[texts.length];
		for (int i = 0; i < texts.length; i++) {
			dates[i] = toDate(texts[i]);
		}
		return dates;
	}

	/**
	 * @return the day of <code>date</code> at the time of day (hours, minutes, seconds) of <code>time</code>;
	 *         midnight if <code>time</code> is <code>null</code>
	 */
	public static Date getDateTime(Date date, Date time) {
		if (date == null) {
			return null;
		}
		Calendar result = startOfDay(date);
		if (time != null) {
			Calendar timeOfDay = new GregorianCalendar();
			timeOfDay.setTime(time);
			result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
			result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
			result.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
		}
		return result.getTime();
	}

	/**
	 * @return the date at midnight
	 */
	public static Date getDate(Date date) {
		return getStartOfDay(date);
	}

	/**
	 * @return the date that stands for "no valid date"
	 */
	public static Date getInvalidDate() {
		return new Date(INVALID_DATE);
	}

	/**
	 * @return the date at 00:00:00.000
	 */
	public static Date getStartOfDay(Date date) {
		return date != null ? startOfDay(date).getTime() : null;
	}

	/**
	 * @return the date at 23:59:59.999
	 */
	public static Date getEndOfDay(Date date) {
		if (date == null) {
			return null;
		}
		Calendar end = startOfDay(date);
		end.add(Calendar.DAY_OF_MONTH, 1);
		end.add(Calendar.MILLISECOND, -1);
		return end.getTime();
	}

	private static Calendar startOfDay(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Strict parse of the whole text. A four letter year pattern must meet a four digit year, so that "24-01-15"
	 * is read by "yy-MM-dd" and not as the year 24.
	 */
	private static Date parse(String pattern, String value) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(value, position);
		if (date == null || position.getIndex() != value.length()) {
			return null;
		}
		if (pattern.contains("yyyy")) {
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			if (calendar.get(Calendar.YEAR) < 1000) {
				return null;
			}
		}
		return date;
	}
}
