/*
 * Describes a media action on one media pool, such as drive number, label, slot range and check
 * flag, along with the general event settings such as exec, priority and owner. Instances sort by
 * numeric id through sorter(). fill copies a shared subset of these settings into an AllEvents
 * record, typed as a media event, with the pool name as its object. Jackson writes the id as a
 * JSON string and reads it back as a Long, and the owner defaults to the JVM user name when an
 * instance is created.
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
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.model.type.AllEventType;
import de.dorrora.sesam.model.type.CheckFlagType;
import de.dorrora.sesam.model.type.MediaActionType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class MediapoolsEvents extends AbstractEventsEntity implements IDisplayLabelProvider, MtimeEntity<Long>,
		INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = -2726627348593508635L;
	@JsonIgnore
	private static final Comparator<MediapoolsEvents> comparator = (o1, o2) -> {
		if (o1 == o2)
			return 0;
		if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null)
			return 0;
		else if (o1 != null && o1.getId() != null) {
			if (o2 != null && o2.getId() != null) {
				return o1.getId().compareTo(o2.getId());
			} else
				return 1;
		} else
			return -1;
	};

	@JsonIgnore
	public static Comparator<MediapoolsEvents> sorter() {
		return comparator;
	}

	/**
	 * ToStringSerializer writes the id as a JSON string, so 42 becomes "42", and the deserialize
	 * hint turns it back into a Long.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as = Long.class)
	private Long id;

	@Length(max = 255)
	private String name;

	@NotNull
	@Length(max = 16)
	private String poolName;

	/**
	 * enabled/disabled flag
	 */
	private Boolean exec;
	private Long eol;

	@Length(max = 30)
	private String scheduleName;
	private Long priority;
	private Boolean suppress;

	@Length(max = 1024)
	private String followUp;

	/**
	 * The owner is set from the user.name system property at construction, so a new event belongs
	 * to the JVM user unless setOwner replaces it. If that property is absent and no owner is set,
	 * the NotNull check fails.
	 */
	@NotNull
	@Length(max = 30)
	private String owner = System.getProperty("user.name");

	/**
	 * No default is set, so grpFlag must be assigned before validation or the NotNull constraint
	 * fails.
	 */
	@NotNull
	private Boolean grpFlag;
	private MediaActionType action;
	private Long driveNum;
	private Long mcount;

	@Length(max = 1024)
	private String label;
	private Long loaderNum;

	@Length(max = 128)
	private String slotRange;

	@Length(max = 30)
	private String emergency;

	@Length(max = 32)
	private String initFlags;

	private CheckFlagType checkFlag;

	@Length(max = 20)
	private String mediaType;

	@Length(max = 255)
	private String options;

	@Length(max = 1024)
	private String sepcomment;

	@Length(max = 1024)
	private String usercomment;
	private Boolean immediateFlag;
	private Date mtime;

	public MediapoolsEvents() {
	}

	/**
	 * Only the id is set, but owner still receives the user.name default from its field
	 * initializer.
	 */
	public MediapoolsEvents(Long id) {
		this.id = id;
	}

	@JsonIgnore
	@Override
	public Long getPK() {
		return id;
	}

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		return name;
	}

	@JsonIgnore
	@Override
	public String getObjectLabel() {
		// A null or blank pool name yields an empty string rather than null.
		return StringUtils.isNotBlank(poolName) ? poolName : "";
	}

	@JsonIgnore
	public void fill(AllEvents event) {
		// Only the fields below are copied. scheduleName, grpFlag and media-specific fields such
		// as action, label, slotRange and checkFlag are not transferred. The target must not be
		// null.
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
		event.setPoolName(getPoolName());
		// The type is always MEDIA, and the pool name is written twice: as the pool name and as
		// the event's object.
		event.setType(new AllEventFlag(AllEventType.MEDIA));
		event.setObject(getPoolName());
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getPoolName() {
		return poolName;
	}

	/**
	 * enabled/disabled flag
	 */
	@Override
	public Boolean getExec() {
		return exec;
	}

	public Long getEol() {
		return eol;
	}

	@Override
	public String getScheduleName() {
		return scheduleName;
	}

	@Override
	public Long getPriority() {
		return priority;
	}

	public Boolean getSuppress() {
		return suppress;
	}

	public String getFollowUp() {
		return followUp;
	}

	public String getOwner() {
		return owner;
	}

	public Boolean getGrpFlag() {
		return grpFlag;
	}

	public MediaActionType getAction() {
		return action;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public Long getMcount() {
		return mcount;
	}

	public String getLabel() {
		return label;
	}

	public Long getLoaderNum() {
		return loaderNum;
	}

	public String getSlotRange() {
		return slotRange;
	}

	public String getEmergency() {
		return emergency;
	}

	public String getInitFlags() {
		return initFlags;
	}

	public CheckFlagType getCheckFlag() {
		return checkFlag;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getOptions() {
		return options;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getUsercomment() {
		return usercomment;
	}

	@Override
	public Boolean getImmediateFlag() {
		return immediateFlag;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	@JsonDeserialize(as = Long.class)
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * enabled/disabled flag
	 */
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

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setGrpFlag(Boolean grpFlag) {
		this.grpFlag = grpFlag;
	}

	public void setAction(MediaActionType action) {
		this.action = action;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setMcount(Long mcount) {
		this.mcount = mcount;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLoaderNum(Long loaderNum) {
		this.loaderNum = loaderNum;
	}

	public void setSlotRange(String slotRange) {
		this.slotRange = slotRange;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public void setInitFlags(String initFlags) {
		this.initFlags = initFlags;
	}

	public void setCheckFlag(CheckFlagType checkFlag) {
		this.checkFlag = checkFlag;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setOptions(String options) {
		this.options = options;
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

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
