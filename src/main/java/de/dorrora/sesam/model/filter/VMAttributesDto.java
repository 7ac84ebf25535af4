package de.dorrora.sesam.model.filter;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

/**
 * A custom attribute of a virtual machine: the key and name of its definition, its value and the type of the
 * objects it applies to.
 */
public class VMAttributesDto extends AbstractSerializableObject {

	private static final long serialVersionUID = -3735617306604281146L;

	/**
	 * Stays 0 when the no-argument constructor is used and no key is set.
	 */
	private int key;
	private String name;
	private String value;
	private String objectType;

	public VMAttributesDto() {
		super();
	}

	public VMAttributesDto(int key, String name, String value, String objectType) {
		this.key = key;
		this.name = name;
		this.value = value;
		this.objectType = objectType;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * @return <code>key=&lt;key&gt;,name=&lt;name&gt;,value=&lt;value&gt;</code>, the form the VM option string
	 *         carries and <code>BrowseDto</code> reads back
	 */
	@Override
	public String toString() {
		// A null name or value is written as an empty text, not "null", and the object type is
		// left out. Key 3, name "owner" and a null value give "key=3,name=owner,value=".
		return "key=" + key + ",name=" + StringUtils.defaultString(name) + ",value=" + StringUtils.defaultString(value);
	}
}
