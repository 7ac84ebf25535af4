package de.dorrora.sesam.restapi.core.acls.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class AclsFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = 3569144300161127864L;

	/**
	 * The target names the filter field that this value is matched against.
	 */
	@FilterRule(target = "object")
	private String object;
	@FilterRule(target = "origin")
	private String origin;
	/**
	 * Unlike object and origin, this flag is marked FilterIgnore. Being a Boolean, it also allows
	 * an unset null state.
	 */
	@FilterIgnore
	private Boolean excludeDefaultAcls;

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * @return the excludeDefaultAcls
	 */
	public Boolean getExcludeDefaultAcls() {
		return excludeDefaultAcls;
	}

	/**
	 * @param object the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * @param excludeDefaultAcls the excludeDefaultAcls to set
	 */
	public void setExcludeDefaultAcls(Boolean excludeDefaultAcls) {
		this.excludeDefaultAcls = excludeDefaultAcls;
	}
}
