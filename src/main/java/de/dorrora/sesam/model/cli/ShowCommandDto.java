/*
 * Mutable holder for the settings of a show command: connection target, command type, verbosity,
 * timeout, files, query parameters, object names, session values, log level and a
 * ServerFileFilter. Setters store values unchecked, and getters return them as stored, so lists
 * and maps are shared by reference. Because it extends AbstractSerializableObject, two instances
 * are equal when every field matches. None of its fields is named id, name, uuid or mtime, so
 * toString lists them in plain alphabetical order.
 */
package de.dorrora.sesam.model.cli;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.dto.ServerFileListDto;
import de.dorrora.sesam.model.v2.server.filter.ServerFileFilter;

import java.util.List;
import java.util.Map;

public class ShowCommandDto extends AbstractSerializableObject {

	/** For serialization */
	private static final long serialVersionUID = 1931958408055026573L;
	/**
	 * AbstractSerializableObject reads fields reflectively, so any new non-static, non-volatile
	 * field joins equals, hashCode and toString without further code.
	 */
	private CliCommandType command;
	private Integer verbosity;
	private Integer connectTimeout;
	private List<ServerFileListDto> files;
	private Map<String, String> queryParams;
	private String obj;
	private String forceObj;
	private String restName;
	private String sessionId;
	private String session;
	private String server;
	private Integer port;
	private String logLevel;
	/**
	 * The filter takes part in equality through its own equals, unless it is an IEntity, in which
	 * case only its primary key is compared.
	 */
	private ServerFileFilter filter;

	public CliCommandType getCommand() {
		return command;
	}

	public Integer getVerbosity() {
		return verbosity;
	}

	public Integer getConnectTimeout() {
		return connectTimeout;
	}

	public List<ServerFileListDto> getFiles() {
		return files;
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public String getObj() {
		return obj;
	}

	public String getForceObj() {
		return forceObj;
	}

	public String getRestName() {
		return restName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSession() {
		return session;
	}

	public String getServer() {
		return server;
	}

	public Integer getPort() {
		return port;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public ServerFileFilter getFilter() {
		return filter;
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

	public void setFiles(List<ServerFileListDto> files) {
		this.files = files;
	}

	public void setQueryParams(Map<String, String> queryParams) {
		this.queryParams = queryParams;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public void setForceObj(String forceObj) {
		this.forceObj = forceObj;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setFilter(ServerFileFilter filter) {
		this.filter = filter;
	}

}
