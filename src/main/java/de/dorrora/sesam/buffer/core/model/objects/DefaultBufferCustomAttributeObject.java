/*
 * Immutable custom attribute value holding id, name, object type and value texts; instances come
 * from a declared builder class that Lombok fills in from the package-private constructor, and the
 * name also serves as the display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import lombok.Builder;

public final class DefaultBufferCustomAttributeObject extends AbstractSerializableAdaptable
		implements IBufferCustomAttributeObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = -6090419315474618473L;

	private final String id;
	private final String name;
	private final String objectType;
	private final String value;

	/**
	 * JsonIgnore keeps this label, which only repeats name, out of the JSON output.
	 */
	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

	/**
	 * An empty builderMethodName stops Lombok from generating its own static builder method, so
	 * the explicit builder() below is the only entry point, and it returns this named builder
	 * class.
	 */
	@Builder(builderClassName = "DefaultBufferCustomAttributeObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferCustomAttributeObject(final String id, final String name, final String objectType,
			final String value) {
		this.id = id;
		this.name = name;
		this.objectType = objectType;
		this.value = value;
	}

	public static DefaultBufferCustomAttributeObjectBuilder builder() {
		return new DefaultBufferCustomAttributeObjectBuilder();
	}

	/**
	 * Declared empty so that its name is fixed and public; Lombok adds the fields, the
	 * with-prefixed setters and build(), which calls the constructor above.
	 */
	public static class DefaultBufferCustomAttributeObjectBuilder {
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
	public String getObjectType() {
		return this.objectType;
	}

	@Override
	public String getValue() {
		return this.value;
	}

}
