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
import de.dorrora.sesam.model.type.SuppressFlags;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Newday event entity keyed by its numeric id. fill() maps it onto the generic AllEvents form.
 */
public class NewdayEvents extends AbstractEventsEntity
		implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 7298768658143564194L;

	/**
	 * Orders by id numerically, never by name, and ignores the case-sensitivity property. Null
	 * events and null ids sort first, and two null ids compare equal.
	 */
	@JsonIgnore
	private static final Comparator<NewdayEvents> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else	if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null) {
			return 0;
		} else	if (o1 == null || o1.getId() == null) {
			return -1;
		} else	if (o2 == null || o2.getId() == null){
			return 1;
		}
		return o1.getId().compareTo(o2.getId());
	};

	@JsonIgnore
	public static Comparator<NewdayEvents> sorter() {
		return comparator;
	}

	/**
	 * Serialized as a JSON string, so id 42 is written as "42", and read back as a Long.
	 */
	@NotNull
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as = Long.class)
	private Long id;
	@Length(max = 255)
	private String name;
	@NotNull
	@Length(max = 50)
	private String object;
	private Boolean exec;
	private Long eol;
	@Length(max = 30)
	private String scheduleName;
	private Long priority;
	private Boolean suppress;
	@Length(max = 255)
	private String options;
	private SuppressFlags stopFlags;
	private SuppressFlags suppressFlags;
	@Length(max = 1024)
	private String followUp;
	@NotNull
	@Length(max = 30)
	private String owner = System.getProperty("user.name");
	/**
	 * The only flag with a non-null default; exec and suppress start as null.
	 */
	private Boolean immediateFlag = false;
	private Date mtime;

	public NewdayEvents() {
	}

	/**
	 * @param id
	 */
	public NewdayEvents(Long id) {
		super();
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * @
	 * see de.dorrora.sesam.model.core.interfaces.Identifiable#getPK()
	 */

	@JsonIgnore
	@Override
	public Long getPK() {
		return this.id;
	}

	/*
	 * (non-Javadoc)
	 * @
	 * see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
	 */

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		// Returns the raw name, which is optional, so the label can be null.
		return name;
	}


	/*
	 * (non-Javadoc)
	 * @see
	 * de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getObjectLabel()
	 */

	@JsonIgnore
	@Override
	public String getObjectLabel() {
		// Never null: null, empty and whitespace-only objects all yield "".
		return StringUtils.isNotBlank(object) ? object : "";
	}

	@Override
	@JsonIgnore
	public void fill(AllEvents event) {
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
		event.setType(new AllEventFlag(AllEventType.NEWDAY));
		// Uses the field rather than getObjectLabel, so a null or blank object is passed on
		// unchanged.
		event.setObject(object);
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Getter of attribute object
	 *
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * Getter of attribute exec
	 *
	 * @return the exec
	 */
	@Override
	public Boolean getExec() {
		return exec;
	}

	/**
	 * Getter of attribute eol
	 *
	 * @return the eol
	 */
	public Long getEol() {
		return eol;
	}

	/**
	 * Getter of attribute scheduleName
	 *
	 * @return the scheduleName
	 */
	@Override
	public String getScheduleName() {
		return scheduleName;
	}

	/**
	 * Getter of attribute priority
	 *
	 * @return the priority
	 */
	@Override
	public Long getPriority() {
		return priority;
	}

	/**
	 * Getter of attribute suppress
	 *
	 * @return the suppress
	 */
	public Boolean getSuppress() {
		return suppress;
	}

	public String getOptions() {
		return options;
	}

	public SuppressFlags getStopFlags() {
		return stopFlags;
	}

	public SuppressFlags getSuppressFlags() {
		return suppressFlags;
	}

	/**
	 * Getter of attribute followUp
	 *
	 * @return the followUp
	 */
	public String getFollowUp() {
		return followUp;
	}

	/**
	 * Getter of attribute owner
	 *
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Getter of attribute immediateFlag
	 *
	 * @return the immediateFlag
	 */
	@Override
	public Boolean getImmediateFlag() {
		return immediateFlag;
	}

	/**
	 * Getter of attribute mtime
	 *
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * Setter of attribute id
	 *
	 * @param id the id to set
	 */
	@Override
	@JsonDeserialize(as = Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Setter of attribute name
	 *
	 * @param name the name to set
	 */

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Setter of attribute object
	 *
	 * @param object the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * Setter of attribute exec
	 *
	 * @param exec the exec to set
	 */
	@Override
	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	/**
	 * Setter of attribute eol
	 *
	 * @param eol the eol to set
	 */
	public void setEol(Long eol) {
		this.eol = eol;
	}

	/**
	 * Setter of attribute scheduleName
	 *
	 * @param scheduleName the scheduleName to set
	 */
	@Override
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	/**
	 * Setter of attribute priority
	 *
	 * @param priority the priority to set
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * Setter of attribute suppress
	 *
	 * @param suppress the suppress to set
	 */
	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setStopFlags(SuppressFlags stopFlags) {
		this.stopFlags = stopFlags;
	}

	public void setSuppressFlags(SuppressFlags suppressFlags) {
		this.suppressFlags = suppressFlags;
	}

	/**
	 * Setter of attribute followUp
	 *
	 * @param followUp the followUp to set
	 */
	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	/**
	 * Setter of attribute owner
	 *
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Setter of attribute immediateFlag
	 *
	 * @param immediateFlag the immediateFlag to set
	 */
	@Override
	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}

	/**
	 * Setter of attribute mtime
	 *
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
