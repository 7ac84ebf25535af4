/*
 * Composite key of a profile made of four strings (name, node, key and user name), each marked as
 * required for OVal validation.
 */
package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.NotNull;

public class ProfilesKey extends AbstractSerializableObject {

	private static final long serialVersionUID = -6237040434858624961L;

	/**
	 * All four fields start null, so a key made by the default constructor fails validation until
	 * every setter has been called.
	 */
	@NotNull
	private String name;
	@NotNull
	private String node;
	@NotNull
	private String key;
	@NotNull
	private String userName;

	public String getName() {
		return name;
	}

	public String getNode() {
		return node;
	}

	public String getKey() {
		return key;
	}

	public String getUserName() {
		return userName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
