/*
 * Records one host entry allowed for a user: a user id, a host string of up to 512 characters, an
 * optional uuid, a fromJavaPolicy flag and a modification time. The id is both the primary key
 * returned by getPK and the value the static comparator sorts by.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class UserAllowedHosts extends AbstractModelEntity<Long> implements
		ILongEntity,
		MtimeEntity<Long>  {
	
	/** version uid for serialization process */
	@JsonIgnore
	private static final long serialVersionUID = 5533964093516239239L;

	@NotNull
	private Long id;

	@NotNull
	private Long userId;

	@NotNull
	@Length(max = 512)
	private String host;

	private Date mtime;

	@Length(max = 40)
	private String uuid;

	/**
	 * This is a boxed Boolean, so it can be null as well as true or false, and callers that unbox
	 * it must handle null.
	 */
	private Boolean fromJavaPolicy;

	@JsonIgnore
	public static Comparator<UserAllowedHosts> sorter() {
		return comparator;
	}
	
	@JsonIgnore
	private static final Comparator<UserAllowedHosts> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null){
			return 0;
		}
		if (o1 != null && o1.getId() != null ) {
			if (o2 != null && o2.getId() != null) {
				return o1.getId().compareTo(o2.getId());
			} else {
				return 1;
			}
		}
		return -1;	
	};

	@Override
	public Long getPK() {
		return id;
	}

	@Override
	public Long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public String getHost() {
		return host;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}

	public Boolean getFromJavaPolicy() {
		return fromJavaPolicy;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setFromJavaPolicy(Boolean fromJavaPolicy) {
		this.fromJavaPolicy = fromJavaPolicy;
	}
}
