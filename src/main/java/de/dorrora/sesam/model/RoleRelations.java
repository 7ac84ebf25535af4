package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Links one group to one role by their ids. The relation's own primary key is the separate id, not
 * the group and role pair.
 */
public class RoleRelations extends AbstractModelEntity<Long> implements ILongEntity, MtimeEntity<Long> {

	@JsonIgnore
	private static final long serialVersionUID = 2616225933727362285L;

	/**
	 * Default comparator based on {@link RoleRelations#roleId}
	 */
	@JsonIgnore
	private static final Comparator<RoleRelations> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		// Two entries without a roleId compare equal. Otherwise a null entry or a null roleId
		// sorts before one that has a roleId, so ids 7, null, 3 sort as null, 3, 7.
		if (o1 != null && o1.getRoleId() == null && o2 != null && o2.getRoleId() == null) {
			return 0;
		}
		if (o1 != null && o1.getRoleId() != null) {
			if (o2 != null && o2.getRoleId() != null) {
				return o1.getRoleId().compareTo(o2.getRoleId());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	/**
	 * Only roleId is compared. Two relations for the same role in different groups compare as
	 * equal, and a sorted set keeps just one of them.
	 */
	@JsonIgnore
	public static Comparator<RoleRelations> sorter() {
		return comparator;
	}

	@NotNull
	private Long id;

	@NotNull
	private Long groupId;

	@NotNull
	private Long roleId;


	private Date mtime;

	@Length(max = 40)
	private String uuid;


	/**
	 * The primary key is the same value that getId returns.
	 */
	@Override
	public Long getPK() {
		return id;
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @return the groupId
	 */
	public Long getGroupId() {
		return groupId;
	}

	/**
	 * @return the roleId
	 */
	public Long getRoleId() {
		return roleId;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	/**
	 * @param roleId
	 *            the roleId to set
	 */
	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
