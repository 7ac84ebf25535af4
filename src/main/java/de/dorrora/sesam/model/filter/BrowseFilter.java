/*
 * A browse filter that adds an include regex, an exclude regex and an attribute filter string to
 * the inherited ACL flags and paging and ordering fields. Unlike those inherited fields, these
 * three carry no @FilterIgnore annotation.
 */
package de.dorrora.sesam.model.filter;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class BrowseFilter extends AbstractAclEnabledFilter   {
	private static final long serialVersionUID = -2715239538220808150L;

	private String regex;
	private String excludeRegex;
	private String attributeFilter = null;

	public String getRegex() {
		return regex;
	}
	public void setRegex(String regex) {
		this.regex = regex;
	}
	public String getExcludeRegex() {
		return excludeRegex;
	}
	public void setExcludeRegex(String excludeRegex) {
		this.excludeRegex = excludeRegex;
	}
	public String getAttributeFilter() {
		return attributeFilter;
	}
	public void setAttributeFilter(String attributeFilter) {
		this.attributeFilter = attributeFilter;
	}
}
