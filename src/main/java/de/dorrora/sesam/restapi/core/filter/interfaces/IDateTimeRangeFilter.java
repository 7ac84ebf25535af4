package de.dorrora.sesam.restapi.core.filter.interfaces;

import java.util.Date;

/**
 * A filter with date ranges (from, to) on the sesam date, the start time and the stop time.
 */
public interface IDateTimeRangeFilter {

	/**
	 * Index 0 holds the start of the range and index 1 its end.
	 */
	Date[] getSesamDate();

	Date[] getStartTime();

	Date[] getStopTime();
}
