/*
 * Wraps one Date as a model entity keyed by that date, and formats its label once at construction
 * with DateUtils.dateToDateStr so that getDisplayLabel and toString both return that fixed text.
 * The static sorter orders instances newest first, and puts null instances and undated ones ahead
 * of dated ones.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.Comparator;
import java.util.Date;

public class SepDate extends AbstractModelEntity<Date> implements IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 164732699551372909L;

	/**
	 * Default comparator based on {@link SepDate#date}, newest first
	 */
	@JsonIgnore
	private static final Comparator<SepDate> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getDate() == null && o2 != null && o2.getDate() == null) {
			return 0;
		}
		if (o1 != null && o1.getDate() != null) {
			if (o2 != null && o2.getDate() != null) {
				// Negating the natural Date order puts later dates first; Date.compareTo yields
				// only -1, 0 or 1, so the negation stays in range.
				return o1.getDate().compareTo(o2.getDate()) * -1;
			} else {
				return 1;
			}
		} else {
			// Here o1 is null or undated while o2 is not, so o1 sorts first.
			return -1;
		}
	};

	/**
	 * Return default comparator based on {@link SepDate#date}
	 *
	 * @return the comparator
	 */
	@JsonIgnore
	public static Comparator<SepDate> sorter() {
		return comparator;
	}

	private final Date date;
	private final String label;

	public SepDate(Date date) {
		super();
		this.date = date;
		// Both fields are final, so the label computed here always matches date.
		this.label = DateUtils.dateToDateStr(date);
	}

	@Override
	public Date getPK() {
		return date;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
	 */
	@Override
	public String getDisplayLabel() {
		return label;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return label;
	}

}
