/*
 * Extends the events filter with restore criteria: a task name matched against the object key, a
 * drive number and several pool names.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.filter.annotations.FilterRule;

public class RestoreEventsFilter extends EventsFilter{
	
	@JsonIgnore
	private static final long serialVersionUID = 2647784698582681242L;
	
	@FilterRule(target = "object")
	private String restoreTaskName;
	
	@FilterRule(target = "drive_num")
	private Long driveNum;
	
	/**
	 * Wildcard use is off for the pool names.
	 */
	@FilterRule(target = "media_pools", useWildCard = false)
	private String[] poolNames;

	/**
	 * Varargs: no arguments store an empty array, and an explicit null stores null.
	 */
	public void setPoolNames(String... poolNames) {
		this.poolNames = poolNames;
	}
	
	public String getRestoreTaskName() {
		return restoreTaskName;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public String[] getPoolNames() {
		return poolNames;
	}

	public void setRestoreTaskName(String restoreTaskName) {
		this.restoreTaskName = restoreTaskName;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}	
	
}
