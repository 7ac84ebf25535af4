package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.NotNull;

/**
 * The NotNull rules are OVal constraints checked only on validation. A new key holds a null group
 * and task until both setters run.
 */
public class TaskGroupRelationsKey extends AbstractSerializableObject {

	private static final long serialVersionUID = 624591476249467269L;

	@NotNull
	private String group;
	@NotNull
	private String task;

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return the task
	 */
	public String getTask() {
		return task;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @param task
	 *            the task to set
	 */
	public void setTask(String task) {
		this.task = task;
	}
}
