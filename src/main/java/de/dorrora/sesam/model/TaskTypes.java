/*
 * Describes a task type keyed by its name, with backup and restore commands and options, pre/post
 * settings, platform and proxy data, restore and login capabilities and a modification time. The
 * name ties the entity to a BackupType: one constructor stores a type's string form, and
 * getBackupType resolves the name through BackupType.fromString. getDisplayLabel builds a readable
 * label from an explicit display name, from localized text, or from fixed names chosen by that
 * type. A shared comparator orders types by name with unnamed entries first, and a system property
 * sets the case handling.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.type.Interpreter;
import de.dorrora.sesam.model.type.LoginType;
import de.dorrora.sesam.model.type.PrePost;
import de.dorrora.sesam.model.type.ProxyType;
import de.dorrora.sesam.model.type.TaskTypesMissingCFDI;
import de.dorrora.sesam.model.type.TaskTypesProtectionType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class TaskTypes extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 9147960120581438131L;
	/**
	 * Reads the system property on every comparison. A null element or a null name sorts first,
	 * and two nameless types compare equal. For example, "db" versus "Path" is positive when the
	 * compare respects case ('d' is 100, 'P' is 80), but negative when it ignores case ('d'
	 * precedes 'p').
	 */
	@JsonIgnore
	private final static Comparator<TaskTypes> comparator = (o1, o2) -> {
		if(o1 == o2) {
			return 0;
		}
		if(((null != o1) && (null == o1.getName())) && ((null != o2) && (null == o2.getName()))) {
			return 0;
		}
		if((null != o1) && (null != o1.getName())) {
			if((null != o2) && (null != o2.getName())) {
				final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve"); //$NON-NLS-1$
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	/**
	 * Required key of at most 32 characters; it also selects the BackupType and therefore the
	 * default label.
	 */
	@NotNull
	@Length(max=32)
	private String name;
	/**
	 * Up to 20 characters. When it is set and differs from name, getDisplayLabel returns it in
	 * place of every derived label.
	 */
	@Length(max=20)
	private String displayName;
	@Length(max=20)
	private String shortName;
	/**
	 * Command names are capped at 20 characters and their option strings at 128; they are stored
	 * as plain text and never parsed here.
	 */
	@Length(max=20)
	private String backupCmd;
	@Length(max=128)
	private String backupOptions;
	private PrePost prepost;
	@Length(max=20)
	private String prepostCmd;
	@Length(max=20)
	private String restoreCmd;
	@Length(max=128)
	private String restoreOptions;
	private PrePost rPrepost;
	@Length(max=20)
	private String rPrepostCmd;
	@Length(max=64)
	private String sourcePrefix;
	@Length(max=20)
	private String platform;
	private ProxyType proxy;
	@Length(max=32)
	private String flags;
	private TaskTypesProtectionType suitablePlatform;
	@Length(max=40)
	private String sepcomment;
	private Interpreter interpreter;
	@Length(max=1)
	private String multiSource;
	/**
	 * This and the following Boolean flags are objects, so each can be null as well as true or
	 * false, and code that unboxes them must handle null.
	 */
	private Boolean restoreExtern;
	@Length(max=40)
	private String externalTool;
	private Boolean restoreAsPath;
	private Boolean restoreOnline;
	private Boolean restorePlain;
	private Boolean restoreRecover;
	private Boolean restoreReloc;
	private Boolean restoreSelective;
	private Boolean restoreStart;
	private Boolean restoreTargetstore;
	/**
	 * The allowed and denied source match strings can each hold up to 255 characters. The entity
	 * only stores them and applies no matching itself.
	 */
	@Length(max=255)
	private String sourceMatchAllow;
	@Length(max=255)
	private String sourceMatchDeny;
	private Boolean backupOnline;
	private TaskTypesMissingCFDI missingCfdi;
	@Length(max=16)
	private String cryptCapable;
	private Boolean loginFlag;
	private LoginType loginType;
	@Length(max=255)
	private String taskNameTemplate;
	private Date mtime;

	/**
	 * Stores the name as given without checking it; the constraint annotations apply only when a
	 * validator runs.
	 */
	public TaskTypes(String name) {
		super();
		this.name = name;
	}

	@JsonIgnore
	public static Comparator<TaskTypes> sorter() {
		return comparator;
	}

	/**
	 * Uses the type's toString as the name, and a null type gives a null name instead of an
	 * exception.
	 */
	public TaskTypes(BackupType backupType) {
		super();
		this.name = backupType != null ? backupType.toString() : null;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	@Override
	@JsonIgnore
	public String getPK() {
		return this.name;
	}

	/**
	 * Derived from name on each call and excluded from JSON, so it follows any later setName.
	 */
	@JsonIgnore
	public BackupType getBackupType() {
		return BackupType.fromString(this.getName());
	}

	/**
	 * A non-blank displayName that differs from name wins. Otherwise the name is kept unless the
	 * backup type maps to localized text or a fixed label. A displayName equal to name is ignored,
	 * so the mapped label can still apply. For example, with no displayName, a name that resolves
	 * to EXCHANGE_SERVER_SINGLE_MAILBOX returns that name followed by " 2003".
	 */
	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		if(StringUtils.isNotBlank(this.displayName) && !StringUtils.equals(this.displayName, this.name)) {
			return this.displayName;
		}
		// The name is the fallback for any type not listed below, and also for a null type, since
		// every comparison calls equals on the constant.
		String label = this.name;
		BackupType type = this.getBackupType();
		if(BackupType.PATH.equals(type)) {
			// Looked up through I18n keys, unlike the fixed English labels further down.
			label = I18n.get("TaskDialog.Dialog.PathBackup"); //$NON-NLS-1$
		} else if(BackupType.NET_APP.equals(type)) {
			label = I18n.get("TaskDialog.Dialog.NetApp"); //$NON-NLS-1$
		} else if(BackupType.EXCHANGE_SERVER_SINGLE_MAILBOX.equals(type)) {
			// Appends to the name instead of replacing it.
			label = label + " 2003"; //$NON-NLS-1$
		} else if(BackupType.SAP_R3.equals(type)) {
			label = "SAP NetWeaver"; //$NON-NLS-1$
		} else if(BackupType.SYSTEM_RECOVERY.equals(type)) {
			label = "System State"; //$NON-NLS-1$
		} else if(BackupType.BSR_WINDOWS.equals(type)) {
			label = "Bare System Recovery"; //$NON-NLS-1$
		} else if(BackupType.LOTUS_NOTES.equals(type)) {
			label = "HCL Domino"; //$NON-NLS-1$
		}
		return label;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getBackupCmd() {
		return backupCmd;
	}

	public String getBackupOptions() {
		return backupOptions;
	}

	public PrePost getPrepost() {
		return prepost;
	}

	public String getPrepostCmd() {
		return prepostCmd;
	}

	public String getRestoreCmd() {
		return restoreCmd;
	}

	public String getRestoreOptions() {
		return restoreOptions;
	}

	public PrePost getRPrepost() {
		return rPrepost;
	}

	public String getRPrepostCmd() {
		return rPrepostCmd;
	}

	public String getSourcePrefix() {
		return sourcePrefix;
	}

	public String getPlatform() {
		return platform;
	}

	public ProxyType getProxy() {
		return proxy;
	}

	public String getFlags() {
		return flags;
	}

	public TaskTypesProtectionType getSuitablePlatform() {
		return suitablePlatform;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public Interpreter getInterpreter() {
		return interpreter;
	}

	public String getMultiSource() {
		return multiSource;
	}

	public Boolean getRestoreExtern() {
		return restoreExtern;
	}

	public String getExternalTool() {
		return externalTool;
	}

	public Boolean getRestoreAsPath() {
		return restoreAsPath;
	}

	public Boolean getRestoreOnline() {
		return restoreOnline;
	}

	public Boolean getRestorePlain() {
		return restorePlain;
	}

	public Boolean getRestoreRecover() {
		return restoreRecover;
	}

	public Boolean getRestoreReloc() {
		return restoreReloc;
	}

	public Boolean getRestoreSelective() {
		return restoreSelective;
	}

	public Boolean getRestoreStart() {
		return restoreStart;
	}

	public Boolean getRestoreTargetstore() {
		return restoreTargetstore;
	}

	public String getSourceMatchAllow() {
		return sourceMatchAllow;
	}

	public String getSourceMatchDeny() {
		return sourceMatchDeny;
	}

	public Boolean getBackupOnline() {
		return backupOnline;
	}

	public TaskTypesMissingCFDI getMissingCfdi() {
		return missingCfdi;
	}

	public String getCryptCapable() {
		return cryptCapable;
	}

	public Boolean getLoginFlag() {
		return loginFlag;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public String getTaskNameTemplate() {
		return taskNameTemplate;
	}

	/**
	 * Changes the key, the derived BackupType and the default label together.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setBackupCmd(String backupCmd) {
		this.backupCmd = backupCmd;
	}

	public void setBackupOptions(String backupOptions) {
		this.backupOptions = backupOptions;
	}

	public void setPrepost(PrePost prepost) {
		this.prepost = prepost;
	}

	public void setPrepostCmd(String prepostCmd) {
		this.prepostCmd = prepostCmd;
	}

	public void setRestoreCmd(String restoreCmd) {
		this.restoreCmd = restoreCmd;
	}

	public void setRestoreOptions(String restoreOptions) {
		this.restoreOptions = restoreOptions;
	}

	public void setRPrepost(PrePost rPrepost) {
		this.rPrepost = rPrepost;
	}

	public void setRPrepostCmd(String rPrepostCmd) {
		this.rPrepostCmd = rPrepostCmd;
	}

	public void setSourcePrefix(String sourcePrefix) {
		this.sourcePrefix = sourcePrefix;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setProxy(ProxyType proxy) {
		this.proxy = proxy;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public void setSuitablePlatform(TaskTypesProtectionType suitablePlatform) {
		this.suitablePlatform = suitablePlatform;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setInterpreter(Interpreter interpreter) {
		this.interpreter = interpreter;
	}

	public void setMultiSource(String multiSource) {
		this.multiSource = multiSource;
	}

	public void setRestoreExtern(Boolean restoreExtern) {
		this.restoreExtern = restoreExtern;
	}

	public void setExternalTool(String externalTool) {
		this.externalTool = externalTool;
	}

	public void setRestoreAsPath(Boolean restoreAsPath) {
		this.restoreAsPath = restoreAsPath;
	}

	public void setRestoreOnline(Boolean restoreOnline) {
		this.restoreOnline = restoreOnline;
	}

	public void setRestorePlain(Boolean restorePlain) {
		this.restorePlain = restorePlain;
	}

	public void setRestoreRecover(Boolean restoreRecover) {
		this.restoreRecover = restoreRecover;
	}

	public void setRestoreReloc(Boolean restoreReloc) {
		this.restoreReloc = restoreReloc;
	}

	public void setRestoreSelective(Boolean restoreSelective) {
		this.restoreSelective = restoreSelective;
	}

	public void setRestoreStart(Boolean restoreStart) {
		this.restoreStart = restoreStart;
	}

	public void setRestoreTargetstore(Boolean restoreTargetstore) {
		this.restoreTargetstore = restoreTargetstore;
	}

	public void setSourceMatchAllow(String sourceMatchAllow) {
		this.sourceMatchAllow = sourceMatchAllow;
	}

	public void setSourceMatchDeny(String sourceMatchDeny) {
		this.sourceMatchDeny = sourceMatchDeny;
	}

	public void setBackupOnline(Boolean backupOnline) {
		this.backupOnline = backupOnline;
	}

	public void setMissingCfdi(TaskTypesMissingCFDI missingCfdi) {
		this.missingCfdi = missingCfdi;
	}

	public void setCryptCapable(String cryptCapable) {
		this.cryptCapable = cryptCapable;
	}

	public void setLoginFlag(Boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public void setTaskNameTemplate(String taskNameTemplate) {
		this.taskNameTemplate = taskNameTemplate;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * Leaves name null and every other field unset until setters run.
	 */
	public TaskTypes(){

	}
}
