package de.dorrora.sesam.restapi.core.dto;

import java.io.Serializable;

public class SepFileItem implements Serializable {

	private static final long serialVersionUID = 8997631276675583720L;

	private String name;
	private String type;

	/**
	 * Starts as UNSPECIFIED so that the no-argument constructor never leaves fileType null.
	 */
	private FileType fileType = FileType.UNSPECIFIED;

	/**
	 * this item is neither a file nor a directory
	 */
	public SepFileItem() {
	}

	/**
	 * 
	 * @param name
	 *            name of the item
	 * @param type
	 *            type of the item
	 * @param fileType
	 *            kind of the item, UNSPECIFIED if null
	 */
	public SepFileItem(String name, String type, FileType fileType) {
		this.name = name;
		this.type = type;
		// A null kind becomes UNSPECIFIED, so fileType is never null after construction.
		if (fileType == null) {
			this.fileType = FileType.UNSPECIFIED;
		} else {
			this.fileType = fileType;
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only FILE counts; both DIRECTORY and UNSPECIFIED return false.
	 */
	public boolean isFile() {
		return fileType == FileType.FILE;
	}

	@Override
	public String toString() {
		return name;
	}
}
