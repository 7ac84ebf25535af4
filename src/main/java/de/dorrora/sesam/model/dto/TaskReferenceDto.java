/*
 * Holds the task events, task groups, migration events and restore events that reference a task.
 * It can report whether any reference exists and can give a combined view of all of them.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.TaskGroups;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskReferenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TaskEvents> taskEvents;
	private List<TaskGroups> taskGroups;
	private List<MigrationEvents> migrationEvents;
	private List<RestoreEvents> restoreEvents;

	/**
	 * True when any of the four lists is non-empty; null lists are treated as empty.
	 */
	public boolean isReferenced() {
		return ((taskEvents != null && !taskEvents.isEmpty()) || (taskGroups != null && !taskGroups.isEmpty())
				|| (migrationEvents != null && !migrationEvents.isEmpty())
				|| (restoreEvents != null && !restoreEvents.isEmpty()));
	}

	public void setTaskEvents(List<TaskEvents> taskEvents) {
		this.taskEvents = taskEvents;
	}

	public List<TaskEvents> getTaskEvents() {
		return taskEvents;
	}

	public void setTaskGroups(List<TaskGroups> taskGroups) {
		this.taskGroups = taskGroups;
	}

	public List<TaskGroups> getTaskGroups() {
		return taskGroups;
	}

	public List<MigrationEvents> getMigrationEvents() {
		return migrationEvents;
	}

	public void setMigrationEvents(List<MigrationEvents> migrationEvents) {
		this.migrationEvents = migrationEvents;
	}

	public List<RestoreEvents> getRestoreEvents() {
		return restoreEvents;
	}

	public void setRestoreEvents(List<RestoreEvents> restoreEvents) {
		this.restoreEvents = restoreEvents;
	}

	/**
	 * Excluded from JSON. Returns a new list on each call, in the order task events, task groups,
	 * migration events, restore events, skipping null lists. With two task events and one restore
	 * event it holds three entities. Adding to or removing from the returned list leaves the
	 * stored lists untouched.
	 */
	@JsonIgnore
	public Collection<? extends IEntity<?>> getEntities() {
		List<IEntity<?>> result = new ArrayList<IEntity<?>>();
		if (taskEvents != null) {
			result.addAll(taskEvents);
		}
		if (taskGroups != null) {
			result.addAll(taskGroups);
		}
		if (migrationEvents != null) {
			result.addAll(migrationEvents);
		}
		if (restoreEvents != null) {
			result.addAll(restoreEvents);
		}
		return result;
	}
}
