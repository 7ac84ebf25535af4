/*
 * Groups lists of clients, loaders, drives, tasks, restore tasks, command events, event wrappers
 * and schedules. It answers whether any entries are present and which entities they are. Lombok
 * generates the no-arg constructor and accessors. JsonIgnore keeps isReferenced and getEntities
 * out of serialized properties.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.CommandEvents;
import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.HwLoaders;
import de.dorrora.sesam.model.RestoreTasks;
import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@NoArgsConstructor
@Getter
@Setter
public final class ClientReferenceDto extends AbstractSerializableObject {

	private static final long serialVersionUID = 4101123826803432073L;

	private List<Clients> clients;

	private List<HwLoaders> hwLoaders;

	private List<HwDrives> hwDrives;

	private List<Tasks> tasks;

	private List<RestoreTasks> restoreTasks;

	private List<CommandEvents> commandEvents;

	/**
	 * These are wrappers, and only their non-null getEvent() results reach getEntities.
	 */
	private List<EventInfoDto> events;

	private List<Schedules> schedules;

	/**
	 * Flag whether the client has data mover references
	 */
	private boolean hasDataMoverReferences;

	/**
	 * True if any list is non-null and non-empty; hasDataMoverReferences is not consulted. An
	 * events list whose entries all lack an event still counts.
	 */
	@JsonIgnore
	public boolean isReferenced() {
		return (clients != null && !clients.isEmpty()) //
				|| (hwLoaders != null && !hwLoaders.isEmpty()) //
				|| (hwDrives != null && !hwDrives.isEmpty()) //
				|| (tasks != null && !tasks.isEmpty()) //
				|| (restoreTasks != null && !restoreTasks.isEmpty()) //
				|| (commandEvents != null && !commandEvents.isEmpty()) //
				|| (events != null && !events.isEmpty()) //
				|| (schedules != null && !schedules.isEmpty()) //
		;
	}

	/**
	 * Returns a new flat list in field order, clients first and schedules last. Null or empty
	 * lists are skipped, so an unreferenced instance yields an empty list rather than null.
	 */
	@JsonIgnore
	public Collection<? extends IEntity<?>> getEntities() {
		List<IEntity<?>> result = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(clients)) {
			result.addAll(clients);
		}
		if (CollectionUtils.isNotEmpty(hwLoaders)) {
			result.addAll(hwLoaders);
		}
		if (CollectionUtils.isNotEmpty(hwDrives)) {
			result.addAll(hwDrives);
		}
		if (CollectionUtils.isNotEmpty(tasks)) {
			result.addAll(tasks);
		}
		if (CollectionUtils.isNotEmpty(restoreTasks)) {
			result.addAll(restoreTasks);
		}
		if (CollectionUtils.isNotEmpty(commandEvents)) {
			result.addAll(commandEvents);
		}
		if (CollectionUtils.isNotEmpty(events)) {
			// Unwraps each EventInfoDto and drops those without an event, so this result can be
			// empty while isReferenced is true.
			result.addAll(events.stream().filter(e -> e.getEvent() != null).map(e -> e.getEvent()).collect(Collectors.toList()));
		}
		if (CollectionUtils.isNotEmpty(schedules)) {
			result.addAll(schedules);
		}
		return result;
	}

}
