/*
 * Carries the options of an inventory run on one loader: drive, action, media pool, volume type,
 * slot area, pool location, drive group and three yes/no switches. Every field except loader
 * carries a SesamParameter annotation with a one-letter short field. Unlike the annotations in the
 * other classes here, these have no description key.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.type.LoaderInventoryAction;

import java.io.Serializable;

public class LoaderInventoryDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long loader;

	/**
	 * drive is a Long id, not a drive object as in ImmediateBackupDto.
	 */
	@SesamParameter(shortFields = "d")
	private Long drive;
	
	/**
	 * Only the action is marked stringEnum and given a default value, no. The field itself still
	 * starts null when the object is built directly.
	 */
	@SesamParameter(shortFields = "i", stringEnum = true, defaultValue = "no")
	private LoaderInventoryAction action;

	@SesamParameter(shortFields = "m")
	private String mediaPool;
	
	@SesamParameter(shortFields = "t")
	private String volumeType;
	
	@SesamParameter(shortFields = "s")
	private String slotArea;
	
	/**
	 * checkLabel, fastMode and barCode are Boolean objects, so each can be null as well as true or
	 * false.
	 */
	@SesamParameter(shortFields = "c")
	private Boolean checkLabel;
	
	@SesamParameter(shortFields = "f")
	private Boolean fastMode;
	
	/**
	 * poolLocation and driveGroup are free strings; nothing here checks them against existing
	 * pools or groups.
	 */
	@SesamParameter(shortFields = "L")
	private String poolLocation;
	
	@SesamParameter(shortFields = "G")
	private String driveGroup;
	
	@SesamParameter(shortFields = "n")
	private Boolean barCode;

	public Long getLoader() {
		return loader;
	}

	public Long getDrive() {
		return drive;
	}

	public LoaderInventoryAction getAction() {
		return action;
	}

	public String getMediaPool() {
		return mediaPool;
	}

	public String getVolumeType() {
		return volumeType;
	}

	public String getSlotArea() {
		return slotArea;
	}

	public Boolean getCheckLabel() {
		return checkLabel;
	}

	public Boolean getFastMode() {
		return fastMode;
	}

	public String getPoolLocation() {
		return poolLocation;
	}

	public String getDriveGroup() {
		return driveGroup;
	}

	public Boolean getBarCode() {
		return barCode;
	}

	public void setLoader(Long loader) {
		this.loader = loader;
	}

	public void setDrive(Long drive) {
		this.drive = drive;
	}

	public void setAction(LoaderInventoryAction action) {
		this.action = action;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setVolumeType(String volumeType) {
		this.volumeType = volumeType;
	}

	public void setSlotArea(String slotArea) {
		this.slotArea = slotArea;
	}

	public void setCheckLabel(Boolean checkLabel) {
		this.checkLabel = checkLabel;
	}

	public void setFastMode(Boolean fastMode) {
		this.fastMode = fastMode;
	}

	public void setPoolLocation(String poolLocation) {
		this.poolLocation = poolLocation;
	}

	public void setDriveGroup(String driveGroup) {
		this.driveGroup = driveGroup;
	}

	public void setBarCode(Boolean barCode) {
		this.barCode = barCode;
	}
	
	
	
}
