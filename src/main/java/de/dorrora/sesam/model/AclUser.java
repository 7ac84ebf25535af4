/*
 * Represents one ACL entry: a user or group with an ID, a name, a list of allow or deny
 * permissions, and editing flags. The list is stored as AclPermission objects but exposed to
 * Jackson as a compact map of four-character strings through getPermissions and setPermissions.
 * The list itself and most flags are ignored for JSON. Labels are localised through I18n, and an
 * entry with a blank ID and group type is treated as the everybody entry.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.type.AclGrantType;
import de.dorrora.sesam.model.type.AclPermissionType;
import de.dorrora.sesam.model.type.AclUserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

public class AclUser extends AbstractSerializableObject implements IDisplayLabelProvider, INamedEntity {
	private static final long serialVersionUID = -6516601123997849392L;

	/**
	 * Orders by the position of the type in its enum declaration, with untyped entries before
	 * typed ones and two untyped entries equal.
	 */
	@JsonIgnore
	private final static Comparator<AclUser> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}

		if (o1 != null && o1.getType() == null && o2 != null && o2.getType() == null) {
			return 0;
		}

		if (o1 != null && o1.getType() != null) {
			if (o2 != null && o2.getType() != null) {
				return Integer.compare(o1.getType().ordinal(), o2.getType().ordinal());
			}
			return 1;
		}

		return -1;
	};

	@JsonIgnore
	public static Comparator<AclUser> sorter() {
		return comparator;
	}

	private String id;

	private AclUserType type;
	@JsonIgnore
	private String name;
	@JsonIgnore
	private List<AclPermission> permissionsList;
	@JsonIgnore
	private boolean invalid;
	/**
	 * Both flags default to true, so a new entry is deletable and editable until the setters say
	 * otherwise.
	 */
	@JsonIgnore
	private boolean canDelete = true;
	@JsonIgnore
	private boolean canEdit = true;

	public AclUser() {
		super();
	}

	public AclUser(AclUser other) {
		super();
		assert other != null;
		this.id = other.id;
		this.type = other.type;
		this.name = other.name;
		this.invalid = other.invalid;
		this.canDelete = other.canDelete;
		this.canEdit = other.canEdit;
		// Each permission is copied into a new list, so changes to the copy's permissions do not
		// reach the original; a null list stays null.
		if (other.permissionsList != null) {
			this.permissionsList = new ArrayList<>();
			for (final AclPermission candidate : other.permissionsList) {
				final AclPermission permission = new AclPermission(candidate);
				this.permissionsList.add(permission);
			}
		}
	}

	public boolean canDelete() {
		return canDelete;
	}

	public boolean canEdit() {
		return canEdit;
	}

	// Encodes the permissions as "fwrx" style strings, one for allow and one for deny.
	public Map<String, String> getPermissions() {
		// Position 0 is full control (f), 1 write (w), 2 read (r) and 3 read-execute (x); e.g.
		// ALLOW FULL_CONTROL, ALLOW READ and DENY WRITE give allow "f-r-" and deny "-w--".
		final Map<String, String> result = new LinkedHashMap<>();

		final List<AclPermission> permissions = getPermissionsList();

		if (permissions != null) {
			final StringBuilder allow = new StringBuilder("----");
			final StringBuilder deny = new StringBuilder("----");

			// Sorts the stored list in place by grant type, so the entry's own list order changes
			// as a side effect of reading this map.
			Collections.sort(permissions, (o1, o2) -> {
				assert o1 != null;
				assert o2 != null;
				return o1.getGrantType().compareTo(o2.getGrantType());
			});

			for (final AclPermission permission : permissions) {
				char c = ' ';
				// A permission of any other type keeps i at -1 and sets no position.
				int i = -1;

				if (AclPermissionType.FULL_CONTROL.equals(permission.getType())) {
					c = 'f';
					i = 0;
				} else if (AclPermissionType.WRITE.equals(permission.getType())) {
					c = 'w';
					i = 1;
				} else if (AclPermissionType.READ_EXECUTE.equals(permission.getType())) {
					c = 'x';
					i = 3;
				} else if (AclPermissionType.READ.equals(permission.getType())) {
					c = 'r';
					i = 2;
				}

				if (AclGrantType.ALLOW.equals(permission.getGrantType())) {
					if (i != -1) {
						allow.setCharAt(i, c);
					}
				} else if (AclGrantType.DENY.equals(permission.getGrantType())) {
					if (i != -1) {
						deny.setCharAt(i, c);
					}
				}
			}

			if (!"----".equals(allow.toString())) {
				result.put("allow", allow.toString());
			}

			if (!"----".equals(deny.toString())) {
				result.put("deny", deny.toString());
			}

		}

		// A string left at "----" is omitted, and an entry with nothing granted or denied yields
		// null rather than an empty map.
		return !result.isEmpty() ? result : null;
	}

	/**
	 * Rebuilds the list from the map form: null or empty input clears it, and a missing allow or
	 * deny string counts as all dashes.
	 */
	public void setPermissions(Map<String, String> value) {
		if (value == null || value.isEmpty()) {
			this.setPermissionsList(null);
		} else {
			final List<AclPermission> permissions = new ArrayList<>();

			String allow = value.get("allow");
			if (allow == null) {
				allow = "----";
			}

			String deny = value.get("deny");
			if (deny == null) {
				deny = "----";
			}

			// Only the position matters, not the letter: any character other than '-' at positions
			// 0 to 3 adds one permission, and characters past position 3 are ignored; e.g. allow
			// "fw--" adds ALLOW FULL_CONTROL and ALLOW WRITE, and "x---" still means full control.
			for (int i = 0; i < allow.length(); ++i) {
				final char c = allow.charAt(i);

				if (c != '-' && i == 0) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.ALLOW);
					p.setType(AclPermissionType.FULL_CONTROL);
					permissions.add(p);
				}

				if (c != '-' && i == 1) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.ALLOW);
					p.setType(AclPermissionType.WRITE);
					permissions.add(p);
				}

				if (c != '-' && i == 2) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.ALLOW);
					p.setType(AclPermissionType.READ);
					permissions.add(p);
				}

				if (c != '-' && i == 3) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.ALLOW);
					p.setType(AclPermissionType.READ_EXECUTE);
					permissions.add(p);
				}
			}

			// Deny strings are read with the same positions, producing DENY permissions after all
			// ALLOW ones.
			for (int i = 0; i < deny.length(); ++i) {
				final char c = deny.charAt(i);

				if (c != '-' && i == 0) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.DENY);
					p.setType(AclPermissionType.FULL_CONTROL);
					permissions.add(p);
				}

				if (c != '-' && i == 1) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.DENY);
					p.setType(AclPermissionType.WRITE);
					permissions.add(p);
				}

				if (c != '-' && i == 2) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.DENY);
					p.setType(AclPermissionType.READ);
					permissions.add(p);
				}

				if (c != '-' && i == 3) {
					final AclPermission p = new AclPermission();
					p.setGrantType(AclGrantType.DENY);
					p.setType(AclPermissionType.READ_EXECUTE);
					permissions.add(p);
				}
			}

			// If no position was set the list becomes null, matching the null that getPermissions
			// returns for it.
			this.setPermissionsList(!permissions.isEmpty() ? permissions : null);
		}
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// An entry named dashboard always gets its fixed label, ahead of the group lookup.
		if ("dashboard".equals(name)) {
			return I18n.get("AclUser.Label.WebUserDashboard");
		}
		if (AclUserType.GROUP.equals(type)) {
			// The key is built from the name in title case, e.g. a group named "admins" looks up
			// Label.GroupAdmins; a result starting with "!" is discarded and the raw name is
			// returned instead.
			final String s = I18n.get("Label.Group" + WordUtils.capitalizeFully(name));
			if (!StringUtils.startsWith(s, "!") && !StringUtils.startsWith(s, "!")) {
				return s;
			}
		}
		return name;
	}

	@JsonIgnore
	public static String getLabelEverybodyUser() {
		return I18n.get("AclUser.Label.Everybody");
	}

	@JsonIgnore
	public String toDebugString(final String prefix) {
		assert prefix != null;

		// An empty prefix selects one line with comma separators and bracketed permissions; any
		// other prefix puts each field on its own prefixed line, with permissions on an indented
		// line below.
		final boolean singleLine = prefix.length() == 0;

		// For the everybody entry the ID and type are omitted and the name is replaced by its
		// localised label.
		final boolean isEverybodyUser = (StringUtils.isBlank(id) && AclUserType.GROUP.equals(type));
		final StringBuilder sb = new StringBuilder();

		if (!isEverybodyUser) {
			sb.append(prefix);
			sb.append("ID: ");
			sb.append(id);
			sb.append((singleLine ? ", " : "\n"));
			sb.append(prefix);
			sb.append("Type: ");
			sb.append(type);
			sb.append((singleLine ? ", " : "\n"));
		}

		sb.append(prefix);
		sb.append("Name: ");
		if (isEverybodyUser) {
			sb.append(getLabelEverybodyUser());
		} else {
			sb.append(name);
		}
		sb.append((singleLine ? ", " : "\n"));

		sb.append(prefix);
		sb.append("Permissions: ");
		if (!singleLine) {
			sb.append("\n");
			sb.append(prefix);
			sb.append("   ");
		}
		final List<AclPermission> permissions = getPermissionsList();
		if (permissions == null || permissions.isEmpty()) {
			sb.append("N/A");
		} else {
			if (singleLine) {
				sb.append("[");
			}

			boolean first = true;
			for (final AclPermission permission : permissions) {
				if (!first) {
					sb.append(", ");
				}
				sb.append(permission.toDebugString());
				first = false;
			}

			if (singleLine) {
				sb.append("]");
			}
		}

		return sb.toString();
	}

	public String getId() {
		return id;
	}

	public AclUserType getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<AclPermission> getPermissionsList() {
		return permissionsList;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(AclUserType type) {
		this.type = type;
	}

	@JsonIgnore
	public void setName(String name) {
		this.name = name;
	}

	@JsonIgnore
	public void setPermissionsList(List<AclPermission> permissionsList) {
		this.permissionsList = permissionsList;
	}

	@JsonIgnore
	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	@JsonIgnore
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	@JsonIgnore
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

}
