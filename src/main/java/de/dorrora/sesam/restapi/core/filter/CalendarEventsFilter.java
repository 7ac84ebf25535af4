/*
 * Filter bean for calendar events on the ACL-enabled filter base. Each field carries a FilterRule
 * naming its target and matching options.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.handler.BooleanFilterTypeHandler;

import java.util.Date;

public class CalendarEventsFilter extends AbstractAclEnabledFilter {
    private static final long serialVersionUID = -3326325942283572904L;

    /**
     * The only field here with wildcard matching, and it uses its own name because no target is
     * given.
     */
    @FilterRule(useWildCard = true)
    private String summary;

    @FilterRule(target = "calendar_uuid", useWildCard = false)
    private String calendar;

    /**
     * Declared as a Date array with dateRange = true. dateEnd is declared with greaterNotEqual
     * instead.
     */
    @FilterRule(target = "date_start", number = true, dateRange = true)
    private Date[] dateStart;

    /**
     * Boolean values pass through BooleanFilterTypeHandler against "active_flag".
     */
    @FilterRule(target = "active_flag", typeHandler = BooleanFilterTypeHandler.class)
    private Boolean active;

    @FilterRule(target = "date_end", number = true, greaterNotEqual = true)
    private Date[] dateEnd;

    public String getSummary() {
        return summary;
    }

    public String getCalendar() {
        return calendar;
    }

    public Date[] getDateStart() {
        return dateStart;
    }

    public Boolean getActive() {
        return active;
    }

    public Date[] getDateEnd() {
        return dateEnd;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public void setDateStart(Date[] dateStart) {
        this.dateStart = dateStart;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDateEnd(Date[] dateEnd) {
        this.dateEnd = dateEnd;
    }
}
