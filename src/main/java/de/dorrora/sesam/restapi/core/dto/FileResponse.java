/*
 * Immutable description of a file, or a byte range of it, to send as a response, with an optional
 * header name and a set of files handed along for deletion.
 */
package de.dorrora.sesam.restapi.core.dto;

import java.io.File;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public final class FileResponse {
	private final File file;
	private final long offset;
	private final long length;
	private final String headerName;
	private final HashSet<File> deleteOnCompletion;

	public FileResponse(File file, long offset, long length,	String headerName, HashSet<File> deleteOnCompletion) {
		// Checked only when the JVM runs with assertions enabled; otherwise a null file is
		// accepted here and fails later in getHeaderName.
		assert file != null;
		this.file = file;
		this.offset = offset;
		this.length = length;
		this.headerName = headerName;
		this.deleteOnCompletion = deleteOnCompletion;
	}

	public File getFile() {
		return file;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public String getHeaderName() {
		// A null, empty or whitespace-only header name falls back to the file's own name, so
		// headerName "  " with file "a.log" yields "a.log".
		return StringUtils.isNotBlank(headerName)?headerName:file.getName();
	}


	public HashSet<File> getDeleteOnCompletion() {
		return deleteOnCompletion;
	}

}
