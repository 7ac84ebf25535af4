/*
 * Holds a fixed folder record made of an id, a name and the names of its enclosing folders. It is
 * created through the Lombok builder with with-prefixed setters, and the name doubles as the
 * display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.List;

import lombok.Builder;
import lombok.Singular;

public class DefaultBufferFolderObject extends AbstractSerializableAdaptable implements IBufferFolderObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 7864228204282886142L;
	private final String id;
	private final String name;
	private final List<String> parentNames;

	@Override
	public @JsonIgnore final String getDisplayLabel() {
		return name;
	}

	/**
	 * withParentName appends one name and withParentNames adds a collection, ignoring null. build
	 * returns an unmodifiable list in call order that keeps duplicates, so
	 * withParentName("a").withParentName("b") gives [a, b].
	 */
	@Builder(builderMethodName = "builder", builderClassName = "DefaultBufferFolderObjectBuilder", buildMethodName = "build", setterPrefix = "with")
	DefaultBufferFolderObject(String id, String name, @Singular(ignoreNullCollections = true, value="parentName") List<String> parentNames) {
		this.id = id;
		this.name = name;
		this.parentNames = parentNames;
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public List<String> getParentNames() {
		return parentNames;
	}

}
