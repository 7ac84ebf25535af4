package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Composite key for Defaults. Both key and userName are required, each at most 255 characters.
 */
public class DefaultsKey extends AbstractSerializableObject {
	private static final long serialVersionUID = 1367022856781323195L;
	@NotNull
	@Length(max = 255)
	private String key;
	@NotNull
	@Length(max = 255)
	private String userName;

	public DefaultsKey(String key, String user) {
		this.key = key;
		this.userName = user;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Leaves key and userName null until the setters are called.
	 */
	public DefaultsKey() {
		super();
	}
}
