/*
 * Carries a file name, a calendar name and a list of CalendarEvents for an export. Extending
 * AbstractSerializableObject gives it reflective equals, hashCode and toString over these three
 * fields, with the list compared through its own equals.
 */
package de.dorrora.sesam.model.cli;

import de.dorrora.sesam.model.CalendarEvents;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.List;

public class ExportCalendarEventsDto extends AbstractSerializableObject {

	/** For serialization */
	private static final long serialVersionUID = 5326638195741524750L;

	private String fileName;
	private String calendarName;
	private List<CalendarEvents> calendarEvents;

	public String getFileName() {
		return fileName;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public List<CalendarEvents> getCalendarEvents() {
		return calendarEvents;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public void setCalendarEvents(List<CalendarEvents> calendarEvents) {
		this.calendarEvents = calendarEvents;
	}
}
