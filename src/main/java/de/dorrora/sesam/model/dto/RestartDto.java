/*
 * Holds the parameters of a restart: a time selection (single day, today or yesterday flag, or
 * start and end dates), task name, CFDI type, media pool, priority, lifetime, duration and the
 * savesets to restart. setSavesets keeps the raw saveset string and the results list in step,
 * creating one Results per comma-separated entry. Fields tagged with SesamParameter carry a short
 * option letter and description key, and the rest are set only through setters.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.Results;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.type.CfdiType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RestartDto implements Serializable {

	private static final long serialVersionUID = 7524843308053116456L;

	private Date singleDay;

	@SesamParameter(shortFields = "Z", description = "Cli.TaskEventParams.Description.Lifetime")
	private Long lifetime;

	private Long duration;

	private String savesets;
	/**
	 * Null until setSavesets receives a non-empty string or setResults is called.
	 */
	private List<Results> results = null;

	// to have restart for single day (today)
	private Boolean singleDateFlagToday = false;
	// to have restart for single day (yesterday)
	private Boolean singleDateFlagYesterday = false;
	// to have restart for time range
	@SesamParameter(shortFields = "B", description = "Cli.Description.DateFrom")

	private Date startDate;
	@SesamParameter(shortFields = "E", description = "Cli.Description.DateTo")
	private Date endDate;
	@SesamParameter(shortFields = "j", description = "Model.TaskEvents.Description.Task")
	private String taskName;
	@SesamParameter(shortFields = "l", target = "value", description = "Model.TaskEvents.Description.CfdiType", cliCommandType = "restart")
	private CfdiType fdiType;
	@SesamParameter(shortFields = "m", target = "name", description = "Model.TaskEvents.Description.MediaPool", cliCommandType = "restart")
	private MediaPools mediaPool;
	/**
	 * Priority starts at 0L, while lifetime and duration start null.
	 */
	@SesamParameter(shortFields = "p", description = "Cli.TaskEventParams.Description.Priority")
	private Long priority = 0L;
	// SSDD restart mode
	private Boolean ssddFlag = false;

	public RestartDto() {
	}

	/**
	 * Null or empty input changes nothing, so an earlier string and list remain. Otherwise the
	 * string is split on commas: "a,b" gives Results "a" and "b", and "a,,b" gives three with an
	 * empty middle entry. Trailing empties are dropped by split, so "a,b," gives two, and
	 * surrounding spaces stay in each name.
	 */
	public void setSavesets(String savesets) {
		if (StringUtils.isNotEmpty(savesets)) {
			String[] arraySavesets = savesets.split(",");

			List<Results> lResults = new ArrayList<Results>();

			for (String saveset : arraySavesets) {
				lResults.add(new Results(saveset));
			}

			this.setResults(lResults);
			this.savesets = savesets;
		}
	}

	public Date getSingleDay() {
		return this.singleDay;
	}

	public Long getLifetime() {
		return this.lifetime;
	}

	public Long getDuration() {
		return this.duration;
	}

	public String getSavesets() {
		return this.savesets;
	}

	public List<Results> getResults() {
		return this.results;
	}

	public Boolean getSingleDateFlagToday() {
		return this.singleDateFlagToday;
	}

	public Boolean getSingleDateFlagYesterday() {
		return this.singleDateFlagYesterday;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public CfdiType getFdiType() {
		return this.fdiType;
	}

	public MediaPools getMediaPool() {
		return this.mediaPool;
	}

	public Long getPriority() {
		return this.priority;
	}

	public Boolean getSsddFlag() {
		return this.ssddFlag;
	}

	public void setSingleDay(Date singleDay) {
		this.singleDay = singleDay;
	}

	public void setLifetime(Long lifetime) {
		this.lifetime = lifetime;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Replaces only the list and leaves the savesets string as it was, so after this call the two
	 * can disagree.
	 */
	public void setResults(List<Results> results) {
		this.results = results;
	}

	public void setSingleDateFlagToday(Boolean singleDateFlagToday) {
		this.singleDateFlagToday = singleDateFlagToday;
	}

	public void setSingleDateFlagYesterday(Boolean singleDateFlagYesterday) {
		this.singleDateFlagYesterday = singleDateFlagYesterday;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setFdiType(CfdiType fdiType) {
		this.fdiType = fdiType;
	}

	public void setMediaPool(MediaPools mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

}
