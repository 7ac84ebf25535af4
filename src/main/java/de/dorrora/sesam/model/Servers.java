package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * A server is keyed by its name. Its sort order depends on the same system property as schedules.
 */
public class Servers extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity {

	/**
	 * Changing this value breaks reading objects serialized under the old one.
	 */
	@JsonIgnore
	private static final long serialVersionUID = 6519588337621165827L;

	/**
	 * Default comparator based on {@link Servers#name}
	 */
	@JsonIgnore
	private static final Comparator<Servers> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		// Servers without a name sort first. Two unnamed servers compare equal.
		if (o1 != null && o1.getName() != null) {
			if (o2 != null && o2.getName() != null) {
				// The property is read on every comparison. Only "true", in any case, makes the
				// order ignore case.
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	@JsonIgnore
	public static Comparator<Servers> sorter() {
		return comparator;
	}



	/**
	 * The name is required and holds up to 64 characters. It is the primary key, so renaming a
	 * server changes its identity.
	 */
	@NotNull
	@Length(max = 64)
	private String name;

	/**
	 * Validation rejects a server without an operating system.
	 */
	@NotNull
	private OperSystems operSystem;

	@Length(max = 64)
	private String ipAddress;

	/**
	 * The ports are Integer and may be null. Unboxing one to int without a null check throws
	 * NullPointerException.
	 */
	private Integer rmiPort;
	private Integer ctrlPort;
	private Integer dbPort;

	/**
	 * The database name and alias allow up to 73 characters each, and the type allows up to 32.
	 */
	@Length(max = 73)
	private String dbName;

	@Length(max = 73)
	private String dbAlias;

	@Length(max = 32)
	private String dbType;

	private Boolean connect;

	@Length(max = 1024)
	private String sepcomment;

	@Length(max = 1024)
	private String usercomment;

	private Long idNum;

	private Date mtime;

	/**
	 * The primary key is the name, and it is excluded from JSON. The name is still written through
	 * getName.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the operSystem
	 */
	public OperSystems getOperSystem() {
		return operSystem;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @return the rmiPort
	 */
	public Integer getRmiPort() {
		return rmiPort;
	}

	/**
	 * @return the ctrlPort
	 */
	public Integer getCtrlPort() {
		return ctrlPort;
	}

	/**
	 * @return the dbPort
	 */
	public Integer getDbPort() {
		return dbPort;
	}

	/**
	 * @return the dbName
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @return the dbAlias
	 */
	public String getDbAlias() {
		return dbAlias;
	}

	/**
	 * @return the dbType
	 */
	public String getDbType() {
		return dbType;
	}

	/**
	 * @return the connect
	 */
	public Boolean getConnect() {
		return connect;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the idNum
	 */
	public Long getIdNum() {
		return idNum;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param operSystem
	 *            the operSystem to set
	 */
	public void setOperSystem(OperSystems operSystem) {
		this.operSystem = operSystem;
	}

	/**
	 * @param ipAddress
	 *            the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @param rmiPort
	 *            the rmiPort to set
	 */
	public void setRmiPort(Integer rmiPort) {
		this.rmiPort = rmiPort;
	}

	/**
	 * @param ctrlPort
	 *            the ctrlPort to set
	 */
	public void setCtrlPort(Integer ctrlPort) {
		this.ctrlPort = ctrlPort;
	}

	/**
	 * @param dbPort
	 *            the dbPort to set
	 */
	public void setDbPort(Integer dbPort) {
		this.dbPort = dbPort;
	}

	/**
	 * @param dbName
	 *            the dbName to set
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * @param dbAlias
	 *            the dbAlias to set
	 */
	public void setDbAlias(String dbAlias) {
		this.dbAlias = dbAlias;
	}

	/**
	 * @param dbType
	 *            the dbType to set
	 */
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * @param connect
	 *            the connect to set
	 */
	public void setConnect(Boolean connect) {
		this.connect = connect;
	}

	/**
	 * @param sepcomment
	 *            the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param usercomment
	 *            the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param idNum
	 *            the idNum to set
	 */
	public void setIdNum(Long idNum) {
		this.idNum = idNum;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
