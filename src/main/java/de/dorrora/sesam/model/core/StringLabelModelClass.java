/*
 * Wraps a single string that also serves as its display label, so
 * AbstractSerializableObject.toString prints a field of this type as the bare string. Equality and
 * hash code depend only on that string, and the non-blank check runs only when assertions are
 * enabled.
 */
package de.dorrora.sesam.model.core;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class StringLabelModelClass implements IDisplayLabelProvider {

	private final String value;

	public StringLabelModelClass(String value) {
		assert StringUtils.isNotBlank(value);
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof StringLabelModelClass)) {
			return false;
		}
		return StringUtils.equals(this.value, ((StringLabelModelClass)obj).value);
	}

	@Override
	public int hashCode() {
        return new HashCodeBuilder(19, 3).
	            append(this.value).
	            build();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append(value).build();
	}

	@Override
	public String getDisplayLabel() {
		return value;
	}

}
