/*
 * Holds one event record with scheduling, media pool, drive and interface fields, identified by a
 * numeric id and labelled by its name. Apart from accessors it has little logic: the static
 * comparator sorts events by id, and the id is written to JSON as a string but read back as a
 * Long.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.type.AllEventFlag;

import java.util.Comparator;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class AllEvents extends AbstractSerializableObject implements IDisplayLabelProvider,
ILongEntity, INamedEntity {
	
    @JsonIgnore
    private static final long serialVersionUID = 7298768658143564194L;

	/**
	 * Sorts by id ascending. Null entries and entries without an id come before those with one,
	 * and two id-less entries compare as equal.
	 */
	@JsonIgnore
	private static final Comparator<AllEvents> comparator = (o1, o2) -> {
		if (o1 == o2)
			return 0;
		if ((o1 != null && o1.getId() == null) && (o2 != null && o2.getId() == null)) {
			return 0;
		}
		if ((o1 != null && o1.getId() != null)) {
			if (o2 != null && o2.getId() != null)
				return o1.getId().compareTo(o2.getId());
			else
				return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<AllEvents> sorter() {
		return comparator;
	}

	/**
	 * ToStringSerializer writes the id as a JSON string, so 42 becomes "42", and deserialization
	 * targets Long, so reading it back yields a Long again.
	 */
	@NotNull
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as=Long.class)
	private Long id;

	/**
	 * Validation caps this at 255 characters. It is also the display label, so a null name gives a
	 * null label.
	 */
	@Length(max = 255)
	private String name;

	private Boolean exec;

	private Long eol;

	private String scheduleName;

	@NotNull
	private Long priority;

	private Boolean suppress;

	/**
	 * Validation caps this at 1024 characters.
	 */
	@Length(max = 1024)
	private String followUp;

	/**
	 * Required, and limited to 30 characters by validation.
	 */
	@NotNull
	@Length(max = 30)
	private String owner;

	private Boolean immediateFlag;

	/**
	 * The setter stores the Terms object it is given, so the caller and this event share the same
	 * instance.
	 */
	private Terms term;

	private String poolName;

	private Long poolEol;

	private String subTaskName;

	private AllEventFlag type;

	private String object;

	private Boolean grpFlag;

	private Long driveNum;

	private String driveName;

	private String ifaceName;

	private String dataMover;

	public AllEvents(Long id) {
		this.id = id;
	}

	/**
	 * The primary key is the id itself.
	 */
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

	public AllEvents() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Boolean getExec() {
		return exec;
	}

	public Long getEol() {
		return eol;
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

	public String getOwner() {
		return owner;
	}

	public Boolean getImmediateFlag() {
		return immediateFlag;
	}

	public Terms getTerm() {
		return term;
	}

	public String getPoolName() {
		return poolName;
	}

	public Long getPoolEol() {
		return poolEol;
	}

	public String getSubTaskName() {
		return subTaskName;
	}

	public AllEventFlag getType() {
		return type;
	}

	public String getObject() {
		return object;
	}

	public Boolean getGrpFlag() {
		return grpFlag;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public String getDriveName() {
		return driveName;
	}

	public String getIfaceName() {
		return ifaceName;
	}

	public String getDataMover() {
		return dataMover;
	}

	/**
	 * Carries the same Long target as the field, so deserializing through the setter also produces
	 * a Long.
	 */
	@JsonDeserialize(as=Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	public void setEol(Long eol) {
		this.eol = eol;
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

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setPoolEol(Long poolEol) {
		this.poolEol = poolEol;
	}

	public void setSubTaskName(String subTaskName) {
		this.subTaskName = subTaskName;
	}

	/**
	 * Stores the flag as given; no other field is derived from it.
	 */
	public void setType(AllEventFlag type) {
		this.type = type;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setGrpFlag(Boolean grpFlag) {
		this.grpFlag = grpFlag;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setDriveName(String driveName) {
		this.driveName = driveName;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}
}
