/*
 * Holds the criteria for listing operating systems: a name matched against the os key and platform
 * values handled by a dedicated type handler.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.restapi.core.filter.handler.OperSystemsPlatformTypeHandler;

public class OperSystemsFilter extends AbstractAclEnabledFilter {

	@JsonIgnore
	private static final long serialVersionUID = -1200976043913397650L;
		
	@FilterRule(target = "os")
	private String name;	
	
	/**
	 * Unlike name, platform values pass through the OperSystemsPlatformTypeHandler named in the
	 * FilterRule.
	 */
	@FilterRule(target = "platform", typeHandler = OperSystemsPlatformTypeHandler.class)
	private String[] platform;

	public String getName() {
		return name;
	}

	public String[] getPlatform() {
		return platform;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlatform(String[] platform) {
		this.platform = platform;
	}
	
}
