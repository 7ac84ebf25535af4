/*
 * Lists the known backup types. Each carries a type name, an optional default source, a flag for
 * stripping a leading slash from the source, and a flag for web UI support. fromString turns free
 * text into a constant in this order: aliases, then exact matches on constant name or type name,
 * then substring search, falling back to NONE. The is... predicates classify a constant by
 * comparing its type name with fixed groups of constants. checkTaskTypeAtTree picks a type from
 * labels found in a tree path.
 */
package de.dorrora.sesam.model.core.types;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;

public enum BackupType {
	ABAS(null, false, "ABAS", false),
	BSR_WINDOWS("all", false, "BSR_Windows", false),
	CITRIX_XEN_SERVER("all", true, "Citrix XenServer", true),
	COURIER_IMAP("Courier IMAP", true),
	CYRUS_IMAP("all", false, "Cyrus IMAP", true),
	DB2_UDB(null, false, "DB2_UDB", false),
	DOVECOT_IMAP("Dovecot IMAP", true),
	EDIRECTORY(null, false, "eDirectory", false),
	EXCHANGE_SERVER_2003(null, true, "Exchange Server 2003", true),
	EXCHANGE_SERVER_2007_2010("all", false, "Exchange Server", true),
	EXCHANGE_SERVER_2010("all", false, "Exchange Server 2010", true),
	EXCHANGE_SERVER_5_X(null, false, "Exchange Server 5.x", true),
	EXCHANGE_SERVER_DAG("all", false, "Exchange Server DAG", true),
	EXCHANGE_SERVER_SINGLE_MAILBOX(null, false, "Exchange Server Single Mailbox", true),
	GROUPWISE(null, false, "GroupWise", true),
	HYPERV("all", false, "Hyper-V", true),
	IFOLDER(null, false, "iFolder", false),
	INFORMIX(null, false, "INFORMIX", false),
	INGRES(null, false, "Ingres", false),
	JIRA(null, false, "JIRA", false),
	KOPANO("all", true, "Kopano", true),
	KVM_QEMU(null, false, "KVM-QEMU", true),
	LINUX_BSR("all", false, "Linux BSR", false),
	LOTUS_NOTES("all", false, "Lotus Notes", true),
	MARATHON_EVERRUN("Marathon everRun", false),
	MAX_DB(null, false, "MaxDB", false),
	MS_SQL_SERVER("all", true, "MS SQL Server", true),
	MY_SQL("all", true, "MySQL", false),
	NDMP(null, false, "NDMP", true),
	NET_APP(null, false, "NetApp", false),
	NETWARE(null, false, "NetWare", true),
	NONE(""),
	NUTANIX("Nutanix-AHV", true),
	NSS_FILE_SYSTEM(null, true, "NSS File System", true),
	OES_NOVELL_DIRECTORY(null, false, "OES Novell Directory", false),
	OPEN_EXCHANGE_SERVER(null, false, "Open-Exchange Server", false),
	OPEN_NEBULA(null, false, "OpenNebula", true),
	OPEN_LDAP(null, false, "OpenLDAP", false),
	ORACLE(null, false, "ORACLE", false),
	ORACLE_VM(null, false, "Oracle-VM", true),
	PATH(null, false, "Path", true),
	PATH_ALL(null, false, "Path#", false),
	POSTGRESQL("all", true, "PostgreSQL", false),
	PROXMOX("Proxmox-VE", true),
	RHEV(null, false, "RHEV", true),
	SAP_ASE(null, false, "SAP ASE", false),
	SAP_R3(null, false, "SAP/R3", false),
	SAP_HANA(null, false, "SAP HANA", false),
	SCALIX(null, true, "Scalix", false),
	SHAREPOINT_SERVER("/", false, "SharePoint Server", false),
	SHAREPOINT_SITES("/", false, "SharePoint Sites", false),
	SUSE_LINUX_OPENEXCHANGE_SERVER("all", false, "SuSE Linux Openexchange Server", false),
	SYSTEM_RECOVERY("all", false, "System Recovery", false),
	SYSTEM_STATE(null, false, "System State", false),
	VM_WARE_VSPHERE(null, false, "VMware vSphere", true),
	WIN32_UNICODE(null, false, "win32-unicode", false),
	ZARAFA("all", true, "Zarafa", false);
	
	/**
	 * Default source such as "all" or "/", or null when the type has none; both shorter
	 * constructors leave it null.
	 */
	private final String source;
	private final String backupType;
	private final boolean removeSlashAtBeginningOfSource;
	private final boolean isSupportedByWebUI;
	
	/**
	 * Parameter order differs from field order: source, slash flag, type name, then web UI flag.
	 */
	private BackupType(String source, boolean removeSlashAtBeginningOfSource, String backupType, boolean isSupportedByWebUI) {
		this.source = source;
		this.backupType = backupType;
		this.removeSlashAtBeginningOfSource = removeSlashAtBeginningOfSource;
		this.isSupportedByWebUI = isSupportedByWebUI;
	}	
	/**
	 * Used only by NONE, which therefore has no source, no slash stripping and no web UI support.
	 */
	private BackupType(String backupType) {
		this.source = null;
		this.backupType = backupType;
		this.removeSlashAtBeginningOfSource = false;
		this.isSupportedByWebUI = false;
	}
	
	/**
	 * Used by COURIER_IMAP, DOVECOT_IMAP, MARATHON_EVERRUN, NUTANIX and PROXMOX, which have no
	 * source and never strip a slash.
	 */
	private BackupType(String backupType, boolean isSupportedByWebUI) {
		this.source = null;
		this.backupType = backupType;
		this.removeSlashAtBeginningOfSource = false;
		this.isSupportedByWebUI = isSupportedByWebUI;
	}

	public static BackupType fromString(String s) {
		// Null input gives NONE here. A non-null string is needed by the contains calls below.
		if (s == null) {
			return NONE;
		}
		// Checked first because neither "KVM" nor "ONE" equals or contains any constant name or
		// type name, so without these aliases both would end as NONE.
		if (StringUtils.equalsIgnoreCase(s, "KVM"))
			return KVM_QEMU;
		if (StringUtils.equalsIgnoreCase(s, "ONE"))
			return OPEN_NEBULA;
		// First pass: case-insensitive match on either the constant name or the type name, so
		// "my_sql" and "mysql" both give MY_SQL.
		for (BackupType val : values()) {
            if (val.name().equalsIgnoreCase(s)
                    || val.backupType.equalsIgnoreCase(s)) {
                return val;
            }
        }
		// Second pass, case-sensitive, reached only without an exact hit. The first constant in
		// declaration order whose name or type name occurs inside the input wins, and NONE is
		// excluded. For example, "Exchange Server 2010 SP3" yields EXCHANGE_SERVER_2007_2010,
		// because its "Exchange Server" is declared before EXCHANGE_SERVER_2010. Reordering
		// constants therefore changes results.
		for (BackupType val : values()) {
			 if (val != NONE && (s.contains(val.name()) || s.contains(val.backupType))) {
	                return val;
	         }
		}
		return NONE;
	}
	
	@Override
	public String toString(){
		// NONE gives null; every other constant gives its type name, which the predicates below
		// compare against.
		if(this == NONE){
			return null;
		} else {
			return backupType;
		}
	}
	
	public String getSource() {
		return source;
	}
	
	/**
	 * Unlike toString, this returns NONE's own type name instead of null.
	 */
	public String getTypeName() {
		return backupType;
	}
	
	public boolean isSupportedByWebUI() {
		return isSupportedByWebUI;
	}
	
	/**
	 * True for nine constants: CITRIX_XEN_SERVER, EXCHANGE_SERVER_2003, KOPANO, MS_SQL_SERVER,
	 * MY_SQL, NSS_FILE_SYSTEM, POSTGRESQL, SCALIX and ZARAFA.
	 */
	public boolean isRemoveSlashAtBeginningOfSource() {
		return removeSlashAtBeginningOfSource;
	}

	/**
	 * Labels are tested in the order shown. The ".*" on both sides makes each test a substring
	 * search. The Linux and NetWare file system labels both give NSS_FILE_SYSTEM. No match gives
	 * null rather than NONE, and a null path throws NullPointerException.
	 */
	public static BackupType checkTaskTypeAtTree(String path){   
		   if (path.matches(".*iFolder Store.*")){
			   return IFOLDER;
		   }
		   if (path.matches(".*Linux File System.*")){
			   return NSS_FILE_SYSTEM;
		   }
		   if (path.matches(".*NetWare File System.*")){
			   return NSS_FILE_SYSTEM;
		   }
		   if (path.matches(".*Novell Directory.*") || path.matches(".*NetIQ Directory.*")){
			   return EDIRECTORY;
		   }
		   return null;
	}


	/**
	 * A case-sensitive prefix test that is true for the six EXCHANGE_SERVER_* constants;
	 * "Open-Exchange Server" does not start with the prefix.
	 */
	public boolean isExchangeServer() {
	   return this.backupType.startsWith("Exchange Server");
	}
	
	/**
	 * True for NETWARE, IFOLDER, NSS_FILE_SYSTEM, EDIRECTORY and GROUPWISE. Their type names are
	 * unique in this enum, so comparing names equals checking membership.
	 */
	public boolean isNetware(){
	   return NETWARE.toString().equals(this.backupType)
			   || IFOLDER.toString().equals(this.backupType)
			   || NSS_FILE_SYSTEM.toString().equals(this.backupType)
			   || EDIRECTORY.toString().equals(this.backupType)
			   || GROUPWISE.toString().equals(this.backupType);
				   
   }
	
	/**
	 * True for the nine hypervisor constants listed. JsonIgnore stops Jackson from emitting this
	 * getter as a "virtual" property.
	 */
	@JsonIgnore
	public boolean isVirtual(){
	   return CITRIX_XEN_SERVER.toString().equals(this.backupType)
	       || HYPERV.toString().equals(this.backupType)
	       || KVM_QEMU.toString().equals(this.backupType)
	       || NUTANIX.toString().equals(this.backupType)
	       || OPEN_NEBULA.toString().equals(this.backupType)
	       || ORACLE_VM.toString().equals(this.backupType)
	       || PROXMOX.toString().equals(this.backupType)
	       || RHEV.toString().equals(this.backupType)
	       || VM_WARE_VSPHERE.toString().equals(this.backupType);      
	}
	
	/**
	 * True only for PATH and KOPANO; it is also kept out of JSON.
	 */
	@JsonIgnore
	public boolean isTaskBased(){
	   return PATH.toString().equals(this.backupType)
	       || KOPANO.toString().equals(this.backupType);      
	}
	
}
