/*
 * A serializable key-value pair for one entry of a LIS directory element in the browser view, with
 * a display label built from the trimmed key and value and a shared comparator that orders entries
 * by key. The comparator reads a JVM system property on every comparison, so case sensitivity can
 * change between sorts without rebuilding the comparator.
 */
package de.dorrora.sesam.model.core.browser;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON model class for the key-value pairs of the LIS directory element in
 * browser view.
 *
 */
public class LisInfoKeyValuePair extends AbstractSerializableObject implements IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = -1294871675173059276L;

	/**
	 * Key of the key-value pair
	 */
	private String key;
	/**
	 * Value of the key-value pair
	 */
	private String value;

	@JsonIgnore
	private static final Comparator<LisInfoKeyValuePair> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getKey() == null && o2 != null && o2.getKey() == null) {
			return 0;
		} else if (o1 != null && o1.getKey() != null) {
			if (o2 != null && o2.getKey() != null) {
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getKey().compareToIgnoreCase(o2.getKey())
						: o1.getKey().compareTo(o2.getKey());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	/**
	 * Comparator for correct sorting of items
	 */
	@JsonIgnore
	public static Comparator<LisInfoKeyValuePair> sorter() {
		return comparator;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// For key " a " and value " b " the label is "a=b"; a blank value gives just "a", and a
		// blank key gives "" even when a value is set.
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(key)) {
			sb.append(StringUtils.trim(key));
			if (StringUtils.isNotBlank(value)) {
				sb.append("=");
				sb.append(StringUtils.trim(value));
			}
		}
		return sb.length() > 0 ? sb.toString() : "";
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
