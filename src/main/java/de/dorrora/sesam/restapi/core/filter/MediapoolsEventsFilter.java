/*
 * Holds the criteria for querying media pool events on top of AbstractAclEnabledFilter: an id, a
 * pool name matched against the object key, and a schedule.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class MediapoolsEventsFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = -3888499367991160656L;

	@FilterRule(target = "id")
	private Long id;
	
	@FilterRule(target = "object")	
	private String poolName;
	
	/**
	 * Gives no explicit target and turns wildcard use off.
	 */
	@FilterRule(useWildCard = false)
	private String schedule;

	public Long getId() {
		return id;
	}

	public String getPoolName() {
		return poolName;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}			
	
}
