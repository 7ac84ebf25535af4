/*
 * Carries the parameters of one migration request and converts them in both directions.
 * toMigrationTask copies the task-level settings into a new MigrationTasks. toMigrationEvent
 * builds a MigrationEvents and compares several values against the referenced migrationTask,
 * writing a flag only when it overrides the task and writing "*" or 0L where the task defines a
 * value this DTO leaves unset. fillFromMigrationEvent and fillFromMigrationTask copy stored values
 * back and write disjoint sets of fields, so calling both in either order yields the same state.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.MigrationTasks;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.dto.EventsScheduleParamDto;
import de.dorrora.sesam.model.type.MigrationCfdiType;
import de.dorrora.sesam.model.type.ReferenceType;
import de.dorrora.sesam.model.type.RelativeDate;
import de.dorrora.sesam.model.type.StateType;

import net.sf.oval.constraint.Length;

import org.apache.commons.lang3.StringUtils;

public class MigrateDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -1510126971935259113L;

	@SesamParameter(shortFields = "@", description = "Model.Description.FollowUpEvent")
	private String followUp;

	@SesamParameter(shortFields = "f", description = "Model.Dto.MigrateDto.Description.SubmitFlag")
	private Boolean submitFlag;

	/**
	 * Referenced task. toMigrationEvent stores only its name and reads its deleteFlag,
	 * targetDrive, targetPool, task, taskGroup and client to decide what the event should
	 * override.
	 */
	@SesamParameter(shortFields = "R", target = "name", description = "Model.Dto.MigrateDto.Description.MigrationTask")
	private MigrationTasks migrationTask;

	@SesamParameter(shortFields = "B", description = "Model.Description.DateStart")
	private RelativeDate dateStart;

	@SesamParameter(shortFields = "E", description = "Model.Description.DateEnd")
	private RelativeDate dateEnd;

	@SesamParameter(shortFields = "p", description = "Model.Dto.MigrateDto.Description.Priority")
	private Long priority;

	@SesamParameter(shortFields = "s", description = "Model.Dto.MigrateDto.Description.Saveset")
	private String saveset;

	/**
	 * No SesamParameter annotation, so it is set only through its setter or
	 * fillFromMigrationEvent, and it is copied into the event but never into a task.
	 */
	private Boolean grpflag;

	/**
	 * A String rather than a Boolean. toMigrationEvent keeps it only when it differs from the
	 * referenced task's flag, or when no task flag exists and the value is not blank.
	 */
	@SesamParameter(shortFields = "r", description = "Model.Dto.MigrateDto.Description.DeleteFlag")
	private String deleteFlag;

	@SesamParameter(shortFields = "m", description = "Model.Dto.MigrateDto.Description.SourcePool")
	private String sourcePool;

	@SesamParameter(shortFields = "M", description = "Model.Dto.MigrateDto.Description.TargetPool")
	private String targetPool;

	@SesamParameter(shortFields = "j", description = "Model.Dto.MigrateDto.Description.Task")
	private String task;

	@SesamParameter(shortFields = { "G", "J" }, description = "Model.Description.TaskGroup")
	private String taskGroup;

	@SesamParameter(shortFields = "n", description = "Model.Dto.MigrateDto.Description.SavesetCnt")
	private Long savesetCnt;

	@SesamParameter(shortFields = "c", description = "Model.Dto.MigrateDto.Description.Client")
	private String client;

	@SesamParameter(shortFields = "d", description = "Model.Dto.MigrateDto.Description.SourceDrive")
	private Long sourceDrive;

	@SesamParameter(shortFields = "D", description = "Model.Dto.MigrateDto.Description.TargetDrive")
	private Long targetDrive;

	@SesamParameter(shortFields = "S", description = "Model.Description.Interface")
	private String ifaceName;

	@SesamParameter(shortFields = "T", description = "Model.Description.SourceInterface")
	private String sourceIfaceName;

	/**
	 * Length constraint of at most 255 characters. The event receives this value with its data
	 * mover id cleared, and toMigrationTask does not copy it.
	 */
	@Length(max = 255)
	@SesamParameter(shortFields = "v", description = "Model.Dto.MigrateDto.Description.DataMover")
	private String dataMover;

	@SesamParameter(shortFields = "i", description = "Model.Dto.MigrateDto.Description.Usercomment")
	private String usercomment;

	/**
	 * The annotation's defaultValue does not initialise the field. It starts null, so
	 * toMigrationEvent skips it until a value is set.
	 */
	@SesamParameter(shortFields = "l", description = "Model.Description.CfdiType", defaultValue = "CFDI")
	private MigrationCfdiType cfdiType;

	@SesamParameter(shortFields = "e", description = "Model.Dto.MigrateDto.Description.BackupState")
	private StateType backupState;

	@SesamParameter(shortFields = "L", description = "Model.Dto.MigrateDto.Description.Media")
	private String mediaLabel;

	/**
	 * Like cfdiType, this starts null despite the annotation default, and toMigrationEvent only
	 * writes it when non-null.
	 */
	@SesamParameter(shortFields = "a", description = "Model.Dto.MigrateDto.Description.AbsoluteFlag", defaultValue = "true")
	private Boolean absoluteFlag;

	@SesamParameter(shortFields = "F", description = "Model.Dto.MigrateDto.Description.MigratedFlag")
	private Boolean migratedFlag;

	/**
	 * Marked hidden in its annotation. It is copied into a task by toMigrationTask but never into
	 * an event.
	 */
	@SesamParameter(shortFields = "C", description = "Model.Dto.MigrateDto.Description.MigrationCmd", hidden = true)
	private String migrationCmd;

	@Length(max = 255)
	@SesamParameter(shortFields = "O", description = "Model.MigrationTasks.Description.Options")
	private String options;

	/**
	 * When non-blank, toMigrationEvent turns this into a RESTART reference on the event, and
	 * fillFromMigrationEvent reads it back only from such a reference.
	 */
	@SesamParameter(shortFields = "A", description = "Model.Dto.MigrateDto.Description.RestartId")
	private String restartId;

	@SesamParameter(shortFields = "z", description = "Cli.MigrateParams.Description.Duration")
	private String duration;

	@SesamParameter(shortFields = "Z", description = "Cli.MigrateParams.Description.LifeTime")
	private String lifetime;

	/**
	 * Neither field has a SesamParameter annotation. Both are passed to the event unchanged, nulls
	 * included, and are never read back from an event.
	 */
	private String scheduleName;
	private EventsScheduleParamDto scheduleParams;

	public MigrateDto() {
	}

	/**
	 * Builds a fresh task by copying every field one to one, nulls included. Dates, priority,
	 * followUp, grpflag, dataMover, restartId, migrationTask and the schedule fields are not part
	 * of the task and are left out.
	 */
	public MigrationTasks toMigrationTask() {

		MigrationTasks migrationTasks = new MigrationTasks();
		migrationTasks.setSourcePool(this.sourcePool);
		migrationTasks.setTargetPool(this.targetPool);
		migrationTasks.setTask(this.task);
		migrationTasks.setTaskGroup(this.taskGroup);
		migrationTasks.setSavesetCnt(this.savesetCnt);
		migrationTasks.setClient(this.client);
		migrationTasks.setSourceDrive(this.sourceDrive);
		migrationTasks.setTargetDrive(this.targetDrive);
		migrationTasks.setIfaceName(this.ifaceName);
		migrationTasks.setSourceIfaceName(this.sourceIfaceName);
		migrationTasks.setUsercomment(this.usercomment);
		migrationTasks.setCfdiType(this.cfdiType);
		migrationTasks.setBackupState(this.backupState);
		migrationTasks.setMediaLabel(this.mediaLabel);
		migrationTasks.setAbsoluteFlag(this.absoluteFlag);
		migrationTasks.setDeleteFlag(this.deleteFlag);
		migrationTasks.setMigratedFlag(this.migratedFlag);
		migrationTasks.setMigrationCmd(this.migrationCmd);
		migrationTasks.setOptions(this.options);
		migrationTasks.setSaveset(this.saveset);
		migrationTasks.setSubmitFlag(this.submitFlag);

		return migrationTasks;
	}

	/**
	 * Builds a fresh event from this DTO. Plain fields are copied first, override rules for the
	 * fields shared with migrationTask come next, and optional values are written only when set,
	 * so unset ones keep whatever the new MigrationEvents already holds.
	 */
	public MigrationEvents toMigrationEvent() {

		MigrationEvents migrationEvents = new MigrationEvents();
		// The event refers to its task by name only, and gets null when no task is set.
		migrationEvents.setMigrationTask(this.migrationTask != null ? this.migrationTask.getName() : null);
		migrationEvents.setFollowUp(this.followUp);
		migrationEvents.setSubmitFlag(this.submitFlag);
		migrationEvents.setOptions(this.options);
		migrationEvents.setDateStart(this.dateStart);
		migrationEvents.setDateEnd(this.dateEnd);
		migrationEvents.setSaveset(this.saveset);
		migrationEvents.setGrpflag(this.grpflag);

		// Example with a task flag "A": a DTO flag "A" or null gives null, and "B" gives "B". With
		// no task, or a task without a flag, a blank DTO flag gives null and "B" gives "B".
		migrationEvents.setDeleteFlag(null);
		if (this.migrationTask != null && this.migrationTask.getDeleteFlag() != null) {
			String mTaskDeleteFlag = this.migrationTask.getDeleteFlag();
			if (this.deleteFlag != null && !this.deleteFlag.equals(mTaskDeleteFlag)) {
				migrationEvents.setDeleteFlag(this.deleteFlag);
			}
		} else if (StringUtils.isNotBlank(this.deleteFlag)) {
			migrationEvents.setDeleteFlag(this.deleteFlag);
		}

		migrationEvents.setTargetDrive(this.targetDrive);
		// When the task defines a target drive and this DTO does not, the event gets 0L instead of
		// null. Without a task, or when the task has no drive, null is kept.
		if (this.migrationTask != null && this.targetDrive == null && this.migrationTask.getTargetDrive() != null) {
			migrationEvents.setTargetDrive(0L);
		}

		// The same pattern repeats for target pool, task, task group and client. A blank DTO value
		// combined with a non-null task value becomes "*". For example, targetPool "  " with task
		// pool "P" yields "*", while with no task the blank "  " is copied as is.
		migrationEvents.setTargetPool(this.targetPool);
		if (this.migrationTask != null && StringUtils.isBlank(this.targetPool)
				&& this.migrationTask.getTargetPool() != null) {
			migrationEvents.setTargetPool("*");
		}

		migrationEvents.setTask(this.task);
		if (this.migrationTask != null && StringUtils.isBlank(this.task) && this.migrationTask.getTask() != null) {
			migrationEvents.setTask("*");
		}

		migrationEvents.setTaskGroup(this.taskGroup);
		if (this.migrationTask != null && StringUtils.isBlank(this.taskGroup)
				&& this.migrationTask.getTaskGroup() != null) {
			migrationEvents.setTaskGroup("*");
		}

		migrationEvents.setClient(this.client);
		if (this.migrationTask != null && StringUtils.isBlank(this.client) && this.migrationTask.getClient() != null) {
			migrationEvents.setClient("*");
		}

		// The setters below run only for present values, non-blank in the case of the interface
		// name and media label, so absent values never overwrite the event's own state.
		if (getSavesetCnt() != null) {
			migrationEvents.setSavesetCnt(getSavesetCnt());
		}

		if (StringUtils.isNotBlank(getIfaceName())) {
			migrationEvents.setIfaceName(getIfaceName());
		}

		// The id is cleared explicitly and the data mover is identified only by this DTO's string,
		// which may be null.
		migrationEvents.setDataMoverId(null);
		migrationEvents.setDataMover(this.dataMover);

		if (getMigratedFlag() != null) {
			migrationEvents.setMigratedFlag(getMigratedFlag());
		}
		if (getAbsoluteFlag() != null) {
			migrationEvents.setAbsoluteFlag(getAbsoluteFlag());
		}
		if (getCfdiType() != null) {
			migrationEvents.setCfdiType(getCfdiType());
		}
		// The DTO's backupState is stored in the event's state property.
		if (getBackupState() != null) {
			migrationEvents.setState(getBackupState());
		}
		if (StringUtils.isNotBlank(getMediaLabel())) {
			migrationEvents.setMediaLabel(getMediaLabel());
		}
		if (getUsercomment() != null) {
			migrationEvents.setUsercomment(getUsercomment());
		}
		if (getSubmitFlag() != null) {
			migrationEvents.setSubmitFlag(getSubmitFlag());
		}
		if (getPriority() != null) {
			migrationEvents.setPriority(getPriority());
		}

		// A blank restartId leaves both reference type and reference id untouched on the new
		// event.
		if (StringUtils.isNotBlank(getRestartId())) {
			migrationEvents.setReferenceType(ReferenceType.RESTART);
			migrationEvents.setReferenceId(getRestartId());
		}

		migrationEvents.setScheduleName(getScheduleName());
		migrationEvents.setScheduleParams(getScheduleParams());

		return migrationEvents;
	}

	/**
	 * Does nothing for null. Otherwise it overwrites each event-backed field, copying nulls too,
	 * and leaves the task-side fields, migrationTask, priority, options, migrationCmd and the
	 * schedule fields untouched. Values stored as "*" or 0L come back as is, and toMigrationEvent
	 * copies them unchanged because "*" is not blank.
	 */
	public void fillFromMigrationEvent(MigrationEvents migrationEvent) {
		if (migrationEvent == null) {
			return;
		}

		setTargetPool(migrationEvent.getTargetPool());
		setTargetDrive(migrationEvent.getTargetDrive());
		setIfaceName(migrationEvent.getIfaceName());
		setDataMover(migrationEvent.getDataMover());
		setAbsoluteFlag(migrationEvent.getAbsoluteFlag());
		setDateStart(migrationEvent.getDateStart());
		setDateEnd(migrationEvent.getDateEnd());
		setSavesetCnt(migrationEvent.getSavesetCnt());
		setCfdiType(migrationEvent.getCfdiType());
		setGrpflag(migrationEvent.getGrpflag());
		setTask(migrationEvent.getTask());
		setTaskGroup(migrationEvent.getTaskGroup());
		setClient(migrationEvent.getClient());
		setMigratedFlag(migrationEvent.getMigratedFlag());
		setDeleteFlag(migrationEvent.getDeleteFlag());
		setMediaLabel(migrationEvent.getMediaLabel());
		setSaveset(migrationEvent.getSaveset());
		setUsercomment(migrationEvent.getUsercomment());
		setFollowUp(migrationEvent.getFollowUp());
		setSubmitFlag(migrationEvent.getSubmitFlag());

		// The restart id is restored only from a RESTART reference with a non-blank id. Otherwise
		// it is cleared, so a value left from earlier does not carry into the next
		// toMigrationEvent.
		if (ReferenceType.RESTART.equals(migrationEvent.getReferenceType())
				&& StringUtils.isNotBlank(migrationEvent.getReferenceId())) {
			setRestartId(migrationEvent.getReferenceId());
		} else {
			setRestartId(null);
		}
	}

	/**
	 * Does nothing for null. It copies only the source pool, source drive, backup state and source
	 * interface, which the event does not hold, and it does not set migrationTask itself.
	 */
	public void fillFromMigrationTask(MigrationTasks migrationTask) {
		if (migrationTask == null) {
			return;
		}
		setSourcePool(migrationTask.getSourcePool());
		setSourceDrive(migrationTask.getSourceDrive());
		setBackupState(migrationTask.getBackupState());
		setSourceIfaceName(migrationTask.getSourceIfaceName());
	}

	public String getFollowUp() {
		return this.followUp;
	}

	public Boolean getSubmitFlag() {
		return this.submitFlag;
	}

	public MigrationTasks getMigrationTask() {
		return this.migrationTask;
	}

	public RelativeDate getDateStart() {
		return this.dateStart;
	}

	public RelativeDate getDateEnd() {
		return this.dateEnd;
	}

	public Long getPriority() {
		return this.priority;
	}

	public String getSaveset() {
		return this.saveset;
	}

	public Boolean getGrpflag() {
		return this.grpflag;
	}

	public String getDeleteFlag() {
		return this.deleteFlag;
	}

	public String getSourcePool() {
		return this.sourcePool;
	}

	public String getTargetPool() {
		return this.targetPool;
	}

	public String getTask() {
		return this.task;
	}

	public String getTaskGroup() {
		return this.taskGroup;
	}

	public Long getSavesetCnt() {
		return this.savesetCnt;
	}

	public String getClient() {
		return this.client;
	}

	public Long getSourceDrive() {
		return this.sourceDrive;
	}

	public Long getTargetDrive() {
		return this.targetDrive;
	}

	public String getIfaceName() {
		return this.ifaceName;
	}

	public String getSourceIfaceName() {
		return this.sourceIfaceName;
	}

	public String getDataMover() {
		return this.dataMover;
	}

	public String getUsercomment() {
		return this.usercomment;
	}

	public MigrationCfdiType getCfdiType() {
		return this.cfdiType;
	}

	public StateType getBackupState() {
		return this.backupState;
	}

	public String getMediaLabel() {
		return this.mediaLabel;
	}

	public Boolean getAbsoluteFlag() {
		return this.absoluteFlag;
	}

	public Boolean getMigratedFlag() {
		return this.migratedFlag;
	}

	public String getMigrationCmd() {
		return this.migrationCmd;
	}

	public String getOptions() {
		return this.options;
	}

	public String getRestartId() {
		return this.restartId;
	}

	public String getDuration() {
		return this.duration;
	}

	public String getLifetime() {
		return this.lifetime;
	}

	public String getScheduleName() {
		return this.scheduleName;
	}

	public EventsScheduleParamDto getScheduleParams() {
		return this.scheduleParams;
	}

	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	public void setSubmitFlag(Boolean submitFlag) {
		this.submitFlag = submitFlag;
	}

	/**
	 * Must be set before toMigrationEvent for the deleteFlag comparison and the "*" and 0L
	 * substitutions to take effect. Without it, DTO values pass through unchanged.
	 */
	public void setMigrationTask(MigrationTasks migrationTask) {
		this.migrationTask = migrationTask;
	}

	public void setDateStart(RelativeDate dateStart) {
		this.dateStart = dateStart;
	}

	public void setDateEnd(RelativeDate dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	public void setGrpflag(Boolean grpflag) {
		this.grpflag = grpflag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setSourcePool(String sourcePool) {
		this.sourcePool = sourcePool;
	}

	public void setTargetPool(String targetPool) {
		this.targetPool = targetPool;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setSavesetCnt(Long savesetCnt) {
		this.savesetCnt = savesetCnt;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setSourceDrive(Long sourceDrive) {
		this.sourceDrive = sourceDrive;
	}

	public void setTargetDrive(Long targetDrive) {
		this.targetDrive = targetDrive;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setSourceIfaceName(String sourceIfaceName) {
		this.sourceIfaceName = sourceIfaceName;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setCfdiType(MigrationCfdiType cfdiType) {
		this.cfdiType = cfdiType;
	}

	public void setBackupState(StateType backupState) {
		this.backupState = backupState;
	}

	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	public void setAbsoluteFlag(Boolean absoluteFlag) {
		this.absoluteFlag = absoluteFlag;
	}

	public void setMigratedFlag(Boolean migratedFlag) {
		this.migratedFlag = migratedFlag;
	}

	public void setMigrationCmd(String migrationCmd) {
		this.migrationCmd = migrationCmd;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setRestartId(String restartId) {
		this.restartId = restartId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setScheduleParams(EventsScheduleParamDto scheduleParams) {
		this.scheduleParams = scheduleParams;
	}

}
