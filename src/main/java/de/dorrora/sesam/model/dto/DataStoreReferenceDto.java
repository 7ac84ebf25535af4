/*
 * Wraps a list of drives, reports whether it is non-empty, and exposes it as generic entities
 * through hand-written accessors.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataStoreReferenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HwDrives> drives;

	public boolean isReferenced() {
		return drives != null && !drives.isEmpty();
	}

	/**
	 * Builds a new list, empty when drives is null, so callers can iterate without a null check;
	 * JsonIgnore excludes it from JSON.
	 */
	@JsonIgnore
	public Collection<? extends IEntity<?>> getEntities() {
		List<IEntity<?>> result = new ArrayList<>();
		if (drives != null) {
			result.addAll(drives);
		}
		return result;
	}

	/**
	 * @return the drives
	 */
	public List<HwDrives> getDrives() {
		return drives;
	}

	/**
	 * @param drives
	 *          the drives to set
	 */
	public void setDrives(List<HwDrives> drives) {
		this.drives = drives;
	}
}
