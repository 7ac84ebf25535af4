/*
 * Filter bean for event listings, extending the ACL-enabled filter base. Its fields are annotated
 * with FilterRule or FilterIgnore and reached through plain getters and setters.
 */
package de.dorrora.sesam.restapi.core.events.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.restapi.core.filter.handler.BooleanFilterTypeHandler;

public class AllEventsFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = -853188635868872996L;

	/**
	 * Carries no FilterRule or FilterIgnore annotation, unlike the other fields.
	 */
	private Long id;

	/**
	 * The field name differs from its target "media", and wildcard matching is switched on for it.
	 */
	@FilterRule(target = "media", useWildCard = true)
	private String pool;

	@FilterIgnore
	private AllEventFlag[] type;

	@FilterIgnore
	@FilterRule(target = "grp_flag", typeHandler = BooleanFilterTypeHandler.class)
	private Boolean grpFlag = null;

	@FilterRule(target = "schedule")
	private String schedule;

	public Long getId() {
		return id;
	}

	public String getPool() {
		return pool;
	}

	public AllEventFlag[] getType() {
		return type;
	}

	public Boolean getGrpFlag() {
		return grpFlag;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public void setType(AllEventFlag[] type) {
		this.type = type;
	}

	public void setGrpFlag(Boolean grpFlag) {
		this.grpFlag = grpFlag;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

}
