/*
 * Holds one named credential set: type, enabled flag, access and OS access names, secret, private
 * and public key text, host, port, store name, path, comment, rank and uuid, keyed by a numeric
 * id. Two comparators are offered: sorter orders by name with the same null and case rules as the
 * other model sorters, and rankSorter orders by the numeric rank. There is no explicit
 * constructor, so objects start with every field null and are filled through setters or by
 * Jackson.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Credentials extends AbstractModelEntity<Long> implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity {

	private static final long serialVersionUID = -2062962784498132592L;

	// *** Sorting ***
	@JsonIgnore
	private static final Comparator<Credentials> comparator = (o1,o2)->{
		// Identical references, including two nulls, are equal; null credentials and null names
		// sort first.
		if (o1 == o2) {
			return 0;
		}
		// Two non-null credentials without names tie instead of each sorting below the other.
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		if (o1 == null || o1.getName() == null) {
			return -1;
		}
		if (o2 == null || o2.getName() == null) {
			return 1;
		}
		// The system property is read on each comparison; with it set to "true", "ssh" and "SSH"
		// compare equal, while without it "SSH" comes first because 'S' (83) is below 's' (115).
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive
				? o1.getName().compareToIgnoreCase(o2.getName())
				: o1.getName().compareTo(o2.getName());
	};

	@JsonIgnore
	public static Comparator<Credentials> sorter() {
		return comparator;
	}

	/**
	 * Orders by rank ascending with null credentials and null ranks first; e.g. ranks 10, null and
	 * 2 sort as null, 2, 10.
	 */
	@JsonIgnore
	private static final Comparator<Credentials> rankComparator = (o1,o2)->{
		if (o1 == o2) {
			return 0;
		}
		// Two non-null credentials without a rank tie, which keeps the order symmetric.
		if (o1 != null && o1.getRank() == null && o2 != null && o2.getRank() == null) {
			return 0;
		}
		if (o1 == null || o1.getRank() == null) {
			return -1;
		}
		if (o2 == null || o2.getRank() == null) {
			return 1;
		}
		// Long.compareTo compares numerically, so rank 9 sorts before rank 10, which a text
		// comparison would reverse.
		return o1.getRank().compareTo(o2.getRank());
	};

	@JsonIgnore
	public static Comparator<Credentials> rankSorter() {
		return rankComparator;
	}

	/*************** Attributes **********************************************/

	@NotNull
	private Long id;
	/**
	 * Unlike command names, this name has only a length limit and no character pattern.
	 */
	@NotNull
	@Length(max = 255)
	private String name;
	@NotNull
	@Length(max = 64)
	private String type;
	/**
	 * enabled is a Boolean, so besides true and false it can be null when never set.
	 */
	private Boolean enabled;
	@Length(max = 255)
	private String accessName;
	@Length(max = 255)
	private String osAccessName;
	@Length(max = 255)
	private String secret;
	/**
	 * Each key text may hold up to 8192 characters, enough for multi-line key blocks.
	 */
	@Length(max = 8192)
	private String privateKey;
	@Length(max = 8192)
	private String publicKey;
	@Length(max = 255)
	private String hostname;
	/**
	 * port carries no range constraint, so validation accepts any Long, including zero or negative
	 * values.
	 */
	private Long port;
	@Length(max = 255)
	private String storeName;
	@Length(max = 4096)
	private String path;
	@Length(max = 1024)
	private String usercomment;
	/**
	 * rank is the value rankSorter compares; a null rank sorts first.
	 */
	private Long rank;
	private Date mtime;
	@Length(max = 40)
	private String uuid;

	/*************** Methods **********************************************/

	@Override
	@JsonIgnore
	public Long getPK() {
		// The key is the same id returned by getId.
		return id;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	/*************** Getter **********************************************/

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getAccessName() {
		return accessName;
	}

	public String getOsAccessName() {
		return osAccessName;
	}

	public String getSecret() {
		return secret;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getHostname() {
		return hostname;
	}

	public Long getPort() {
		return port;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getPath() {
		return path;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public Long getRank() {
		return rank;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}

	/*************** Setter **********************************************/

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setAccessName(String accessName) {
		this.accessName = accessName;
	}

	public void setOsAccessName(String osAccessName) {
		this.osAccessName = osAccessName;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(Long port) {
		this.port = port;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setRank(Long rank) {
		this.rank = rank;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
