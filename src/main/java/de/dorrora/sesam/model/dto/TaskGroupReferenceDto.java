/*
 * Holds the task events and tasks that reference a task group and reports whether there are any.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.Tasks;

import java.io.Serializable;
import java.util.List;

public class TaskGroupReferenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TaskEvents> taskEvents;
	private List<Tasks> tasks;

	/**
	 * True when either list holds at least one element; a null list counts the same as an empty
	 * one.
	 */
	public boolean isReferenced() {
		return ((taskEvents != null && !taskEvents.isEmpty()) || (tasks != null && !tasks.isEmpty()));
	}

	public void setTaskEvents(List<TaskEvents> taskEvents) {
		this.taskEvents = taskEvents;
	}

	public List<TaskEvents> getTaskEvents() {
		return taskEvents;
	}

	public void setTasks(List<Tasks> task) {
		this.tasks = task;
	}

	public List<Tasks> getTasks() {
		return tasks;
	}

}
