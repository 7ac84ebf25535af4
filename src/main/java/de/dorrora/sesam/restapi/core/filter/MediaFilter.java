/*
 * Holds criteria for filtering media: loader numbers, pools, drive number, location, lock types,
 * read check states and an eol date range. It also holds a result day and three Boolean switches
 * that carry FilterIgnore. Array fields have varargs setters, plain fields have ordinary ones, and
 * the constructor adds no defaults beyond the base class.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.MediaLockType;
import de.dorrora.sesam.model.type.MediaReadCheckState;

import java.util.Date;

@SuppressWarnings("deprecation")
public class MediaFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = 3724657039936134774L;

	/**
	 * number is set to false for loader even though it holds Long values.
	 */
	@FilterRule(number = false)
	private Long[] loader;
	/**
	 * pool, location and locked carry no annotation at all, unlike their neighbours.
	 */
	private String[] pool;
	@FilterRule(target = "drive_num")
	private Long driveNum;
	private String location;
	@FilterIgnore
	private Date resultDay;
	private MediaLockType[] locked;
	@FilterRule(target = "readcheck_state")
	private MediaReadCheckState[] readcheckState;
	/**
	 * Its rule sets dateRange to true, the only one in this class to do so.
	 */
	@FilterRule(target = "eol", dateRange = true)
	private Date[] eol;
	@FilterIgnore
	private Boolean filterDatastoreMedia;
	@FilterIgnore
	private Boolean current;
	@FilterIgnore
	private Boolean filterDeprecated;

	public MediaFilter() {
		super();
	}

	public void setPool(String... pool) {
		this.pool = pool;
	}

	/**
	 * Varargs setters keep the caller's array; an empty call stores an empty array, not null.
	 */
	public void setLocked(MediaLockType... locked) {
		this.locked = locked;
	}

	public void setLoader(Long... loader) {
		this.loader = loader;
	}

	public void setEol(Date... eol) {
		this.eol = eol;
	}

	public void setReadcheckState(MediaReadCheckState... readcheckState) {
		this.readcheckState = readcheckState;
	}

	public Long[] getLoader() {
		return loader;
	}

	public String[] getPool() {
		return pool;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public String getLocation() {
		return location;
	}

	public Date getResultDay() {
		return resultDay;
	}

	public MediaLockType[] getLocked() {
		return locked;
	}

	public MediaReadCheckState[] getReadcheckState() {
		return readcheckState;
	}

	public Date[] getEol() {
		return eol;
	}

	/**
	 * These Boolean getters return null when the value is unset, and unboxing that null into a
	 * boolean throws NullPointerException.
	 */
	public Boolean getFilterDatastoreMedia() {
		return filterDatastoreMedia;
	}

	public Boolean getCurrent() {
		return current;
	}

	public Boolean getFilterDeprecated() {
		return filterDeprecated;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setResultDay(Date resultDay) {
		this.resultDay = resultDay;
	}

	public void setFilterDatastoreMedia(Boolean filterDatastoreMedia) {
		this.filterDatastoreMedia = filterDatastoreMedia;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
	}

	public void setFilterDeprecated(Boolean filterDeprecated) {
		this.filterDeprecated = filterDeprecated;
	}

}
