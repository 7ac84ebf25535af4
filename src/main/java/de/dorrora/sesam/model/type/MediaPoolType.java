/*
 * Names the media pool types and gives each a localized label, looked up under a fixed key prefix
 * plus the constant name.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

public enum MediaPoolType implements IDisplayLabelProvider {
	NONE,
	CLONE,
	SNAP_NETAPP; ;

	@Override
	public String getDisplayLabel() {
		return I18n.get("MediaPoolType.Label." + name());
	}

	@Override
	public String toString() {
		// NONE prints as null; the other constants print as their names.
		if(this==MediaPoolType.NONE) {
			return null;
		}
		return super.toString();
	}

	/**
	 * Empty or null text gives NONE. Any other text is upper-cased and passed to valueOf: "clone"
	 * gives CLONE, but a name with no constant throws IllegalArgumentException.
	 */
	public static MediaPoolType fromString(String type) {
		if(StringUtils.isEmpty(type)) {
			return NONE;
		}
		return MediaPoolType.valueOf(type.toUpperCase());
	}

}
