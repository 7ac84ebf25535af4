/*
 * Extends the events filter with migration criteria, each tied by its FilterRule to a target key,
 * plus a replication type marked FilterIgnore.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;

public class MigrationEventsFilter extends EventsFilter {
	
	private static final long serialVersionUID = 2647784698582681242L;
	
	@FilterRule(target = "target_drive")
	private Long targetDrive;
	
	/**
	 * Several pool names can be given for the one target_pool key, with wildcard use turned off.
	 */
	@FilterRule(target = "target_pool", useWildCard = false)
	private String[] poolNames;
	
	@FilterRule(target = "object", useWildCard = false)
	private String migrationTaskName;
	
	@FilterIgnore
	private String replicationType;

	/**
	 * Varargs: a call with no arguments stores an empty array, an explicit null stores null, and a
	 * passed array is kept by reference rather than copied.
	 */
	public void setPoolNames(String... poolNames) {
		this.poolNames = poolNames;
	}

	public Long getTargetDrive() {
		return targetDrive;
	}

	public String[] getPoolNames() {
		return poolNames;
	}

	public String getMigrationTaskName() {
		return migrationTaskName;
	}

	public String getReplicationType() {
		return replicationType;
	}

	public void setTargetDrive(Long targetDrive) {
		this.targetDrive = targetDrive;
	}

	public void setMigrationTaskName(String migrationTaskName) {
		this.migrationTaskName = migrationTaskName;
	}

	public void setReplicationType(String replicationType) {
		this.replicationType = replicationType;
	}
}
