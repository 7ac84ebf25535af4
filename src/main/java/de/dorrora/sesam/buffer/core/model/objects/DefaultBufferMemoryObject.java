/*
 * Immutable memory configuration: an id, the size in MiB, and whether hot add is enabled together
 * with its increment and limit in MiB. It is built through the Lombok builder with "with" setters,
 * because the all-args constructor is package-private.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferMemoryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import java.io.Serial;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Default implementation of IBufferMemoryObject
 */
@Getter
@Builder(setterPrefix = "with")
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DefaultBufferMemoryObject extends AbstractSerializableAdaptable implements IBufferMemoryObject {

	@JsonIgnore
	@Serial
	private static final long serialVersionUID = 8355771266722557581L;

	private final String id;
	private final Long sizeMiB;
	/**
	 * A Boolean wrapper, so it stays null when the builder never set it.
	 */
	private final Boolean hotAddEnabled;
	private final Long hotAddIncrementSizeMiB;
	private final Long hotAddLimitMiB;
}
