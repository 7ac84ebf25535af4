/*
 * Holds a media pool name, an excluded name, a query mode and drive group names for filtering
 * media pools, with results ordered by name by default. Only name carries a FilterRule; the other
 * three carry FilterIgnore.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.type.QueryMode;

@SuppressWarnings("deprecation")
public class MediaPoolsFilter extends AbstractAclEnabledFilter {
	
	private static final long serialVersionUID = -3340345795445479253L;
	
	/**
	 * useWildCard is set to true explicitly on the one field with a rule.
	 */
	@FilterRule(useWildCard=true)
	private String name;
	@FilterIgnore
	private String excludeName;
	@FilterIgnore
	private QueryMode queryMode;
	@FilterIgnore
	private String[] driveGroups;

	public MediaPoolsFilter() {
		super();
		// Assigned after super() so it replaces the base class default.
		orderBy = "name";
	}

	/**
	 * Stores the varargs array as passed; calling it with no names stores an empty array, not
	 * null.
	 */
	public void setDriveGroups(String... driveGroupNames) {
        driveGroups = driveGroupNames;
    }

	public String getName() {
		return name;
	}

	public String getExcludeName() {
		return excludeName;
	}

	public QueryMode getQueryMode() {
		return queryMode;
	}

	public String[] getDriveGroups() {
		return driveGroups;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExcludeName(String excludeName) {
		this.excludeName = excludeName;
	}

	public void setQueryMode(QueryMode queryMode) {
		this.queryMode = queryMode;
	}

}
