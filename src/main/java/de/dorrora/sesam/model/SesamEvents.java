package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.SesamVersion;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class SesamEvents extends AbstractModelEntity<String> implements IDisplayLabelProvider, MtimeEntity<String> {

	/**
	 * Changing this value stops Java deserialization of instances that were serialized with the
	 * old value.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -6579484965181125764L;

	/**
	 * Orders by uuid using String natural order, which is case-sensitive and character by
	 * character, so "A1" sorts before "a1". Null elements and elements without a uuid sort before
	 * any element that has one. Two non-null elements that both lack a uuid compare as equal.
	 */
	@JsonIgnore
	private static final Comparator<SesamEvents> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else {
			if (o1 != null && o1.getUuid() == null && o2 != null && o2.getUuid() == null) {
				return 0;
			} else {
				if (o1 != null && o1.getUuid() != null) {
					if (o2 != null && o2.getUuid() != null) {
						return o1.getUuid().compareTo(o2.getUuid());
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			}
		}
	};

	@JsonIgnore
	public static Comparator<SesamEvents> sorter() {
		return comparator;
	}

	@NotNull
	@Length(max = 40)
	private String uuid;
	@Length(max = 128)
	private String eventId;
	@Length(max = 32)
	private String objectType;
	@Length(max = 64)
	private String object;
	@Length(max = 64)
	private String objectId;
	@Length(max = 64)
	private String objectUuid;
	@Length(max = 32)
	private String objectSubType;
	@Length(max = 64)
	private String action;
	@Length(max = 16)
	private String actionType;
	@Length(max = 16)
	private String actionSubType;
	@Length(max = 64)
	private String sessionId;
	/**
	 * A reference type longer than 8 characters fails validation.
	 */
	@Length(max = 8)
	private String referenceType;
	@Length(max = 64)
	private String referenceId;
	@Length(max = 40)
	private String referenceUuid;
	/**
	 * This is the only field that holds a SesamVersion. The timestamps below are plain Date
	 * objects.
	 */
	private SesamVersion sesamVersion;
	private Date sesamDate;
	private Date startTime;
	private Date stopTime;
	private Date deleteTime;
	private Date actionStartTime;
	private Long duration;
	private Date eol;
	/**
	 * State holds at most one character.
	 */
	@Length(max = 1)
	private String state;
	@Length(max = 1024)
	private String sepcomment;
	private Long severity;
	private Long priority;
	private Boolean locked;
	private Long entry;
	@Length(max = 30)
	private String schedule;
	@Length(max = 128)
	private String saveset;
	private Long size;
	/**
	 * Source and target allow up to 4096 characters, while their uuids stay within the
	 * 40-character limit used for uuids in this class.
	 */
	@Length(max = 4096)
	private String source;
	@Length(max = 40)
	private String sourceUuid;
	@Length(max = 4096)
	private String target;
	@Length(max = 40)
	private String targetUuid;
	private Long clientId;
	@Length(max = 255)
	private String client;
	@Length(max = 40)
	private String clientUuid;
	@Length(max = 40)
	private String clientOs;
	@Length(max = 50)
	private String task;
	@Length(max = 40)
	private String taskUuid;
	@Length(max = 32)
	private String taskType;
	@Length(max = 32)
	private String taskSubType;
	@Length(max = 32)
	private String pool;
	@Length(max = 32)
	private String label;
	private Long driveNum;
	@Length(max = 32)
	private String storage;
	@Length(max = 32)
	private String storageType;
	@Length(max = 1024)
	private String usercomment;
	@Length(max = 255)
	private String userName;
	/**
	 * mtime has no constraint and is null until setMtime is called.
	 */
	private Date mtime;

	public SesamEvents(String uuid) {
		super();
		assert StringUtils.isNotBlank(uuid);
		this.uuid = uuid;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	@Override
	@JsonIgnore
	public String getPK() {
		return uuid;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return uuid;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @return the eventId
	 */
	public String getEventId() {
		return eventId;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @return the objectUuid
	 */
	public String getObjectUuid() {
		return objectUuid;
	}

	/**
	 * @return the objectSubType
	 */
	public String getObjectSubType() {
		return objectSubType;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the actionType
	 */
	public String getActionType() {
		return actionType;
	}

	/**
	 * @return the actionSubType
	 */
	public String getActionSubType() {
		return actionSubType;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the referenceType
	 */
	public String getReferenceType() {
		return referenceType;
	}

	/**
	 * @return the referenceId
	 */
	public String getReferenceId() {
		return referenceId;
	}

	/**
	 * @return the referenceUuid
	 */
	public String getReferenceUuid() {
		return referenceUuid;
	}

	/**
	 * @return the sesamVersion
	 */
	public SesamVersion getSesamVersion() {
		return sesamVersion;
	}

	/**
	 * @return the sesamDate
	 */
	public Date getSesamDate() {
		return sesamDate;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the stopTime
	 */
	public Date getStopTime() {
		return stopTime;
	}

	/**
	 * @return the deleteTime
	 */
	public Date getDeleteTime() {
		return deleteTime;
	}

	/**
	 * @return the actionStartTime
	 */
	public Date getActionStartTime() {
		return actionStartTime;
	}

	/**
	 * @return the duration
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * @return the eol
	 */
	public Date getEol() {
		return eol;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the severity
	 */
	public Long getSeverity() {
		return severity;
	}

	/**
	 * @return the priority
	 */
	public Long getPriority() {
		return priority;
	}

	/**
	 * @return the locked
	 */
	public Boolean getLocked() {
		return locked;
	}

	/**
	 * @return the entry
	 */
	public Long getEntry() {
		return entry;
	}

	/**
	 * @return the schedule
	 */
	public String getSchedule() {
		return schedule;
	}

	/**
	 * @return the saveset
	 */
	public String getSaveset() {
		return saveset;
	}

	/**
	 * @return the size
	 */
	public Long getSize() {
		return size;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the sourceUuid
	 */
	public String getSourceUuid() {
		return sourceUuid;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @return the targetUuid
	 */
	public String getTargetUuid() {
		return targetUuid;
	}

	/**
	 * @return the clientId
	 */
	public Long getClientId() {
		return clientId;
	}

	/**
	 * @return the client
	 */
	public String getClient() {
		return client;
	}

	/**
	 * @return the clientUuid
	 */
	public String getClientUuid() {
		return clientUuid;
	}

	/**
	 * @return the clientOs
	 */
	public String getClientOs() {
		return clientOs;
	}

	/**
	 * @return the task
	 */
	public String getTask() {
		return task;
	}

	/**
	 * @return the taskUuid
	 */
	public String getTaskUuid() {
		return taskUuid;
	}

	/**
	 * @return the taskType
	 */
	public String getTaskType() {
		return taskType;
	}

	/**
	 * @return the taskSubType
	 */
	public String getTaskSubType() {
		return taskSubType;
	}

	/**
	 * @return the pool
	 */
	public String getPool() {
		return pool;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the driveNum
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	/**
	 * @return the storage
	 */
	public String getStorage() {
		return storage;
	}

	/**
	 * @return the storageType
	 */
	public String getStorageType() {
		return storageType;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		// No check is done here. A null or blank value replaces the key, and the sorter then
		// places this entry among those without a uuid.
		this.uuid = uuid;
	}

	/**
	 * @param eventId
	 *            the eventId to set
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param objectType
	 *            the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @param objectId
	 *            the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @param objectUuid
	 *            the objectUuid to set
	 */
	public void setObjectUuid(String objectUuid) {
		this.objectUuid = objectUuid;
	}

	/**
	 * @param objectSubType
	 *            the objectSubType to set
	 */
	public void setObjectSubType(String objectSubType) {
		this.objectSubType = objectSubType;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @param actionType
	 *            the actionType to set
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * @param actionSubType
	 *            the actionSubType to set
	 */
	public void setActionSubType(String actionSubType) {
		this.actionSubType = actionSubType;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @param referenceType
	 *            the referenceType to set
	 */
	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

	/**
	 * @param referenceId
	 *            the referenceId to set
	 */
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * @param referenceUuid
	 *            the referenceUuid to set
	 */
	public void setReferenceUuid(String referenceUuid) {
		this.referenceUuid = referenceUuid;
	}

	/**
	 * @param sesamVersion
	 *            the sesamVersion to set
	 */
	public void setSesamVersion(SesamVersion sesamVersion) {
		this.sesamVersion = sesamVersion;
	}

	/**
	 * @param sesamDate
	 *            the sesamDate to set
	 */
	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param stopTime
	 *            the stopTime to set
	 */
	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * @param deleteTime
	 *            the deleteTime to set
	 */
	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

	/**
	 * @param actionStartTime
	 *            the actionStartTime to set
	 */
	public void setActionStartTime(Date actionStartTime) {
		this.actionStartTime = actionStartTime;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * @param eol
	 *            the eol to set
	 */
	public void setEol(Date eol) {
		this.eol = eol;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param sepcomment
	 *            the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param severity
	 *            the severity to set
	 */
	public void setSeverity(Long severity) {
		this.severity = severity;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * @param locked
	 *            the locked to set
	 */
	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	/**
	 * @param entry
	 *            the entry to set
	 */
	public void setEntry(Long entry) {
		this.entry = entry;
	}

	/**
	 * @param schedule
	 *            the schedule to set
	 */
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	/**
	 * @param saveset
	 *            the saveset to set
	 */
	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(Long size) {
		this.size = size;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param sourceUuid
	 *            the sourceUuid to set
	 */
	public void setSourceUuid(String sourceUuid) {
		this.sourceUuid = sourceUuid;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @param targetUuid
	 *            the targetUuid to set
	 */
	public void setTargetUuid(String targetUuid) {
		this.targetUuid = targetUuid;
	}

	/**
	 * @param clientId
	 *            the clientId to set
	 */
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @param client
	 *            the client to set
	 */
	public void setClient(String client) {
		this.client = client;
	}

	/**
	 * @param clientUuid
	 *            the clientUuid to set
	 */
	public void setClientUuid(String clientUuid) {
		this.clientUuid = clientUuid;
	}

	/**
	 * @param clientOs
	 *            the clientOs to set
	 */
	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	/**
	 * @param task
	 *            the task to set
	 */
	public void setTask(String task) {
		this.task = task;
	}

	/**
	 * @param taskUuid
	 *            the taskUuid to set
	 */
	public void setTaskUuid(String taskUuid) {
		this.taskUuid = taskUuid;
	}

	/**
	 * @param taskType
	 *            the taskType to set
	 */
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	/**
	 * @param taskSubType
	 *            the taskSubType to set
	 */
	public void setTaskSubType(String taskSubType) {
		this.taskSubType = taskSubType;
	}

	/**
	 * @param pool
	 *            the pool to set
	 */
	public void setPool(String pool) {
		this.pool = pool;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param driveNum
	 *            the driveNum to set
	 */
	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	/**
	 * @param storage
	 *            the storage to set
	 */
	public void setStorage(String storage) {
		this.storage = storage;
	}

	/**
	 * @param storageType
	 *            the storageType to set
	 */
	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	/**
	 * @param usercomment
	 *            the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public SesamEvents() {
		super();
	}

}
