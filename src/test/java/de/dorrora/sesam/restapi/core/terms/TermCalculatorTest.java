/*
 * Builds Schedules by hand and checks the next run that TermCalculator.nextExec gives from a fixed
 * now, for daily, weekly, monthly, yearly and hourly bases. It also checks what nextCalendarExec
 * picks from calendar events. All dates are local times, and months are the zero-based Calendar
 * constants.
 */
package de.dorrora.sesam.restapi.core.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.model.CalendarEvents;
import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.type.DayOfWeek;
import de.dorrora.sesam.model.type.ScheduleType;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class TermCalculatorTest {

	private static Date at(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTime();
	}

	private static GregorianCalendar now(int year, int month, int day, int hour, int minute) {
		GregorianCalendar now = new GregorianCalendar();
		now.setTime(at(year, month, day, hour, minute));
		return now;
	}

	/**
	 * The start time is set on 1 January 1970 with only an hour, so it carries a time of day and
	 * no date of its own.
	 */
	private static Schedules schedule(ScheduleType base, long count, boolean absolute, Date startDate, int startHour) {
		Schedules schedule = new Schedules("s");
		schedule.setpBase(base);
		schedule.setpCount(count);
		schedule.setAbsFlag(absolute);
		schedule.setStartDate(startDate);
		schedule.setStartTime(at(1970, Calendar.JANUARY, 1, startHour, 0));
		return schedule;
	}

	@Test
	void dailyScheduleStartsNextDayAtStartTime() {
		Schedules daily = new Schedules("daily");
		daily.setpBase(ScheduleType.DAILY);
		daily.setpCount(1L);
		daily.setAbsFlag(Boolean.FALSE);
		daily.setStartDate(at(2024, Calendar.MARCH, 1, 0, 0));
		daily.setStartTime(at(1970, Calendar.JANUARY, 1, 22, 30));

		GregorianCalendar now = new GregorianCalendar();
		now.setTime(at(2024, Calendar.MARCH, 5, 23, 0));

		// Now is 23:00 on 5 March, after that day's 22:30, so the next run falls on 6 March.
		assertEquals(at(2024, Calendar.MARCH, 6, 22, 30), TermCalculator.nextExec(daily, now));
	}

	@Test
	void weeklyScheduleStartsOnTheNextSelectedDay() {
		// 2024-03-01 is a Friday
		Schedules weekly = schedule(ScheduleType.WEEKLY, 1, false, at(2024, Calendar.MARCH, 1, 0, 0), 20);
		weekly.setMo(true);
		weekly.setTh(true);
		// 5 March 2024 is a Tuesday, so of Monday and Thursday, Thursday the 7th comes first.
		assertEquals(at(2024, Calendar.MARCH, 7, 20, 0), TermCalculator.nextExec(weekly, now(2024, Calendar.MARCH, 5, 21, 0)));

		weekly.setTh(false);
		weekly.setpCount(2L);
		// With only Monday left and a period of two weeks, Monday the 11th is skipped and the 18th
		// is expected.
		assertEquals(at(2024, Calendar.MARCH, 18, 20, 0), TermCalculator.nextExec(weekly, now(2024, Calendar.MARCH, 5, 21, 0)));

		// a count of 0 repeats every week, as for the other bases
		weekly.setpCount(0L);
		// The preemptive ten-second limit makes the test fail, rather than hang, if the
		// calculation does not end.
		assertEquals(at(2024, Calendar.MARCH, 11, 20, 0), assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> TermCalculator.nextExec(weekly, now(2024, Calendar.MARCH, 5, 21, 0))));
	}

	@Test
	void monthlyScheduleOnAbsoluteDay() {
		Schedules monthly = schedule(ScheduleType.MONTHLY, 1, true, at(2024, Calendar.JANUARY, 1, 0, 0), 8);
		monthly.setDayOfMth(15L);

		// Now, 20 March, is past the 15th, so the next run is 15 April.
		assertEquals(at(2024, Calendar.APRIL, 15, 8, 0), TermCalculator.nextExec(monthly, now(2024, Calendar.MARCH, 20, 12, 0)));

		// after February's 28th each month lands on its own last day again
		Schedules lastDay = schedule(ScheduleType.MONTHLY, 1, true, at(2025, Calendar.JANUARY, 10, 0, 0), 8);
		lastDay.setDayOfMth(31L);
		// Day 31 exists in March but not in April, so April's run lands on the 30th.
		assertEquals(at(2025, Calendar.MARCH, 31, 8, 0), TermCalculator.nextExec(lastDay, now(2025, Calendar.MARCH, 5, 12, 0)));
		assertEquals(at(2025, Calendar.APRIL, 30, 8, 0), TermCalculator.nextExec(lastDay, now(2025, Calendar.APRIL, 5, 12, 0)));
	}

	@Test
	void monthlyScheduleOnRelativeDay() {
		Schedules secondTuesday = schedule(ScheduleType.MONTHLY, 1, false, at(2024, Calendar.MARCH, 1, 0, 0), 9);
		secondTuesday.setDayOfWk(DayOfWeek.TUESDAY);
		secondTuesday.setWkOfMth(2L);
		// March's second Tuesday, the 12th, is past. April 2024 starts on a Monday, so its second
		// Tuesday is the 9th.
		assertEquals(at(2024, Calendar.APRIL, 9, 9, 0), TermCalculator.nextExec(secondTuesday, now(2024, Calendar.MARCH, 20, 12, 0)));

		Schedules dayAfterLastFriday = schedule(ScheduleType.MONTHLY, 1, false, at(2024, Calendar.MARCH, 1, 0, 0), 9);
		dayAfterLastFriday.setDayOfWk(DayOfWeek.FRIDAY);
		dayAfterLastFriday.setWkOfMth(-1L);
		dayAfterLastFriday.setDayOffset(1L);
		// A week of -1 selects the last Friday, 29 March 2024, and the offset moves the run to
		// Saturday the 30th, which is still after the 20th.
		assertEquals(at(2024, Calendar.MARCH, 30, 9, 0), TermCalculator.nextExec(dayAfterLastFriday, now(2024, Calendar.MARCH, 20, 12, 0)));

		Schedules everyOtherYear = schedule(ScheduleType.YEARLY, 2, false, at(2024, Calendar.JANUARY, 1, 0, 0), 9);
		everyOtherYear.setDayOfWk(DayOfWeek.TUESDAY);
		everyOtherYear.setWkOfMth(2L);
		everyOtherYear.setMthOfYea(3L);
		// The schedule runs every second year from 2024. The 2024 date, 12 March, is past and 2025
		// is skipped; March 2026 begins on a Sunday, so its second Tuesday is the 10th.
		assertEquals(at(2026, Calendar.MARCH, 10, 9, 0), TermCalculator.nextExec(everyOtherYear, now(2024, Calendar.MARCH, 20, 12, 0)));
	}

	@Test
	void subDailyScheduleRepeatsUntilItsEndTime() {
		Schedules everyTwoHours = schedule(ScheduleType.HOURLY, 2, false, at(2024, Calendar.MARCH, 1, 0, 0), 8);
		everyTwoHours.setEndTime(240L); // 08:00 to 12:00

		// Runs fall at 08:00, 10:00 and 12:00, so at 11:10 the next run is at 12:00, the end time
		// itself.
		assertEquals(at(2024, Calendar.MARCH, 5, 12, 0), TermCalculator.nextExec(everyTwoHours, now(2024, Calendar.MARCH, 5, 11, 10)));
		// At 12:30 no run is left that day, so the next is 08:00 on 6 March.
		assertEquals(at(2024, Calendar.MARCH, 6, 8, 0), TermCalculator.nextExec(everyTwoHours, now(2024, Calendar.MARCH, 5, 12, 30)));
	}

	@Test
	void calendarScheduleStartsAtTheNextEvent() {
		Schedules user = schedule(ScheduleType.USER, 1, false, at(2024, Calendar.JANUARY, 1, 0, 0), 0);
		// The running event is placed around the real current date, because each call gets a fresh
		// GregorianCalendar holding the present time.
		Date today = HumanDate.getStartOfDay(new Date());
		GregorianCalendar day = new GregorianCalendar();
		day.setTime(today);
		day.add(Calendar.DATE, -3);
		Date threeDaysAgo = day.getTime();
		day.add(Calendar.DATE, 4);
		Date tomorrow = day.getTime();
		day.add(Calendar.DATE, 4);
		Date inFiveDays = day.getTime();

		CalendarEvents past = event(at(2024, Calendar.JANUARY, 2, 10, 0), at(2024, Calendar.JANUARY, 3, 0, 0));
		CalendarEvents running = event(threeDaysAgo, inFiveDays);
		CalendarEvents future = event(at(2099, Calendar.JANUARY, 1, 10, 0), at(2099, Calendar.JANUARY, 2, 0, 0));

		// The past event is ignored, so the future event's start is the answer.
		assertEquals(at(2099, Calendar.JANUARY, 1, 10, 0), TermCalculator.nextCalendarExec(user, new GregorianCalendar(), List.of(past, future)));
		// An event that began three days ago and still runs yields the start of tomorrow, which
		// comes before the event in 2099.
		assertEquals(tomorrow, TermCalculator.nextCalendarExec(user, new GregorianCalendar(), List.of(past, running, future)));
		// With only past events, the result is HumanDate's invalid date.
		assertEquals(HumanDate.getInvalidDate(), TermCalculator.nextCalendarExec(user, new GregorianCalendar(), List.of(past)));
	}

	private static CalendarEvents event(Date start, Date end) {
		CalendarEvents event = new CalendarEvents();
		event.setDateStart(start);
		event.setDateEnd(end);
		return event;
	}
}
