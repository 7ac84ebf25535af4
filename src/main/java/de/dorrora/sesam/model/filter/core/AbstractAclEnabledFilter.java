/*
 * Adds two exclusion flags to AbstractFilter, each marked @FilterIgnore like the base class's
 * paging and ordering fields.
 */
package de.dorrora.sesam.model.filter.core;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;

/**
 * Base class for ACL enabled filters.
 */
public abstract class AbstractAclEnabledFilter extends AbstractFilter {
	private static final long serialVersionUID = -8891109079646994850L;
	
	@FilterIgnore
	public boolean excludeNotWritable = false;
	@FilterIgnore
	public boolean excludeNotExecutable = false;

}
