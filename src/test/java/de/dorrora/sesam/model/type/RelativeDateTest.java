/*
 * Checks that RelativeDate reads a bare number as an offset back from now, and a date text as a
 * fixed point in time.
 */
package de.dorrora.sesam.model.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class RelativeDateTest {

	@Test
	void relativeDateCountsBackFromNow() {
		RelativeDate hourAgo = RelativeDate.fromString("3600000");

		long expected = System.currentTimeMillis() - 3600000L;
		assertTrue(hourAgo.isRelativeDate());
		// 3,600,000 ms is one hour, and five seconds of slack cover the time between the parse and
		// the expected value.
		assertTrue(Math.abs(hourAgo.getActualDate().getTime() - expected) < 5000);
		assertEquals("3600000", hourAgo.toString());
	}

	@Test
	void absoluteDateIsReadFromText() {
		Date march = new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 20).getTime();

		// The day.month.two-digit-year form is read here, while toString gives year-month-day;
		// that form parses to the same moment.
		RelativeDate absolute = new RelativeDate("01.03.24 10:20");

		assertTrue(absolute.isAbsoluteDate());
		assertEquals(march, absolute.getActualDate());
		assertEquals("2024-03-01 10:20", absolute.toString());
		assertEquals(march, RelativeDate.fromString("2024-03-01 10:20").getActualDate());
	}
}
