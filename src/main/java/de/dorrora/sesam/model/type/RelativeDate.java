/*
 * Holds a date either as a millisecond offset back from now or as a fixed Date. Which one applies
 * depends on whether absolute is null. The string forms parse a whole number as the offset and
 * anything else through HumanDate. toString writes the offset as digits or the date in table
 * format.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Date;

@StringCapable
public class RelativeDate extends AbstractSerializableObject {

	@JsonIgnore
	private static final long	serialVersionUID	= 744027145897089203L;
	/**
	 * The typed constructors set exactly one of these. The no-arg constructor leaves both null,
	 * and the object then counts as relative.
	 */
	private Long				relative;
	private Date				absolute;

	public RelativeDate(Long relative) {
		assert relative != null;
		this.relative = relative;
		this.absolute = null;
	}

	public RelativeDate(Date abs) {
		assert abs != null;
		this.relative = null;
		this.absolute = abs;
	}

	public RelativeDate(String val) {
		assert val != null;
		try {
			// Non-numeric text falls back to HumanDate, and relative stays null.
			relative = Long.parseLong(val);
		} catch (NumberFormatException nfe) {
			this.absolute = HumanDate.toDate(val);
		}
	}

	@JsonIgnore
	public Date getActualDate() {
		if (relative != null) {
			// The offset is subtracted from the current time at each call, so 3600000 gives one
			// hour before the call and the result moves forward with the clock.
			return new Date(System.currentTimeMillis() - relative.longValue());
		} else {
			return absolute;
		}
	}

	@JsonIgnore
	public boolean isAbsoluteDate() {
		return absolute != null;
	}

	@JsonIgnore
	public boolean isRelativeDate() {
		// This is true whenever absolute is null, even if relative is also null.
		return absolute == null;
	}

	@JsonIgnore
	@Override
	public String toString() {
		if (isAbsoluteDate()) {
			return DateUtils.dateToTableFormatStr(getAbsolute());
		} else {
			// If relative is null this writes "null".
			return String.valueOf(getRelative());
		}
	}

	@JsonIgnore
	public static RelativeDate fromString(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new RelativeDate(Long.valueOf(value));
		} catch (NumberFormatException e) {
			return new RelativeDate(HumanDate.toDate(value));
		}
	}

	public Long getRelative() {
		return relative;
	}

	public Date getAbsolute() {
		return absolute;
	}

	public void setRelative(Long relative) {
		this.relative = relative;
	}

	public void setAbsolute(Date absolute) {
		this.absolute = absolute;
	}

	public RelativeDate() {
	}
}
