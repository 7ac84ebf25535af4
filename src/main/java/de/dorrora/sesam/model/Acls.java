/*
 * Holds one access-control entry keyed by a numeric id. Its JSON value text lists the users and
 * groups the entry covers, and toDebugString turns that text into a readable report. The static
 * comparator orders entries by id, and the copy constructor copies the user list entry by entry.
 * toDebugString parses the value text again on each call rather than reading the users field, and
 * fills in blank user names through an optional resolver.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.json.JsonUtil;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.interfaces.IAclUserNameResolver;
import de.dorrora.sesam.model.type.AclUserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class Acls extends AbstractModelEntity<Long> implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long> {

	@JsonIgnore
	private static final long serialVersionUID = 1723821871480945617L;

	/**
	 * Orders by id ascending. Two equal references, or two non-null entries without ids, compare
	 * as 0. An entry with an id sorts after one that is null or has no id, so id-less entries come
	 * first.
	 */
	@JsonIgnore
	private static final Comparator<Acls> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if ((o1 != null && o1.getId() == null) && (o2 != null && o2.getId() == null)) {
			return 0;
		}
		if ((o1 != null && o1.getId() != null)) {
			if (o2 != null && o2.getId() != null) {
				return o1.getId().compareTo(o2.getId());
			} else {
				return 1;
			}
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<Acls> sorter() {
		return comparator;
	}

	@NotNull
	private Long id;

	@NotNull
	@Length(max = 255)
	private String object;

	@NotNull
	@Length(max = 255)
	private String origin;

	@NotNull
	private String value;

	@FilterIgnore
	private String label;

	@FilterIgnore
	private String valueLabel;

	private Date mtime;

	@Length(max = 40)
	private String uuid;

	/**
	 * Not written to JSON, and toDebugString does not read it either.
	 */
	@JsonIgnore
	private List<AclUser> users;

	public Acls(Long id) {
		this.id = id;
	}

	/**
	 * Builds a new list of new AclUser copies, so adding or removing users in one list does not
	 * change the other. A null list in the source stays null here.
	 */
	public Acls (Acls other) {
		assert other != null;
		this.id = other.id;
		this.object = other.object;
		this.origin = other.origin;
		this.value = other.value;
		this.label = other.label;
		this.mtime = other.mtime;
		this.uuid = other.uuid;
		if (other.users != null) {
			this.users = new ArrayList<>();
			for (AclUser o : other.users) {
				AclUser user = new AclUser(o);
				this.users.add(user);
			}
		}
	}

	@JsonIgnore
	@Override
	public Long getPK() {
		return id;
	}

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		// Returns an empty string rather than null when the id is unset.
		return id != null ? id.toString() : "";
	}

	@JsonIgnore
	public String toDebugString(String prefix, Object entity, IAclUserNameResolver resolver) {
		assert prefix != null;
		StringBuilder sb = new StringBuilder();
		sb.append(prefix).append("Object ID: ").append(StringUtils.isNotBlank(object) ? object : "N/A").append("\n");
		sb.append(prefix).append("Object Origin: ").append(StringUtils.isNotBlank(origin) ? origin : "N/A").append("\n");
		sb.append(prefix).append("Object Display Label: ");
		// An id of -1 is reported as the default ACL before the label or the entity's own display
		// label is consulted.
		if (Long.valueOf(-1L).equals(id)) {
			sb.append("Default ACL");
		} else if (StringUtils.isNotBlank(label)) {
			sb.append(label);
		} else if (entity instanceof IDisplayLabelProvider) {
			sb.append(((IDisplayLabelProvider) entity).getDisplayLabel());
		} else {
			sb.append("N/A");
		}
		sb.append("\n\n");
		sb.append(prefix).append("Group or user names: ");
		List<AclUser> users = null;
		try {
			// Users are taken from the JSON in value, not from the users field, so the report
			// reflects the stored text.
			users = JsonUtil.readList(getValue(), AclUser.class);
		} catch (IOException e) {
			// an unreadable value is shown as having no users
		}
		// A null or empty parse result prints a single indented N/A line. If every parsed user is
		// skipped below, the heading stays with nothing under it.
		if (users == null || users.isEmpty()) {
			sb.append("\n").append(prefix).append("   ").append("N/A");
		} else {
			boolean first = true;
			for (AclUser user: users) {
				// Group entries without an id are left out of the report.
				if (user.getId() == null && AclUserType.GROUP.equals(user.getType())) {
					continue;
				}
				// Only blank names are filled in, and only on the freshly parsed objects, so the
				// value text itself is not rewritten.
				if (resolver != null && StringUtils.isBlank(user.getName())) {
					user.setName(resolver.getAclUserName(user));
				}
				// The first user follows the heading after one newline and later users after a
				// blank line. For example, two users give heading, newline, first block, two
				// newlines, second block.
				sb.append(first ? "\n" : "\n\n").append(user.toDebugString(prefix + "   "));
				first = false;
			}
		}
		return sb.toString();
	}

	public Acls() {
	}

	public Long getId() {
		return id;
	}

	public String getObject() {
		return object;
	}

	public String getOrigin() {
		return origin;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public String getValueLabel() {
		return valueLabel;
	}

	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}

	public List<AclUser> getUsers() {
		return users;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValueLabel(String valueLabel) {
		this.valueLabel = valueLabel;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@JsonIgnore
	public void setUsers(List<AclUser> users) {
		this.users = users;
	}

}
