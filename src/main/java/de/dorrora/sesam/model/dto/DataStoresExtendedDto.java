/*
 * Extends a data store with its media pools and drives. It can be seeded from an existing data
 * store through ModelUtils and is then changed through id-matched update and remove calls. The
 * media-pool methods tolerate a null list, but the drive lookups and changes require drives to be
 * set first.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.DataStores;
import de.dorrora.sesam.model.HwDrives;
import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.utils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class DataStoresExtendedDto extends DataStores {

	private static final long serialVersionUID = -7303825198128645466L;

	private List<MediaPools> mediaPool;
	private List<HwDrives> drives;

	public DataStoresExtendedDto() {
		super();
	}

	/**
	 * Copies the properties of ds into this instance; the assert only fires when assertions are
	 * enabled.
	 */
	public DataStoresExtendedDto(DataStores ds) {
		super();
		assert ds != null;
		ModelUtils.copyProperties(this, ds);
	}

	/**
	 * @return the mediaPool
	 */
	public List<MediaPools> getMediaPool() {
		return mediaPool;
	}

	/**
	 * @param list
	 *          the mediaPool to set
	 */
	public void setMediaPool(List<MediaPools> list) {
		this.mediaPool = list;
	}

	/**
	 * Replaces in place the pool whose id equals pool's id, or else appends pool, creating the
	 * list if needed; a null pool is ignored. For example, ids [1,2] updated with a pool of id 2
	 * gives [1, new 2].
	 */
	@JsonIgnore
	public void update(MediaPools pool) {
		if (pool == null) {
			return;
		}
		if (this.mediaPool != null) {
			for (int i = 0; i < this.mediaPool.size(); i++) {
				MediaPools mediaPool = this.mediaPool.get(i);
				if (mediaPool != null && mediaPool.getId() != null && mediaPool.getId().equals(pool.getId())) {
					this.mediaPool.set(i, pool);
					return;
				}
			}
		} else {
			this.mediaPool = new ArrayList<>();
		}
		this.mediaPool.add(pool);
	}

	@JsonIgnore
	public void remove(MediaPools pool) {
		if (pool == null) {
			return;
		}
		if (this.mediaPool != null) {
			for (MediaPools mediaPool : this.mediaPool) {
				if (mediaPool != null && mediaPool.getId() != null && mediaPool.getId().equals(pool.getId())) {
					this.mediaPool.remove(pool);
					return;
				}
			}
		}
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
	 * Linear search by id that returns null when no drive matches.
	 */
	@JsonIgnore
	public HwDrives getDrive(Long id) {
		for (HwDrives drive : drives) {
			if (drive.getId() != null && drive.getId().equals(id)) {
				return drive;
			}
		}
		return null;
	}

	/**
	 * Works the same way as the media-pool update, keeping the position by removing at i and then
	 * inserting at i.
	 */
	@JsonIgnore
	public void update(HwDrives changedDrive) {
		if (changedDrive == null) {
			return;
		}
		for (int i = 0; i < drives.size(); i++) {
			HwDrives drive = drives.get(i);
			if (drive.getId() != null && drive.getId().equals(changedDrive.getId())) {
				drives.remove(i);
				drives.add(i, changedDrive);
				return;
			}
		}
		drives.add(changedDrive);
	}

	/**
	 * Returns right after the removal, so the for-each loop never continues over the modified
	 * list.
	 */
	@JsonIgnore
	public void removeDrive(Long driveNum) {
		if (driveNum == null) {
			return;
		}
		for (HwDrives drive : drives) {
			if (drive.getId().equals(driveNum)) {
				drives.remove(drive);
				return;
			}
		}
	}

}
