/*
 * Links a user to a group through a composite key object that is created with the entity and kept
 * for its lifetime, plus a uuid and a modification time. The user and group id accessors read and
 * write that key directly, so setting them changes what getPK returns.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;

public class UserGroupRelations extends AbstractModelEntity<UserGroupRelationsKey> implements MtimeEntity<UserGroupRelationsKey> {
	
	private static final long serialVersionUID = 2217936129204368801L;

	/**
	 * Jackson ignores the key; JSON carries userId and groupId through the delegating accessors
	 * instead.
	 */
	@JsonIgnore
	private final UserGroupRelationsKey pk = new UserGroupRelationsKey();

	private Date mtime;

	@Length(max = 40)
	private String uuid;
	
	public final Long getUserId() {
		return pk.getUserId();
	}
	
	public final void setUserId(Long userId) {
		pk.setUserId(userId);
	}
	
	public final Long getGroupId() {
		return pk.getGroupId();
	}
	
	public final void setGroupId(Long groupId) {
		pk.setGroupId(groupId);
	}

	@Override
	@JsonIgnore
	public UserGroupRelationsKey getPK() {
		return pk;
	}
	
	@Override
	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
