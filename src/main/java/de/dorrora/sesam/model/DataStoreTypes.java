/*
 * Describes one data-store type, keyed and labelled by its name, with a generic type and a vendor
 * type string. The public constants list the type names the predicate methods test for: isSepSI3
 * and isSepSI3NG match by prefix, and the others need an exact, case-sensitive match. The name and
 * vendor-type setters trim surrounding whitespace, and the static comparator orders types by name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.DatastoreGenericType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class DataStoreTypes extends AbstractModelEntity<String> implements IDisplayLabelProvider, MtimeEntity<String>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 9063148193000196435L;
	@JsonIgnore
	public static final String SEP_SI3 = "SEP Si3";
	/**
	 * Kept private, but it builds the public SEP_SI3_NG_DEDUP_STORE, which comes out as "SEP Si3
	 * NG Deduplication Store".
	 */
	@JsonIgnore
	private static final String SEP_SI3_NG = "SEP Si3 NG";
	@JsonIgnore
	public static final String SEP_SI3_DEDUP_STORE = "SEP Si3 Deduplication Store";
	@JsonIgnore
	public static final String SEP_SI3_NG_DEDUP_STORE = SEP_SI3_NG + " Deduplication Store";
	@JsonIgnore
	public static final String PATH = "Path";
	@JsonIgnore
	public static final String SEP_EASYARCHIVE = "SEP EasyArchive";
	@JsonIgnore
	public static final String NETAPP_SNAP_STORE = "NetApp Snap Store";
	@JsonIgnore
	public static final String HPE = "HPE StoreOnce";
	@JsonIgnore
	public static final String HPE_CLOUD_BANK = "HPE Cloud Bank Store";
	@JsonIgnore
	public static final String SESAM = "Meta-Server-Data";

	@JsonIgnore
	private static final Comparator<DataStoreTypes> comparator = (o1, o2) -> {
		// Identical references, including two nulls, are equal; null types and null names sort
		// first, and two unnamed types tie.
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		if (o1 == null || o1.getName() == null) {
			return -1;
		}
		if (o2 == null || o2.getName() == null) {
			return 1;
		}
		// Read on every comparison; only the value "true" in any case switches to case-insensitive
		// order.
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive
				? o1.getName().compareToIgnoreCase(o2.getName())
				: o1.getName().compareTo(o2.getName());
	};

	@JsonIgnore
	public static Comparator<DataStoreTypes> sorter() {
		return comparator;
	}

	/*************** Attributes **********************************************/
	@NotNull
	@Length(max = 64)
	private String name;
	/**
	 * genericType must be set for validation, while vendorType may stay null.
	 */
	@NotNull
	private DatastoreGenericType genericType;
	@Length(max = 64)
	private String vendorType;
	private Date mtime;

	public DataStoreTypes() {
		super();
	}

	/**
	 * Unlike setName, this constructor stores the name untrimmed, so new DataStoreTypes(" Path ")
	 * keeps the spaces while setName(" Path ") stores "Path", and the two give different keys.
	 */
	public DataStoreTypes(String name) {
		super();
		assert (name != null);
		this.name = name;
	}

	/*************** Getter / Setter **********************************************/
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null stays null, and a whitespace-only name becomes "" rather than null.
		this.name = name == null ? null : name.trim();
	}

	public DatastoreGenericType getGenericType() {
		return genericType;
	}

	public void setGenericType(DatastoreGenericType genericType) {
		this.genericType = genericType;
	}

	public String getVendorType() {
		return vendorType;
	}

	public void setVendorType(String vendorType) {
		// Trimmed the same way as the name: null stays null and "  " becomes "".
		this.vendorType = vendorType == null ? null : vendorType.trim();
	}

	/*************** Methods **********************************************/

	@Override
	public Date getMtime() {
		return mtime;
	}

	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@JsonIgnore
	public boolean isSepSI3() {
		// A prefix match, so any name starting with "SEP Si3" counts, including the NG and
		// deduplication names; e.g. "SEP Si3 NG Deduplication Store" makes both isSepSI3 and
		// isSepSI3NG true. A null name gives false.
		return StringUtils.startsWith(name, SEP_SI3);
	}

	@JsonIgnore
	public boolean isSepSI3NG() {
		return StringUtils.startsWith(name, SEP_SI3_NG);
	}

	@JsonIgnore
	public boolean isNetappSnapStore() {
		// StringUtils.equals is null-safe and case-sensitive, so a null name or "netapp snap
		// store" gives false.
		return StringUtils.equals(name, NETAPP_SNAP_STORE);
	}

	@JsonIgnore
	public boolean isHPEStore() {
		// The literal equals the HPE constant; an exact match is needed, so a longer name that
		// merely starts with it gives false.
		return StringUtils.equals(name, "HPE StoreOnce");
	}

	@JsonIgnore
	public boolean isHPECloudBankStore() {
		// The literal equals the HPE_CLOUD_BANK constant and is matched exactly in the same way.
		return StringUtils.equals(name, "HPE Cloud Bank Store");
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		 return getName();
	}

}
