/*
 * Immutable tag value with id, name, description and category id texts, made through a Lombok
 * builder that feeds the package-private constructor; the tag's name doubles as its display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import lombok.Builder;

public final class DefaultBufferTagObject extends AbstractSerializableAdaptable
		implements IBufferTagObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 2953468318431250466L;

	private final String id;
	private final String name;
	private final String description;
	private final String categoryId;

	/**
	 * Excluded from JSON by JsonIgnore, so serialized output carries the name only once, under
	 * name.
	 */
	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

	/**
	 * Setting builderMethodName to an empty string suppresses Lombok's generated static factory,
	 * leaving builder() below as the way to obtain a DefaultBufferTagObjectBuilder.
	 */
	@Builder(builderClassName = "DefaultBufferTagObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferTagObject(final String id, final String name, final String description,
			final String categoryId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.categoryId = categoryId;
	}

	public static DefaultBufferTagObjectBuilder builder() {
		return new DefaultBufferTagObjectBuilder();
	}

	/**
	 * This empty public declaration pins the builder's class name; Lombok completes it with a
	 * setter per constructor parameter, each prefixed with "with", and a build method.
	 */
	public static class DefaultBufferTagObjectBuilder {
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getCategoryId() {
		return this.categoryId;
	}

}
