/*
 * Holds one migration task as a mutable bean whose name serves as primary key, display label and
 * sort key. Alongside the name it carries pools, drives, dates, saveset, task, state, command,
 * options and comment fields. The static comparator returned by sorter orders tasks by name and
 * reads its case rule from a system property on each comparison. The OVal annotations on the
 * fields state limits that are checked only when validation runs, since every setter stores its
 * argument unchecked. Jackson maps the bean, with the key, the label and the constants excluded
 * through JsonIgnore.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.MigrationCfdiType;
import de.dorrora.sesam.model.type.RelativeDate;
import de.dorrora.sesam.model.type.StateType;
import de.dorrora.sesam.model.utils.ModelUtils;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

public class MigrationTasks
		extends AbstractModelEntity<String>implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>,
		INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 5794077708248425594L;
	@JsonIgnore
	public final static int MAX_NAME_LENGTH = 49;
	@JsonIgnore
	public static final String DEFAULT_TASK_NAME_TEMPLATE = "Mig-{{source_pool}}_{{target_pool}}";

	@JsonIgnore
	private final static Comparator<MigrationTasks> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		} else if (o1 == null || o1.getName() == null) {
			return -1;
		} else if (o2 == null || o2.getName() == null) {
			return 1;
		}
		// Boolean.getBoolean is true only when the property is set to "true" in any case, and it
		// is read on every call, so the order can change at runtime; for "B" and "a" the
		// case-sensitive compareTo puts "B" first (66 < 97), while the case-insensitive compare
		// puts "a" first.
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
	};

	@JsonIgnore
	public static Comparator<MigrationTasks> sorter() {
		return comparator;
	}

	public MigrationTasks() {
	}

	/**
	 * @param name
	 */
	public MigrationTasks(String name) {
		// Field initializers run after super(), so a task built from a name also gets the default
		// replicationType and cfdiType, with every other field null.
		super();
		this.name = name;
	}

	public MigrationTasks(MigrationTasks original) {
		// The assert runs only when assertions are enabled; without them a null original goes
		// straight to ModelUtils.copyProperties.
		assert original != null;
		// Runs after the field initializers, so the default replicationType and cfdiType exist
		// before the copy and keep those values unless the copy sets them.
		ModelUtils.copyProperties(this, original);
	}

	@NotNull
	@Length(max = MAX_NAME_LENGTH)
	@MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
	private String name;
	/**
	 * JsonIncludeProperties limits the nested replication type in JSON to its name property; each
	 * new task gets its own default instance.
	 */
	@JsonIncludeProperties({ "name" })
	private ReplicationTypes replicationType = new ReplicationTypes("SEP Migration");
	/**
	 * Both pools are required and capped at 32 characters.
	 */
	@NotNull
	@Length(max = 32)
	private String sourcePool;
	@NotNull
	@Length(max = 32)
	private String targetPool;
	private Long sourceDrive;

	private Long targetDrive;
	private Date sesamDate;
	private Long savesetCnt;
	private RelativeDate dateStart;
	private RelativeDate dateEnd;
	private Boolean absoluteFlag;
	@Length(max = 64)
	private String saveset;
	private Boolean grpflag;
	@Length(max = 50)
	private String task;
	@Length(max = 32)
	private String taskGroup;
	private StateType backupState;
	/**
	 * The default is parsed from a fixed string when each task is built, so a task carries a CFDI
	 * type until setCfdiType replaces it.
	 */
	private MigrationCfdiType cfdiType = MigrationCfdiType.fromString("CFDI");
	@Length(max = 30)
	private String mediaLabel;
	private Boolean genmode;
	private String deleteFlag;
	private Boolean migratedFlag;
	private Boolean original;
	private String client;
	private String ifaceName;
	private String sourceIfaceName;
	@Length(max = 255)
	private String filter;
	private Boolean submitFlag;
	private Date makeStamp;
	private Long eol;

	@Length(max = 64)
	private String migrationCmd;
	@Length(max = 255)
	private String options;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	private Long generated;
	private Date mtime;

	/*
	 * (non-Javadoc)
	 * @
	 * see de.dorrora.sesam.model.core.interfaces.Identifiable#getPK()
	 */

	@JsonIgnore
	@Override
	public String getPK() {
		// The name is the key, so setName also changes the key; JsonIgnore keeps the key out of
		// JSON, where name already appears.
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * @
	 * see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
	 */

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		// The label is taken from the name through getName, so it is null while the name is unset.
		return getName();
	}

	/**
	 * Getter of attribute name
	 *
	 * @return the name
	 */

	@Override
	public String getName() {
		return name;
	}

	public ReplicationTypes getReplicationType() {
		return replicationType;
	}

	public String getSourcePool() {
		return sourcePool;
	}

	public String getTargetPool() {
		return targetPool;
	}

	public Long getSourceDrive() {
		return sourceDrive;
	}

	public Long getTargetDrive() {
		return targetDrive;
	}

	public Date getSesamDate() {
		return sesamDate;
	}

	public Long getSavesetCnt() {
		return savesetCnt;
	}

	public RelativeDate getDateStart() {
		return dateStart;
	}

	public RelativeDate getDateEnd() {
		return dateEnd;
	}

	public Boolean getAbsoluteFlag() {
		return absoluteFlag;
	}

	public String getSaveset() {
		return saveset;
	}

	public Boolean getGrpflag() {
		return grpflag;
	}

	public String getTask() {
		return task;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public StateType getBackupState() {
		return backupState;
	}

	public MigrationCfdiType getCfdiType() {
		return cfdiType;
	}

	public String getMediaLabel() {
		return mediaLabel;
	}

	public Boolean getGenmode() {
		return genmode;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public Boolean getMigratedFlag() {
		return migratedFlag;
	}

	public Boolean getOriginal() {
		return original;
	}

	public String getClient() {
		return client;
	}

	public String getIfaceName() {
		return ifaceName;
	}

	public String getSourceIfaceName() {
		return sourceIfaceName;
	}

	public String getFilter() {
		return filter;
	}

	public Boolean getSubmitFlag() {
		return submitFlag;
	}

	public Date getMakeStamp() {
		return makeStamp;
	}

	public Long getEol() {
		return eol;
	}



	public String getMigrationCmd() {
		return migrationCmd;
	}

	public String getOptions() {
		return options;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public Long getGenerated() {
		return generated;
	}

	@Override
	public Date getMtime() {
		// Satisfies MtimeEntity; the stored Date is returned as it is, so a caller that changes it
		// changes this task.
		return mtime;
	}

	/**
	 * Setter of attribute name
	 *
	 * @param name
	 *            the name to set
	 */

	public void setName(String name) {
		this.name = name;
	}

	public void setReplicationType(ReplicationTypes replicationType) {
		// Accepts null, which replaces the default set at construction.
		this.replicationType = replicationType;
	}

	public void setSourcePool(String sourcePool) {
		this.sourcePool = sourcePool;
	}

	public void setTargetPool(String targetPool) {
		this.targetPool = targetPool;
	}

	public void setSourceDrive(Long sourceDrive) {
		this.sourceDrive = sourceDrive;
	}

	public void setTargetDrive(Long targetDrive) {

		this.targetDrive = targetDrive;
	}

	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setSavesetCnt(Long savesetCnt) {
		this.savesetCnt = savesetCnt;
	}

	public void setDateStart(RelativeDate dateStart) {
		this.dateStart = dateStart;
	}

	public void setDateEnd(RelativeDate dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setAbsoluteFlag(Boolean absoluteFlag) {
		this.absoluteFlag = absoluteFlag;
	}

	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	public void setGrpflag(Boolean grpflag) {
		this.grpflag = grpflag;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public void setBackupState(StateType backupState) {
		this.backupState = backupState;
	}

	public void setCfdiType(MigrationCfdiType cfdiType) {
		// Null is stored as given and replaces the parsed default.
		this.cfdiType = cfdiType;
	}

	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	public void setGenmode(Boolean genmode) {
		this.genmode = genmode;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setMigratedFlag(Boolean migratedFlag) {
		this.migratedFlag = migratedFlag;
	}

	public void setOriginal(Boolean original) {
		this.original = original;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setSourceIfaceName(String sourceIfaceName) {
		this.sourceIfaceName = sourceIfaceName;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setSubmitFlag(Boolean submitFlag) {
		this.submitFlag = submitFlag;
	}

	public void setMakeStamp(Date makeStamp) {
		this.makeStamp = makeStamp;
	}

	public void setEol(Long eol) {
		this.eol = eol;
	}

	public void setMigrationCmd(String migrationCmd) {
		this.migrationCmd = migrationCmd;
	}

	public void setOptions(String options) {
		this.options = options;
	}


	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setGenerated(Long generated) {
		this.generated = generated;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
