/*
 * Serializable value holder for binary content sent as a download, with its file name, MIME type
 * and size kept in public fields.
 */
package de.dorrora.sesam.restapi.core.dto;

import java.io.Serializable;

public class BinaryResponse implements Serializable {

	private static final long serialVersionUID = 6643523826849803213L;

	public String downloadName;
	public String mimeType;
	public byte[] content;
	public long size;

}
