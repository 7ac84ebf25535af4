/*
 * Composite key of a user-to-group relation: a user id and a group id, both boxed and marked
 * required, so either one left null fails OVal validation.
 */
package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.NotNull;

public class UserGroupRelationsKey extends AbstractSerializableObject {

	private static final long serialVersionUID = -1418906375227301757L;

	@NotNull
	private Long userId;
	@NotNull
	private Long groupId;

	public Long getUserId() {
		return userId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
}
