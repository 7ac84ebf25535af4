/*
 * Bundles the inputs of a task-generation request: the input text or a stdin marker, a task, one
 * group name or a list of groups, and switches for removal and cache refresh. Every switch is a
 * boxed Boolean, so null, meaning not given, stays distinct from false.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.List;

/**
 * Parameters for task generation json
 */
public class TaskGenDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 2028573451086090598L;

	private String input;

	/**
	 * Null means unset; using getInputIsStdin directly in a boolean condition throws
	 * NullPointerException when it is null.
	 */
	private Boolean inputIsStdin;

	private Tasks task;

	private String taskGroup;
	
	/**
	 * Held alongside the single taskGroup; this class does not reconcile the two.
	 */
	private List<String> taskGroups;

	private Boolean sourceNotFound;

	private Boolean removeNonExisting;

	/**
	 * removeAll, removeNonExisting and removeOnly are independent flags here; nothing in this
	 * class checks them against each other.
	 */
	private Boolean removeAll;

	private Boolean removeOnly;

	private Boolean refreshVMCache;

	public String getInput() {
		return input;
	}



	public Boolean getInputIsStdin() {
		return inputIsStdin;
	}



	public Tasks getTask() {
		return task;
	}



	public String getTaskGroup() {
		return taskGroup;
	}



	public List<String> getTaskGroups() {
		return taskGroups;
	}



	public Boolean getSourceNotFound() {
		return sourceNotFound;
	}



	public Boolean getRemoveNonExisting() {
		return removeNonExisting;
	}



	public Boolean getRemoveAll() {
		return removeAll;
	}



	public Boolean getRemoveOnly() {
		return removeOnly;
	}



	public Boolean getRefreshVMCache() {
		return refreshVMCache;
	}



	public void setInput(String input) {
		this.input = input;
	}



	public void setInputIsStdin(Boolean inputIsStdin) {
		this.inputIsStdin = inputIsStdin;
	}



	public void setTask(Tasks task) {
		this.task = task;
	}



	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}



	public void setTaskGroups(List<String> taskGroups) {
		this.taskGroups = taskGroups;
	}



	public void setSourceNotFound(Boolean sourceNotFound) {
		this.sourceNotFound = sourceNotFound;
	}



	public void setRemoveNonExisting(Boolean removeNonExisting) {
		this.removeNonExisting = removeNonExisting;
	}



	public void setRemoveAll(Boolean removeAll) {
		this.removeAll = removeAll;
	}



	public void setRemoveOnly(Boolean removeOnly) {
		this.removeOnly = removeOnly;
	}



	public void setRefreshVMCache(Boolean refreshVMCache) {
		this.refreshVMCache = refreshVMCache;
	}

}
