/*
 * Flattens a restore, migration or task event and its optional drive into one row type. Each typed
 * constructor copies the event's id, interface, schedule and object label, plus the drive's label,
 * sets the matching EventType and keeps the source event. Jackson ignores that event, so an
 * instance rebuilt through the no-arg constructor and setters has none. getEvent then creates a
 * stub event from the type, id and display name.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.core.AbstractEventsEntity;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.EventType;

/**
 * This class can be use for a composition of event-data
 * (it's possible to use this class or the event)
 * i.e.: for parsing a whole result-set into a result-grid with only one object-type
 */
public class EventInfoDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 1020618462962631918L;

	// for internal use:
	@JsonIgnore
	private AbstractEventsEntity event;

	private String displayName;
	private Long id;
	private EventType type;
	private String object;
	private String iface;
	private String driveLabel;
	private String scheduleName;

	public EventInfoDto() {
	}

	public EventInfoDto(RestoreEvents event, HwDrives drive) {

		// The assert checks only when assertions are enabled. Otherwise a null event fails at
		// getId with a NullPointerException. A null drive is allowed and leaves driveLabel null.
		assert (event != null);
		this.event = event;
		// For id 42 this gives restoreEvent '42'; the other constructors differ only in the
		// prefix.
		this.displayName = "restoreEvent '" + event.getId() + "'";
		this.id = event.getId();
		this.iface = event.getIfaceName();
		this.driveLabel = drive != null ? drive.getDisplayLabel() : null;
		this.scheduleName = event.getScheduleName();
		this.object = event.getObjectLabel();
		this.type = EventType.RESTORE;
	}

	public EventInfoDto(MigrationEvents event, HwDrives drive) {

		assert (event != null);
		this.event = event;
		this.displayName = "migrationEvent '" + event.getId() + "'";
		this.id = event.getId();
		this.iface = event.getIfaceName();
		this.driveLabel = drive != null ? drive.getDisplayLabel() : null;
		this.scheduleName = event.getScheduleName();
		this.object = event.getObjectLabel();
		this.type = EventType.MIGRATION;
	}

	public EventInfoDto(TaskEvents event, HwDrives drive) {

		assert (event != null);
		this.event = event;
		this.displayName = "taskEvent '" + event.getId() + "'";
		this.id = event.getId();
		this.iface = event.getIfaceName();
		this.driveLabel = drive != null ? drive.getDisplayLabel() : null;
		this.scheduleName = event.getScheduleName();
		this.object = event.getObjectLabel();
		this.type = EventType.TASK;
	}

	/**
	 * When no event is held, creates the subclass matching type with only its id and name set and
	 * caches it, so later calls return the same object. type must then be non-null, because
	 * switching on a null enum throws a NullPointerException. Any other type value returns null
	 * and caches nothing.
	 */
	public AbstractEventsEntity getEvent() {
		if(event == null){
			switch (type) {
			case RESTORE:
				event = new RestoreEvents();
				event.setId(id);
				((RestoreEvents) event).setName(displayName);
				break;
			case MIGRATION:
				event = new MigrationEvents();
				event.setId(id);
				((MigrationEvents) event).setName(displayName);
				break;
			case TASK:
				event = new TaskEvents();
				event.setId(id);
				((TaskEvents) event).setName(displayName);
				break;
			default:
				return null;
			}
		}
		return event;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Long getId() {
		return id;
	}

	public EventType getType() {
		return type;
	}

	public String getObject() {
		return object;
	}

	public String getIface() {
		return iface;
	}

	public String getDriveLabel() {
		return driveLabel;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public void setDriveLabel(String driveLabel) {
		this.driveLabel = driveLabel;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

}
