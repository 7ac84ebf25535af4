/*
 * Mutable holder for the settings of a download command: server and port, command type, verbosity,
 * connect timeout, a file list, query parameters, a type/name file filter, a path and session
 * values. It implements Serializable directly instead of extending AbstractSerializableObject, so
 * equals, hashCode and toString stay those of Object and compare by identity. Every accessor reads
 * or writes its field as given, with no checks, defaults or copies.
 */
package de.dorrora.sesam.model.cli;

import de.dorrora.sesam.model.dto.ServerFileListDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DownloadCommandDto implements Serializable {

	/** For serialization */
	private static final long serialVersionUID = -6815595153548225092L;

	private String server;
	private Integer port;
	private CliCommandType command;
	private Integer verbosity;
	private Integer connectTimeout;
	private String obj;
	/**
	 * The getter and setter pass this list reference through as is, so changes a caller makes
	 * after setFiles, or through getFiles, are seen by every holder of this object; the query
	 * parameter map behaves the same way.
	 */
	private List<ServerFileListDto> files;
	private Map<String, String> queryParams;
	private FileFilter fileFilter;
	private String path;
	private String sessionId;
	private String session;

	public String getServer() {
		return server;
	}

	public Integer getPort() {
		return port;
	}

	public CliCommandType getCommand() {
		return command;
	}

	public Integer getVerbosity() {
		return verbosity;
	}

	public Integer getConnectTimeout() {
		return connectTimeout;
	}

	public String getObj() {
		return obj;
	}

	public List<ServerFileListDto> getFiles() {
		return files;
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public String getPath() {
		return path;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSession() {
		return session;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setCommand(CliCommandType command) {
		this.command = command;
	}

	public void setVerbosity(Integer verbosity) {
		this.verbosity = verbosity;
	}

	public void setConnectTimeout(Integer connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public void setFiles(List<ServerFileListDto> files) {
		this.files = files;
	}

	public void setQueryParams(Map<String, String> queryParams) {
		this.queryParams = queryParams;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Pairs a type string with a name string; the no-argument constructor leaves both null until
	 * the setters run.
	 */
	public static class FileFilter implements Serializable {
		/** For serialization */
		private static final long serialVersionUID = -671237316254693080L;

		private String type;
		private String name;

		public String getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setName(String name) {
			this.name = name;
		}

		public FileFilter(String type, String name) {
			this.type = type;
			this.name = name;
		}

		public FileFilter() {
			// NOP
		}

	}

}
