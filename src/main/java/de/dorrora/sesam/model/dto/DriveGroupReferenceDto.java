package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.MediaPools;

import java.io.Serializable;
import java.util.List;

public class DriveGroupReferenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HwDrives> drives;

	private List<MediaPools> mediapools;

	/**
	 * Either a non-empty drive list or a non-empty media pool list marks the group as referenced.
	 * Null lists count as empty.
	 */
	public boolean isReferenced() {
		return (drives != null && !drives.isEmpty()) || //
				(mediapools != null && !mediapools.isEmpty());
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

	/**
	 * @return the mediapools
	 */
	public List<MediaPools> getMediapools() {
		return mediapools;
	}

	/**
	 * @param mediapools
	 *          the mediapools to set
	 */
	public void setMediapools(List<MediaPools> mediapools) {
		this.mediapools = mediapools;
	}
}
