/*
 * Holds one backup interface of a client; its name is its only data and also serves as its primary
 * key.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * A backup interface of a client, identified by its name.
 */
public class Interfaces extends AbstractModelEntity<String> {

	private static final long serialVersionUID = -2961427530482236316L;

	@NotNull
	@Length(max = 255)
	private String name;

	public Interfaces() {
		super();
	}

	public Interfaces(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Hidden from JSON because it repeats name; calling setName therefore changes the key as well.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}
}
