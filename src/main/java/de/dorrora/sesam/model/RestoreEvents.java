/*
 * Holds one restore event as a bean. OVal annotations bound the length and presence of its fields,
 * and Jackson annotations shape its JSON form. fill copies a subset of the fields into an
 * AllEvents record, tags it as a RESTORE event and uses restoreTask as its object. A shared
 * comparator orders instances by id, placing those without an id first. getPK, getDisplayLabel and
 * getObjectLabel expose the id, the name and the restore task through the implemented interfaces.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.model.core.AbstractEventsEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.interfaces.IAllEventsAdaptable;
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.model.type.AllEventType;
import de.dorrora.sesam.model.type.MigrationCfdiType;
import de.dorrora.sesam.model.type.MinMax;
import de.dorrora.sesam.model.type.ReferenceType;
import de.dorrora.sesam.model.type.RelativeDate;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class RestoreEvents extends AbstractEventsEntity implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 8233685727637982677L;

	@JsonIgnore
	private static final Comparator<RestoreEvents> comparator = (o1, o2) -> {
		if(o1 == o2)
			return 0;
		else if(o1 != null && o1.getId() == null && o2 != null && o2.getId() == null)
			return 0;
		else if(o1 != null && o1.getId() != null) {
			if(o2 != null && o2.getId() != null)
				return o1.getId().compareTo(o2.getId());
			else
				return 1;
		} else
			return -1;
	};

	@JsonIgnore
	public static Comparator<RestoreEvents> sorter() {
		return comparator;
	}

	/**
	 * Only the id is set here. owner still receives its field-initializer default, because
	 * initializers run before this constructor body.
	 */
	public RestoreEvents(Long id) {
		this.id = id;
	}

	/**
	 * The id is written to JSON as a string and read back as a Long, so id 42 is written as "42".
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as=Long.class)
	private Long id;

	@Length(max = 255)
	private String name;

	/**
	 * The restore task must be present and at most 128 characters. fill and getObjectLabel both
	 * read it.
	 */
	@NotNull
	@Length(max = 128)
	private String restoreTask;

	private Boolean exec;

	private Long eol;

	@Length(max = 30)
	private String scheduleName;

	private Long priority;

	private Boolean suppress;

	@Length(max = 1024)
	private String followUp;

	/**
	 * The default comes from the JVM property user.name when the object is built. If that property
	 * is unset, System.getProperty returns null and the NotNull constraint then fails validation.
	 */
	@NotNull
	@Length(max = 30)
	private String owner=System.getProperty("user.name");

	private Long driveNum;

	@Length(max = 255)
	private String ifaceName;

	@Length(max = 255)
	private String srvIfaceName;

	@Length(max = 32)
	private String listmode;

	private Boolean absoluteFlag;

	private Long savesetStart;

	private Long savesetEnd;

	private MinMax minMax;

	private RelativeDate dateStart;

	private RelativeDate dateEnd;

	/**
	 * lifeTime and duration are left out of JSON in both directions, because their setters are
	 * also marked JsonIgnore.
	 */
	@JsonIgnore
	private Long lifeTime;

	@JsonIgnore
	private Long duration;

	@Length(max = 12)
	private String state;

	private MigrationCfdiType cfdiType;

	@Length(max = 255)
	private String mediaPool;

	@Length(max = 21)
	private String mediaTolerance;

	@Length(max = 21)
	private String mediaPreference;

	@Length(max = 255)
	private String dataMover;

	private Long dataMoverId;

	@Length(max = 64)
	private String useSaveset;

	@Length(max = 64)
	private String restoreCmd;

	@Length(max = 255)
	private String options;

	private ReferenceType referenceType;

	@Length(max = 80)
	private String referenceId;

	@Length(max = 1024)
	private String sepcomment;

	@Length(max = 1024)
	private String usercomment;

	private Boolean immediateFlag;

	private Date mtime;

	/**
	 * The primary key is the same id that getId returns.
	 */
	@Override
	@JsonIgnore
	public Long getPK() {
		return id;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	/**
	 * Turns a null or blank task into an empty string, so "   " yields "". A non-blank value is
	 * returned unchanged.
	 */
	@Override
	@JsonIgnore
	public String getObjectLabel() {
		return StringUtils.isNotBlank(restoreTask) ? restoreTask : "";
	}

	/**
	 * This copy is shallow. It sets exec, eol, followUp, id, immediateFlag, name, owner, priority,
	 * suppress, driveNum, ifaceName and dataMover. mediaPool goes into the event's poolName. Each
	 * call also sets a new RESTORE type flag on the event. Fields such as scheduleName,
	 * srvIfaceName and the saveset range are not copied.
	 */
	@Override
	@JsonIgnore
	public void fill(AllEvents event) {
		// The assert runs only when assertions are enabled. With assertions off, a null event
		// instead fails at the first setter call with a NullPointerException.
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
		event.setType(new AllEventFlag(AllEventType.RESTORE));
		// restoreTask is passed as it is, so unlike getObjectLabel a null task reaches the event
		// as null rather than as "".
		event.setObject(restoreTask);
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
	 * @return the restoreTask
	 */
	public String getRestoreTask() {
		return restoreTask;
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
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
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
	 * @return the listmode
	 */
	public String getListmode() {
		return listmode;
	}

	/**
	 * @return the absoluteFlag
	 */
	public Boolean getAbsoluteFlag() {
		return absoluteFlag;
	}

	/**
	 * @return the savesetStart
	 */
	public Long getSavesetStart() {
		return savesetStart;
	}

	/**
	 * @return the savesetEnd
	 */
	public Long getSavesetEnd() {
		return savesetEnd;
	}

	/**
	 * @return the minMax
	 */
	public MinMax getMinMax() {
		return minMax;
	}

	/**
	 * @return the dateStart
	 */
	public RelativeDate getDateStart() {
		return dateStart;
	}

	/**
	 * @return the dateEnd
	 */
	public RelativeDate getDateEnd() {
		return dateEnd;
	}

	/**
	 * @return the lifeTime
	 */
	public Long getLifeTime() {
		return lifeTime;
	}

	/**
	 * @return the duration
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the cfdiType
	 */
	public MigrationCfdiType getCfdiType() {
		return cfdiType;
	}

	/**
	 * @return the mediaPool
	 */
	public String getMediaPool() {
		return mediaPool;
	}

	/**
	 * @return the mediaTolerance
	 */
	public String getMediaTolerance() {
		return mediaTolerance;
	}

	/**
	 * @return the mediaPreference
	 */
	public String getMediaPreference() {
		return mediaPreference;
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
	 * @return the useSaveset
	 */
	public String getUseSaveset() {
		return useSaveset;
	}

	/**
	 * @return the restoreCmd
	 */
	public String getRestoreCmd() {
		return restoreCmd;
	}

	/**
	 * @return the options
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * @return the referenceType
	 */
	public ReferenceType getReferenceType() {
		return referenceType;
	}

	/**
	 * @return the referenceId
	 */
	public String getReferenceId() {
		return referenceId;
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

	/**
	 * @return the immediateFlag
	 */
	@Override
	public Boolean getImmediateFlag() {
		return immediateFlag;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * This setter reads the JSON id as a Long, which pairs with the string output of the id field.
	 */
	@Override
	@JsonDeserialize(as=Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setRestoreTask(String restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	public void setEol(Long eol) {
		this.eol = eol;
	}

	@Override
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

	/**
	 * Any value is accepted here, including null. The NotNull and length rules only take effect
	 * when the object is validated.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setSrvIfaceName(String srvIfaceName) {
		this.srvIfaceName = srvIfaceName;
	}

	public void setListmode(String listmode) {
		this.listmode = listmode;
	}

	public void setAbsoluteFlag(Boolean absoluteFlag) {
		this.absoluteFlag = absoluteFlag;
	}

	public void setSavesetStart(Long savesetStart) {
		this.savesetStart = savesetStart;
	}

	public void setSavesetEnd(Long savesetEnd) {
		this.savesetEnd = savesetEnd;
	}

	public void setMinMax(MinMax minMax) {
		this.minMax = minMax;
	}

	public void setDateStart(RelativeDate dateStart) {
		this.dateStart = dateStart;
	}

	public void setDateEnd(RelativeDate dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * Marking this setter JsonIgnore keeps incoming JSON from setting lifeTime.
	 */
	@JsonIgnore
	public void setLifeTime(Long lifeTime) {
		this.lifeTime = lifeTime;
	}

	/**
	 * duration follows the same rule and can only be set from code.
	 */
	@JsonIgnore
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCfdiType(MigrationCfdiType cfdiType) {
		this.cfdiType = cfdiType;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setMediaTolerance(String mediaTolerance) {
		this.mediaTolerance = mediaTolerance;
	}

	public void setMediaPreference(String mediaPreference) {
		this.mediaPreference = mediaPreference;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	public void setDataMoverId(Long dataMoverId) {
		this.dataMoverId = dataMoverId;
	}

	public void setUseSaveset(String useSaveset) {
		this.useSaveset = useSaveset;
	}

	public void setRestoreCmd(String restoreCmd) {
		this.restoreCmd = restoreCmd;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	@Override
	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}

	/**
	 * getMtime returns this value unchanged, as the override required by MtimeEntity.
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * Leaves the id null, so sorter orders such an instance before any instance that has an id.
	 * owner still receives the default from user.name.
	 */
	public RestoreEvents() {
		super();
	}

}
