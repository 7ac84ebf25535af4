/*
 * Adds sets of media result states and media action types to the date range criteria inherited
 * from DateTimeRangeFilter, so one filter narrows by time, state and action together. Neither set
 * carries a FilterRule or FilterIgnore annotation.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.type.MediaActionType;
import de.dorrora.sesam.model.type.MediaResultState;

import java.util.Set;

public class DatastoreHistoryFilter extends DateTimeRangeFilter {

	private static final long serialVersionUID = -8622999885756897418L;

	private Set<MediaResultState> states;
	private Set<MediaActionType> types;

	public DatastoreHistoryFilter() {
		super();
	}

	public Set<MediaResultState> getStates() {
		return states;
	}

	public Set<MediaActionType> getTypes() {
		return types;
	}

	public void setStates(Set<MediaResultState> states) {
		this.states = states;
	}

	public void setTypes(Set<MediaActionType> types) {
		this.types = types;
	}

}
