/*
 * Bundles one parsed CLI call: the command verb, base parameters, pre- and post-command string
 * lists, an object name, an id parameter, an optional vSphere flag, attached files and a forced
 * object string. Accessors only store and return references.
 */
package de.dorrora.sesam.model.cli;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CliParamsDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -8379553402969627832L;
	private CliCommandType command;
	private BaseParamsDto baseParams;
	/**
	 * Defaults to the shared immutable empty list, so adding to what the getter returns throws
	 * UnsupportedOperationException; callers replace the list through the setter, and passing null
	 * leaves it null.
	 */
	private List<String> preCommand = Collections.emptyList();
	private List<String> postCommand = Collections.emptyList();
	private String obj;
	private String idparam;
	/**
	 * Boolean, so it can be null as well as true or false; readers must handle null before
	 * unboxing.
	 */
	private Boolean vSphere = null;
	/**
	 * Same immutable empty default as the command lists.
	 */
	private List<File> files = Collections.emptyList();
	private String forceObject;
	public void setCommand(CliCommandType command) {
		this.command = command;
	}
	public void setBaseParams(BaseParamsDto baseParams) {
		this.baseParams = baseParams;
	}
	public void setPreCommand(List<String> preCommand) {
		this.preCommand = preCommand;
	}
	public void setPostCommand(List<String> postCommand) {
		this.postCommand = postCommand;
	}
	public void setObj(String obj) {
		this.obj = obj;
	}
	public void setIdparam(String idparam) {
		this.idparam = idparam;
	}
	public void setVSphere(Boolean vSphere) {
		this.vSphere = vSphere;
	}
	public void setFiles(List<File> files) {
		this.files = files;
	}
	public void setForceObject(String forceObject) {
		this.forceObject = forceObject;
	}

	public CliCommandType getCommand() {
		return command;
	}
	public BaseParamsDto getBaseParams() {
		return baseParams;
	}
	public List<String> getPreCommand() {
		return preCommand;
	}
	public List<String> getPostCommand() {
		return postCommand;
	}
	public String getObj() {
		return obj;
	}
	public String getIdparam() {
		return idparam;
	}
	public Boolean getVSphere() {
		return vSphere;
	}
	public List<File> getFiles() {
		return files;
	}
	public String getForceObject() {
		return forceObject;
	}

}
