/*
 * Holds the connection settings for one server: URL, user name, password, VM name and data center.
 * The Clients constructor builds the URL from the client name. Passwords pass through setPassword,
 * which decrypts them with PasswordController where possible. getServer recovers the host part of
 * the URL.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.common.security.PasswordController;
import de.dorrora.sesam.model.Clients;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class VMServer implements Serializable {
	private static final long serialVersionUID = -8065828839160503531L;

	String url;
	String username;
	String password;
	String vm;
	String dataCenter;

	public VMServer() {}

	public VMServer(final String url, final String username, final String password) {
		this.url = url;
		this.username = username;
		this.setPassword(password);
	}

	public VMServer(final Clients client) {
		this.url = "https://" + client.getName() + "/sdk";
		this.username = client.getUserName();
		this.setPassword(client.getPassword());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Blank input is stored as is, without calling decrypt. Otherwise the decrypted text replaces
	 * the input, unless decrypt returns a blank result, in which case the input is kept. Both
	 * argument constructors store their password through this method.
	 */
	public void setPassword(String password) {
		if (StringUtils.isNotBlank(password)) {
			String pw = PasswordController.getInstance().decrypt(password);
			if (StringUtils.isNotBlank(pw)) {
				password = pw;
			}
		}
		this.password = password;
	}

	public String getVm() {
		return vm;
	}

	public void setVm(String vm) {
		this.vm = vm;
	}

	public String getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(String datacenter) {
		this.dataCenter = datacenter;
	}
	
	/**
	 * The order is url, username, password, vm, dataCenter, with password holding the value kept
	 * by setPassword.
	 */
	public String[] toArray() {
		return new String[] { url, username, password, vm, dataCenter };
	}

	public String getServer() {
		String retVal = url;
		retVal = retVal.replaceAll("https://", "");
		retVal = retVal.replaceAll("/.*", "");

		return retVal;
	}
}
