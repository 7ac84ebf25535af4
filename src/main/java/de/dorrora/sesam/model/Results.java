/*
 * Holds one backup result record as a mutable bean: the job name, client, timing, sizes, states,
 * saveset, encryption, verification and lock data, almost all set and read through plain
 * accessors. The name is the record's key: getPK, getDisplayLabel and getName all return it, and a
 * shared static comparator orders records by it. Only two getters derive values: getBlocks turns a
 * missing block count into zero, and getDedupCompression computes a percentage from storedSize and
 * dataSize. OVal annotations declare required fields and maximum string lengths, which apply only
 * when a validator runs over the instance. Jackson annotations keep originServer, the key and the
 * display label out of JSON.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.types.BackupSubType;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.interfaces.IResultsModel;
import de.dorrora.sesam.model.type.BackupLockUpdateMode;
import de.dorrora.sesam.model.type.CryptFlagType;
import de.dorrora.sesam.model.type.EventFlag;
import de.dorrora.sesam.model.type.ExcludeType;
import de.dorrora.sesam.model.type.Interpreter;
import de.dorrora.sesam.model.type.OnlineFlag;
import de.dorrora.sesam.model.type.ReferenceType;
import de.dorrora.sesam.model.type.SavesetExists;
import de.dorrora.sesam.model.type.SesamVersion;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * The String type argument of AbstractModelEntity matches getPK, which returns the name.
 */
public class Results extends AbstractModelEntity<String> implements IResultsModel<String>, IDisplayLabelProvider,  IStringEntity, INamedEntity  {

	/**
	 * Fixes the Java serialization identity, so changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -8100618367421039703L;

	/**
	 * Orders records by name, with null records and records whose name is null placed before named
	 * ones; it holds no state of its own, so one instance is shared through sorter.
	 */
	@JsonIgnore
	private static final Comparator<Results> comparator = (o1, o2) -> {
            // Same reference, including both arguments null, counts as equal, so the later checks
            // can assume at most one side is null.
            if (o1 == o2) {
                return 0;
            }
            // Two present records that both lack a name compare equal, so their relative order is
            // left to the sort algorithm.
            if ((o1 != null && o1.getName() == null) && (o2 != null && o2.getName() == null)) {
                return 0;
            }
            if (o1 != null && o1.getName() != null) {
                if (o2 != null && o2.getName() != null) {
                    // The system property is read again on every comparison, so changing it takes
                    // effect on the next sort; Boolean.getBoolean yields true only when the
                    // property is set to "true" in any letter case. For "a" versus "B", the
                    // case-sensitive compareTo returns positive because 'a' (97) is above 'B'
                    // (66), so "B" sorts first; the case-insensitive branch puts "a" first.
                    boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
                    return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
                            : o1.getName().compareTo(o2.getName());
                } else {
                    // o1 has a name but o2 is null or unnamed, so the named o1 sorts after it.
                    return 1;
                }
            }
            // Reached when o1 is null or has no name while the earlier checks did not match, so o1
            // sorts before o2.
            return -1;
        };

	@JsonIgnore
	public static Comparator<Results> sorter() {
		return comparator;
	}

	/**
	 * Required, up to 64 characters; it is the value behind getPK, getDisplayLabel and the
	 * comparator, so it should be set before the record is keyed or sorted.
	 */
	@NotNull
	@Length(max=64)
	private String name;
	@Length(max=255)
	private String client;
	private Long clientId;
	private Long driveNum;
	private Long duration;
	private Long entry;
	@Length(max=255)
	private String ifaceName;
	@Length(max=254)
	private String sepcomment;
	private Long pid;
	private Long priority;
	@Length(max=30)
	private String schedule;
	/**
	 * Required by the NotNull constraint, yet neither constructor sets it, so it must be assigned
	 * before validation passes.
	 */
	@NotNull
	private Date sesamDate;
	@Length(max=64)
	private String sessionId;
	private Double size;
	private Boolean ssddFlag;
	private Date startTime;
	private StateType state;
	private Date stopTime;
	private Double throughput;
	@Length(max=1024)
	private String usercomment;
	/**
	 * Required, up to 50 characters, and also left unset by both constructors.
	 */
	@NotNull
	@Length(max=50)
	private String task;
	@Length(max=40)
	private String taskUuid;

	/**
	 * Required count, left null by both constructors until setCnt is called.
	 */
	@NotNull
	private Long cnt;
	private EventFlag fdiType;
	private EventFlag fdiTypeSet;
	private Long isBackup;
	@Length(max=16)
	private String mediaPool;
	@Length(max=32)
	private String startMedia;
	private Long lblCnt;
	private Long driveNumSet;

	@Length(max=40)
	private String clientUuid;

	@Length(max=32)
	private String clientOs;
	@Length(max=255)
	private String dataMover;
	@Length(max=40)
	private String vclientUuid;
	private SesamVersion sesamVersion;
	@Length(max=64)
	private String sbcVersion;
	@Length(max=16)
	private String smsVersion;
	private Long locationId;
	@Length(max=40)
	private String locationUuid;
	@Length(max=4096)
	private String source;

	@Length(max=64)
	private String sourceEncoding;

	/**
	 * Allows up to 128 characters, unlike the other uuid fields in this class, which are limited
	 * to 40.
	 */
	@Length(max=128)
	private String sourceUuid;

	@Length(max=4096)
	private String additionalSourceInfo;
	@Length(max=1024)
	private String exclude;
	private ExcludeType excludeType;
	private Long versionId;
	private Boolean locked;
	private Date eol;
	@Length(max=64)
	private String eolChangedBy;
	@Length(max=255)
	private String eolChangedByUser;
	@Length(max=254)
	private String eolChangedByMsg;
	/**
	 * Stored as Double and nullable; getBlocks reports 0.0 when this field is null, while the
	 * field itself keeps the null.
	 */
	private Double blocks;
	private Double estimatedSize;
	/**
	 * dataSize and storedSize below are the two inputs to getDedupCompression.
	 */
	private Double dataSize;
	private Double skippedSize;
	private Double storedSize;
	private Double totalSize;
	/**
	 * Limited to a single character.
	 */
	@Length(max=1)
	private String smsFlag;
	private Date sbcStart;
	private SavesetExists savesetExist;
	@Length(max=32)
	private String savesetState;
	@Length(max=32)
	private String resultsState;
	@Length(max=20)
	private String backupCmd;
	private BackupType backupType;
	private BackupSubType backupSubType;
	@Length(max=255)
	private String checkpoint;
	private Interpreter interpreter;
	@Length(max=255)
	private String backupOptions;
	@Length(max=255)
	private String restoreOptions;
	private Boolean bsrFlag;
	private Boolean externFlag;
	private OnlineFlag onlineFlag;
	/**
	 * Limited to two characters.
	 */
	@Length(max=2)
	private String subtaskFlag;
	private Boolean compressFlag;
	private CryptFlagType cryptFlag;
	@Length(max=128)
	private String cryptKey;
	private CryptFlagType cryptFlagMedia;
	@Length(max=128)
	private String cryptKeyMedia;
	private StateType verifyState;
	private Date verifyDate;
	@Length(max=128)
	private String checksum;
	@Length(max=80)
	private String originalSaveset;
	@Length(max=80)
	private String copyFrom;
	private ReferenceType referenceType;
	@Length(max=80)
	private String referenceSsid;
	@Length(max=64)
	private String basedOnFull;
	@Length(max=64)
	private String basedOn;
	@Length(max=64)
	private String multiSource;
	private Long processed;
	private Long notprocessed;
	private Long excluded;
	private Long skipped;
	private Long savesetCnt;
	@Length(max=30)
	private String label;
	@Length(max=64)
	private String savesetId;
	private Date savesetEol;
	@Length(max=32)
	private String savesetPool;
	private Long savesetCount;
	private Long totalCount;
	private Long savesetFraction;

	/**
	 * Ignored by Jackson in both directions, so a record read from JSON has a null originServer
	 * until setOriginServer is called, and the value is lost when the record is written out.
	 */
	@JsonIgnore
	private String originServer;

	private Boolean live;

	private Date lastFullBackup;

	private Date lastSuccessfulBackup;
	private Boolean uselastSuccessfulBackup;

	private BackupLockUpdateMode lockUpdateMode;

	private Date mtime;

	/**
	 * Up to 40 characters, the same limit used for taskUuid, clientUuid, vclientUuid and
	 * locationUuid.
	 */
	@Length(max = 40)
	private String uuid;

	/**
	 * Sets only the name; every other field, including the required sesamDate, task and cnt,
	 * starts as null.
	 */
	public Results(String name) {
		this.name = name;
	}

	/**
	 * Substitutes 0.0 for a null field so callers can do arithmetic without a null check; the
	 * field itself stays null, so JSON property access through this getter reports 0.0 rather than
	 * an absent value.
	 */
	public Double getBlocks() {
		if (this.blocks == null) {
			// The int cast to double is autoboxed to a Double of 0.0.
			return (double) 0;
		}
		return this.blocks;
	}
	
	/**
	 * Returns null when either size is missing. When stored is larger than data, it returns stored
	 * as a percentage of data: stored 150 and data 100 give 150.0. Otherwise it returns the share
	 * of data that was saved: stored 30 and data 100 give 100 - 30 = 70.0, and equal sizes give
	 * 0.0.
	 */
	public Double getDedupCompression() {
            if (getStoredSize() != null && getDataSize() != null) {
                // A negative stored size or a data size of zero or below yields null; the zero
                // check keeps the divisions that follow from dividing by zero.
                if ((getStoredSize() < 0d) || (getDataSize() <= 0d)) {
                    return null;
                }
                // Chooses the branch: the strict greater-than means equal sizes take the
                // saved-percentage branch and give 0.0, while stored 101 against data 100 gives
                // 101.0.
                if (getStoredSize() > getDataSize()) {
                    // The getters return Double, so the double casts unbox the values for a
                    // floating-point division.
                    return ((double) getStoredSize() / (double) getDataSize()) * 100d;
                } else {
                    return 100d - (((double) getStoredSize() / (double) getDataSize()) * 100d);
                }
            }
            return null;
	}

	/**
	 * The primary key is the name itself, so setName changes the key of an existing record.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return this.name;
	}

	/**
	 * The display label is also the raw name, with no formatting, and it is kept out of JSON.
	 */
	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		return this.name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getClient() {
		return this.client;
	}

	@Override
	public Long getClientId() {
		return this.clientId;
	}

	public Long getDriveNum() {
		return this.driveNum;
	}

	public Long getDuration() {
		return this.duration;
	}

	public Long getEntry() {
		return this.entry;
	}

	public String getIfaceName() {
		return this.ifaceName;
	}

	public String getSepcomment() {
		return this.sepcomment;
	}

	public Long getPid() {
		return this.pid;
	}

	public Long getPriority() {
		return this.priority;
	}

	public String getSchedule() {
		return this.schedule;
	}

	@Override
	public Date getSesamDate() {
		return this.sesamDate;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public Double getSize() {
		return this.size;
	}

	public Boolean getSsddFlag() {
		return this.ssddFlag;
	}

	@Override
	public Date getStartTime() {
		return this.startTime;
	}

	public StateType getState() {
		return this.state;
	}

	public Date getStopTime() {
		return this.stopTime;
	}

	public Double getThroughput() {
		return this.throughput;
	}

	public String getUsercomment() {
		return this.usercomment;
	}

	public String getTask() {
		return this.task;
	}

	public String getTaskUuid() {
		return this.taskUuid;
	}

	public Long getCnt() {
		return this.cnt;
	}

	public EventFlag getFdiType() {
		return this.fdiType;
	}

	public EventFlag getFdiTypeSet() {
		return this.fdiTypeSet;
	}

	public Long getIsBackup() {
		return this.isBackup;
	}

	public String getMediaPool() {
		return this.mediaPool;
	}

	public String getStartMedia() {
		return this.startMedia;
	}

	public Long getLblCnt() {
		return this.lblCnt;
	}

	public Long getDriveNumSet() {
		return this.driveNumSet;
	}

	public String getClientUuid() {
		return this.clientUuid;
	}

	public String getClientOs() {
		return this.clientOs;
	}

	public String getDataMover() {
		return this.dataMover;
	}

	public String getVclientUuid() {
		return this.vclientUuid;
	}

	public SesamVersion getSesamVersion() {
		return this.sesamVersion;
	}

	public String getSbcVersion() {
		return this.sbcVersion;
	}

	public String getSmsVersion() {
		return this.smsVersion;
	}

	public Long getLocationId() {
		return this.locationId;
	}

	public String getLocationUuid() {
		return this.locationUuid;
	}

	public String getSource() {
		return this.source;
	}

	public String getSourceEncoding() {
		return this.sourceEncoding;
	}

	public String getSourceUuid() {
		return this.sourceUuid;
	}

	public String getAdditionalSourceInfo() {
		return this.additionalSourceInfo;
	}

	public String getExclude() {
		return this.exclude;
	}

	public ExcludeType getExcludeType() {
		return this.excludeType;
	}

	public Long getVersionId() {
		return this.versionId;
	}

	public Boolean getLocked() {
		return this.locked;
	}

	public Date getEol() {
		return this.eol;
	}

	public String getEolChangedBy() {
		return this.eolChangedBy;
	}

	public String getEolChangedByUser() {
		return this.eolChangedByUser;
	}

	public String getEolChangedByMsg() {
		return this.eolChangedByMsg;
	}

	public Double getEstimatedSize() {
		return this.estimatedSize;
	}

	public Double getDataSize() {
		return this.dataSize;
	}

	public Double getSkippedSize() {
		return this.skippedSize;
	}

	public Double getStoredSize() {
		return this.storedSize;
	}

	public Double getTotalSize() {
		return this.totalSize;
	}

	public String getSmsFlag() {
		return this.smsFlag;
	}

	public Date getSbcStart() {
		return this.sbcStart;
	}

	public SavesetExists getSavesetExist() {
		return this.savesetExist;
	}

	public String getSavesetState() {
		return this.savesetState;
	}

	public String getResultsState() {
		return this.resultsState;
	}

	public String getBackupCmd() {
		return this.backupCmd;
	}

	public BackupType getBackupType() {
		return this.backupType;
	}

	public BackupSubType getBackupSubType() {
		return this.backupSubType;
	}

	public String getCheckpoint() {
		return this.checkpoint;
	}

	public Interpreter getInterpreter() {
		return this.interpreter;
	}

	public String getBackupOptions() {
		return this.backupOptions;
	}

	public String getRestoreOptions() {
		return this.restoreOptions;
	}

	public Boolean getBsrFlag() {
		return this.bsrFlag;
	}

	public Boolean getExternFlag() {
		return this.externFlag;
	}

	public OnlineFlag getOnlineFlag() {
		return this.onlineFlag;
	}

	public String getSubtaskFlag() {
		return this.subtaskFlag;
	}

	public Boolean getCompressFlag() {
		return this.compressFlag;
	}

	public CryptFlagType getCryptFlag() {
		return this.cryptFlag;
	}

	public String getCryptKey() {
		return this.cryptKey;
	}

	public CryptFlagType getCryptFlagMedia() {
		return this.cryptFlagMedia;
	}

	public String getCryptKeyMedia() {
		return this.cryptKeyMedia;
	}

	public StateType getVerifyState() {
		return this.verifyState;
	}

	public Date getVerifyDate() {
		return this.verifyDate;
	}

	public String getChecksum() {
		return this.checksum;
	}

	public String getOriginalSaveset() {
		return this.originalSaveset;
	}

	public String getCopyFrom() {
		return this.copyFrom;
	}

	public ReferenceType getReferenceType() {
		return this.referenceType;
	}

	public String getReferenceSsid() {
		return this.referenceSsid;
	}

	public String getBasedOnFull() {
		return this.basedOnFull;
	}

	public String getBasedOn() {
		return this.basedOn;
	}

	public String getMultiSource() {
		return this.multiSource;
	}

	public Long getProcessed() {
		return this.processed;
	}

	public Long getNotprocessed() {
		return this.notprocessed;
	}

	public Long getExcluded() {
		return this.excluded;
	}

	public Long getSkipped() {
		return this.skipped;
	}

	public Long getSavesetCnt() {
		return this.savesetCnt;
	}

	public String getLabel() {
		return this.label;
	}

	public String getSavesetId() {
		return this.savesetId;
	}

	public Date getSavesetEol() {
		return this.savesetEol;
	}

	public String getSavesetPool() {
		return this.savesetPool;
	}

	public Long getSavesetCount() {
		return this.savesetCount;
	}

	public Long getTotalCount() {
		return this.totalCount;
	}

	public Long getSavesetFraction() {
		return this.savesetFraction;
	}

	/**
	 * Returns the value set through setOriginServer; serialization never supplies it.
	 */
	@Override
	public String getOriginServer() {
		return this.originServer;
	}

	public Boolean getLive() {
		return live;
	}

	public Date getLastFullBackup() {
		return lastFullBackup;
	}

	public Date getLastSuccessfulBackup() {
		return lastSuccessfulBackup;
	}

	public Boolean getUselastSuccessfulBackup() {
		return uselastSuccessfulBackup;
	}

	public BackupLockUpdateMode getLockUpdateMode() {
		return lockUpdateMode;
	}

	/**
	 * Declared on a single line; it satisfies a getter declared by one of the implemented
	 * interfaces.
	 */
	@Override
	public Date getMtime() { return mtime; }

	public String getUuid() { return uuid; }

	/**
	 * Changing the name changes getPK, getDisplayLabel and the record's position under the
	 * comparator together.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setClient(String client) {
		this.client = client;
	}

	@Override
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setEntry(Long entry) {
		this.entry = entry;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSize(Double size) {
		this.size = size;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setState(StateType state) {
		this.state = state;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public void setThroughput(Double throughput) {
		this.throughput = throughput;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setTaskUuid(String taskUuid) {
		this.taskUuid = taskUuid;
	}

	public void setCnt(Long cnt) {
		this.cnt = cnt;
	}

	public void setFdiType(EventFlag fdiType) {
		this.fdiType = fdiType;
	}

	public void setFdiTypeSet(EventFlag fdiTypeSet) {
		this.fdiTypeSet = fdiTypeSet;
	}

	public void setIsBackup(Long isBackup) {
		this.isBackup = isBackup;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setStartMedia(String startMedia) {
		this.startMedia = startMedia;
	}

	public void setLblCnt(Long lblCnt) {
		this.lblCnt = lblCnt;
	}

	public void setDriveNumSet(Long driveNumSet) {
		this.driveNumSet = driveNumSet;
	}

	public void setClientUuid(String clientUuid) {
		this.clientUuid = clientUuid;
	}

	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	public void setVclientUuid(String vclientUuid) {
		this.vclientUuid = vclientUuid;
	}

	public void setSesamVersion(SesamVersion sesamVersion) {
		this.sesamVersion = sesamVersion;
	}

	public void setSbcVersion(String sbcVersion) {
		this.sbcVersion = sbcVersion;
	}

	public void setSmsVersion(String smsVersion) {
		this.smsVersion = smsVersion;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setLocationUuid(String locationUuid) {
		this.locationUuid = locationUuid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceEncoding(String sourceEncoding) {
		this.sourceEncoding = sourceEncoding;
	}

	public void setSourceUuid(String sourceUuid) {
		this.sourceUuid = sourceUuid;
	}

	public void setAdditionalSourceInfo(String additionalSourceInfo) {
		this.additionalSourceInfo = additionalSourceInfo;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	public void setExcludeType(ExcludeType excludeType) {
		this.excludeType = excludeType;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public void setEol(Date eol) {
		this.eol = eol;
	}

	public void setEolChangedBy(String eolChangedBy) {
		this.eolChangedBy = eolChangedBy;
	}

	public void setEolChangedByUser(String eolChangedByUser) {
		this.eolChangedByUser = eolChangedByUser;
	}

	public void setEolChangedByMsg(String eolChangedByMsg) {
		this.eolChangedByMsg = eolChangedByMsg;
	}

	/**
	 * Accepts null; getBlocks then reports 0.0 instead of the null.
	 */
	public void setBlocks(Double blocks) {
		this.blocks = blocks;
	}

	public void setEstimatedSize(Double estimatedSize) {
		this.estimatedSize = estimatedSize;
	}

	/**
	 * A value of zero or below makes getDedupCompression return null.
	 */
	public void setDataSize(Double dataSize) {
		this.dataSize = dataSize;
	}

	public void setSkippedSize(Double skippedSize) {
		this.skippedSize = skippedSize;
	}

	/**
	 * A negative value makes getDedupCompression return null.
	 */
	public void setStoredSize(Double storedSize) {
		this.storedSize = storedSize;
	}

	public void setTotalSize(Double totalSize) {
		this.totalSize = totalSize;
	}

	public void setSmsFlag(String smsFlag) {
		this.smsFlag = smsFlag;
	}

	public void setSbcStart(Date sbcStart) {
		this.sbcStart = sbcStart;
	}

	public void setSavesetExist(SavesetExists savesetExist) {
		this.savesetExist = savesetExist;
	}

	public void setSavesetState(String savesetState) {
		this.savesetState = savesetState;
	}

	public void setResultsState(String resultsState) {
		this.resultsState = resultsState;
	}

	public void setBackupCmd(String backupCmd) {
		this.backupCmd = backupCmd;
	}

	public void setBackupType(BackupType backupType) {
		this.backupType = backupType;
	}

	public void setBackupSubType(BackupSubType backupSubType) {
		this.backupSubType = backupSubType;
	}

	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	public void setInterpreter(Interpreter interpreter) {
		this.interpreter = interpreter;
	}

	public void setBackupOptions(String backupOptions) {
		this.backupOptions = backupOptions;
	}

	public void setRestoreOptions(String restoreOptions) {
		this.restoreOptions = restoreOptions;
	}

	public void setBsrFlag(Boolean bsrFlag) {
		this.bsrFlag = bsrFlag;
	}

	public void setExternFlag(Boolean externFlag) {
		this.externFlag = externFlag;
	}

	public void setOnlineFlag(OnlineFlag onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	public void setSubtaskFlag(String subtaskFlag) {
		this.subtaskFlag = subtaskFlag;
	}

	public void setCompressFlag(Boolean compressFlag) {
		this.compressFlag = compressFlag;
	}

	public void setCryptFlag(CryptFlagType cryptFlag) {
		this.cryptFlag = cryptFlag;
	}

	public void setCryptKey(String cryptKey) {
		this.cryptKey = cryptKey;
	}

	public void setCryptFlagMedia(CryptFlagType cryptFlagMedia) {
		this.cryptFlagMedia = cryptFlagMedia;
	}

	public void setCryptKeyMedia(String cryptKeyMedia) {
		this.cryptKeyMedia = cryptKeyMedia;
	}

	public void setVerifyState(StateType verifyState) {
		this.verifyState = verifyState;
	}

	public void setVerifyDate(Date verifyDate) {
		this.verifyDate = verifyDate;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setOriginalSaveset(String originalSaveset) {
		this.originalSaveset = originalSaveset;
	}

	public void setCopyFrom(String copyFrom) {
		this.copyFrom = copyFrom;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	public void setReferenceSsid(String referenceSsid) {
		this.referenceSsid = referenceSsid;
	}

	public void setBasedOnFull(String basedOnFull) {
		this.basedOnFull = basedOnFull;
	}

	public void setBasedOn(String basedOn) {
		this.basedOn = basedOn;
	}

	public void setMultiSource(String multiSource) {
		this.multiSource = multiSource;
	}

	public void setProcessed(Long processed) {
		this.processed = processed;
	}

	public void setNotprocessed(Long notprocessed) {
		this.notprocessed = notprocessed;
	}

	public void setExcluded(Long excluded) {
		this.excluded = excluded;
	}

	public void setSkipped(Long skipped) {
		this.skipped = skipped;
	}

	public void setSavesetCnt(Long savesetCnt) {
		this.savesetCnt = savesetCnt;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSavesetId(String savesetId) {
		this.savesetId = savesetId;
	}

	public void setSavesetEol(Date savesetEol) {
		this.savesetEol = savesetEol;
	}

	public void setSavesetPool(String savesetPool) {
		this.savesetPool = savesetPool;
	}

	public void setSavesetCount(Long savesetCount) {
		this.savesetCount = savesetCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public void setSavesetFraction(Long savesetFraction) {
		this.savesetFraction = savesetFraction;
	}

	@Override
	@JsonIgnore
	public void setOriginServer(String originServer) {
		this.originServer = originServer;
	}

	public void setLive(Boolean live) {
		this.live = live;
	}

	public void setLastFullBackup(Date lastFullBackup) {
		this.lastFullBackup = lastFullBackup;
	}

	public void setLastSuccessfulBackup(Date lastSuccessfulBackup) {
		this.lastSuccessfulBackup = lastSuccessfulBackup;
	}

	public void setUselastSuccessfulBackup(Boolean uselastSuccessfulBackup) {
		this.uselastSuccessfulBackup = uselastSuccessfulBackup;
	}

	/**
	 * Stores the mode as given; nothing in this class reads it apart from getLockUpdateMode.
	 */
	public void setLockUpdateMode(BackupLockUpdateMode lockUpdateMode) {
		this.lockUpdateMode = lockUpdateMode;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * Stores the uuid unchecked; the 40-character limit applies only when a validator runs.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Creates an empty record, as needed by frameworks that instantiate the bean first and then
	 * fill it through setters. Its name stays null until setName is called, so getPK returns null
	 * and the comparator sorts it before named records.
	 */
	public Results() {
	}
}
