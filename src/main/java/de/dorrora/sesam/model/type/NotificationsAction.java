/*
 * Converts notification actions to and from a lowercase title, a constant name or a number.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;

public enum NotificationsAction {
	OPEN      (10, "open")
	,CLOSE 	  (20, "close")
	,UNDEFINED(0, "undefined")
	;

	private String action;
	private int num;

	private NotificationsAction(int num, String action) {
		this.action=action;
		this.num = num;
	}

	/**
	 * After trimming, checks each constant's title and name, ignoring case, and then tries a
	 * number: "20" gives CLOSE. Null, empty or non-numeric text gives UNDEFINED, but a number with
	 * no constant, such as "5", gives null from fromNum.
	 */
	public static NotificationsAction fromString(String s) {
		if(StringUtils.isEmpty(s)) {
			return UNDEFINED;
		}
		s=s.trim();
		for(NotificationsAction st : NotificationsAction.values()) {
			if(st.action.equalsIgnoreCase(s) || st.name().equalsIgnoreCase(s)) {
				return st;
			}
		}
		try {
			int isev = Integer.parseInt(s);
			return fromNum(isev);
		} catch(Exception e) {
			return UNDEFINED;
		}
	}

	public static NotificationsAction fromNum(Number num) {
		for(NotificationsAction entry : NotificationsAction.values()) {
			if(entry.num == num.intValue()) {
				return entry;
			}
		}
		return null;
	}

	@JsonIgnore
	@Override
	public String toString() {
		return action;
	}

	public String getTitle() {
		return action;
	}

}
