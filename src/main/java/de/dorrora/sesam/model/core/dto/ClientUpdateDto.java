/*
 * A serializable set of parameters for adding, installing, updating or uninstalling software on a
 * client: target client and location, operating system, a URL and package name, and many optional
 * switches plus a timeout. Callers fill it through setters and read it through getters; there is
 * no validation or derived logic here. Three fields hold values that take part in Java
 * serialization but are kept out of JSON.
 */
package de.dorrora.sesam.model.core.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class ClientUpdateDto extends AbstractSerializableObject {

	private static final long serialVersionUID = 5876934394012270446L;

	/**
	 * Name of the target client; nothing here checks it for null or blank.
	 */
	private String clientName;
	private Long locationId;
	private String os;
	private String url;
	private String sesamPackage;
	/**
	 * Every switch is a boxed Boolean, so null stays apart from false and a reader can tell "not
	 * given" from "off".
	 */
	private Boolean install;
	private Boolean uninstall;
	private Boolean update;
	private Boolean servicepacks;
	private Boolean uiserver;
	private Boolean addClient;
	private Boolean force;
	private Boolean runAsUser;

	/**
	 * Further optional switches; like the ones above, each stays null until its setter is called.
	 */
	private Boolean withBsr;
	private Boolean withClient;
	private Boolean withGui;
	private Boolean remoteAccessCheck;
	private Boolean sbcConnectionCheck;
	private Boolean updateCheck;
	private Boolean versionCheck;
	private Boolean setClient;
	private Boolean sync;
	/**
	 * Boxed so that an unset timeout is null rather than zero; no unit or range is enforced here.
	 */
	private Long timeout;

	/**
	 * Address, mode and sender are marked for Jackson to ignore, so they are neither written to
	 * nor read from JSON but still take part in Java serialization.
	 */
	@JsonIgnore
	private String address;
	@JsonIgnore
	private String mode;
	@JsonIgnore
	private String sender;

	/**
	 * A public no-argument constructor lets Jackson create the object before calling the setters;
	 * all fields start null.
	 */
	public ClientUpdateDto() {

	}

	public String getClientName() {
		return clientName;
	}

	public Long getLocationId() {
		return locationId;
	}

	public String getOs() {
		return os;
	}

	public String getUrl() {
		return url;
	}

	public String getSesamPackage() {
		return sesamPackage;
	}

	public Boolean getInstall() {
		return install;
	}

	public Boolean getUninstall() {
		return uninstall;
	}

	public Boolean getUpdate() {
		return update;
	}

	public Boolean getServicepacks() {
		return servicepacks;
	}

	public Boolean getUiserver() {
		return uiserver;
	}

	public Boolean getAddClient() {
		return addClient;
	}

	public Boolean getForce() {
		return force;
	}

	public Boolean getRunAsUser() {
		return runAsUser;
	}

	public Boolean getWithBsr() {
		return withBsr;
	}

	public Boolean getWithClient() {
		return withClient;
	}

	public Boolean getWithGui() {
		return withGui;
	}

	public Boolean getRemoteAccessCheck() {
		return remoteAccessCheck;
	}

	public Boolean getSbcConnectionCheck() {
		return sbcConnectionCheck;
	}

	public Boolean getUpdateCheck() {
		return updateCheck;
	}

	public Boolean getVersionCheck() {
		return versionCheck;
	}

	public Boolean getSetClient() {
		return setClient;
	}

	public Boolean getSync() {
		return sync;
	}

	public Long getTimeout() {
		return timeout;
	}

	/**
	 * Jackson merges the ignore marker across the field and its setter, so this getter does not
	 * put the address into JSON output either.
	 */
	public String getAddress() {
		return address;
	}

	public String getMode() {
		return mode;
	}

	public String getSender() {
		return sender;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSesamPackage(String sesamPackage) {
		this.sesamPackage = sesamPackage;
	}

	public void setInstall(Boolean install) {
		this.install = install;
	}

	public void setUninstall(Boolean uninstall) {
		this.uninstall = uninstall;
	}

	public void setUpdate(Boolean update) {
		this.update = update;
	}

	public void setServicepacks(Boolean servicepacks) {
		this.servicepacks = servicepacks;
	}

	public void setUiserver(Boolean uiserver) {
		this.uiserver = uiserver;
	}

	public void setAddClient(Boolean addClient) {
		this.addClient = addClient;
	}

	public void setForce(Boolean force) {
		this.force = force;
	}

	public void setRunAsUser(Boolean runAsUser) {
		this.runAsUser = runAsUser;
	}

	public void setWithBsr(Boolean withBsr) {
		this.withBsr = withBsr;
	}

	public void setWithClient(Boolean withClient) {
		this.withClient = withClient;
	}

	public void setWithGui(Boolean withGui) {
		this.withGui = withGui;
	}

	public void setRemoteAccessCheck(Boolean remoteAccessCheck) {
		this.remoteAccessCheck = remoteAccessCheck;
	}

	public void setSbcConnectionCheck(Boolean sbcConnectionCheck) {
		this.sbcConnectionCheck = sbcConnectionCheck;
	}

	public void setUpdateCheck(Boolean updateCheck) {
		this.updateCheck = updateCheck;
	}

	public void setVersionCheck(Boolean versionCheck) {
		this.versionCheck = versionCheck;
	}

	public void setSetClient(Boolean setClient) {
		this.setClient = setClient;
	}

	public void setSync(Boolean sync) {
		this.sync = sync;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Setting this field from code still works; only JSON binding skips it.
	 */
	@JsonIgnore
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonIgnore
	public void setMode(String mode) {
		this.mode = mode;
	}

	@JsonIgnore
	public void setSender(String sender) {
		this.sender = sender;
	}

}
