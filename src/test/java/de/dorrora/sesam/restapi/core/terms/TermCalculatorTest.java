package de.dorrora.sesam.restapi.core.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.type.ScheduleType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TermCalculatorTest {

	private static Date at(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTime();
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

		assertEquals(at(2024, Calendar.MARCH, 6, 22, 30), TermCalculator.nextExec(daily, now));
	}
}
