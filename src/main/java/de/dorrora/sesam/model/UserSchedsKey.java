package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Class representing a user/schedule mapping entry.
 *
 */
public class UserSchedsKey extends AbstractSerializableObject implements INamedEntity {

	private static final long serialVersionUID = -7628072443432609857L;

	/**
	 * Name of the user.
	 */
	@NotNull
	private String name;

	/**
	 * Name of the date this user is using.
	 * <br>PostgreSQL: character varying(32) NOT NULL
	 */
	@NotNull
	@Length(max = 32)
	private String dateName;

	@Override
	public String getName() {
		return name;
	}

	public String getDateName() {
		return dateName;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The OVal rules on dateName (not null, at most 32 characters, matching the varchar(32)
	 * column) are not checked here, so callers must keep to them.
	 */
	public void setDateName(String dateName) {
		this.dateName = dateName;
	}


}
