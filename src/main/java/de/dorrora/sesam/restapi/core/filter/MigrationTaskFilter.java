/*
 * Holds the criteria for listing migration tasks on top of AbstractAclEnabledFilter. Most fields
 * map through a FilterRule to a target key; taskGroup, task and client also carry a SesamParameter
 * short option letter, and unstarted is marked FilterIgnore.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class MigrationTaskFilter extends AbstractAclEnabledFilter {

	@JsonIgnore
	private static final long serialVersionUID = -986636328674327814L;
	
	/**
	 * Array fields such as this one and names take several values for a single target key.
	 */
	@FilterRule(target = "replication_type")	
	private String[] replicationType;
	
	@FilterRule(target = "source_pool")
	private String sourcePool;
	
	@FilterRule(target = "target_pool")
	private String targetPool;
	
	@FilterRule(target = "name")	
	private String[] names;
	
	/**
	 * A Boolean rather than a primitive, so null is distinct from false; it carries no FilterRule.
	 */
	@FilterIgnore
	private Boolean unstarted;
	
	@SesamParameter(shortFields = "G", description = "Model.Description.TaskGroup")
	@FilterRule(target = "task_group")
	private String taskGroup;

	/**
	 * These two give no explicit target in their FilterRule, unlike the fields above.
	 */
	@FilterRule
	@SesamParameter(shortFields = "j")
	private String task;
	
	@FilterRule
	@SesamParameter(shortFields = "c")
	private String client;
	
	public String[] getReplicationType() {
		return replicationType;
	}

	public String getSourcePool() {
		return sourcePool;
	}

	public String getTargetPool() {
		return targetPool;
	}

	public String[] getNames() {
		return names;
	}

	public Boolean getUnstarted() {
		return unstarted;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public String getTask() {
		return task;
	}

	public String getClient() {
		return client;
	}

	/**
	 * Arrays are stored by reference, not copied.
	 */
	public void setReplicationType(String[] replicationType) {
		this.replicationType = replicationType;
	}

	public void setSourcePool(String sourcePool) {
		this.sourcePool = sourcePool;
	}

	public void setTargetPool(String targetPool) {
		this.targetPool = targetPool;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public void setUnstarted(Boolean unstarted) {
		this.unstarted = unstarted;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setClient(String client) {
		this.client = client;
	}

}
