/*
 * Records, for one table name, the time it was last modified; the table name is both the primary
 * key and the sort key. The shared comparator sorts null entries and nameless entries first and
 * otherwise compares names, ignoring case only while the system property read on each call is
 * "true". Both fields are required and the name is capped at 255 characters, which is checked only
 * when validation runs.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Mtimes extends AbstractModelEntity<String> {


	@JsonIgnore
	private static final long serialVersionUID = 7956728746574761775L;

	@JsonIgnore
	private static final Comparator<Mtimes> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else if (o1 != null && o1.getTableName() == null && o2 != null && o2.getTableName() == null) {
			return 0;
		} else	if (o1 == null || o1.getTableName() == null) {
			return -1;
		} else	if (o2 == null || o2.getTableName() == null){
			return 1;
		}
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive
				? o1.getTableName().compareToIgnoreCase(o2.getTableName())
						: o1.getTableName().compareTo(o2.getTableName());
	};

	@JsonIgnore
	public static Comparator<Mtimes> sorter() {
		return comparator;
	}

	public Mtimes() {
	}

	/**
	 * @param tableName
	 */
	public Mtimes(String tableName) {
		super();
		this.tableName = tableName;
	}

	public Mtimes(Mtimes obj) {
		assert (obj != null);
		this.tableName = obj.tableName;
		// The Date is copied by reference, so the copy and its source share one Date object and a
		// change made through either shows in both.
		this.modificationTime = obj.modificationTime;
	}

	@Override
	public String getPK() {
		// Two entries for the same table name share this key.
		return tableName;
	}


	@NotNull
	@Length(max = 255)
	private String tableName;
	@NotNull
	private Date modificationTime;

	/**
	 * Getter of attribute tableName
	 *
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Getter of attribute modificationTime
	 *
	 * @return the modificationTime
	 */
	public Date getModificationTime() {
		return modificationTime;
	}

	/**
	 * Setter of attribute tableName
	 *
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Setter of attribute modificationTime
	 *
	 * @param modificationTime
	 *            the modificationTime to set
	 */
	public void setModificationTime(Date modificationTime) {
		this.modificationTime = modificationTime;
	}
}
