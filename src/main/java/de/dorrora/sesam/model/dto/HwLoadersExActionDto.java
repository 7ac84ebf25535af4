/*
 * Describes one loader action: the action kind, the id it applies to, and slot, drive number and
 * port values. Those last three carry SesamParameter annotations with short fields and description
 * keys.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.types.SMLoaderAction;

public class HwLoadersExActionDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -2535893422327237044L;

	private SMLoaderAction action;
	/**
	 * id has no SesamParameter annotation, unlike the three fields after it.
	 */
	private Long id;

	@SesamParameter(shortFields = "s", description="Cli.HwLoaderParams.Description.Action.Slot")
	private String slot;
	
	/**
	 * driveNum is tagged with command types load and unload, and port below with import and
	 * export. slot has no command type.
	 */
	@SesamParameter(shortFields = "d", description="Cli.HwLoaderParams.Description.Action.DriveNum", cliCommandType = {"load", "unload"})
	private Long driveNum;
	
	@SesamParameter(shortFields = "p", description="Cli.HwLoaderParams.Description.Action.Port", cliCommandType = {"import", "export"})
	private String port;

	public SMLoaderAction getAction() {
		return action;
	}

	public Long getId() {
		return id;
	}

	public String getSlot() {
		return slot;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public String getPort() {
		return port;
	}

	public void setAction(SMLoaderAction action) {
		this.action = action;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setPort(String port) {
		this.port = port;
	}

}
