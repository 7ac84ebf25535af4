/*
 * Plain data holder for a generate command's parameters: virtual machine filter values
 * (attributes, data center, data stores, ESX hosts, folders, operating systems, power states,
 * virtual apps, tags) together with name, exclude, server, option, backup type, subtype and task
 * group. Every field starts null, and the accessors only store and return references; nothing is
 * validated or copied here. Just option, type, subType and taskGroup carry @SesamParameter
 * metadata, each with a one-letter short field and a description key.
 */
package de.dorrora.sesam.model.browser.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.filter.VMAttributesDto;
import de.dorrora.sesam.model.type.TasksSubType;

import java.util.List;

public class GenerateCommandDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -5698831043094135861L;

	/**
	 * Nested attribute filter object; null until set, and the setter stores the given instance as
	 * is.
	 */
	private VMAttributesDto attribute;

	private String dataCenter;

	/**
	 * List-valued filters stay null, not empty, until set, so readers must check for null before
	 * iterating.
	 */
	private java.util.List<String> dataStore;

	private String exclude;

	private java.util.List<String> esx;

	private java.util.List<String> folder;

	private String name;

	private java.util.List<String> operSystem;

	@SesamParameter(shortFields = "o", description = "Cli.BrowserParams.Description.Filter.Option")
	private String option;

	private java.util.List<String> powerState;

	private String server;

	/**
	 * The only parameter here whose metadata is flagged hidden.
	 */
	@SesamParameter(shortFields = "t", description = "Model.Tasks.Description.Type", hidden = true)
	private BackupType type;

	/**
	 * The only annotated field whose metadata names a target, the member "name".
	 */
	@SesamParameter(shortFields = "T", target = "name", description = "Model.Tasks.Description.SubType")
	private TasksSubType subType;

	@SesamParameter(shortFields = "G", description = "Cli.TaskGenParams.Description.TaskGroups")
	private String taskGroup;

	private java.util.List<String> virtualApp;

	private java.util.List<String> tags;

	public VMAttributesDto getAttribute() {
		return attribute;
	}

	public String getDataCenter() {
		return dataCenter;
	}

	public java.util.List<String> getDataStore() {
		return dataStore;
	}

	public String getExclude() {
		return exclude;
	}

	public java.util.List<String> getEsx() {
		return esx;
	}

	public java.util.List<String> getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}

	public java.util.List<String> getOperSystem() {
		return operSystem;
	}

	public String getOption() {
		return option;
	}

	public java.util.List<String> getPowerState() {
		return powerState;
	}

	public String getServer() {
		return server;
	}

	public BackupType getType() {
		return type;
	}

	public TasksSubType getSubType() {
		return subType;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public java.util.List<String> getVirtualApp() {
		return virtualApp;
	}

	public java.util.List<String> getTags() {
		return tags;
	}

	public void setAttribute(VMAttributesDto attribute) {
		this.attribute = attribute;
	}

	public void setDataCenter(String dataCenter) {
		this.dataCenter = dataCenter;
	}

	/**
	 * Stores the caller's list itself, so later changes by the caller show through getDataStore;
	 * every other list setter here behaves the same.
	 */
	public void setDataStore(java.util.List<String> dataStore) {
		this.dataStore = dataStore;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	public void setEsx(java.util.List<String> esx) {
		this.esx = esx;
	}

	public void setFolder(java.util.List<String> folder) {
		this.folder = folder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperSystem(java.util.List<String> operSystem) {
		this.operSystem = operSystem;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setPowerState(java.util.List<String> powerState) {
		this.powerState = powerState;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setType(BackupType type) {
		this.type = type;
	}

	public void setSubType(TasksSubType subType) {
		this.subType = subType;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setVirtualApp(java.util.List<String> virtualApp) {
		this.virtualApp = virtualApp;
	}

	public void setTags(java.util.List<String> tags) {
		this.tags = tags;
	}
}
