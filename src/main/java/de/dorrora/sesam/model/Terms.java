/*
 * Holds one scheduled term: an event type, a schedule string, an optional event name, the next
 * execution and end times and a modification time, keyed by a Long id. OVal annotations mark
 * required fields and length limits, which apply only when a validator checks the object. A static
 * comparator orders terms by id, and the display label comes from the next execution time.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.EventType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Terms extends AbstractModelEntity<Long> implements
		ILongEntity,
		MtimeEntity<Long>,
		IDisplayLabelProvider {

	/** version uid for serialization process */
	@JsonIgnore
	private static final long serialVersionUID = 1366147705019770068L;

	/**
	 * Jackson writes the id through ToStringSerializer, so it appears in JSON as a string, and
	 * reads it back as a Long; the setter carries the same deserialization hint.
	 */
	@NotNull
	@JsonSerialize(using=ToStringSerializer.class)
	@JsonDeserialize(as=Long.class)
	private Long id;
	
	@NotNull
	private EventType eventType;

	@NotNull
	@Length(max=30)
	private String schedule;

	@Length(max=64)
	private String event;

	private Date nextExec;

	private Date nextEnd;

	private Date mtime;
	
	@JsonIgnore
	public static Comparator<Terms> sorter() {
		return comparator;
	}
	
	@JsonIgnore
	private static final Comparator<Terms> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null){
			return 0;
		}
		if (o1 != null && o1.getId() != null ) {
			if (o2 != null && o2.getId() != null) {
				return o1.getId().compareTo(o2.getId());
			} else {
				return 1;
			}
		}
		return -1;	
	};

	@JsonIgnore
	@Override
	public Long getPK() {
		return id;
	}

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		// The label depends only on nextExec; the id, schedule and event play no part in it.
		return DateUtils.dateToDateTimeStr(nextExec, 2);
	}

	@Override
	public Long getId() {
		return id;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getSchedule() {
		return schedule;
	}

	public String getEvent() {
		return event;
	}

	public Date getNextExec() {
		return nextExec;
	}

	public Date getNextEnd() {
		return nextEnd;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	@Override
	@JsonDeserialize(as=Long.class)
	public void setId(Long id) {
		this.id = id;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setNextExec(Date nextExec) {
		this.nextExec = nextExec;
	}

	public void setNextEnd(Date nextEnd) {
		this.nextEnd = nextEnd;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
