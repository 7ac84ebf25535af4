/*
 * Lists file locations, each pairing a key string with a flag that marks whether listing is
 * allowed there.
 */
package de.dorrora.sesam.restapi.core.accounts.type;

import org.apache.commons.lang3.StringUtils;

public enum FileLocation {
	DB("gv_rw_db", true)
	,GLBC("gv_rw_glbv", true)
	,INFO("gv_rw_info", true)
	,INI("gv_rw_ini", true)
	,LGC("gv_rw_lgc", true)
	,LIS("gv_rw_lis", true)
	,NOT("gv_rw_not", true)
	,NOTIFICATION("gv_rw_prot_notification", false)
	,PREPOST("gv_rw_prepost", true)
	,PROT("gv_rw_prot", true)
	,PROT_RESTORE("gv_rw_prot_restore", true)
	,QM("gv_rw_qm", true)
	,SBC("gv_rw_sbc", true)
	,SBCLOG("gv_rw_sbc_log", true)
	,SBCTIMES("gv_rw_sbc_times", true)
	,SEL("gv_rw_sel", true)
	,SMS("gv_rw_sms", true)
	,SMSLIS("gv_rw_smslis", true)
	,STPD("gv_rw_stpd", true)
	,TMP("gv_rw_tmp", true)
	,WORK("gv_rw_work", true)
	,DAYFILE("gv_dayfile", false)
	,PRTFILE("gv_prot", false);

	private final String loc;
	/**
	 * False only for NOTIFICATION, DAYFILE and PRTFILE.
	 */
	private final boolean allowList;

	private FileLocation(String loc, boolean allowList) {
		this.loc = loc;
		this.allowList = allowList;
	}

	public String getLoc() {
		return loc;
	}
	public boolean isAllowList() {
		return allowList;
	}
	/**
	 * Matches case-insensitively against either the key or the constant name, so "GV_RW_DB" and
	 * "db" both give DB. The first match in declaration order wins, and blank input or no match
	 * returns null.
	 */
	public static FileLocation fromString(String value) {
		if(StringUtils.isNotBlank(value)) {
			for(FileLocation loc : values()) {
				if(loc.getLoc().equalsIgnoreCase(value)
						|| loc.name().equalsIgnoreCase(value)) {
					return loc;
				}
			}
		}
		return null;
	}
}
