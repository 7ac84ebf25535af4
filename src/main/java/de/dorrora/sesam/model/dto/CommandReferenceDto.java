/*
 * Wraps a list of command events, reports whether it is non-empty, and exposes it as generic
 * entities.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.CommandEvents;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class CommandReferenceDto implements Serializable {

	private static final long serialVersionUID = 8731841330597167572L;

	private List<CommandEvents> commandEvents;

	public boolean isReferenced() {
		return commandEvents != null && !commandEvents.isEmpty();
	}

	/**
	 * Builds a new list, empty when commandEvents is null; JsonIgnore keeps it out of the JSON.
	 */
	@JsonIgnore
	public Collection<? extends IEntity<?>> getEntities() {
		List<IEntity<?>> result = new ArrayList<>();
		if (commandEvents != null) {
			result.addAll(commandEvents);
		}
		return result;
	}

}
