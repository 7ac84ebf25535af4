/*
 * Holds one calendar sheet entry keyed by its name, with start and end times, event type and id,
 * schedule, priority, state, task name, comment, options and a modification time. The static
 * comparator sorts entries by name. The comparison is case-sensitive unless the system property
 * Sesam.Gui.DefaultSortCaseInsensitve is true. The name also serves as the primary key.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.EventType;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class CalSheets extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 6914734316169006958L;

	/**
	 * Null entries and entries with a null name sort first. Two named entries are compared with
	 * compareTo or compareToIgnoreCase, depending on the property as read at each comparison. For
	 * example, Daily sorts before alpha case-sensitively ('D' is 68, 'a' is 97) but after it
	 * case-insensitively.
	 */
	@JsonIgnore
	private static final Comparator<CalSheets> comparator = (o1, o2) -> {
		if (o1 == o2)
			return 0;
		if ((o1 != null && o1.getName() == null) && (o2 != null && o2.getName() == null)) {
			return 0;
		}
		if ((o1 != null && o1.getName() != null)) {
			if (o2 != null && o2.getName() != null) {
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
						: o1.getName().compareTo(o2.getName());
			} else
				return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<CalSheets> sorter() {
		return comparator;
	}

	/**
	 * Required. getPK and getName both return this field.
	 */
	@NotNull
	private String name;

	private Date start;

	private Date endTime;

	@Length(max = 3)
	private EventType eventType;

	private Long evId;

	private String schedule;

	private Long priority;

	private StateType state;

	private String taskname;

	private Boolean suppress;

	/**
	 * Comment text capped at 2048 characters, twice the limit used for the comment fields of
	 * AllResults.
	 */
	@Length(max = 2048)
	private String sepcomment;

	@Length(max = 255)
	private String options;

	private Date mtime;

	public CalSheets(String name) {
		this.name = name;
	}

	/**
	 * Satisfies MtimeEntity; setMtime is the only code in this class that writes the field.
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	@JsonIgnore
	@Override
	public String getPK() {
		return name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Leaves the name null, so validation fails and the entry sorts first until a name is set.
	 */
	public CalSheets() {
	}

	public Date getStart() {
		return start;
	}

	public Date getEndTime() {
		return endTime;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Long getEvId() {
		return evId;
	}

	public String getSchedule() {
		return schedule;
	}

	public Long getPriority() {
		return priority;
	}

	public StateType getState() {
		return state;
	}

	public String getTaskname() {
		return taskname;
	}

	public Boolean getSuppress() {
		return suppress;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getOptions() {
		return options;
	}

	/**
	 * Changes the primary key as well, since getPK returns this same field.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setEvId(Long evId) {
		this.evId = evId;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setState(StateType state) {
		this.state = state;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
