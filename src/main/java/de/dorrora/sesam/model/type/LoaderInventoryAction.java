/*
 * Defines the loader inventory actions NO, TAKE, OVERWRITE and YES, and maps text to one of them
 * by a case-insensitive name match.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum LoaderInventoryAction {
	NO,
	TAKE,
	OVERWRITE,
	YES;

	/**
	 * Null or blank input, and text that matches no constant name even ignoring case, both give
	 * null rather than a default constant.
	 */
	public static LoaderInventoryAction fromString(String loaderInventoryAction) {
		if (StringUtils.isNotBlank(loaderInventoryAction)) {
			for (LoaderInventoryAction action : values()) {
				if (action.name().equalsIgnoreCase(loaderInventoryAction)) {
					return action;
				}
			}
		}
		return null;
	}
}
