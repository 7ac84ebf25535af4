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
import de.dorrora.sesam.model.type.MediaActionType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Media event keyed by a numeric id rather than by name. It can be turned into an AllEvents entry
 * through fill.
 */
public class MediaEvents extends AbstractEventsEntity implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 3834817456494045219L;

	/**
	 * Orders by id numerically, with null entries or null ids first. Two null ids compare equal,
	 * which keeps the ordering symmetric. Unlike the name-based sorters, no system property
	 * affects this order.
	 */
	@JsonIgnore
	private static final Comparator<MediaEvents> comparator = (o1, o2) -> {

		if ( o1 == o2 ) {
			return 0;
		} else if ( o1 != null && o1.getId() == null && o2 != null && o2.getId() == null ) {
			return 0;
		} else if ( o1 == null || o1.getId() == null ) {
			return -1;
		} else if ( o2 == null || o2.getId() == null ) {
			return 1;
		} else {
			return o1.getId().compareTo(o2.getId());
		}

	};

	@JsonIgnore
	public static Comparator<MediaEvents> sorter() {
		return comparator;
	}

	/**
	 * The id is written to JSON as a string and read back as a Long. Values above 2^53 therefore
	 * arrive intact at clients that parse JSON numbers as doubles.
	 */
	@NotNull
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as=Long.class)
	private Long id;

	/**
	 * The name is optional here, unlike the key fields of Media and MediaActions, so getName and
	 * getDisplayLabel may return null.
	 */
	@Length(max=255)
	private String name;

	@NotNull
	@Length(max=16)
	private String action;

	private Boolean exec;

	@Length(max=30)
	private String scheduleName;

	@Length(max=1024)
	private String followUp;

	private Long priority;

	private Boolean suppress;

	@NotNull
	@Length(max=30)
	private String owner;

	/**
	 * The end of life is a Long here, whereas Media holds a Date. fill passes this value on
	 * unchanged.
	 */
	private Long eol;

	@NotNull
	private Long loaderNum;

	@NotNull
	@Length(max=32)
	private String dataStoreName;

	@NotNull
	@Length(max=16)
	private String poolName;

	private Long driveNum;

	@Length(max=1)
	private String type;

	private MediaActionType actionType;

	@Length(max=1024)
	private String label;

	private Boolean grpFlag;

	private Long mCount;

	@Length(max=128)
	private String slotRange;

	@Length(max=30)
	private String emergency;

	@Length(max=32)
	private String initFlags;

	/**
	 * Held as text of up to two characters, while MediaActions keeps its check flag as a Boolean.
	 */
	@Length(max=2)
	private String checkFlag;

	@Length(max=20)
	private String mediaType;

	@Length(max=255)
	private String options;

	private Long lowWaterMark;

	private Long highWaterMark;

	@Length(max=1024)
	private String sepcomment;

	@Length(max=1024)
	private String usercomment;

	private Boolean immediateFlag;

	private Date mtime;

	public MediaEvents(Long id) {
		this.id = id;
	}

	public MediaEvents() { }

	/**
	 * Never returns null; a null, empty or whitespace-only action gives "".
	 */
	@JsonIgnore
	@Override
	public String getObjectLabel() {
		return StringUtils.isNotBlank(action) ? action : "";
	}

	@JsonIgnore
	@Override
	public Long getPK() {
		return id;
	}
	/**
	 * No fallback: returns null when no name is set.
	 */
	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		return name;
	}
	/**
	 * Copies event fields into the given AllEvents. The type is always MEDIA, whatever actionType
	 * holds. scheduleName, immediateFlag, loaderNum, label and the remaining fields are not
	 * copied, so the target keeps its previous values for them.
	 */
	@JsonIgnore
	@Override
	public void fill(AllEvents event){
		// The assert only runs with assertions enabled. Otherwise a null event fails with a
		// NullPointerException at the first setter.
		assert(event!=null);
		event.setExec(this.getExec());
		event.setEol(this.getEol());
		event.setFollowUp(this.getFollowUp());
		event.setId(this.getId());
		event.setName(this.getName());
		event.setOwner(this.getOwner());
		event.setPriority(this.getPriority());
		event.setSuppress(this.getSuppress());
		event.setDriveNum(this.getDriveNum());
		event.setPoolName(this.getPoolName());
		event.setType(new AllEventFlag(AllEventType.MEDIA));
		event.setObject(this.action); //als Objekt wird die Medienaktion eingetragen...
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
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the exec
	 */
	@Override
	public Boolean getExec() {
		return exec;
	}

	/**
	 * @return the scheduleName
	 */
	@Override
	public String getScheduleName() {
		return scheduleName;
	}

	/**
	 * @return the followUp
	 */
	public String getFollowUp() {
		return followUp;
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
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @return the eol
	 */
	public Long getEol() {
		return eol;
	}

	/**
	 * @return the loaderNum
	 */
	public Long getLoaderNum() {
		return loaderNum;
	}

	/**
	 * @return the dataStoreName
	 */
	public String getDataStoreName() {
		return dataStoreName;
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @return the driveNum
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the actionType
	 */
	public MediaActionType getActionType() {
		return actionType;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the grpFlag
	 */
	public Boolean getGrpFlag() {
		return grpFlag;
	}

	/**
	 * @return the mCount
	 */
	public Long getMCount() {
		return mCount;
	}

	/**
	 * @return the slotRange
	 */
	public String getSlotRange() {
		return slotRange;
	}

	/**
	 * @return the emergency
	 */
	public String getEmergency() {
		return emergency;
	}

	/**
	 * @return the initFlags
	 */
	public String getInitFlags() {
		return initFlags;
	}

	/**
	 * @return the checkFlag
	 */
	public String getCheckFlag() {
		return checkFlag;
	}

	/**
	 * @return the mediaType
	 */
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * @return the options
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * @return the lowWaterMark
	 */
	public Long getLowWaterMark() {
		return lowWaterMark;
	}

	/**
	 * @return the highWaterMark
	 */
	public Long getHighWaterMark() {
		return highWaterMark;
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
	 * Repeats the Long target on the setter so that JSON input binds to a Long here as well.
	 */
	@Override
	@JsonDeserialize(as=Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @param exec the exec to set
	 */
	@Override
	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	/**
	 * @param scheduleName the scheduleName to set
	 */
	@Override
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	/**
	 * @param followUp the followUp to set
	 */
	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * @param suppress the suppress to set
	 */
	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @param eol the eol to set
	 */
	public void setEol(Long eol) {
		this.eol = eol;
	}

	/**
	 * @param loaderNum the loaderNum to set
	 */
	public void setLoaderNum(Long loaderNum) {
		this.loaderNum = loaderNum;
	}

	/**
	 * @param dataStoreName the dataStoreName to set
	 */
	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	/**
	 * @param poolName the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * @param driveNum the driveNum to set
	 */
	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param actionType the actionType to set
	 */
	public void setActionType(MediaActionType actionType) {
		this.actionType = actionType;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param grpFlag the grpFlag to set
	 */
	public void setGrpFlag(Boolean grpFlag) {
		this.grpFlag = grpFlag;
	}

	/**
	 * @param mCount the mCount to set
	 */
	public void setMCount(Long mCount) {
		this.mCount = mCount;
	}

	/**
	 * @param slotRange the slotRange to set
	 */
	public void setSlotRange(String slotRange) {
		this.slotRange = slotRange;
	}

	/**
	 * @param emergency the emergency to set
	 */
	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	/**
	 * @param initFlags the initFlags to set
	 */
	public void setInitFlags(String initFlags) {
		this.initFlags = initFlags;
	}

	/**
	 * @param checkFlag the checkFlag to set
	 */
	public void setCheckFlag(String checkFlag) {
		this.checkFlag = checkFlag;
	}

	/**
	 * @param mediaType the mediaType to set
	 */
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * @param lowWaterMark the lowWaterMark to set
	 */
	public void setLowWaterMark(Long lowWaterMark) {
		this.lowWaterMark = lowWaterMark;
	}

	/**
	 * @param highWaterMark the highWaterMark to set
	 */
	public void setHighWaterMark(Long highWaterMark) {
		this.highWaterMark = highWaterMark;
	}

	/**
	 * @param sepcomment the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param usercomment the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param immediateFlag the immediateFlag to set
	 */
	@Override
	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}

	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
