/*
 * Adds a modification-time value, marked FilterIgnore, to the date-time range filter it extends.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;

import java.util.Date;

public class MtimeFilter extends DateTimeRangeFilter {

	private static final long serialVersionUID = -4016244790984003787L;
	
	@FilterIgnore
	private Date mtime;

	public Date getMtime() {
		return mtime;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}	

}
