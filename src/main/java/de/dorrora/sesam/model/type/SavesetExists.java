/*
 * Stores whether savesets exist as a single count, with special values for the markers "M", "yn"
 * and "yy". The String constructor maps each marker to its special value, and toString maps it
 * back. 0 is written as empty and any other count as digits.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

public class SavesetExists extends AbstractSerializableObject {

	private static final long	serialVersionUID	= 6699835031115049176L;

	/**
	 * This is a shared instance with count 99.
	 */
	public static final SavesetExists MIGRATION = new SavesetExists("M");

	private int		count;

	public SavesetExists() {
	}

	public SavesetExists(String s) {
		super();
		if (StringUtils.isEmpty(s)) {
			this.count = 0;
		}else if (s.equalsIgnoreCase("M")) {
			// The values 99, 200 and 300 are reserved marker values. Plain numeric input equal to
			// one of them is read back as that marker, so "99" becomes "M".
			this.count = 99;
		}else if (s.equalsIgnoreCase("yn")) {
			this.count = 200;
		}else if (s.equalsIgnoreCase("yy")) {
			this.count = 300;
		} else {
			try {
				this.count = Integer.parseInt(s);
			} catch (NumberFormatException nfe) {
				// Unparsable text keeps count at 0, so exists() is false and toString gives "".
				nfe.printStackTrace();
			}
		}
	}

	public SavesetExists(int count) {
		this.count = count;
	}

	public boolean exists(){
		// Every marker value is positive, so each marker counts as existing.
		return count > 0;
	}

	public boolean isMigration(){
		return count == 99;
	}

	@Override
	public String toString() {
		if (this.isMigration()){
			return "M";
		}
		if (this.count == 200) {
			return "yn";
		}
		if (this.count == 300) {
			return "yy";
		}
		if (this.count == 0) {
			return "";
		}
		return String.valueOf(this.count);
	}

	public Object getCount() {
		return this.count;
	}
}
