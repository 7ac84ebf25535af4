/*
 * Records the assignment of a pool to a pool location, together with a priority and a user
 * comment. getPK returns null, so no single field here acts as the key. The setters store values
 * as given, without the trimming that MediapoolLocations applies.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;

public class MediapoolRelations extends AbstractModelEntity<String> implements MtimeEntity<String> {

	@JsonIgnore
	private static final long serialVersionUID = -1088993338532451769L;

	@JsonIgnore
	@Override
	public String getPK() {
		return null;
	}

	/**
	 * Same limit of 16 characters as MediapoolsEvents.poolName.
	 */
	@Length(max = 16)
	private String pool;
	/**
	 * The limit of 32 characters matches the limit on MediapoolLocations.name.
	 */
	@Length(max = 32)
	private String poolLocation;
	private Long priority;
	@Length(max = 80)
	private String usercomment;

	private Date mtime;

	public String getPool() {
		return pool;
	}

	public String getPoolLocation() {
		return poolLocation;
	}

	public Long getPriority() {
		return priority;
	}

	public String getUsercomment() {
		return usercomment;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public void setPoolLocation(String poolLocation) {
		this.poolLocation = poolLocation;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
