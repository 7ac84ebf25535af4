/*
 * Extends EventsFilter with a single "object" criterion whose FilterRule gives no target, so the
 * field name is used.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.filter.annotations.FilterRule;

public class CommandEventsFilter extends EventsFilter {

	@JsonIgnore
	private static final long serialVersionUID = 6859091223058418022L;

	@FilterRule
	private String object;

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

}
