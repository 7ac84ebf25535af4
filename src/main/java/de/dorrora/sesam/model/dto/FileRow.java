/*
 * Holds one row of file or storage data as strings and flags, plus integer counters for totals and
 * water marks. Most getters carry @JsonIgnore, so Jackson leaves those values out of serialized
 * output. fullFileName, the derived fileName and the five integer counters have plain getters.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.io.FilenameUtils;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class FileRow extends AbstractSerializableObject {

	private static final long serialVersionUID = -7116347725755500312L;

	private String client;
	private String taskType;
	private String fullFileName;
	private String fullLisfileName;
	private String fileType;
	/**
	 * Dates and times are kept as plain strings; nothing here parses or checks their format.
	 */
	private String lastModifiedDate;
	private String lastModifiedTime;
	private String creationDate;
	private String creationTime;
	private String segmentNum;
	private String startPos;
	private String endPos;
	private String fullContents;
	/**
	 * The three flags default to false. They are written through setFile, setDirectory and setVM
	 * but read through isIsFile, isIsDirectory and isIsVM, so their bean property names differ
	 * between reading and writing.
	 */
	private boolean isFile = false;
	private boolean isDirectory = false;
	private boolean isVM = false;

	/**
	 * All five counters start at 0, so an unset value cannot be told apart from a real zero.
	 */
	private int total = 0;
	private int free = 0;
	private int capacity = 0;
	private int highWaterMark = 0;
	private int lowWaterMark = 0;

	@JsonIgnore
	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	@JsonIgnore
	public String getTaskType() {
		return taskType;
	}

	/**
	 * The value passed in as backupType is stored in taskType and read back by getTaskType.
	 */
	public void setTaskType(String backupType) {
		this.taskType = backupType;
	}

	/**
	 * Derived on each call from fullFileName through the project's FilenameUtils.getName and has
	 * no field of its own. A null full name returns null before that call is made.
	 */
	public String getFileName() {
		if (this.fullFileName == null) {
			return null;
		}
		return FilenameUtils.getName(this.fullFileName);
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}

	@JsonIgnore
	public String getFullLisfileName() {
		return fullLisfileName;
	}

	@JsonIgnore
	public void setFullLisfileName(String fullLisfileName) {
		this.fullLisfileName = fullLisfileName;
	}

	@JsonIgnore
	public String getFileType() {
		return fileType;
	}

	@JsonIgnore
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	@JsonIgnore
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	@JsonIgnore
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	@JsonIgnore
	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	@JsonIgnore
	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	@JsonIgnore
	public String getCreationDate() {
		return creationDate;
	}

	@JsonIgnore
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	@JsonIgnore
	public String getCreationTime() {
		return creationTime;
	}

	@JsonIgnore
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	@JsonIgnore
	public String getSegmentNum() {
		return segmentNum;
	}

	@JsonIgnore
	public void setSegmentNum(String segmentNum) {
		this.segmentNum = segmentNum;
	}

	@JsonIgnore
	public String getStartPos() {
		return startPos;
	}

	@JsonIgnore
	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	@JsonIgnore
	public String getEndPos() {
		return endPos;
	}

	@JsonIgnore
	public void setEndPos(String endPos) {
		this.endPos = endPos;
	}

	@JsonIgnore
	public String getFullContents() {
		return fullContents;
	}

	@JsonIgnore
	public void setFullContents(String fullContents) {
		this.fullContents = fullContents;
	}

	@JsonIgnore
	public boolean isIsFile() {
		return isFile;
	}

	@JsonIgnore
	public boolean isIsDirectory() {
		return isDirectory;
	}

	@JsonIgnore
	public boolean isIsVM() {
		return isVM;
	}

	public int getTotal() {
		return total;
	}

	public int getFree() {
		return free;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getHighWaterMark() {
		return highWaterMark;
	}

	public int getLowWaterMark() {
		return lowWaterMark;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}

	public void setVM(boolean isVM) {
		this.isVM = isVM;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setLowWaterMark(int lowWaterMark) {
		this.lowWaterMark = lowWaterMark;
	}

	public void setDirectory(boolean b) {
		this.isDirectory = b;
	}

	public void setHighWaterMark(int highWaterMark) {
		this.highWaterMark = highWaterMark;
	}

}
