package de.dorrora.sesam.model.core.browser;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.BrowserViewType;

/**
 * Final serializable model for the browser details of one path. It records which client, backup
 * type and path were queried and how the query was made.
 */
public final class BrowserPathDetails extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -2277555476993841712L;

	/**
	 * Name of client the details refer to
	 */
	private String client;
	/**
	 * Backup type the details refer to
	 */
	private BackupType backupType;
	/**
	 * Path the details refer to
	 */
	private String path;
	/**
	 * View type used for query of details
	 */
	private BrowserViewType viewType;
	/**
	 * Whether view service was used for query of details
	 */
	private Boolean viewServiceUsed;

	public String getClient() {
		return client;
	}

	public BackupType getBackupType() {
		return backupType;
	}

	public String getPath() {
		return path;
	}

	public BrowserViewType getViewType() {
		return viewType;
	}

	/**
	 * May return null when never set, so callers that unbox it must check for null first.
	 */
	public Boolean getViewServiceUsed() {
		return viewServiceUsed;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setBackupType(BackupType backupType) {
		this.backupType = backupType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setViewType(BrowserViewType viewType) {
		this.viewType = viewType;
	}

	public void setViewServiceUsed(Boolean viewServiceUsed) {
		this.viewServiceUsed = viewServiceUsed;
	}

}
