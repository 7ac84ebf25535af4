/*
 * Holds the criteria for listing replication results, building on the countable mtime filter. The
 * constructor sets the default order to start_time with asc off; state, replication type, task
 * name and target pool each map through a FilterRule to a target key.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.StateType;

public class ReplicationResultsFilter extends CountableMtimeFilter {
	
	private static final long serialVersionUID = 1910452347628856453L;
	
	/**
	 * These are inherited fields, so the defaults hold until replaced.
	 */
	public ReplicationResultsFilter() {
		asc = false;
		orderBy = "start_time";
	}	
	
	/**
	 * Several states can be given; stringEnum is set on the parameter annotation.
	 */
	@FilterRule(target = "state")
	@SesamParameter(shortFields = "T", stringEnum = true)
	private StateType[] states;
	
	@FilterRule(target = "replication_type")
	private String[] replicationType;
	
	/**
	 * The replication task name is matched against the migration_task key.
	 */
	@FilterRule(target = "migration_task")
	@SesamParameter(shortFields = "R", description = "Cli.ReplicationResultsParams.Description.ReplicationTask")
	private String replicationTaskName;
	
	@FilterRule(target = "target_pool")
	@SesamParameter(shortFields = "m", description = "Cli.MigrationResultsParams.Description.TargetPool")
	private String targetPool;

	public StateType[] getStates() {
		return states;
	}

	public void setStates(StateType[] states) {
		this.states = states;
	}

	public String[] getReplicationType() {
		return replicationType;
	}

	public void setReplicationType(String[] replicationType) {
		this.replicationType = replicationType;
	}

	public String getReplicationTaskName() {
		return replicationTaskName;
	}

	public String getTargetPool() {
		return targetPool;
	}

	public void setReplicationTaskName(String replicationTaskName) {
		this.replicationTaskName = replicationTaskName;
	}

	public void setTargetPool(String targetPool) {
		this.targetPool = targetPool;
	}		
	
}
