/*
 * Defines the notification severity levels, each with a numeric code, a display title and a
 * highlight flag, and turns numbers or text back into a level. The codes do not follow declaration
 * order, so ordinal order is not code order.
 */
package de.dorrora.sesam.model.type;

public enum NotificationSeverity {
	UNDEFINED                           (0, "undefined")
	,INFO                               (100,"info")
	,WARNING                            (800,"warning")
	,ERROR                              (900,"error",true)
	,CRITICAL                           (1000,"critical",true)
	,EMERGENCY                          (1100,"emergency",true)
	,PROMOTION                          (200,"promotion")
	,RECOMMENDED                        (300, "recommended")
	,STRICTLY_RECOMMENDED               (400, "strictly recommended", true)
	,SECURITY                           (500, "security", true)
	,SESAM_INFO                         (600, "sesam info")
	,IGNORE                             (700,"ignore")

	;

	private int num;
	/**
	 * Stays false for levels built with the two-argument constructor.
	 */
	private boolean highlight;
	private String title;

	private NotificationSeverity(int num, String title) {
		this.num=num;
		this.title=title;
	}
	private NotificationSeverity(int num, String title, boolean highlight) {
		this.num=num;
		this.title=title;
		this.highlight = highlight;
	}

	/**
	 * Scans all levels for an exact code match and returns null when none matches; fractional
	 * input is truncated first, so 800.7 gives WARNING.
	 */
	public static NotificationSeverity fromNum(Number num) {
		for(NotificationSeverity entry : values()) {
			if(entry.num == num.intValue()) {
				return entry;
			}
		}
		return null;
	}

	public static NotificationSeverity fromString(String s) {
		if(s==null) {
			return UNDEFINED;
		}
		s=s.trim();
		for(NotificationSeverity entry : NotificationSeverity.values()) {
			if(entry.name().equalsIgnoreCase(s)) {
				return entry;
			}
			if(entry.getTitle().equalsIgnoreCase(s)) {
				return entry;
			}
		}
		// Only reached when neither a name nor a title matched; "900" parses to ERROR, while "foo"
		// fails parsing and yields null.
		try {
			int isev = Integer.parseInt(s);
			return fromNum(isev);
		} catch(Exception e) {
			return null;
		}
	}

	public int toNum() {
		return num;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public String getTitle() {
		return title;
	}
}
