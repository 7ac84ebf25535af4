package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.model.core.AbstractEventsEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.dto.FileRow;
import de.dorrora.sesam.model.interfaces.IAllEventsAdaptable;
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.model.type.CfdiType;
import de.dorrora.sesam.model.type.GroupMode;
import de.dorrora.sesam.model.type.ReferenceType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class TaskEvents extends AbstractEventsEntity
		implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 5936893221903055917L;

	/**
	 * Orders by numeric id, so 9 sorts before 10. Null elements and elements without an id sort
	 * first.
	 */
	@JsonIgnore
	private static final Comparator<TaskEvents> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else {
			if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null) {
				return 0;
			} else {
				if (o1 != null && o1.getId() != null) {
					if (o2 != null && o2.getId() != null) {
						return o1.getId().compareTo(o2.getId());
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
	public static Comparator<TaskEvents> sorter() {
		return comparator;
	}

	/**
	 * The id is written to JSON as a string, so 12 becomes "12". When read back, it is parsed as a
	 * Long.
	 */
	@NotNull
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as = Long.class)
	private Long id;
	@Length(max = 255)
	private String name;
	private String object;
	private Boolean exec;
	private Long eol;
	@Length(max = 30)
	private String scheduleName;
	private Long priority;
	private Boolean suppress;
	@Length(max = 1024)
	private String followUp;
	private Boolean grpFlag;
	/**
	 * Defaults to the user.name system property of the running JVM at construction time. The
	 * 30-character limit is not checked at this point.
	 */
	@Length(max = 30)
	private String owner = System.getProperty("user.name");
	private CfdiType fdiType;
	@Length(max = 16)
	private String mediaPool;
	@Length(max = 30)
	private String mediaLabel;
	private Long driveNum;
	@Length(max = 255)
	private String ifaceName;
	@Length(max = 255)
	private String srvIfaceName;
	@Length(max = 255)
	private String dataMover;
	private Long dataMoverId;
	@Length(max = 21)
	private String maxSinceFull;
	private Boolean enforceFull;
	private String migrationTask;
	private ReferenceType referenceType;
	@Length(max = 80)
	private String referenceSsid;
	private Boolean onlineFlag;
	private Boolean ssddFlag;
	@Length(max = 128)
	private String options;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	private Date mtime;
	private Boolean immediateFlag;

	/**
	 * Starts as an empty mutable list. The getter hands out this same list, and setDirectoryList
	 * may replace it with null.
	 */
	private List<FileRow> directoryList = new ArrayList<>();

	/**
	 * The entity fields are kept out of JSON. Only the matching names and numbers are serialized.
	 */
	@JsonIgnore
	private MediaPools mediaPoolEntity;
	@JsonIgnore
	private HwDrives driveEntity;
	@JsonIgnore
	private Interfaces interfaceEntity;
	@JsonIgnore
	private MigrationTasks migrationTaskEntity;

	/**
	 * The id is stored unchecked and may be null.
	 */
	public TaskEvents(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Builds a MediaPools from the pool name only when none is cached and the name is not blank. A
	 * blank name gives null. Once cached, the entity is returned as is, and setMediaPool alone
	 * does not replace it.
	 */
	@JsonIgnore
	public MediaPools getMediaPoolEntity() {
		if (mediaPoolEntity == null && StringUtils.isNotBlank(mediaPool)) {
			mediaPoolEntity = new MediaPools(mediaPool);
		}
		return mediaPoolEntity;
	}

	@JsonIgnore
	public void setMediaPoolEntity(MediaPools mediaPool) {
		this.mediaPoolEntity = mediaPool;
		this.mediaPool = mediaPool != null ? mediaPool.getName() : null;
	}

	@JsonIgnore
	public HwDrives getDriveEntity() {
		// Uses driveNum only when no entity is cached. A null number gives null.
		if (driveEntity == null && driveNum != null) {
			driveEntity = new HwDrives(driveNum);
		}
		return driveEntity;
	}

	@JsonIgnore
	public void setDriveEntity(HwDrives drive) {
		// Keeps driveNum equal to the drive's id. Passing null clears both.
		this.driveEntity = drive;
		this.driveNum = drive != null ? drive.getId() : null;
	}

	@JsonIgnore
	public Interfaces getInterfaceEntity() {
		// A blank interface name gives null. A cached entity is reused.
		if (interfaceEntity == null && StringUtils.isNotBlank(ifaceName)) {
			interfaceEntity = new Interfaces(ifaceName);
		}
		return interfaceEntity;
	}

	@JsonIgnore
	public void setInterfaceEntity(Interfaces iface) {
		// Keeps ifaceName in step with the entity. Passing null clears both.
		this.interfaceEntity = iface;
		this.ifaceName = iface != null ? iface.getName() : null;
	}

	@JsonIgnore
	public MigrationTasks getMigrationTaskEntity() {
		// A blank migration task name gives null. A cached entity is reused.
		if (migrationTaskEntity == null && StringUtils.isNotBlank(migrationTask)) {
			migrationTaskEntity = new MigrationTasks(migrationTask);
		}
		return migrationTaskEntity;
	}

	@JsonIgnore
	public void setMigrationTaskEntity(MigrationTasks migrationTask) {
		// Keeps the migration task name in step with the entity. Passing null clears both.
		this.migrationTaskEntity = migrationTask;
		this.migrationTask = migrationTask != null ? migrationTask.getName() : null;
	}

	@Override
	@JsonIgnore
	public Long getPK() {
		return id;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// May be null, because name is not required.
		return name;
	}

	@Override
	@JsonIgnore
	public String getObjectLabel() {
		// Never returns null. A null, empty or whitespace-only object yields "".
		return StringUtils.isNotBlank(object) ? object : "";
	}

	@Override
	@JsonIgnore
	public void fill(AllEvents event) {
		// This check runs only with -ea. Otherwise a null event fails at the first setter with
		// NullPointerException.
		assert event != null;
		event.setExec(getExec());
		event.setEol(getEol());
		event.setFollowUp(getFollowUp());
		event.setId(getId());
		event.setImmediateFlag(getImmediateFlag());
		event.setName(getName());
		event.setOwner(getOwner());
		event.setPriority(getPriority());
		event.setSuppress(getSuppress());
		event.setDriveNum(getDriveNum());
		event.setPoolName(getMediaPool());
		event.setIfaceName(getIfaceName());
		event.setDataMover(getDataMover());
		AllEventFlag type = new AllEventFlag(getFdiType().toString());
		// Group mode becomes ENABLED only when grpFlag is TRUE. A null or FALSE flag leaves it
		// null.
		type.setGroupMode(Boolean.TRUE.equals(getGrpFlag()) ? GroupMode.ENABLED : null);
		event.setType(type);
		event.setGrpFlag(getGrpFlag());
		event.setObject(getObject());
		// This must run after the type is built. The object is copied as the sub-task name only
		// when group mode is not set.
		if (type.getGroupMode() == null) {
			event.setSubTaskName(getObject());
		}
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the exec
	 */
	@Override
	public Boolean getExec() {
		return exec;
	}

	/**
	 * @return the eol
	 */
	public Long getEol() {
		// eol is a Long here, unlike the Date-typed fields on the event side.
		return eol;
	}

	/**
	 * @return the scheduleName
	 */
	@Override
	public String getScheduleName() {
		return scheduleName;
	}

	/**
	 * @return the priority
	 */
	@Override
	public Long getPriority() {
		return priority;
	}

	/**
	 * @return the suppress
	 */
	public Boolean getSuppress() {
		return suppress;
	}

	/**
	 * @return the followUp
	 */
	public String getFollowUp() {
		return followUp;
	}

	/**
	 * @return the grpFlag
	 */
	public Boolean getGrpFlag() {
		return grpFlag;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @return the fdiType
	 */
	public CfdiType getFdiType() {
		return fdiType;
	}

	/**
	 * @return the mediaPool
	 */
	public String getMediaPool() {
		return mediaPool;
	}

	/**
	 * @return the mediaLabel
	 */
	public String getMediaLabel() {
		return mediaLabel;
	}

	/**
	 * @return the driveNum
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	/**
	 * @return the ifaceName
	 */
	public String getIfaceName() {
		return ifaceName;
	}

	/**
	 * @return the srvIfaceName
	 */
	public String getSrvIfaceName() {
		return srvIfaceName;
	}

	/**
	 * @return the dataMover
	 */
	public String getDataMover() {
		return dataMover;
	}

	/**
	 * @return the dataMoverId
	 */
	public Long getDataMoverId() {
		return dataMoverId;
	}

	/**
	 * @return the maxSinceFull
	 */
	public String getMaxSinceFull() {
		return maxSinceFull;
	}

	/**
	 * @return the enforceFull
	 */
	public Boolean getEnforceFull() {
		return enforceFull;
	}

	/**
	 * @return the migrationTask
	 */
	public String getMigrationTask() {
		return migrationTask;
	}

	/**
	 * @return the referenceType
	 */
	public ReferenceType getReferenceType() {
		return referenceType;
	}

	/**
	 * @return the referenceSsid
	 */
	public String getReferenceSsid() {
		return referenceSsid;
	}

	/**
	 * @return the onlineFlag
	 */
	public Boolean getOnlineFlag() {
		return onlineFlag;
	}

	/**
	 * @return the ssddFlag
	 */
	public Boolean getSsddFlag() {
		return ssddFlag;
	}

	/**
	 * @return the options
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	@Override
	public Boolean getImmediateFlag() {
		return immediateFlag;
	}

	/**
	 * Returns the live list. Changes made through it change this task.
	 */
	public List<FileRow> getDirectoryList() {
		return directoryList;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	@JsonDeserialize(as = Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @param exec
	 *            the exec to set
	 */
	@Override
	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	/**
	 * @param eol
	 *            the eol to set
	 */
	public void setEol(Long eol) {
		this.eol = eol;
	}

	/**
	 * @param scheduleName
	 *            the scheduleName to set
	 */
	@Override
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * @param suppress
	 *            the suppress to set
	 */
	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}

	/**
	 * @param followUp
	 *            the followUp to set
	 */
	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	/**
	 * @param grpFlag
	 *            the grpFlag to set
	 */
	public void setGrpFlag(Boolean grpFlag) {
		this.grpFlag = grpFlag;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @param fdiType
	 *            the fdiType to set
	 */
	public void setFdiType(CfdiType fdiType) {
		this.fdiType = fdiType;
	}

	/**
	 * @param mediaPool
	 *            the mediaPool to set
	 */
	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	/**
	 * @param mediaLabel
	 *            the mediaLabel to set
	 */
	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	/**
	 * @param driveNum
	 *            the driveNum to set
	 */
	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	/**
	 * @param ifaceName
	 *            the ifaceName to set
	 */
	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	/**
	 * @param srvIfaceName
	 *            the srvIfaceName to set
	 */
	public void setSrvIfaceName(String srvIfaceName) {
		this.srvIfaceName = srvIfaceName;
	}

	/**
	 * @param dataMover
	 *            the dataMover to set
	 */
	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	/**
	 * @param dataMoverId
	 *            the dataMoverId to set
	 */
	public void setDataMoverId(Long dataMoverId) {
		this.dataMoverId = dataMoverId;
	}

	/**
	 * @param maxSinceFull
	 *            the maxSinceFull to set
	 */
	public void setMaxSinceFull(String maxSinceFull) {
		this.maxSinceFull = maxSinceFull;
	}

	/**
	 * @param enforceFull
	 *            the enforceFull to set
	 */
	public void setEnforceFull(Boolean enforceFull) {
		this.enforceFull = enforceFull;
	}

	/**
	 * @param migrationTask
	 *            the migrationTask to set
	 */
	public void setMigrationTask(String migrationTask) {
		this.migrationTask = migrationTask;
	}

	/**
	 * @param referenceType
	 *            the referenceType to set
	 */
	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	/**
	 * @param referenceSsid
	 *            the referenceSsid to set
	 */
	public void setReferenceSsid(String referenceSsid) {
		this.referenceSsid = referenceSsid;
	}

	/**
	 * @param onlineFlag
	 *            the onlineFlag to set
	 */
	public void setOnlineFlag(Boolean onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	/**
	 * @param ssddFlag
	 *            the ssddFlag to set
	 */
	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	/**
	 * @param options
	 *            the options to set
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * @param sepcomment
	 *            the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param usercomment
	 *            the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	@Override
	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}

	/**
	 * @param directoryList
	 *            the directoryList to set
	 */
	public void setDirectoryList(List<FileRow> directoryList) {
		this.directoryList = directoryList;
	}

	/**
	 * Leaves id null, so the sorter puts this task among those without an id.
	 */
	public TaskEvents() {
		super();
	}

}
