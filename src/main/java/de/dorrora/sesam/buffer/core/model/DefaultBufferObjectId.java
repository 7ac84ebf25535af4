/*
 * Immutable id with a type label, built by Lombok through withType and withId. The type falls back
 * to "ObjectId" when withType is not called, and the @NonNull fields make the generated
 * constructor reject null.
 */
package de.dorrora.sesam.buffer.core.model;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import lombok.Builder;
import lombok.NonNull;

@Builder(setterPrefix = "with")
public class DefaultBufferObjectId extends AbstractSerializableAdaptable implements IBufferObjectId {

	private static final long serialVersionUID = 7053270078845820362L;

	@NonNull
	@Builder.Default
	private final String type = "ObjectId";

	@NonNull
	private final String id;

	@Override
	@NonNull
	public String getType() {
		return this.type;
	}

	@Override
	@NonNull
	public String getId() {
		return this.id;
	}
}
