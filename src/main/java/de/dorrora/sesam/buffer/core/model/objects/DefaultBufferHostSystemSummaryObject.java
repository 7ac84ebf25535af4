/*
 * Immutable snapshot of one host system: its id, name, datacenter, connection state and power
 * state. Instances come from the Lombok builder with "with"-prefixed setters, because the all-args
 * constructor is package-private.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.ConnectionStateType;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.io.Serial;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Default implementation of IBufferHostSystemSummaryObject
 */
@Getter
@Builder(setterPrefix = "with")
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DefaultBufferHostSystemSummaryObject extends AbstractSerializableAdaptable
		implements IBufferHostSystemSummaryObject, IDisplayLabelProvider {

	/**
	 * Kept out of JSON so only the host fields are serialized.
	 */
	@JsonIgnore
	@Serial
	private static final long serialVersionUID = 7241615014796615665L;

	private final String id;
	private final String name;
	private final String datacenter;
	private final ConnectionStateType connectionState;
	private final PowerStateType powerState;

	/**
	 * Final, so subclasses cannot change the label; it is null when the builder never set a name.
	 */
	@Override
	@JsonIgnore
	public final String getDisplayLabel() {
		return name;
	}
}
