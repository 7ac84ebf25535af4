/*
 * Adds a forceColumns string, marked FilterIgnore, on top of MtimeFilter. AllResultsFilter
 * inherits it from here.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;

public class CountableMtimeFilter extends MtimeFilter {

	private static final long serialVersionUID = -3126708886805007336L;

	@FilterIgnore
	private String forceColumns;

	public String getForceColumns() {
		return forceColumns;
	}

	public void setForceColumns(String forceColumns) {
		this.forceColumns = forceColumns;
	}

}
