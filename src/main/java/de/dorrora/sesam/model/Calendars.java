/*
 * Holds one row of the Calendars table as a bean whose uuid is the primary key and whose name is
 * the display label. It can be built empty or with a uuid. The shared comparator from sorter()
 * orders calendars by name, case-sensitively unless a system property asks otherwise.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * This class is a Java bean for entries of table "Calendars"
 */
public class Calendars extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity {

	@JsonIgnore private static final long serialVersionUID = 5312926027660906871L;

	/**
	 * Null entries and calendars without a name sort before named ones, and two unnamed non-null
	 * calendars compare equal.
	 */
	@JsonIgnore private static final Comparator<Calendars> comparator = (o1, o2) -> {
		if(o1 == o2) return 0;
		if(o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) return 0;

		if(o1 != null && o1.getName() != null) {
			if(o2 != null && o2.getName() != null) {
				// The system property is read on every comparison, so changing it takes effect on
				// the next sort. If it is unset or not "true", the sort is case-sensitive. For
				// example, "alpha" and "Beta" compare positive case-sensitively, since 'a' ranks
				// above 'B', but negative when case is ignored.
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			}
			else return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<Calendars> sorter() {
		return comparator;
	}

	@NotNull
	@Length(max=128)
    private String uuid;

	@NotNull
	@Length(max=128)
    private String name;

	@Length(max=256)
    private String summary;

	@Length(max=100)
    private Date dateCreated;

    /**
     * Unlike calendar events, active has no default and stays null until set.
     */
    private Boolean active;

	@Length(max=1024)
    private String comment;

    private Date mtime;

	public Calendars(String uuid) {
		this.uuid = uuid;
	}

	@JsonIgnore
	@Override public String getPK() { return uuid; }
	@JsonIgnore
	@Override public String getDisplayLabel() { return name; }

   	public String getUuid() { return uuid; }
   	@Override
	public String getName() { return name; }
    public String getSummary() { return summary; }
    public Date getDateCreated() { return dateCreated; }
    public Boolean getActive() { return active; }
    public String getComment() { return comment; }
    @Override
	public Date getMtime() { return mtime; }
  	public void setUuid(String uuid) {
   		this.uuid = uuid;
   	}
     public void setName(String name) {
   		this.name = name;
   	}
     public void setSummary(String summary) {
   		this.summary = summary;
   	}
     public void setDateCreated(Date dateCreated) {
   		this.dateCreated = dateCreated;
   	}
     public void setActive(Boolean active) {
   		this.active = active;
   	}
     public void setComment(String comment) {
   		this.comment = comment;
   	}
     public void setMtime(Date mtime) {
   		this.mtime = mtime;
   	}

	public Calendars() {
		super();
	}
}
