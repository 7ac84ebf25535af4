/*
 * Lists the acknowledgement states of a notification, each with a number, a lowercase title that
 * serves as its text form, and a readable description. fromString finds a state by its title and
 * fromNum by its number. toString and getTitle both return the title.
 */
package de.dorrora.sesam.model.type;

public enum NotificationsAcknowledged {
	OPEN      (1, "open", "Message is not acknowledged - is still no user interaction")
	,ACCEPTED (2, "accepted", "Message accepted / acknowledged - A user has acknowledged the message.")
	,LATER    (3, "later", "move up to XXX- the message will be processed later postponed until XXX, resubmission on XXX")
	,DISMISSED(4, "dismissed", "rejected - the message is rejected. In general, the user does not want to deal with this any more.")
	,RESOLVED (5, "resolved","ACCEPTED notification must be resolved")
	;

	private String acknowledged;
	private int num;
	private String description;

	private NotificationsAcknowledged(int num, String acknowledged, String description) {
		this.num=num;
		this.acknowledged=acknowledged;
		this.description = description;
	}

	/**
	 * Trims the input and ignores case, so " Accepted " gives ACCEPTED. Null or unknown text gives
	 * null, since there is no fallback constant.
	 */
	public static NotificationsAcknowledged fromString(String s) {
		if(s==null) {
			return null;
		}
		s=s.trim();
		for(NotificationsAcknowledged st : NotificationsAcknowledged.values()) {
			if(st.acknowledged.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Numbers 1 to 5 give OPEN through RESOLVED in that order. Other numbers give null, and a null
	 * argument throws NullPointerException.
	 */
	public static NotificationsAcknowledged fromNum(Number num) {
		for(NotificationsAcknowledged entry : NotificationsAcknowledged.values()) {
			if(entry.num == num.intValue()) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return acknowledged;
	}

	public int getNum() {
		return num;
	}

	public String getTitle() {
		return acknowledged;
	}

	public String getDescription() {
		return this.description;
	}
}
