/*
 * Pairs one ACL permission type with a grant type, allow or deny, and renders it as a localised
 * label or a short debug line.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.type.AclGrantType;
import de.dorrora.sesam.model.type.AclPermissionType;

public class AclPermission extends AbstractSerializableObject  implements IDisplayLabelProvider {
	private static final long serialVersionUID = 6343542295929970494L;
	@JsonIgnore
	private AclGrantType		grantType;
	@JsonIgnore
	private AclPermissionType	type;



	public AclPermission() { super(); }

	/**
	 * Field-by-field copy, used by AclUser's copy constructor.
	 */
	public AclPermission(AclPermission other) { super();
		assert other != null;

		this.grantType	= other.grantType;
		this.type		= other.type;
	}



	@JsonIgnore public AclGrantType getGrantType				()	{ return this.grantType;						}
	@JsonIgnore public void setGrantType						(AclGrantType grantType) { this.grantType = grantType;	}

	@JsonIgnore public AclPermissionType getType				()	{ return this.type;								}
	@JsonIgnore public void setType								(AclPermissionType type) { this.type = type;			}



	@JsonIgnore
	@Override public String getDisplayLabel() {
		// The key is built from the type's lower-cased text, so a type printing as READ looks up
		// AclPermission.Label.read.
		return I18n.get("AclPermission.Label." + type.toString().toLowerCase());
	}



	@JsonIgnore
	public String toDebugString() {
		final StringBuilder sb = new StringBuilder();

		sb.append(getDisplayLabel());
		sb.append(" : ");
		// A grant type that is neither ALLOW nor DENY, null included, prints as N/A.
		sb.append((AclGrantType.ALLOW.equals(grantType) ? "Allow" : (AclGrantType.DENY.equals(grantType) ? "Deny" : "N/A")));

		return sb.toString();
	}
}
