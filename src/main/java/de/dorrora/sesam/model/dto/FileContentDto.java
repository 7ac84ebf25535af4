/*
 * Wraps a file with its size, modification time, optional text content, optional display name and
 * a set of files registered for deletion on completion. Size and time are read once in the
 * constructor and then change only through the setters.
 */
package de.dorrora.sesam.model.dto;

import java.io.File;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public final class FileContentDto {

	private File file;
	private String fileName;
	private long length;
	private long lastModified;
	private String content;
	private final HashSet<File> deleteOnCompletion = new HashSet<File>();

	public FileContentDto(File file) {
		assert(file != null);
		this.file = file;
		// File.length and File.lastModified both return 0 when the file does not exist.
		this.length = file.length();
		this.lastModified = file.lastModified();
	}

	public File getFile() {
		return file;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long lastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilename() {
		// A null, empty or whitespace-only override falls back to the file's own name.
		return StringUtils.isNotBlank(fileName) ? fileName : file.getName();
	}

	public void setFilename(String fileName) {
		this.fileName = fileName;
	}

	public HashSet<File> getDeleteOnCompletion() {
		// Returns null instead of an empty set, and otherwise the live set itself, not a copy.
		return this.deleteOnCompletion.isEmpty() ? null : deleteOnCompletion;
	}

	public void addDeleteOnCompletion(File file) {
		assert(file != null);
		this.deleteOnCompletion.add(file);
	}

}
