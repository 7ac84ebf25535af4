package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.Calendars;
import de.dorrora.sesam.model.CommandEvents;
import de.dorrora.sesam.model.MediapoolsEvents;
import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.NewdayEvents;
import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.TaskEvents;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the lists of events and calendars found as references. All lists start as null. A null
 * list and an empty list count the same.
 */
public class ScheduleReferenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NewdayEvents> newdayEvents;
	private List<TaskEvents> taskEvents;
	private List<CommandEvents> commandEvents;
	private List<RestoreEvents> restoreEvents;
	private List<MediapoolsEvents> mediapoolsEvents;
	private List<MigrationEvents> migrationEvents;
	private List<Calendars> calendars;

	public ScheduleReferenceDto() {
		super();
	}

	/**
	 * True as soon as any one list has at least one entry. A freshly constructed instance returns
	 * false. A new list field must be added to this check as well, or it will be ignored.
	 */
	public boolean isReferenced() {
		return ((newdayEvents != null && !newdayEvents.isEmpty())
				|| (commandEvents != null && !commandEvents.isEmpty())
				|| (restoreEvents != null && !restoreEvents.isEmpty())
				|| (mediapoolsEvents != null && !mediapoolsEvents.isEmpty())
				|| (migrationEvents != null && !migrationEvents.isEmpty())
				|| (taskEvents != null && !taskEvents.isEmpty())
				|| (calendars != null && !calendars.isEmpty()));
	}

	/**
	 * @return the newdayEvents
	 */
	public List<NewdayEvents> getNewdayEvents() {
		return newdayEvents;
	}

	/**
	 * @param newdayEvents
	 *            the newdayEvents to set
	 */
	public void setNewdayEvents(List<NewdayEvents> newdayEvents) {
		this.newdayEvents = newdayEvents;
	}

	/**
	 * @return the taskEvents
	 */
	public List<TaskEvents> getTaskEvents() {
		return taskEvents;
	}

	/**
	 * @param taskEvents
	 *            the taskEvents to set
	 */
	public void setTaskEvents(List<TaskEvents> taskEvents) {
		this.taskEvents = taskEvents;
	}

	/**
	 * @return the commandEvents
	 */
	public List<CommandEvents> getCommandEvents() {
		return commandEvents;
	}

	/**
	 * @param commandEvents
	 *            the commandEvents to set
	 */
	public void setCommandEvents(List<CommandEvents> commandEvents) {
		this.commandEvents = commandEvents;
	}

	/**
	 * @return the restoreEvents
	 */
	public List<RestoreEvents> getRestoreEvents() {
		return restoreEvents;
	}

	/**
	 * @param restoreEvents
	 *            the restoreEvents to set
	 */
	public void setRestoreEvents(List<RestoreEvents> restoreEvents) {
		this.restoreEvents = restoreEvents;
	}

	/**
	 * @return the mediapoolsEvents
	 */
	public List<MediapoolsEvents> getMediapoolsEvents() {
		return mediapoolsEvents;
	}

	/**
	 * @param mediapoolsEvents
	 *            the mediapoolsEvents to set
	 */
	public void setMediapoolsEvents(List<MediapoolsEvents> mediapoolsEvents) {
		this.mediapoolsEvents = mediapoolsEvents;
	}

	/**
	 * @return the migrationEvents
	 */
	public List<MigrationEvents> getMigrationEvents() {
		return migrationEvents;
	}

	/**
	 * @param migrationEvents
	 *            the migrationEvents to set
	 */
	public void setMigrationEvents(List<MigrationEvents> migrationEvents) {
		this.migrationEvents = migrationEvents;
	}

	/**
	 * @return the calendars
	 */
	public List<Calendars> getCalendars() {
		return calendars;
	}

	/**
	 * @param calendars
	 *            the calendars to set
	 */
	public void setCalendars(List<Calendars> calendars) {
		this.calendars = calendars;
	}

}
