/*
 * A serializable configuration for a snapshot: name, description, memory and quiesce switches, a
 * timeout, a VSS backup type and a consolidate switch, read and written through plain accessors
 * without validation.
 */
package de.dorrora.sesam.model.core.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.types.VssBackupType;

public class SnapshotConfigDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -6201217542754996270L;

	private String name;
	private String description;
	/**
	 * Boxed types let each option stay null when not given, apart from false or zero; the timeout
	 * has no unit or range enforced here.
	 */
	private Boolean memory;
	private Boolean quiesce;
	private Integer timeout;
	private VssBackupType vssBackupType;
	private Boolean consolidate;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getMemory() {
		return memory;
	}

	public Boolean getQuiesce() {
		return quiesce;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public VssBackupType getVssBackupType() {
		return vssBackupType;
	}

	public Boolean getConsolidate() {
		return consolidate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMemory(Boolean memory) {
		this.memory = memory;
	}

	public void setQuiesce(Boolean quiesce) {
		this.quiesce = quiesce;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public void setVssBackupType(VssBackupType vssBackupType) {
		this.vssBackupType = vssBackupType;
	}

	public void setConsolidate(Boolean consolidate) {
		this.consolidate = consolidate;
	}

}
