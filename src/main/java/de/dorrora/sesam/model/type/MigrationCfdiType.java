/*
 * Holds five flags (generation, copy, full, diff, incr) that round-trip through a string of the
 * letters G, C, F, D and I. setValue, which the string constructor and fromString both use,
 * switches on the flag for each letter found in the text. toString writes the flags that are set
 * back in a fixed order. The setters change single flags directly.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class MigrationCfdiType extends AbstractSerializableObject {
	private static final long serialVersionUID = -1824039119775312405L;

	/**
	 * All flags start false, so a null or empty string gives an instance that prints as the empty
	 * string.
	 */
	private boolean generation = false;
	private boolean copy = false;
	private boolean full = false;
	private boolean diff = false;
	private boolean incr = false;

	public MigrationCfdiType() {
		super();
	}

	public MigrationCfdiType(String fdiTypeString) {
		super();
		setValue(fdiTypeString);
	}

	/**
	 * Only ever switches flags on, so calling it twice merges the letters of both calls. Letters
	 * may come in any order or repeat, and other characters are ignored. Matching is
	 * case-sensitive, so "fxI" sets only incr.
	 */
	public void setValue(String value) {
		if(StringUtils.isNotEmpty(value)) {
			if(value.contains("G")) {
				generation = true;
			}
			if(value.contains("C")) {
				copy = true;
			}
			if(value.contains("F")) {
				full = true;
			}
			if(value.contains("D")) {
				diff = true;
			}
			if(value.contains("I")) {
				incr = true;
			}
		}
	}

	public boolean isGeneration() {
		return generation;
	}

	public void setGeneration(boolean generation) {
		this.generation = generation;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	public boolean isDiff() {
		return diff;
	}

	public void setDiff(boolean diff) {
		this.diff = diff;
	}

	public boolean isIncr() {
		return incr;
	}

	public void setIncr(boolean incr) {
		this.incr = incr;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(generation) {
			sb.append("G");
		}
		if(copy) {
			sb.append("C");
		}
		if(full) {
			sb.append("F");
		}
		if(diff) {
			sb.append("D");
		}
		if(incr) {
			sb.append("I");
		}
		return sb.toString();
	}

	public static MigrationCfdiType fromString(String s) {
		MigrationCfdiType migrationCfdiType = new MigrationCfdiType(s);
		return migrationCfdiType;
	}
}
