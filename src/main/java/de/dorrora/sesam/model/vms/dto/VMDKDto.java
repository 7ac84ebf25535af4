/*
 * Carries the attributes of one disk as a plain serializable bean with no logic of its own: each
 * getter returns its field unchanged and each setter stores its argument as given, null included.
 * All fields use object or wrapper types, so any attribute can be left unset as null.
 */
package de.dorrora.sesam.model.vms.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class VMDKDto extends AbstractSerializableObject {

	/**
	 * Jackson skips static fields anyway; the value serves Java serialization's check that sender
	 * and receiver share a compatible class version.
	 */
	@JsonIgnore
	private static final long serialVersionUID = 364824150543717411L;
	private String deviceName;
	private String backingType;
	/**
	 * unitNumber, key and controllerKey are Integer, so a missing number stays null instead of
	 * defaulting to 0.
	 */
	private Integer unitNumber;
	private Integer key;
	private String path;
	private String datastore;
	private String diskMode;
	private String label;
	/**
	 * Capacity is a Long, allowing values beyond the int range.
	 */
	private Long capacity;
	private Integer controllerKey;
	private String compatibilityMode;
	private String uuid;
	private String lunuuid;
	/**
	 * These three flags are Boolean wrappers: null remains distinct from false, so callers must
	 * check for null before unboxing to avoid a NullPointerException.
	 */
	private Boolean eagerlyScrub;
	private Boolean thinProvisioned;
	private Boolean writeThrough;
	private String changeId;
	/**
	 * Getters hand back the stored references; no defaults are filled in.
	 */
	public String getDeviceName() {
		return deviceName;
	}
	public String getBackingType() {
		return backingType;
	}
	public Integer getUnitNumber() {
		return unitNumber;
	}
	public Integer getKey() {
		return key;
	}
	public String getPath() {
		return path;
	}
	public String getDatastore() {
		return datastore;
	}
	public String getDiskMode() {
		return diskMode;
	}
	public String getLabel() {
		return label;
	}
	public Long getCapacity() {
		return capacity;
	}
	public Integer getControllerKey() {
		return controllerKey;
	}
	public String getCompatibilityMode() {
		return compatibilityMode;
	}
	public String getUuid() {
		return uuid;
	}
	public String getLunuuid() {
		return lunuuid;
	}
	public Boolean getEagerlyScrub() {
		return eagerlyScrub;
	}
	public Boolean getThinProvisioned() {
		return thinProvisioned;
	}
	public Boolean getWriteThrough() {
		return writeThrough;
	}
	public String getChangeId() {
		return changeId;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setBackingType(String backingType) {
		this.backingType = backingType;
	}
	public void setUnitNumber(Integer unitNumber) {
		this.unitNumber = unitNumber;
	}
	public void setKey(Integer key) {
		this.key = key;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setDatastore(String datastore) {
		this.datastore = datastore;
	}
	public void setDiskMode(String diskMode) {
		this.diskMode = diskMode;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}
	public void setControllerKey(Integer controllerKey) {
		this.controllerKey = controllerKey;
	}
	public void setCompatibilityMode(String compatibilityMode) {
		this.compatibilityMode = compatibilityMode;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setLunuuid(String lunuuid) {
		this.lunuuid = lunuuid;
	}
	public void setEagerlyScrub(Boolean eagerlyScrub) {
		this.eagerlyScrub = eagerlyScrub;
	}
	public void setThinProvisioned(Boolean thinProvisioned) {
		this.thinProvisioned = thinProvisioned;
	}
	public void setWriteThrough(Boolean writeThrough) {
		this.writeThrough = writeThrough;
	}
	/**
	 * Like every setter here, accepts null and does no validation.
	 */
	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}


}
