/*
 * Holds interface names, a client id and a query mode for filtering interfaces, and defaults the
 * sort order to the interface name. The target of the names rule, i_name, is the same key the
 * constructor puts into orderBy.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.type.QueryMode;

@SuppressWarnings("deprecation")
public class InterfacesFilter extends AbstractAclEnabledFilter {
	
	private static final long serialVersionUID = -3340345795445479253L;

	@FilterRule(target = "i_name")
	private String[] names;
	@FilterRule(target = "client_id")
	private Long clientId;
	/**
	 * queryMode carries FilterIgnore, so only names and clientId have rules.
	 */
	@FilterIgnore
	private QueryMode queryMode;

	public InterfacesFilter() {
		super();
		// Assigned after super() so it replaces the base class default.
		orderBy = "i_name";
	}

	public String[] getNames() {
		return names;
	}

	public Long getClientId() {
		return clientId;
	}

	public QueryMode getQueryMode() {
		return queryMode;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setQueryMode(QueryMode queryMode) {
		this.queryMode = queryMode;
	}

}
