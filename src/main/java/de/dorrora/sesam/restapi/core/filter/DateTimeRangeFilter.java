/*
 * Holds three date range criteria (sesam date, start time and stop time) as Date arrays whose
 * filter rules set number and name their own targets. It also holds a relative sesam date string
 * that carries FilterIgnore. The getters for the three arrays implement IDateTimeRangeFilter, and
 * DatastoreHistoryFilter extends this class.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.interfaces.IDateTimeRangeFilter;

import java.util.Date;

@SuppressWarnings("deprecation")
public class DateTimeRangeFilter extends AbstractAclEnabledFilter implements IDateTimeRangeFilter {

	private static final long serialVersionUID = 766402233910209458L;

	@FilterRule(number=true, target="sesam_date")
	private Date[] sesamDate;
	@FilterRule(number=true, target="start_time")
	private Date[] startTime;
	@FilterRule(number=true, target="stop_time")
	private Date[] stopTime;
	@FilterIgnore
	private String sesamDateRelative;

	/**
	 * Rewrites the caller's array in place before storing it: index 0 goes through
	 * HumanDate.getStartOfDay and index 1 through getEndOfDay. A null or empty array, null
	 * elements and any elements past index 1 are left untouched, and a single date only has its
	 * start adjusted.
	 */
	public void setSesamDate(Date... dates) {
		if (dates!=null && dates.length>0) {
			if (dates[0]!=null) {
				dates[0] = HumanDate.getStartOfDay(dates[0]);
			}
			if (dates.length>1) {
				if (dates[1]!=null) {
					dates[1] = HumanDate.getEndOfDay(dates[1]);
				}
			}
		}
		sesamDate = dates;
	}

	/**
	 * Unlike setSesamDate, the start and stop setters store their arrays without adjusting any
	 * element.
	 */
	public void setStartTime(Date... dates) {
		this.startTime = dates;
    }

    public void setStopTime(Date... dates) {
		this.stopTime = dates;
    }

    @Override
    public Date[] getSesamDate() {
        return this.sesamDate;
    }

    @Override
    public Date[] getStartTime() {
        return this.startTime;
    }

    @Override
    public Date[] getStopTime() {
        return this.stopTime;
    }

	public String getSesamDateRelative() {
		return sesamDateRelative;
	}

	public void setSesamDateRelative(String sesamDateRelative) {
		this.sesamDateRelative = sesamDateRelative;
	}

}
