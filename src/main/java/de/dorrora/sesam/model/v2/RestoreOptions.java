package de.dorrora.sesam.model.v2;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.RestoreMode;

/**
 * Options for a restore. Both flags start as true, so an instance built without setters restores
 * to the original path and keeps the tree structure. restoreToPath, restoreId and restoreMode
 * start as null.
 */
public class RestoreOptions extends AbstractSerializableObject {

	/**
	 * Keep this value fixed, or instances serialized earlier can no longer be read through Java
	 * serialization.
	 */
	private static final long serialVersionUID = 8342348043947006864L;

	/** restore to original path */
	private boolean restoreToOriginalPath = true;

	/**
	 * keep original tree structure from path level
	 */
	private boolean keepOriginalTreeStructure = true;

	/** restore to path */
	private String restoreToPath;

	private String restoreId;

	private RestoreMode restoreMode;

	/**
	 * @return the restoreToOriginalPath
	 */
	public boolean isRestoreToOriginalPath() {
		return restoreToOriginalPath;
	}

	/**
	 * @return the keepOriginalTreeStructure
	 */
	public boolean isKeepOriginalTreeStructure() {
		return keepOriginalTreeStructure;
	}

	/**
	 * @return the restoreToPath
	 */
	public String getRestoreToPath() {
		return restoreToPath;
	}

	/**
	 * @return the restoreId
	 */
	public String getRestoreId() {
		return restoreId;
	}

	/**
	 * @return the restoreMode
	 */
	public RestoreMode getRestoreMode() {
		return restoreMode;
	}

	/**
	 * @param restoreToOriginalPath the restoreToOriginalPath to set
	 */
	public void setRestoreToOriginalPath(boolean restoreToOriginalPath) {
		this.restoreToOriginalPath = restoreToOriginalPath;
	}

	/**
	 * @param keepOriginalTreeStructure the keepOriginalTreeStructure to set
	 */
	public void setKeepOriginalTreeStructure(boolean keepOriginalTreeStructure) {
		this.keepOriginalTreeStructure = keepOriginalTreeStructure;
	}

	/**
	 * @param restoreToPath the restoreToPath to set
	 */
	public void setRestoreToPath(String restoreToPath) {
		this.restoreToPath = restoreToPath;
	}

	/**
	 * @param restoreId the restoreId to set
	 */
	public void setRestoreId(String restoreId) {
		this.restoreId = restoreId;
	}

	/**
	 * @param restoreMode the restoreMode to set
	 */
	public void setRestoreMode(RestoreMode restoreMode) {
		this.restoreMode = restoreMode;
	}
}
