/*
 * Gathers the entities of five kinds that refer to a media pool: locations, media, pool events,
 * restore events and task events. isReferenced reports whether any of these lists has an entry.
 * getEntities flattens all five lists into one list of IEntity. Any list may be null, and both
 * methods treat a null list like an empty one.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.Media;
import de.dorrora.sesam.model.MediapoolLocations;
import de.dorrora.sesam.model.MediapoolsEvents;
import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MediapoolReferenceDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 764819015244685161L;
	/**
	 * None of the five lists has a default value, so each stays null until its setter is called.
	 */
	private List<MediapoolLocations> locations;
	private List<Media> media;
	private List<MediapoolsEvents> events;
	private List<RestoreEvents> restoreEvents;
	private List<TaskEvents> taskEvents;
	
	public MediapoolReferenceDto() {
		super();
	}

	/**
	 * CollectionUtils.isNotEmpty is false for both null and empty lists, and the check stops at
	 * the first list that has an entry. For example, with locations null, media empty and one task
	 * event, the result is true.
	 */
	public boolean isReferenced() {
		return CollectionUtils.isNotEmpty(locations)
				|| CollectionUtils.isNotEmpty(media)
				|| CollectionUtils.isNotEmpty(events)
				|| CollectionUtils.isNotEmpty(restoreEvents)
				|| CollectionUtils.isNotEmpty(taskEvents);
	}
	
	/**
	 * Kept out of JSON because it is derived from the five lists. It builds a new list on each
	 * call, in the order events, locations, media, restore events, task events, and skips null
	 * lists. For example, two events and one media entry give three elements, with the events
	 * first. If all lists are null, the result is empty.
	 */
	@JsonIgnore
	public Collection<? extends IEntity<?>> getEntities() {
		final List<IEntity<?>> result = new ArrayList<>();
		if (events != null) {
			result.addAll(events);
		}
		if (locations != null) {
			result.addAll(locations);
		}
		if (media != null) {
			result.addAll(media);
		}
		if (restoreEvents != null) {
			result.addAll(restoreEvents);
		}
		if(taskEvents != null) {
			result.addAll(taskEvents);
		}
		return result;
		
	}
	
	/**
	 * The getters return the stored lists themselves, so any change made through them changes this
	 * DTO.
	 */
	public List<MediapoolLocations> getLocations() {
		return locations;
	}

	public List<Media> getMedia() {
		return media;
	}

	public List<MediapoolsEvents> getEvents() {
		return events;
	}

	public List<RestoreEvents> getRestoreEvents() {
		return restoreEvents;
	}

	public List<TaskEvents> getTaskEvents() {
		return taskEvents;
	}

	public void setLocations(List<MediapoolLocations> locations) {
		this.locations = locations;
	}

	public void setMedia(List<Media> media) {
		this.media = media;
	}

	public void setEvents(List<MediapoolsEvents> events) {
		this.events = events;
	}

	public void setRestoreEvents(List<RestoreEvents> restoreEvents) {
		this.restoreEvents = restoreEvents;
	}

	public void setTaskEvents(List<TaskEvents> taskEvents) {
		this.taskEvents = taskEvents;
	}

	
	
}
