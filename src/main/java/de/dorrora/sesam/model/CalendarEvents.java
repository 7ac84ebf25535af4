/*
 * Holds one row of the Calendar_Events table as a bean keyed by its uuid, which serves as both
 * primary key and display label. A shared comparator, reached through sorter(), orders events by
 * start date, and OVal annotations declare the column limits and required fields.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * This class is a Java bean for entries of table "Calendar_Events"
 */
public class CalendarEvents extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String> {

	@JsonIgnore private static final long serialVersionUID = 2254277753775753669L;
    /**
     * Orders events by dateStart. A null entry, or an event without a start date, sorts before any
     * dated event. For example, an event starting on a later date compares above one starting
     * earlier, and a dated event compared against an undated one returns 1.
     */
    @JsonIgnore private static final Comparator<CalendarEvents> comparator = (o1, o2) -> {
		if(o1 == o2) return 0;
		// Two non-null events that both lack a start date count as equal.
		if(o1 != null && o1.getDateStart() == null && o2 != null && o2.getDateStart() == null) return 0;

		if(o1 != null && o1.getDateStart() != null) {
			if(o2 != null && o2.getDateStart() != null) {
				return o1.getDateStart().compareTo(o2.getDateStart());
			}
			else return 1;
		}
		// Reached when o1 is null or has no start date, so it sorts first.
		return -1;
	};

	/**
	 * Returns the one shared instance rather than a new comparator on each call.
	 */
	@JsonIgnore
	public static Comparator<CalendarEvents> sorter() {
		return comparator;
	}


	@NotNull
	@Length(max=40)
   	private String calendar;
	@Length(max=256)
    private String summary;
	@NotNull
	@Length(max=40)
    private Date dateStart;
	@Length(max=40)
    private Date dateEnd;

	/**
	 * New events start active and not all-day until a setter changes them.
	 */
	private Boolean active = true;
	private Boolean allDay = false;
	private Date singleDay;
	@Length(max=1024)
    private String usercomment;

	@NotNull
	@Length(max=128)
    private String uuid;

    private Date mtime;

	@JsonIgnore
	@Override public String getPK() { return uuid; }
	@JsonIgnore
	@Override public String getDisplayLabel() { return uuid; }

   	public String getCalendar() { return calendar; }
    public String getSummary() { return summary; }
    public Date getDateStart() { return dateStart; }
    public Date getDateEnd() { return dateEnd; }
    public Boolean getActive() { return active; }
    public Boolean getAllDay() { return allDay; }
    public Date getSingleDay() { return singleDay; }
    public String getUsercomment() { return usercomment; }
    public String getUuid() { return uuid; }
    @Override
	public Date getMtime() { return mtime; }
  	public void setCalendar(String calendar) {
   		this.calendar = calendar;
   	}
     public void setSummary(String summary) {
   		this.summary = summary;
   	}
     public void setDateStart(Date dateStart) {
   		this.dateStart = dateStart;
   	}
     public void setDateEnd(Date dateEnd) {
   		this.dateEnd = dateEnd;
   	}
     public void setActive(Boolean active) {
   		this.active = active;
   	}
     public void setAllDay(Boolean allDay) {
   		this.allDay = allDay;
   	}
     public void setSingleDay(Date singleDay) {
   		this.singleDay = singleDay;
   	}
     public void setUsercomment(String usercomment) {
   		this.usercomment = usercomment;
   	}
     public void setUuid(String uuid) {
   		this.uuid = uuid;
   	}
     public void setMtime(Date mtime) {
   		this.mtime = mtime;
   	}
   	
}
