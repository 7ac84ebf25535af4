/*
 * Holds an ordered list of suppress flags parsed from a letter string and writes it back as
 * letters without duplicates. getValue and setValue carry the string form, while the list is kept
 * out of JSON.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class SuppressFlags extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -1824039119775312405L;

	@JsonIgnore
	private final List<SuppressFlag> suppressFlags = new ArrayList<>();

	public SuppressFlags(String suppressFlags) {
		setValue(suppressFlags);
	}

	public SuppressFlags() {
	}

	public String getValue() {
		return toString();
	}

	/**
	 * Replaces the whole list, one entry per character. "bbm" stores [BACKUP, BACKUP, MEDIA], and
	 * an unknown letter stores a NONE entry.
	 */
	public void setValue(String value) {
		this.suppressFlags.clear();
		if (StringUtils.isNotBlank(value)) {
			toSuppressFlagList(value);
		}
	}

	@JsonIgnore
	private void toSuppressFlagList(String value) {
		if (StringUtils.isNotBlank(value)) {
			for (char c : value.toCharArray()) {
				this.suppressFlags.add(SuppressFlag.fromChar(c));
			}
		}
	}

	/**
	 * Duplicates are kept in the list; only toString collapses them.
	 */
	public void addValue(SuppressFlag value) {
		if (value != null) {
			this.suppressFlags.add(value);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A flag is skipped when its letter is already in the output. NONE's "" is always
		// contained, so it never appears. [BACKUP, BACKUP, MEDIA] writes "BM".
		for (SuppressFlag flag : this.suppressFlags) {
			String str = flag.toString();
			if (!sb.toString().contains(str)) {
				sb.append(str);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the backing list itself, so changes made through it show up in toString and
	 * getValue.
	 */
	public List<SuppressFlag> getSuppressFlags() {
		return this.suppressFlags;
	}
}
