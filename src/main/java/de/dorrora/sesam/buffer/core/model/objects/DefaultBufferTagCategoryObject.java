/*
 * Immutable holder for a tag category: id, name, description and cardinality, all plain strings,
 * set once through the Lombok-generated builder and read back through the interface getters. The
 * name also serves as the display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import lombok.Builder;

public final class DefaultBufferTagCategoryObject extends AbstractSerializableAdaptable
		implements IBufferTagCategoryObject, IDisplayLabelProvider {

	/**
	 * A fixed value keeps Java serialization of instances compatible across recompiles, as long as
	 * the set of fields does not change.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -7581754862017728681L;

	private final String id;
	private final String name;
	private final String description;
	private final String cardinality;

	/**
	 * Jackson skips this getter, so the label is not written as a second property beside name. It
	 * returns null when the builder never set a name.
	 */
	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

	/**
	 * Lombok fills the empty nested class with withId, withName, withDescription and
	 * withCardinality setters and a build() method. The empty builderMethodName stops Lombok from
	 * generating the static factory, so the hand-written builder() below is the entry point. Any
	 * field left unset stays null.
	 */
	@Builder(builderClassName = "DefaultBufferTagCategoryObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferTagCategoryObject(final String id, final String name, final String description,
			final String cardinality) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.cardinality = cardinality;
	}

	public static DefaultBufferTagCategoryObjectBuilder builder() {
		return new DefaultBufferTagCategoryObjectBuilder();
	}

	public static class DefaultBufferTagCategoryObjectBuilder {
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
	public String getCardinality() {
		return this.cardinality;
	}

}
