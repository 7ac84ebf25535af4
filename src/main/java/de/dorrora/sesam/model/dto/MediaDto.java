/*
 * Carries the parameters of one media action: the drive number, media pool, action, free-form
 * options, label, media type, format, barcode and storage pool location. Each field has a
 * SesamParameter annotation with a one-letter short field and a description key. The class has no
 * logic beyond plain getters and setters.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.MediaTypes;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.MediaInitType;

import net.sf.oval.constraint.NotNull;

public class MediaDto extends AbstractSerializableObject {
	/**
	 * Fixed serialization id. Java serialization accepts stored instances only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 7524843308053116456L;

	/**
	 * driveNum, poolName, action and mediaType are the four NotNull fields here. An OVal
	 * validation run fails if any of them is null, while the other five fields may be left unset.
	 */
	@NotNull
	@SesamParameter(shortFields = "d", description = "Model.Dto.MediaDto.Description.DriveNum")
	private Long driveNum;
	@NotNull
	@SesamParameter(shortFields = "m", description = "Model.Dto.MediaDto.Description.MediaPool")
	private String poolName;
	/**
	 * action is the only field in this class that sets stringEnum to true.
	 */
	@NotNull
	@SesamParameter(shortFields = "i", stringEnum = true, description = "Model.Dto.MediaDto.Description.Action")
	private MediaInitType action;
	@SesamParameter(shortFields = "o", description = "Model.Dto.MediaDto.Description.Option")
	private String options;
	@SesamParameter(shortFields = "t", description = "Model.Dto.MediaDto.Description.Label")
	private String label;
	/**
	 * mediaType is the only field here with a target attribute, which is set to "name".
	 */
	@NotNull
	@SesamParameter(shortFields = "T", target = "name", description = "Model.Dto.MediaDto.Description.VolumeType")
	private MediaTypes mediaType;
	@SesamParameter(shortFields = "c", description = "Model.Dto.MediaDto.Description.Format")
	private String format;
	@SesamParameter(shortFields = "b", description = "Model.Dto.MediaDto.Description.BarCode")
	private String barCode;
	@SesamParameter(shortFields = "L", description = "Model.Dto.MediaDto.Description.StoragePoolLocation")
	private String storagePoolLocation;

	/**
	 * The getters return the fields exactly as stored, with no defaults, so any value that was
	 * never set reads as null.
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	public String getPoolName() {
		return poolName;
	}

	public MediaInitType getAction() {
		return action;
	}

	public String getOptions() {
		return options;
	}

	public String getLabel() {
		return label;
	}

	public MediaTypes getMediaType() {
		return mediaType;
	}

	public String getFormat() {
		return format;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getStoragePoolLocation() {
		return storagePoolLocation;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setAction(MediaInitType action) {
		this.action = action;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMediaType(MediaTypes mediaType) {
		this.mediaType = mediaType;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setStoragePoolLocation(String storagePoolLocation) {
		this.storagePoolLocation = storagePoolLocation;
	}
}
