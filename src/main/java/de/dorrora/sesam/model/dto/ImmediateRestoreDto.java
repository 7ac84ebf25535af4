/*
 * Bundles what an immediate restore needs: the restore event, result and task models, a start
 * time, lifetime and duration, a string of selected files and a start flag. The class only stores
 * these values, and every accessor is a plain get or set.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.RestoreResults;
import de.dorrora.sesam.model.RestoreTasks;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Date;

public class ImmediateRestoreDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 4416385297282426286L;

	private RestoreEvents restoreEvent;
	private RestoreResults restoreResult;
	private RestoreTasks restoreTask;
	private Date startTime;
	private Long lifeTime;
	private Long duration;
	/**
	 * The selected files are held as one string; its format is not checked here.
	 */
	private String selectedFiles;
	/**
	 * Defaults to false until setStart changes it, while lifeTime and duration are Long objects
	 * that stay null when unset.
	 */
	private boolean start = false;

	public ImmediateRestoreDto() {
	}

	public RestoreEvents getRestoreEvent() {
		return restoreEvent;
	}

	public RestoreResults getRestoreResult() {
		return restoreResult;
	}

	public RestoreTasks getRestoreTask() {
		return restoreTask;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Long getLifeTime() {
		return lifeTime;
	}

	public Long getDuration() {
		return duration;
	}

	public String getSelectedFiles() {
		return selectedFiles;
	}

	public boolean isStart() {
		return start;
	}

	public void setRestoreEvent(RestoreEvents restoreEvent) {
		this.restoreEvent = restoreEvent;
	}

	public void setRestoreResult(RestoreResults restoreResult) {
		this.restoreResult = restoreResult;
	}

	public void setRestoreTask(RestoreTasks restoreTask) {
		this.restoreTask = restoreTask;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setLifeTime(Long lifeTime) {
		this.lifeTime = lifeTime;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setSelectedFiles(String selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

}
