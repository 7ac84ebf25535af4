/*
 * Immutable CPU settings value made through a Lombok builder with with-prefixed setters; Lombok
 * also generates the getters, and the all-args constructor is package-private, so code outside the
 * package goes through the builder.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCpuObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import java.io.Serial;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Default implementation of IBufferCpuObject
 */
@Getter
@Builder(setterPrefix = "with")
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DefaultBufferCpuObject extends AbstractSerializableAdaptable implements IBufferCpuObject {

	@JsonIgnore
	@Serial
	private static final long serialVersionUID = -3371946260784532903L;

	/**
	 * All fields are final wrapper types, so any value left unset on the builder stays null.
	 */
	private final String id;
	private final Long count;
	private final Long coresPerSocket;
	private final Boolean hotAddEnabled;
	private final Boolean hotRemoveEnabled;
}
