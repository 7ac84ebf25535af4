/*
 * Checks the JSON helper with a Schedules model and a row set. Dates are written as epoch
 * milliseconds and read back from numbers or human texts, unknown properties are skipped, and
 * models are copied. It also checks that password-like values are masked in log output and that
 * result set rows become a JSON array. The tests compare exact strings, so any change in property
 * order or spacing breaks them.
 */
package de.dorrora.sesam.common.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import de.dorrora.sesam.model.Schedules;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

	@Test
	void datesAreWrittenAsTimestampsAndReadBack() throws Exception {
		Schedules schedule = new Schedules("nightly");
		schedule.setStartDate(new Date(1709251200000L));

		String json = JsonUtil.getString(schedule);

		// The expected text fixes the property order, writes pBase as ONCE although the test never
		// sets it, and leaves out properties left unset, such as pCount.
		assertEquals("{\"startDate\":1709251200000,\"name\":\"nightly\",\"pBase\":\"ONCE\"}", json);
		assertEquals(schedule.getStartDate(), JsonUtil.read(json, Schedules.class).getStartDate());
	}

	@Test
	void datesAreReadFromHumanTextsAndUnknownPropertiesIgnored() throws Exception {
		// startDate and startTime use two different text layouts, and the property named unknown
		// must not make the read fail.
		Schedules schedule = JsonUtil.read("{\"name\":\"n\",\"startDate\":\"2024-03-01 10:20:30\",\"startTime\":\"01.03.24 10:20\",\"unknown\":1}",
				Schedules.class);

		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 20, 30).getTime(), schedule.getStartDate());
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 20).getTime(), schedule.getStartTime());
		// An eight digit text is read as that day at local midnight.
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(),
				JsonUtil.read("{\"startDate\":\"20240301\"}", Schedules.class).getStartDate());
	}

	@Test
	void cloneModelCopiesTheObject() {
		Schedules schedule = new Schedules("nightly");
		schedule.setpCount(3L);

		Schedules clone = JsonUtil.cloneModel(schedule);

		assertNotSame(schedule, clone);
		assertEquals(3L, clone.getpCount());
		assertEquals("nightly", clone.getName());
	}

	@Test
	void prettyLogMasksPasswords() throws Exception {
		// The keys password, os_passwd and secret are masked with five bullet characters at any
		// depth, while other values, numbers and booleans in arrays included, pass unchanged.
		String logged = JsonUtil.prettyLog(JsonUtil.read("{\"user\":\"a\",\"password\":\"x\",\"server\":{\"os_passwd\":\"y\",\"secret\":\"z\"},\"n\":[1,true]}"));

		assertEquals("{\"user\":\"a\",\"password\":\"\u2022\u2022\u2022\u2022\u2022\",\"server\":{\"os_passwd\":\"\u2022\u2022\u2022\u2022\u2022\","
				+ "\"secret\":\"\u2022\u2022\u2022\u2022\u2022\"},\"n\":[1,true]}", logged);
	}

	@Test
	void resultSetBecomesJsonRows() throws Exception {
		RowSetMetaDataImpl columns = new RowSetMetaDataImpl();
		columns.setColumnCount(2);
		columns.setColumnName(1, "id");
		columns.setColumnType(1, Types.INTEGER);
		columns.setColumnName(2, "name");
		columns.setColumnType(2, Types.VARCHAR);
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.setMetaData(columns);
		rows.moveToInsertRow();
		rows.updateInt(1, 7);
		rows.updateString(2, "say \"hi\"");
		rows.insertRow();
		rows.moveToCurrentRow();
		rows.beforeFirst();

		// Each row stands on its own line, indented by four spaces, with a blank before the
		// closing line end, and inner quotes are escaped with backslashes.
		assertEquals("[\n    { \"id\": 7, \"name\": \"say \\\"hi\\\"\" } \n]", JsonUtil.convertResultSetToJson(rows));
	}
}
