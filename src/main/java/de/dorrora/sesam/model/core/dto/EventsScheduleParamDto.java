/*
 * A serializable set of scheduling parameters (start date and time, end date and time, lifetime
 * and duration) that can be copied from a schedule entity and checked for whether anything is set.
 * The start and end times differ in type: start time is a Date, end time a Long.
 */
package de.dorrora.sesam.model.core.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSchedulesEntity;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Date;

public final class EventsScheduleParamDto extends AbstractSerializableObject {

	private static final long serialVersionUID = -4723464532864886363L;

	private Date startDate;
	private Date startTime;
	private Date endDate;
	private Long endTime;
	private Long lifeTime;
	private Long duration;

	@JsonIgnore
	public boolean isEmpty() {
		return startDate == null && startTime == null && endDate == null && endTime == null && lifeTime == null
				&& duration == null;
	}

	/**
	 * A null schedule leaves current values untouched; otherwise all six fields are overwritten,
	 * null values included, with whatever references the schedule's getters return.
	 */
	public void fillFromSchedule(AbstractSchedulesEntity<?> schedule) {
		if (schedule == null) {
			return;
		}
		setStartDate(schedule.getStartDate());
		setStartTime(schedule.getStartTime());
		setEndDate(schedule.getEndDate());
		setEndTime(schedule.getEndTime());
		setLifeTime(schedule.getLifeTime());
		setDuration(schedule.getDuration());
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Long getLifeTime() {
		return lifeTime;
	}

	public Long getDuration() {
		return duration;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setLifeTime(Long lifeTime) {
		this.lifeTime = lifeTime;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

}
