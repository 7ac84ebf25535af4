/*
 * Collects the criteria for listing migration results, building on the countable mtime filter.
 * Fields with a FilterRule name the target key they constrain. Fields with a SesamParameter also
 * carry a short option letter and a description key. FilterIgnore fields hold settings that sit
 * outside the rule annotations. The constructor sets the default order to start_time with asc
 * turned off, and setClientName turns a lone star into no client name.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.StateType;

import java.util.List;

public class MigrationResultsFilter extends CountableMtimeFilter {

	private static final long serialVersionUID = 1910452347628856453L;
	
	/**
	 * The client id can be given here as one value or through clients, which targets the same
	 * client_id key with number set to false.
	 */
	@FilterRule(target = "client_id")
	@SesamParameter(shortFields = "c", description = "Model.Clients.Description.Id")
	private Long clientId;
	
	@FilterRule(target = "client", allowStar = true)
	private String clientName;
	
	@FilterRule(target = "client_id", number = false)
	private Long[] clients;

	@FilterRule(target = "client_os")
	private String clientOs;
	
	/**
	 * Several states can be given for the state key; stringEnum is set on the parameter
	 * annotation.
	 */
	@FilterRule(target = "state")
	@SesamParameter(shortFields = "T", stringEnum = true)
	private StateType[] states;		

	@FilterRule(target = "label")	
	private String label;

	@FilterRule(target = "replication_type")	
	private String[] replicationType;	
	
	/**
	 * Primitive booleans, so both hide flags default to false, whereas the Boolean fields such as
	 * restartable and skipChildren stay null until set.
	 */
	@FilterIgnore
	private boolean hideParentTasks;
	
	@FilterIgnore
	private boolean hideParentTasksWithChildren;

	@FilterRule(useWildCard = false, target = "parent_task")
	private String parentTask;

	@FilterIgnore
	@SesamParameter(shortFields = "G", description = "Cli.MigrationResultsParams.Description.TaskGroup")
	private String taskGroup;
	
	/**
	 * A Boolean, so null leaves it unset while true and false stay distinct values.
	 */
	@FilterRule
	private Boolean grpflag;
	
	@FilterRule(target = "migration_task")
	@SesamParameter(shortFields = "R", description = "Cli.MigrationResultsParams.Description.MigrationTask")
	private String migrationTaskName;
	
	@FilterRule(target = "task")
	@SesamParameter(shortFields = "j", description = "Cli.MigrationResultsParams.Description.BackupTask")
	private String taskName;
	
	@FilterRule(target = "target_pool")
	@SesamParameter(shortFields = "m", description = "Cli.MigrationResultsParams.Description.TargetPool")
	private String targetPool;

	@FilterIgnore
	@SesamParameter(shortFields = "r", description = "Cli.MigrationResultsParams.Description.RestartableFlag")
	private Boolean restartable;

	/**
	 * A List rather than an array; the setter keeps the caller's list by reference.
	 */
	@FilterIgnore
	private List<String> parentTasks;
	
	@FilterIgnore
	private Boolean skipChildren;
	
	/**
	 * The default sort is by start_time with asc false; both are inherited fields, so later
	 * assignments replace these defaults.
	 */
	public MigrationResultsFilter() {
		asc = false;
		orderBy = "start_time";
	}
	
	/**
	 * A lone star is stored as null, so it counts the same as giving no client name; any other
	 * value, such as srv*, is stored unchanged.
	 */
	public void setClientName(String clientName) {
		if ("*".equals(clientName))
			this.clientName = null;
		else
			this.clientName = clientName;
	}
	
	public Long getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}
	
	public Long[] getClients() {
		return clients;
	}

	public String getClientOs() {
		return clientOs;
	}

	public StateType[] getStates() {
		return states;
	}

	public String getLabel() {
		return label;
	}

	public String[] getReplicationType() {
		return replicationType;
	}

	public boolean isHideParentTasks() {
		return hideParentTasks;
	}

	public boolean isHideParentTasksWithChildren() {
		return hideParentTasksWithChildren;
	}

	public String getParentTask() {
		return parentTask;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public Boolean getGrpflag() {
		return grpflag;
	}

	public String getMigrationTaskName() {
		return migrationTaskName;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTargetPool() {
		return targetPool;
	}

	public Boolean getRestartable() {
		return restartable;
	}

	public List<String> getParentTasks() {
		return parentTasks;
	}

	public Boolean getSkipChildren() {
		return skipChildren;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * Stores the array itself, so later changes to it by the caller show through getClients.
	 */
	public void setClients(Long[] clients) {
		this.clients = clients;
	}

	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public void setStates(StateType[] states) {
		this.states = states;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setReplicationType(String[] replicationType) {
		this.replicationType = replicationType;
	}

	public void setHideParentTasks(boolean hideParentTasks) {
		this.hideParentTasks = hideParentTasks;
	}

	public void setHideParentTasksWithChildren(boolean hideParentTasksWithChildren) {
		this.hideParentTasksWithChildren = hideParentTasksWithChildren;
	}

	public void setParentTask(String parentTask) {
		this.parentTask = parentTask;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setGrpflag(Boolean grpflag) {
		this.grpflag = grpflag;
	}

	public void setMigrationTaskName(String migrationTaskName) {
		this.migrationTaskName = migrationTaskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTargetPool(String targetPool) {
		this.targetPool = targetPool;
	}

	public void setRestartable(Boolean restartable) {
		this.restartable = restartable;
	}

	public void setParentTasks(List<String> parentTasks) {
		this.parentTasks = parentTasks;
	}

	public void setSkipChildren(Boolean skipChildren) {
		this.skipChildren = skipChildren;
	}	
	
}
