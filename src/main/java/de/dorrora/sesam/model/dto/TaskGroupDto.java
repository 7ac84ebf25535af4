/*
 * Collects the options for scheduling a task or a task group and converts them into a TaskEvents
 * entity through toTaskEvents. Fields are filled through setters. Several are exposed via
 * @SesamParameter, and some are bounded in length by OVal @Length constraints. toTaskEvents copies
 * each option across, choosing between task and taskGroup for the event's object.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.type.CfdiType;

import net.sf.oval.constraint.Length;

import org.apache.commons.lang3.StringUtils;

/**
 * Dedicated parameters for task groups
 */
public class TaskGroupDto {

	/**
	 * OVal limits the follow-up text to 1024 characters when the object is validated.
	 */
	@Length(max=1024)
	@SesamParameter(shortFields = "@", description = "Model.Description.FollowUpEvent")
	private String followUp;

	@SesamParameter(shortFields = "G", description = "Model.Description.TaskGroup")
	private String taskGroup;

	/*
	 * Suppress the start of TaskEvents from this group after a single execution
	 */
	private Boolean blockingDate;

	@SesamParameter(shortFields = "M", description = "Model.TaskEvents.Description.Migrationtask")
	private String migrationTask;

	@SesamParameter(shortFields = "S", description = "Model.Description.Interface")
	private String ifaceName;

	@SesamParameter(shortFields = "d", description = "Model.TaskEvents.Description.Drive")
	private Long driveNum;

	@SesamParameter(shortFields = "j", description = "Model.TaskEvents.Description.Task")
	private String task;

	/**
	 * The field has no initializer, so unless setCfdiType runs, toTaskEvents passes null to
	 * setFdiType; the annotation's default value is not applied anywhere in this class.
	 */
	@SesamParameter(shortFields = "l", description = "Model.TaskEvents.Description.CfdiType", defaultValue = "C")
	private CfdiType cfdiType;

	@SesamParameter(shortFields = "m", description = "Model.TaskEvents.Description.MediaPool")
	private String mediaPool;

	private Long priority;

	/**
	 * OVal caps the value at 21 characters; it stays text and is copied unchanged into TaskEvents.
	 */
	@Length(max=21)
	private String maxSinceFull;

	@SesamParameter(shortFields = "s", description = "Model.TaskEvents.Description.SsddFlag")
	private Boolean ssddFlag;

	/**
	 * The 30-character limit is checked by OVal validation, not by setScheduleName.
	 */
	@Length(max=30)
	private String scheduleName;

	/**
	 * A non-blank task wins and is marked as not a group; only when task is blank does a non-blank
	 * taskGroup become the object with the group flag set. With task j1 and taskGroup g1 the
	 * object is j1 and grpFlag is false; with both blank the object is null and grpFlag is false.
	 * Every other field is copied as is, nulls included.
	 */
	public TaskEvents toTaskEvents() {

		TaskEvents res = new TaskEvents();

		String object = null;
		boolean isGroup = false;

		if (StringUtils.isNotBlank(task)) {
			object = task;
		} else if (StringUtils.isNotBlank(taskGroup)) {
			object = taskGroup;
			isGroup = true;
		}

		res.setObject(object);
		res.setGrpFlag(isGroup);

		res.setFollowUp(followUp);
		// blockingDate is stored as the event's suppress flag; it and cfdiType are the only
		// options that change name on the way across.
		res.setSuppress(blockingDate);
		res.setMigrationTask(migrationTask);
		res.setIfaceName(ifaceName);
		res.setDriveNum(driveNum);

		res.setFdiType(cfdiType);

		res.setMediaPool(mediaPool);
		res.setPriority(priority);
		res.setMaxSinceFull(maxSinceFull);
		res.setSsddFlag(ssddFlag);
		res.setScheduleName(scheduleName);

		return res;

	}

	public String getFollowUp() {
		return followUp;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public Boolean getBlockingDate() {
		return blockingDate;
	}

	public String getMigrationTask() {
		return migrationTask;
	}

	public String getIfaceName() {
		return ifaceName;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public String getTask() {
		return task;
	}

	public CfdiType getCfdiType() {
		return cfdiType;
	}

	public String getMediaPool() {
		return mediaPool;
	}

	public Long getPriority() {
		return priority;
	}

	public String getMaxSinceFull() {
		return maxSinceFull;
	}

	public Boolean getSsddFlag() {
		return ssddFlag;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setBlockingDate(Boolean blockingDate) {
		this.blockingDate = blockingDate;
	}

	public void setMigrationTask(String migrationTask) {
		this.migrationTask = migrationTask;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setCfdiType(CfdiType cfdiType) {
		this.cfdiType = cfdiType;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setMaxSinceFull(String maxSinceFull) {
		this.maxSinceFull = maxSinceFull;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

}
