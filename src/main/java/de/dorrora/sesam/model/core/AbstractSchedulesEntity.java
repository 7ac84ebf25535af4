package de.dorrora.sesam.model.core;

import java.util.Date;

/**
 * The timing fields every schedule-like entity has.
 *
 * @param <PK>
 *            type of the primary key
 */
public abstract class AbstractSchedulesEntity<PK> extends AbstractModelEntity<PK> {

	private static final long serialVersionUID = 3320183797712935374L;

	/**
	 * All fields may be null; the Long fields are objects, so an unset value stays apart from
	 * zero.
	 */
	private Date startDate;
	private Date startTime;
	private Date endDate;
	/** end of the execution window, in minutes after the start time */
	private Long endTime;
	private Long lifeTime;
	private Long duration;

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

	/**
	 * With a start time of 22:00, a value of 120 ends the window at 00:00 on the next day.
	 */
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
