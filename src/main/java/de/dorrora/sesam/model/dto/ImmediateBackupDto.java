/*
 * Collects the settings for an immediate backup run: task or task group, copy type, media pool,
 * drive, interface, schedule, priority, follow-up event, migration task, duration, lifetime and
 * owner. Most fields carry a SesamParameter annotation giving a short field letter and a
 * description key. id, startDate, onlineFlag, endTime and owner have none. The class only stores
 * values; apart from the owner's initial value, every accessor is a plain get or set.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.Interfaces;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.CfdiType;

import java.util.Date;

import net.sf.oval.constraint.Length;

public class ImmediateBackupDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -6682901154084104887L;

	private Long id;
	private Date startDate;

	/**
	 * taskName and taskGroupName are separate fields, and nothing here requires one or both to be
	 * set.
	 */
	@SesamParameter(shortFields = "j", description="Model.TaskEvents.Description.Task")
	private String taskName;

	@SesamParameter(shortFields = "G", description="Model.Description.TaskGroup")
	private String taskGroupName;

	/**
	 * Annotated with target value and default value COPY. A directly constructed instance still
	 * holds null here, because the field has no initializer.
	 */
	@SesamParameter(shortFields = "l", target="value", description="Model.TaskEvents.Description.CfdiType", defaultValue="COPY")
	private CfdiType cfdiType;

	@SesamParameter(shortFields = "m", description="Model.TaskEvents.Description.MediaPool")
	private String mediaPoolName;

	/**
	 * drive is held as a whole object annotated with target id, and iface below with target name.
	 */
	@SesamParameter(shortFields = "d", target="id", description="Model.TaskEvents.Description.Drive")
	private HwDrives drive;

	@SesamParameter(shortFields = "S", target="name", description="Model.Description.Interface")
	private Interfaces iface;

	@Length(max=30)
	@SesamParameter(shortFields = "x", description="Model.TaskEvents.Description.Schedule")
	private String scheduleName;

	/**
	 * priority, duration and lifeTime are Long objects, and suppress and ssddFlag are Boolean
	 * objects, so each can be null besides holding a value.
	 */
	@SesamParameter(shortFields = "p", description="Model.TaskEvents.Description.Priority")
	private Long priority;

	@SesamParameter(shortFields = "K", description="Model.Description.Suppress")
	private Boolean suppress;

	@SesamParameter(shortFields = "@", description="Model.Description.FollowUpEvent")
	private String followUp;

	@SesamParameter(shortFields = "s", description="Model.TaskEvents.Description.SsddFlag")
	private Boolean ssddFlag;

	private Boolean onlineFlag;
	private Long endTime;

	@SesamParameter(shortFields = "M", description="Model.TaskEvents.Description.Migrationtask")
	private String migrationTaskName;



	/**
	 * duration and lifeTime are the only fields here tagged with command type backup.
	 */
	@SesamParameter(shortFields = "z", description="Model.Schedules.Description.Duration", cliCommandType="backup")
	private Long duration;

	@SesamParameter(shortFields = "Z", description="Model.Schedules.Description.LifeTime", cliCommandType="backup")
	private Long lifeTime;

	/**
	 * Filled from the JVM system property user.name when the object is created, so it names the
	 * account running this process. System.getProperty returns null if that property is absent,
	 * and setOwner can replace the value.
	 */
	private String owner = System.getProperty("user.name");

	public ImmediateBackupDto() {
	}

	public Long getId() {
		return id;
	}

	public Date getStartDate() {
		return startDate;

	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskGroupName() {
		return taskGroupName;
	}

	public CfdiType getCfdiType() {
		return cfdiType;
	}

	public String getMediaPoolName() {
		return mediaPoolName;
	}

	public HwDrives getDrive() {
		return drive;
	}

	public Interfaces getIface() {
		return iface;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public Long getPriority() {
		return priority;
	}

	public Boolean getSuppress() {
		return suppress;
	}

	public String getFollowUp() {
		return followUp;
	}

	public Boolean getSsddFlag() {
		return ssddFlag;
	}

	public Boolean getOnlineFlag() {
		return onlineFlag;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getMigrationTaskName() {
		return migrationTaskName;
	}

	public Long getDuration() {
		return duration;
	}

	public Long getLifeTime() {
		return lifeTime;
	}

	public String getOwner() {
		return owner;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskGroupName(String taskGroupName) {
		this.taskGroupName = taskGroupName;
	}

	public void setCfdiType(CfdiType cfdiType) {
		this.cfdiType = cfdiType;
	}

	public void setMediaPoolName(String mediaPoolName) {
		this.mediaPoolName = mediaPoolName;
	}

	public void setDrive(HwDrives drive) {
		this.drive = drive;
	}

	public void setIface(Interfaces iface) {
		this.iface = iface;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}

	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	public void setOnlineFlag(Boolean onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setMigrationTaskName(String migrationTaskName) {
		this.migrationTaskName = migrationTaskName;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setLifeTime(Long lifeTime) {
		this.lifeTime = lifeTime;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
