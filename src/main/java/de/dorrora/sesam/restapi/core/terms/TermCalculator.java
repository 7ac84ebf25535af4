/*
 * Computes the next execution time of a schedule record relative to a reference calendar. nextExec
 * fills in defaults on the schedule itself, then sends weekly schedules to doCalculateWeekly and
 * all others to doCalculate. doCalculate resolves monthly and yearly rules either by an absolute
 * day or by the nth day type via calculateDate, and resolves shorter periods through
 * calculateDaily, which can step further within a day through calculateSubDaily. Most results then
 * pass through calculateWithEndTime, which pushes a time that falls outside the allowed window to
 * the next day. nextCalendarExec instead picks a time from a list of calendar events. The only
 * shared state is the static logger; the helpers change the calendars passed to them in place.
 */
package de.dorrora.sesam.restapi.core.terms;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.messages.ErrorMessages;
import de.dorrora.sesam.model.CalendarEvents;
import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.type.DayOfWeek;
import de.dorrora.sesam.model.type.ScheduleType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This class has methods to calculate execution dates for schedules.
 */
public class TermCalculator {

	/**
	 * Shared by every static method for start, error, success and debug logging.
	 */
	private static ContextLogger logger = new ContextLogger(TermCalculator.class);

	/**
	 * Calculates the next executing date for schedule entity.
	 *
	 * @param schedule
	 * @param calendar
	 * @return
	 */
	public static Date nextExec(Schedules schedule, Calendar calendar) {
		assert schedule != null;
		assert calendar != null;

		// Must run before getpBase is read: a null base becomes ONCE, which doCalculate does not
		// advance, so the start date and time are returned.
		checkDefaultValues(schedule);

		Date next = null;
		// Weekly rules depend on the per-weekday flags, so they use a separate search instead of
		// the period stepping in doCalculate.
		if (schedule.getpBase() == ScheduleType.WEEKLY) {
			next = doCalculateWeekly(schedule, calendar);
		} else {
			next = doCalculate(schedule, calendar);
		}

		return next;
	}

	/**
	 * Calculates next calendar execution date for schedule entity. If no date can be found invalid date is returned.
	 *
	 * @param schedule
	 * @param calendar
	 * @param events
	 * @return
	 */
	public static Date nextCalendarExec(Schedules schedule, Calendar calendar, List<CalendarEvents> events) {
		// With no events the result is null, not the invalid date returned when events exist but
		// none match.
		if (events == null || events.isEmpty()) {
			return null;
		}
		String method = "nextCalendarExec";
		logger.start(method, schedule, events);

		checkDefaultValues(schedule);

		if (schedule.getStartDate() == null) {
			logger.error(method, LogGroup.ABORT, ErrorMessages.INVALID_VALUE, "startDate");
			return null;
		}

		int pCount = schedule.getpCount().intValue();
		if (pCount < 1) {
			pCount = 1;
		}

		GregorianCalendar begin = new GregorianCalendar();
		begin.setTime(HumanDate.getDateTime(schedule.getStartDate(), schedule.getStartTime()));

		GregorianCalendar exec = (GregorianCalendar) begin.clone();
		// Only the time zone and settings of the start calendar are kept; the reference time is
		// the system clock, not any calendar argument.
		GregorianCalendar now = (GregorianCalendar) exec.clone();

		// set now
		now.setTime(new Date());
		now.set(Calendar.SECOND, 0);

		Date calDate = null;
		if (events != null) {
			// Events are checked in list order and the first match wins, so the order of the list
			// decides the result.
			for (CalendarEvents event : events) {
				// Skips events that end at or before the schedule's start date.
				if (event.getDateEnd().after(schedule.getStartDate())) {

					// An event that has not started yet gives its own start time.
					if (now.getTime().before(event.getDateStart())) {
						calDate = event.getDateStart();
						break;
					}

					// For an event in progress, tries today at the event's start time of day, then
					// tomorrow at that time.
					if (now.getTime().before(event.getDateEnd())) {
						Calendar startTime = new GregorianCalendar();

						// The pattern prints the time as literal zeros, so parsing the formatted
						// text gives midnight of today in the default zone.
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
						String nowDate = dateFormat.format(now.getTime());
						Date date = null;
						try {
							date = dateFormat.parse(nowDate);
						} catch (ParseException ex) {

						}
						// If parsing fails, the current time is used as the base instead of
						// midnight.
						startTime.setTime(date != null ? date : now.getTime());

						int hour = event.getDateStart().getHours();
						int minute = event.getDateStart().getMinutes();
						int second = event.getDateStart().getSeconds();

						// Calendar.HOUR is the 12-hour field. Because the base is midnight (AM),
						// lenient normalisation turns an hour of 14 into 2 PM the same day.
						startTime.set(Calendar.HOUR, hour);
						startTime.set(Calendar.MINUTE, minute);
						startTime.set(Calendar.SECOND, second);

						// Example: the event starts daily at 09:00, and now is 10:00 on a day
						// inside the event. Today's 09:00 has passed, so tomorrow at 09:00 is used
						// if it is still before the event's end. If now equals the start time
						// exactly, neither branch applies and the next event is tried.
						if (now.getTime().before(startTime.getTime())) {
							calDate = startTime.getTime();
							break;
						} else if (now.getTime().after(startTime.getTime())) {
							startTime.add(Calendar.DATE, 1);

							if (startTime.getTime().before(event.getDateEnd())) {
								calDate = startTime.getTime();
								break;
							}
						}
					}
				}
			}
		}

		// If no event matches, the invalid-date value from HumanDate is returned instead of null.
		if (calDate == null) {
			calDate = HumanDate.getInvalidDate();
		}
		return calDate;
	}

	/**
	 * Calculate next schedule executing date.
	 *
	 * @param schedule
	 * @param calendar
	 * @return
	 */
	private static Date doCalculate(Schedules schedule, Calendar calendar) {
		String method = "doCalculate";
		logger.start(method, schedule, calendar);

		// Without a start date there is nothing to step from, so the method logs an error and
		// returns null.
		if (schedule.getStartDate() == null) {
			logger.error(method, LogGroup.ABORT, ErrorMessages.INVALID_VALUE, "startDate");
			return null;
		}

		int pCount = schedule.getpCount().intValue();
		// Clamped to at least 1 so that the stepping loops below always move forward.
		if (pCount < 1) {
			pCount = 1;
		}

		GregorianCalendar begin = new GregorianCalendar();
		begin.setTime(HumanDate.getDateTime(schedule.getStartDate(), schedule.getStartTime()));

		GregorianCalendar exec = (GregorianCalendar) begin.clone();
		// Seconds are cut from the reference time so that a start on the same minute is not
		// treated as already past.
		GregorianCalendar now = (GregorianCalendar) calendar.clone();
		now.set(Calendar.SECOND, 0);

		if (ScheduleType.MONTHLY.equals(schedule.getpBase())) {
			if (schedule.getAbsFlag()) {
				// Clamps the day to the month's length. Example: dayOfMth 31 with a February 2024
				// start gives 29.
				exec.set(Calendar.DAY_OF_MONTH, Math.min(schedule.getDayOfMth().intValue(), exec.getActualMaximum(Calendar.DAY_OF_MONTH)));

				// Steps until the time is at or after both the start and now. The day is clamped
				// again in each month: Feb 29 plus one month gives Mar 29, which is then reset to
				// 31.
				while (begin.after(exec) || now.after(exec)) {
					exec.add(Calendar.MONTH, pCount);
					exec.set(Calendar.DAY_OF_MONTH, Math.min(schedule.getDayOfMth().intValue(), exec.getActualMaximum(Calendar.DAY_OF_MONTH)));
				}

				// The absolute monthly branch returns here, so dayOffset is not applied to it.
				exec = calculateWithEndTime(schedule, exec);
				return exec.getTime();
			}

			int year = exec.get(Calendar.YEAR);
			int month = exec.get(Calendar.MONTH);

			DayOfWeek dayIndex = schedule.getDayOfWk();

			int iterationIndex = 0;
			// A week of month of -1 maps to index 4, which calculateDate treats as the last
			// occurrence. Otherwise the 1-based week becomes a 0-based index.
			if (schedule.getWkOfMth() == -1L) {
				iterationIndex = 4;
			} else {
				iterationIndex = schedule.getWkOfMth().intValue() - 1;
			}

			exec = calculateDate(year, month, dayIndex, iterationIndex, schedule.getStartTime());

			while (begin.after(exec) || now.after(exec)) {
				// Carries the month into the year. Example: month 10 (November) plus pCount 3
				// gives 13, so the year grows by 1 and the month becomes 1 (February).
				month += pCount;
				if (month > 11) {
					year += month / 12;
					month = month % 12;
				}

				exec = calculateDate(year, month, dayIndex, iterationIndex, schedule.getStartTime());
			}

			// The day offset is applied to the chosen occurrence after the search, so the loop
			// condition does not see it.
			if (schedule.getDayOffset() != null) {
				exec.add(Calendar.DAY_OF_MONTH, schedule.getDayOffset().intValue());
			}
		} else if (ScheduleType.YEARLY.equals(schedule.getpBase())) {
			if (schedule.getAbsFlag()) {
				exec.set(Calendar.DAY_OF_MONTH, schedule.getDayOfMth().intValue());
				exec.set(Calendar.MONTH, schedule.getMthOfYea().intValue() - 1);

				// Steps whole years, keeping the fixed day and month.
				while (begin.after(exec) || now.after(exec)) {
					exec.add(Calendar.YEAR, pCount);
				}

				exec = calculateWithEndTime(schedule, exec);
				return exec.getTime();
			}

			int year = exec.get(Calendar.YEAR);
			// The month of year is 1-based, but Calendar months are 0-based.
			int month = schedule.getMthOfYea().intValue() - 1;

			DayOfWeek dayIndex = schedule.getDayOfWk();
			// This path has no -1 mapping. A value of -1 gives index -2, which calculateDate also
			// treats as the last occurrence, because any index outside 0–3 means last.
			int iterationIndex = schedule.getWkOfMth().intValue() - 1;

			exec = calculateDate(year, month, dayIndex, iterationIndex, schedule.getStartTime());

			while (begin.after(exec) || now.after(exec)) {
				year += pCount;

				exec = calculateDate(year, month, dayIndex, iterationIndex, schedule.getStartTime());
			}

			if (schedule.getDayOffset() != null) {
				exec.add(Calendar.DAY_OF_MONTH, schedule.getDayOffset().intValue());
			}
		} else if (!ScheduleType.USER.equals(schedule.getpBase()) && !ScheduleType.ONCE.equals(schedule.getpBase())) {
			exec = calculateDaily(schedule, exec, now);
		}

		exec = calculateWithEndTime(schedule, exec);

		return exec.getTime();
	}

	/**
	 * @param schedule
	 * @param exec
	 * @return
	 */
	private static GregorianCalendar calculateWithEndTime(Schedules schedule, GregorianCalendar exec) {
		// Logs under the doCalculate name because every call here comes from the final step of a
		// calculation.
		String method = "doCalculate";
		Date nextExecDate = exec.getTime();
		logger.success(method, nextExecDate);

		// The end time is a number of minutes after the start time of day, which forms a daily
		// window.
		if (schedule.getEndTime() != null) {
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(HumanDate.getDateTime(exec.getTime(), schedule.getStartTime()));
			end.add(Calendar.MINUTE, schedule.getEndTime().intValue());

			// Example: start 08:00 and end time 120 give a window ending at 10:00. An exec of
			// 10:30 becomes 08:00 on the following day.
			if (nextExecDate.after(end.getTime())) {
				GregorianCalendar nextDay = new GregorianCalendar();
				nextDay.setTime(HumanDate.getDateTime(exec.getTime(), schedule.getStartTime()));
				nextDay.add(Calendar.HOUR, 24);

				return nextDay;
			} else {
				return exec;
			}
		} else {
			return exec;
		}
	}

	/**
	 * Calculates subexecuting date.
	 *
	 * @param schedule
	 * @param exec
	 * @return
	 */
	public static GregorianCalendar nextSubExec(Schedules schedule, GregorianCalendar exec) {

		// Uses the system clock, not a caller-supplied calendar, and changes the given exec in
		// place.
		GregorianCalendar now = new GregorianCalendar();
		now.setTime(new Date());

		checkDefaultValues(schedule);
		return calculateDaily(schedule, exec, now);
	}

	/**
	 * Calculates daily executing date.
	 *
	 * @param schedule
	 * @param exec
	 * @param now
	 * @return
	 */
	private static GregorianCalendar calculateDaily(Schedules schedule, GregorianCalendar exec, GregorianCalendar now) {
		int pCount = schedule.getpCount().intValue();
		// A count of 0 leaves the time unchanged. This method does not clamp the count, unlike
		// doCalculate.
		if (pCount == 0) {
			return exec;
		}

		// Advances by whole periods until exec is at or after now. Example: HOURLY with count 3,
		// exec 08:00 and now 13:20 step through 11:00 to 14:00.
		while (now.after(exec)) {
			switch (schedule.getpBase()) {
			case MINS:
				exec.add(Calendar.MINUTE, pCount);
				break;

			case HOURLY:
				exec.add(Calendar.HOUR_OF_DAY, pCount);
				break;

			case DAILY:
				exec.add(Calendar.DAY_OF_YEAR, pCount);
				break;

			case WEEKLY:
				exec.add(Calendar.WEEK_OF_YEAR, pCount);
				break;

			case MONTHLY:
				exec.add(Calendar.MONTH, pCount);
				break;

			case YEARLY:
				exec.add(Calendar.YEAR, pCount);
				break;

			default:
				exec.add(Calendar.DAY_OF_YEAR, pCount);
			}
		}

		// Only DAILY schedules with a sub period are refined. The returned value is ignored
		// because calculateSubDaily changes exec in place.
		if (ScheduleType.DAILY.equals(schedule.getpBase()) && schedule.getpSubBase() != null) {
			calculateSubDaily(schedule, exec, now);
		}

		return exec;
	}

	/**
	 * Calculates sub daily executing date.
	 *
	 * @param schedule
	 * @param exec
	 * @param now
	 * @return
	 */
	private static GregorianCalendar calculateSubDaily(Schedules schedule, GregorianCalendar exec, GregorianCalendar now) {
		String method = "calculateSubDaily";
		// A null sub count is treated as 0, which leaves exec unchanged.
		int pSubCount = schedule.getpSubCount() == null ? 0 : schedule.getpSubCount().intValue();
		if (pSubCount == 0) {
			return exec;
		}

		// Only MINS and HOURLY sub periods add to exec.
		while (now.after(exec)) {
			switch (schedule.getpSubBase()) {
			case MINS:
				exec.add(Calendar.MINUTE, pSubCount);
				break;

			case HOURLY:
				exec.add(Calendar.HOUR_OF_DAY, pSubCount);
				break;

			default:
			}
		}

		GregorianCalendar gcStart = new GregorianCalendar();
		gcStart.setTime(schedule.getStartTime());
		logger.debug(method, "gcStart: {0}", DateUtils.dateToDateTimeStr(gcStart.getTime()));

		// Puts the start time of day on today's date so that the comparison below looks only at
		// time of day.
		GregorianCalendar gcStartTime = new GregorianCalendar();
		gcStartTime.set(Calendar.HOUR_OF_DAY, gcStart.get(Calendar.HOUR_OF_DAY));
		gcStartTime.set(Calendar.MINUTE, gcStart.get(Calendar.MINUTE));
		gcStartTime.set(Calendar.SECOND, gcStart.get(Calendar.SECOND));
		logger.debug(method, "gcStartTime: {0}", DateUtils.dateToDateTimeStr(gcStartTime.getTime()));

		// Likewise puts exec's time of day on today's date.
		GregorianCalendar gcExecTime = new GregorianCalendar();
		gcExecTime.set(Calendar.HOUR_OF_DAY, exec.get(Calendar.HOUR_OF_DAY));
		gcExecTime.set(Calendar.MINUTE, exec.get(Calendar.MINUTE));
		gcExecTime.set(Calendar.SECOND, exec.get(Calendar.SECOND));
		logger.debug(method, "gcExecTime: {0}", DateUtils.dateToDateTimeStr(gcExecTime.getTime()));

		GregorianCalendar end = new GregorianCalendar();
		// The window end is built on exec's own date at the start time, plus the end time in
		// minutes when one is set.
		end.setTime(HumanDate.getDateTime(exec.getTime(), schedule.getStartTime()));
		if (schedule.getEndTime() != null) {
			end.add(Calendar.MINUTE, schedule.getEndTime().intValue());
		}
		logger.debug(method, "end: {0}", DateUtils.dateToDateTimeStr(end.getTime()));
		// Counts as past the end only when an end time exists.
		boolean afterEnd = schedule.getEndTime() != null && gcExecTime.after(end);

		// A time before the daily start is reset to the start time on the same date. A time past
		// the window end is reset to the start time and moved one day later. Example: start 08:00
		// and an exec of 02:00 give 08:00 on the same date.
		if (gcExecTime.before(gcStartTime) || afterEnd) {
			exec.set(Calendar.HOUR_OF_DAY, gcStart.get(Calendar.HOUR_OF_DAY));
			exec.set(Calendar.MINUTE, gcStart.get(Calendar.MINUTE));
			exec.set(Calendar.SECOND, gcStart.get(Calendar.SECOND));

			if (afterEnd) {
				exec.add(Calendar.HOUR, 24);
			}
		}

		logger.debug(method, "exec: {0}", DateUtils.dateToDateTimeStr(exec.getTime()));
		return exec;
	}

	/**
	 * Moves date to next weekday.
	 *
	 * @param nextExec
	 * @param forward
	 * @return
	 */
	private static GregorianCalendar moveToNextWeekday(GregorianCalendar nextExec, boolean forward) {
		// Ends within at most two steps, because a weekday is at most two days away in either
		// direction. The same calendar object is changed and returned.
		while (true) {
			if (nextExec.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY && nextExec.get(Calendar.DAY_OF_WEEK) <= Calendar.FRIDAY) {
				break;
			}

			if (forward) {
				nextExec.add(Calendar.DATE, 1);
			} else {
				nextExec.add(Calendar.DATE, -1);
			}
		}

		return nextExec;
	}

	/**
	 * Moves date to next weekend day.
	 *
	 * @param nextExec
	 * @param forward
	 * @return
	 */
	private static GregorianCalendar moveToNextWeekendday(GregorianCalendar nextExec, boolean forward) {
		// Ends within at most five steps in either direction.
		while (true) {
			if (nextExec.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || nextExec.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				break;
			}

			if (forward) {
				nextExec.add(Calendar.DATE, 1);
			} else {
				nextExec.add(Calendar.DATE, -1);
			}
		}

		return nextExec;
	}

	/**
	 * Moves date to next day.
	 *
	 * @param weekday
	 * @param nextExec
	 * @param forward
	 * @return
	 */
	private static GregorianCalendar moveToNext(int weekday, GregorianCalendar nextExec, boolean forward) {
		// The loop ends only if weekday is a Calendar DAY_OF_WEEK value from 1 to 7.
		while (nextExec.get(Calendar.DAY_OF_WEEK) != weekday) {
			if (forward) {
				nextExec.add(Calendar.DATE, 1);
			} else {
				nextExec.add(Calendar.DATE, -1);
			}
		}

		return nextExec;
	}

	/**
	 * Calculates the date of the given occurrence of a day type within a month, at the given time of day.
	 *
	 * @param year
	 * @param month
	 * @param dayIndex
	 * @param iterationIndex
	 * @param time
	 * @return
	 */
	public static GregorianCalendar calculateDate(int year, int month, DayOfWeek dayIndex, int iterationIndex, Date time) {
		// Starts at midnight on the first of the month, in the default time zone.
		GregorianCalendar nextExec = new GregorianCalendar();
		nextExec.set(year, month, 1, 0, 0, 0);
		nextExec.set(Calendar.MILLISECOND, 0);

		switch (dayIndex) {
		case DAY:
			// Indexes 0 to 3 select the first to fourth occurrence. Any other index selects the
			// last one.
			if (iterationIndex < 4 && iterationIndex >= 0) {
				nextExec.set(Calendar.DAY_OF_MONTH, iterationIndex + 1);
			} else { // set date to last day
				// Adding a month and then subtracting a day gives the last day of the month.
				nextExec.add(Calendar.MONTH, 1);
				nextExec.add(Calendar.DATE, -1);
			}
			break;
		case WEEKDAY: {
			if (iterationIndex < 4 && iterationIndex >= 0) {
				// Finds the first weekday, then for each further occurrence steps one day and
				// skips forward past weekends. Example: a month that starts on a Saturday with
				// index 1 goes Sat to Mon (first), then Tue (second).
				moveToNextWeekday(nextExec, true);
				for (int repeat = 1; repeat <= iterationIndex; repeat++) {
					nextExec.add(Calendar.DATE, 1);
					moveToNextWeekday(nextExec, true);
				}
			} else { // set date to last day which is a weekday
				nextExec.add(Calendar.MONTH, 1);
				nextExec.add(Calendar.DATE, -1);
				moveToNextWeekday(nextExec, false);
			}
			break;
		}

		case WEEKENDDAY:

			if (iterationIndex < 4 && iterationIndex >= 0) {
				moveToNextWeekendday(nextExec, true);
				for (int repeat = 0; repeat < iterationIndex; repeat++) {
					nextExec.add(Calendar.DATE, 1);
					moveToNextWeekendday(nextExec, true);
				}
			} else { // set date to last day which is a weekend day
				nextExec.add(Calendar.MONTH, 1);
				nextExec.add(Calendar.DATE, -1);
				moveToNextWeekendday(nextExec, false);
			}
			break;

		default: {
			// The value from getIndex minus 2 must equal a Calendar DAY_OF_WEEK constant for
			// moveToNext to stop.
			int dayOfWeek = dayIndex.getIndex();
			dayOfWeek -= 2;

			if (iterationIndex < 4 && iterationIndex >= 0) {
				moveToNext(dayOfWeek, nextExec, true);
				// The first occurrence falls on day 7 or earlier, so adding at most 21 days stays
				// within the month.
				nextExec.add(Calendar.DATE, iterationIndex * 7);
			} else { // set date to last day
				nextExec.add(Calendar.MONTH, 1);
				nextExec.add(Calendar.DATE, -1);
				moveToNext(dayOfWeek, nextExec, false);
			}
		}
		}

		// set time of day
		GregorianCalendar ctime = new GregorianCalendar();
		ctime.setTime(time);

		// Only the time of day is copied from the time argument; milliseconds stay 0 from the
		// earlier reset.
		nextExec.set(GregorianCalendar.HOUR_OF_DAY, ctime.get(GregorianCalendar.HOUR_OF_DAY));
		nextExec.set(GregorianCalendar.MINUTE, ctime.get(GregorianCalendar.MINUTE));
		nextExec.set(GregorianCalendar.SECOND, ctime.get(GregorianCalendar.SECOND));
		return nextExec;
	}

	/**
	 * Method calculates weekly executing date.
	 *
	 * @param schedule
	 * @param calendar
	 * @return
	 */
	private static Date doCalculateWeekly(Schedules schedule, Calendar calendar) {
		// A schedule with no weekday selected has no weekly date, so null is returned.
		if (!schedule.isWeekDaySelected()) {
			return null;
		}

		GregorianCalendar dStart = new GregorianCalendar();
		dStart.setTime(schedule.getStartTime());

		int startHours = dStart.get(Calendar.HOUR_OF_DAY);
		int startMinutes = dStart.get(Calendar.MINUTE);
		int startSeconds = dStart.get(Calendar.SECOND);

		// Cloned from the caller's calendar to keep its time zone and settings, then overwritten
		// with the start date.
		GregorianCalendar begin = (GregorianCalendar) calendar.clone();
		GregorianCalendar now = (GregorianCalendar) calendar.clone();

		// cut seconds from now
		now.set(Calendar.SECOND, 0);

		// set start date and start time
		begin.setTime(HumanDate.getDate(schedule.getStartDate()));
		begin.set(Calendar.MINUTE, startMinutes);
		begin.set(Calendar.HOUR_OF_DAY, startHours);
		begin.set(Calendar.SECOND, startSeconds);

		// search from start day first valid day
		for (int i = 0; i < 7; i++) {
			if (isValidDay(schedule, begin)) {
				break;
			}
			begin.add(Calendar.DAY_OF_YEAR, 1);
		}

		GregorianCalendar exec = (GregorianCalendar) begin.clone();
		exec.set(Calendar.MINUTE, startMinutes);
		exec.set(Calendar.HOUR_OF_DAY, startHours);
		exec.set(Calendar.SECOND, startSeconds);

		// search valid day in current week
		boolean stop = false;
		// First pass: scans seven days from begin for a flagged day at or after now.
		for (int i = 0; i < 7; i++) {
			if ((after(exec, now) || exec.equals(now)) && isValidDay(schedule, exec)) {
				return exec.getTime();
			} else if (i == 0 && schedule.getpSubBase() != null) {
				GregorianCalendar gc = (GregorianCalendar) exec.clone();
				gc = calculateSubDaily(schedule, gc, now);
				if (gc.get(Calendar.DAY_OF_WEEK) > exec.get(Calendar.DAY_OF_WEEK)) {
					exec.add(Calendar.DAY_OF_YEAR, 1);
					continue;
				}

				exec = gc;
				// The stepped minute is kept so that the later-week search reuses it.
				startMinutes = exec.get(Calendar.MINUTE);

				// With an end time, the window decides the outcome: a move to the next day
				// continues the scan, otherwise the result is returned. Without an end time, the
				// scan continues from the next day.
				if (schedule.getEndTime() != null) {
					gc = calculateWithEndTime(schedule, gc);
					if (gc.get(Calendar.DAY_OF_WEEK) > exec.get(Calendar.DAY_OF_WEEK)) {
						exec.add(Calendar.DAY_OF_YEAR, 1);
						stop = false;
						continue;
					}

					exec = gc;
					return exec.getTime();
				}
			}

			exec.add(Calendar.DAY_OF_YEAR, 1);
		}

		// search valid day in next weeks
		int nWeeks = 0;
		do {
			// Weeks accumulate by pCount (at least 1) from begin. Example: pCount 2 checks the
			// weeks 2, 4, 6 and so on after begin.
			nWeeks += Math.max(1, schedule.getpCount().intValue());

			exec.setTime(begin.getTime());
			exec.add(Calendar.WEEK_OF_YEAR, nWeeks);

			for (int i = 0; i < 7; i++) {
				if ((after(exec, now) || exec.equals(now)) && isValidDay(schedule, exec)) {
					// Restores the start time of day; the minutes may come from the sub-daily
					// step.
					exec.set(Calendar.MINUTE, startMinutes);
					exec.set(Calendar.HOUR_OF_DAY, startHours);
					exec.set(Calendar.SECOND, startSeconds);
					stop = true;
					break;
				}
				exec.add(Calendar.DAY_OF_YEAR, 1);
			}
		} while (!stop);

		return exec.getTime();
	}

	/**
	 * Test if first gregorian calendar date is after second.
	 *
	 * @param first
	 * @param second
	 * @return
	 */
	private static boolean after(GregorianCalendar first, GregorianCalendar second) {
		// Compares the fields from most to least significant. Milliseconds are ignored, and equal
		// values return false. Example: the same day at 10:05 against 10:04 returns true at the
		// minute field.
		int[] testFields = new int[] { Calendar.YEAR, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

		for (int field : testFields) {
			if (first.get(field) < second.get(field)) {
				return false;
			} else if (first.get(field) > second.get(field)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Test if date is on valid weekday. Set True in schedule entity for this weekday.
	 *
	 * @param schedule
	 * @param cal
	 * @return
	 */
	private static boolean isValidDay(Schedules schedule, GregorianCalendar cal) {
		// Only an explicit TRUE flag counts, so a null flag means the day is not selected.
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			return Boolean.TRUE.equals(schedule.getMo());

		case Calendar.TUESDAY:
			return Boolean.TRUE.equals(schedule.getTu());

		case Calendar.WEDNESDAY:
			return Boolean.TRUE.equals(schedule.getWe());

		case Calendar.THURSDAY:
			return Boolean.TRUE.equals(schedule.getTh());

		case Calendar.FRIDAY:
			return Boolean.TRUE.equals(schedule.getFr());

		case Calendar.SATURDAY:
			return Boolean.TRUE.equals(schedule.getSa());

		case Calendar.SUNDAY:
			return Boolean.TRUE.equals(schedule.getSu());

		default:
			return false;
		}
	}

	/**
	 * Sets default values for schedule entity.
	 *
	 * @param schedule
	 */
	private static void checkDefaultValues(Schedules schedule) {
		// Writes the defaults into the schedule itself: count 1, sub count 0 and base ONCE. A null
		// schedule is ignored.
		if (schedule != null) {
			if (schedule.getpCount() == null) {
				schedule.setpCount(1L);
			}
			if (schedule.getpSubCount() == null) {
				schedule.setpSubCount(0L);
			}
			if (schedule.getpBase() == null) {
				schedule.setpBase(ScheduleType.ONCE);
			}
		}
	}
}
