package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.interfaces.IResultsModel;
import de.dorrora.sesam.model.type.CfdiType;
import de.dorrora.sesam.model.type.RelativeDate;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Result entity keyed by its string name, unlike MigrationEvents, which is keyed by a numeric id.
 */
public class MigrationResults extends AbstractModelEntity<String>
        implements IResultsModel<String>, IStringEntity, INamedEntity {


	/**
	 * Fixed serial version. Changing it makes Java deserialization reject instances serialized
	 * under the old value.
	 */
	private static final long serialVersionUID = -4946056219456139016L;

	@JsonIgnore
	private static final Comparator<MigrationResults> comparator =  (o1, o2)-> {
        // The same reference, including two nulls, is equal. This must run before any getName
        // call, which would throw on null.
        if (o1 == o2) return 0;
        // Both elements are present with null names, so they are equal and a stable sort keeps
        // their input order.
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName()==null) return 0;
        // From here on o1 has a name. If o2 lacks one or is null, o1 sorts after it.
        if ((o1 != null && o1.getName() != null)) {
           if ((o2 != null && o2.getName() != null)) {
               // The property is read on every comparison, so changing it at runtime affects the
               // next sort. Boolean.getBoolean is true only for the value "true", ignoring case.
               // An unset property gives case-sensitive order.
               boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
               // "a" against "B" gives "B" first in case-sensitive order, since 'B' is 66 and 'a'
               // is 97. Case-insensitive order gives "a" first. In the insensitive mode, "Mig1"
               // and "mig1" compare 0 even though they are different keys, so a TreeSet or TreeMap
               // built on this comparator keeps only one of them.
               return (sortCaseInsensitive
                   ? o1.getName().compareToIgnoreCase(o2.getName())
                   : o1.getName().compareTo(o2.getName()));
           } else
             return 1;
        } else
         return -1;
     };

     /**
      * Returns the same stateless instance on every call.
      */
     @JsonIgnore
     public static Comparator<MigrationResults> sorter(){
         return comparator;
     }

    public MigrationResults(String name) {
        this.name = name;
    }

    /** name VARCHAR(64) */
    @NotNull
    @Length(max = 64)
    private String name;
    /** client VARCHAR(255) */
    @Length(max = 255)
    private String client;
    /** clientId BIGINT */
    private Long clientId;
    /** duration BIGINT */
    private Long duration;
    /** eol TIMESTAMP */
    private Date eol;
    /** externalId VARCHAR */
    private String externalId;
    /** ifaceName VARCHAR */
    private String ifaceName;
    /** sepcomment VARCHAR(512) */
    @Length(max = 512)
    private String sepcomment;
    /** pid BIGINT */
    private Long pid;
    /** priority BIGINT */
    private Long priority;
    /** backupId VARCHAR(64) */
    @Length(max = 64)
    private String backupId;
    /** saveset VARCHAR(64) */
    @Length(max = 64)
    private String saveset;
    /** schedule VARCHAR(30) */
    @Length(max = 30)
    private String schedule;
    /**
     * sesamDate TIMESTAMP
     */
    private Date sesamDate;
    /** sesamVersion VARCHAR(64) */
    @Length(max = 64)
    private String sesamVersion;
    /** sessionId VARCHAR(64) */
    @Length(max = 64)
    private String sessionId;
    /** size BIGINT */
    private Long size;
    /** ssddFlag BOOLEAN */
    private Boolean ssddFlag;
    /** startTime TIMESTAMP */
    private Date startTime;
    /** sbcStart TIMESTAMP */
    private Date sbcStart;
    /** state VARCHAR NOT NULL */
    @NotNull
    private StateType state;
    /** stopTime TIMESTAMP */
    private Date stopTime;
    /** throughput DOUBLE */
    private Double throughput;
    /** usercomment VARCHAR(1024) */
    @Length(max = 1024)
    private String usercomment;
    /** userName VARCHAR(255) */
    @Length(max = 255)
    private String userName;
    /** migrationTask VARCHAR(49) NOT NULL */
    @NotNull
    @Length(max = 49)
    private String migrationTask;
    /** replicationType VARCHAR(80) */
    @Length(max = 80)
    private String replicationType;
    /** transferStart TIMESTAMP */
    private Date transferStart;
    /** sourcePool VARCHAR(32) */
    @Length(max = 32)
    private String sourcePool;
    /** targetPool VARCHAR(32) */
    @Length(max = 32)
    private String targetPool;
    /** sourceDrive BIGINT */
    private Long sourceDrive;
    /** targetDrive BIGINT */
    private Long targetDrive;
    /** fromDate VARCHAR */
    private RelativeDate fromDate;
    /** toDate VARCHAR */
    private RelativeDate toDate;
    /** targetSavesetName VARCHAR(64) */
    @Length(max = 64)
    private String targetSavesetName;
    /** grpflag BOOLEAN */
    private Boolean grpflag;
    /** taskName VARCHAR(50) */
    @Length(max = 50)
    private String taskName;
    /** savesetDate TIMESTAMP */
    private Date savesetDate;
    /** migratedFlag BOOLEAN */
    private Boolean migratedFlag;
    /** savesetCnt BIGINT */
    private Long savesetCnt;
    /** backupState VARCHAR */
    private StateType backupState;
    /** cfdiType VARCHAR */
    private CfdiType cfdiType;
    /** mediaLabel VARCHAR(30) */
    @Length(max = 30)
    private String mediaLabel;
    /** filter VARCHAR(255) */
    @Length(max = 255)
    private String filter;
    /** options VARCHAR(255) */
    @Length(max = 255)
    private String options;
    /** genmode BOOLEAN */
    private Boolean genmode;
    /** listmode VARCHAR(32) */
    @Length(max = 32)
    private String listmode;
    /** subtaskFlag BOOLEAN */
    private Boolean subtaskFlag;
    /** parent VARCHAR */
    private String parent;
    /** transferred BIGINT */
    private Long transferred;
    /** transferredBrutto BIGINT */
    private Long transferredBrutto;
    /** speedup DOUBLE */
    private Double speedup;
    /** migrationCmd VARCHAR(64) */
    @Length(max = 64)
    private String migrationCmd;
    /** originServer VARCHAR */
    @JsonIgnore
    private String originServer;
    /** uuid VARCHAR(40) */
    @Length(max = 40)
    private String uuid;
    /** mtime TIMESTAMP */
    private Date mtime;

    @Override
    @JsonIgnore
    public String getPK() {
        return name;
    }

    /**
     * Get name.
     * 
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }


    /**
     * Get the client.
     *
     * @return the client
     */
    @Override
    public String getClient() {
        return client;
    }

    /**
     * Get the clientId.
     *
     * @return the clientId
     */
    @Override
    public Long getClientId() {
        return clientId;
    }

    /**
     * Get duration.
     * 
     * @return the duration
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * Get eol.
     * 
     * @return the eol
     */
    public Date getEol() {
        // eol is a timestamp here, while MigrationEvents keeps eol as a Long. Moving the value
        // between the two needs an explicit conversion.
        return eol;
    }

    /**
     * Get externalId.
     * 
     * @return the externalId
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Get ifaceName.
     * 
     * @return the ifaceName
     */
    public String getIfaceName() {
        return ifaceName;
    }

    /**
     * Get sepcomment.
     * 
     * @return the sepcomment
     */
    public String getSepcomment() {
        return sepcomment;
    }

    /**
     * Get pid.
     * 
     * @return the pid
     */
    public Long getPid() {
        return pid;
    }

    /**
     * Get priority.
     * 
     * @return the priority
     */
    public Long getPriority() {
        return priority;
    }

    /**
     * Get backupId.
     * 
     * @return the backupId
     */
    public String getBackupId() {
        return backupId;
    }

    /**
     * Get saveset.
     * 
     * @return the saveset
     */
    public String getSaveset() {
        return saveset;
    }

    /**
     * Get schedule.
     * 
     * @return the schedule
     */
    public String getSchedule() {
        return schedule;
    }

    /**
     * Get sesamDate.
     * 
     * @return the sesamDate
     */
    @Override
    public Date getSesamDate() {
        return sesamDate;
    }

    /**
     * Get sesamVersion.
     * 
     * @return the sesamVersion
     */
    public String getSesamVersion() {
        return sesamVersion;
    }

    /**
     * Get sessionId.
     * 
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Get size.
     * 
     * @return the size
     */
    public Long getSize() {
        // Boxed Long that is null when no size is recorded. Arithmetic on it unboxes and throws a
        // NullPointerException.
        return size;
    }

    /**
     * Get ssddFlag.
     * 
     * @return the ssddFlag
     */
    public Boolean getSsddFlag() {
        return ssddFlag;
    }

    /**
     * Get startTime.
     * 
     * @return the startTime
     */
    @Override
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Get sbcStart.
     * 
     * @return the sbcStart
     */
    public Date getSbcStart() {
        return sbcStart;
    }

    /**
     * Get state.
     * 
     * @return the state
     */
    public StateType getState() {
        // The field is @NotNull, but the getter still returns null before the entity has been
        // validated or after setState(null).
        return state;
    }

    /**
     * Get stopTime.
     * 
     * @return the stopTime
     */
    public Date getStopTime() {
        return stopTime;
    }

    /**
     * Get throughput.
     * 
     * @return the throughput
     */
    public Double getThroughput() {
        // May be null, like speedup. Both are Double, so a stored value can also be NaN or
        // infinite.
        return throughput;
    }

    /**
     * Get usercomment.
     * 
     * @return the usercomment
     */
    public String getUsercomment() {
        return usercomment;
    }

    /**
     * Get userName.
     * 
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get migrationTask.
     * 
     * @return the migrationTask
     */
    public String getMigrationTask() {
        // Limited to 49 characters. A task name from MigrationEvents, which allows 255, fails
        // validation here when it is longer than that.
        return migrationTask;
    }

    /**
     * Get replicationType.
     * 
     * @return the replicationType
     */
    public String getReplicationType() {
        return replicationType;
    }

    /**
     * Get transferStart.
     * 
     * @return the transferStart
     */
    public Date getTransferStart() {
        return transferStart;
    }

    /**
     * Get sourcePool.
     * 
     * @return the sourcePool
     */
    public String getSourcePool() {
        return sourcePool;
    }

    /**
     * Get targetPool.
     * 
     * @return the targetPool
     */
    public String getTargetPool() {
        // Limited to 32 characters, while the same field in MigrationEvents allows 16.
        return targetPool;
    }

    /**
     * Get sourceDrive.
     * 
     * @return the sourceDrive
     */
    public Long getSourceDrive() {
        return sourceDrive;
    }

    /**
     * Get targetDrive.
     * 
     * @return the targetDrive
     */
    public Long getTargetDrive() {
        return targetDrive;
    }

    /**
     * Get fromDate.
     * 
     * @return the fromDate
     */
    public RelativeDate getFromDate() {
        return fromDate;
    }

    /**
     * Get toDate.
     * 
     * @return the toDate
     */
    public RelativeDate getToDate() {
        return toDate;
    }

    /**
     * Get targetSavesetName.
     * 
     * @return the targetSavesetName
     */
    public String getTargetSavesetName() {
        return targetSavesetName;
    }

    /**
     * Get grpflag.
     * 
     * @return the grpflag
     */
    public Boolean getGrpflag() {
        return grpflag;
    }

    /**
     * Get taskName.
     * 
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Get savesetDate.
     * 
     * @return the savesetDate
     */
    public Date getSavesetDate() {
        return savesetDate;
    }

    /**
     * Get migratedFlag.
     * 
     * @return the migratedFlag
     */
    public Boolean getMigratedFlag() {
        return migratedFlag;
    }

    /**
     * Get savesetCnt.
     * 
     * @return the savesetCnt
     */
    public Long getSavesetCnt() {
        return savesetCnt;
    }

    /**
     * Get backupState.
     * 
     * @return the backupState
     */
    public StateType getBackupState() {
        return backupState;
    }

    /**
     * Get cfdiType.
     * 
     * @return the cfdiType
     */
    public CfdiType getCfdiType() {
        return cfdiType;
    }

    /**
     * Get mediaLabel.
     * 
     * @return the mediaLabel
     */
    public String getMediaLabel() {
        return mediaLabel;
    }

    /**
     * Get filter.
     * 
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Get options.
     * 
     * @return the options
     */
    public String getOptions() {
        return options;
    }

    /**
     * Get genmode.
     * 
     * @return the genmode
     */
    public Boolean getGenmode() {
        return genmode;
    }

    /**
     * Get listmode.
     * 
     * @return the listmode
     */
    public String getListmode() {
        return listmode;
    }

    /**
     * Get subtaskFlag.
     * 
     * @return the subtaskFlag
     */
    public Boolean getSubtaskFlag() {
        return subtaskFlag;
    }

    /**
     * Get parent.
     * 
     * @return the parent
     */
    public String getParent() {
        return parent;
    }

    /**
     * Get transferred.
     * 
     * @return the transferred
     */
    public Long getTransferred() {
        return transferred;
    }

    /**
     * Get transferredBrutto.
     * 
     * @return the transferredBrutto
     */
    public Long getTransferredBrutto() {
        return transferredBrutto;
    }

    /**
     * Get speedup.
     * 
     * @return the speedup
     */
    public Double getSpeedup() {
        return speedup;
    }

    /**
     * Get migrationCmd.
     * 
     * @return the migrationCmd
     */
    public String getMigrationCmd() {
        return migrationCmd;
    }

    /**
     * Get originServer.
     * 
     * @return originServer
     */
    @Override
    public String getOriginServer() {
        // originServer is excluded from JSON on both the field and the setter. It is never written
        // out or read in, and stays null unless code sets it after deserialization.
        return originServer;
    }

    /**
     * Get uuid.
     * 
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Get mtime.
     * 
     * @return the mtime
     */
    @Override
    public Date getMtime() {
        return mtime;
    }

    /**
     * Set name.
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        // Changes the value getPK returns, so the entity then carries a different key.
        this.name = name;
    }


    /**
     * Set the client.
     *
     * @param client the client to set
     */
    @Override
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Set the clientId.
     *
     * @param clientId the clientId to set
     */
    @Override
    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    /**
     * Set duration.
     * 
     * @param duration the duration to set
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * Set eol.
     * 
     * @param eol the eol to set
     */
    public void setEol(Date eol) {
        this.eol = eol;
    }

    /**
     * Set externalId.
     * 
     * @param externalId the externalId to set
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Set ifaceName.
     * 
     * @param ifaceName the ifaceName to set
     */
    public void setIfaceName(String ifaceName) {
        this.ifaceName = ifaceName;
    }

    /**
     * Set sepcomment.
     * 
     * @param sepcomment the sepcomment to set
     */
    public void setSepcomment(String sepcomment) {
        this.sepcomment = sepcomment;
    }

    /**
     * Set pid.
     * 
     * @param pid the pid to set
     */
    public void setPid(Long pid) {
        this.pid = pid;
    }

    /**
     * Set priority.
     * 
     * @param priority the priority to set
     */
    public void setPriority(Long priority) {
        this.priority = priority;
    }

    /**
     * Set backupId.
     * 
     * @param backupId the backupId to set
     */
    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    /**
     * Set saveset.
     * 
     * @param saveset the saveset to set
     */
    public void setSaveset(String saveset) {
        this.saveset = saveset;
    }

    /**
     * Set schedule.
     * 
     * @param schedule the schedule to set
     */
    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Set sesamDate.
     * 
     * @param sesamDate the sesamDate to set
     */
    public void setSesamDate(Date sesamDate) {
        this.sesamDate = sesamDate;
    }

    /**
     * Set sesamVersion.
     * 
     * @param sesamVersion the sesamVersion to set
     */
    public void setSesamVersion(String sesamVersion) {
        this.sesamVersion = sesamVersion;
    }

    /**
     * Set sessionId.
     * 
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Set the size.
     * 
     * @param size the size to set
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Set ssddFlag.
     * 
     * @param ssddFlag the ssddFlag to set
     */
    public void setSsddFlag(Boolean ssddFlag) {
        this.ssddFlag = ssddFlag;
    }

    /**
     * Set startTime.
     * 
     * @param startTime the startTime to set
     */
    public void setStartTime(Date startTime) {
        // Stores the caller's Date reference without copying. The other Date setters here do the
        // same.
        this.startTime = startTime;
    }

    /**
     * Set sbcStart.
     * 
     * @param sbcStart the sbcStart to set
     */
    public void setSbcStart(Date sbcStart) {
        this.sbcStart = sbcStart;
    }

    /**
     * Set state.
     * 
     * @param state the state to set
     */
    public void setState(StateType state) {
        // No check happens here, so null is accepted. The @NotNull constraint is reported only
        // when OVal validates the entity.
        this.state = state;
    }

    /**
     * Set stopTime.
     * 
     * @param stopTime the stopTime to set
     */
    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Set throughput.
     * 
     * @param throughput the throughput to set
     */
    public void setThroughput(Double throughput) {
        this.throughput = throughput;
    }

    /**
     * Set usercomment.
     * 
     * @param usercomment the usercomment to set
     */
    public void setUsercomment(String usercomment) {
        this.usercomment = usercomment;
    }

    /**
     * Set userName.
     * 
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Set migrationTask.
     * 
     * @param migrationTask the migrationTask to set
     */
    public void setMigrationTask(String migrationTask) {
        // No length check happens here. A value over 49 characters is stored and rejected only by
        // validation.
        this.migrationTask = migrationTask;
    }

    /**
     * Set replicationType.
     * 
     * @param replicationType the replicationType to set
     */
    public void setReplicationType(String replicationType) {
        this.replicationType = replicationType;
    }

    /**
     * Set transferStart.
     * 
     * @param transferStart the transferStart to set
     */
    public void setTransferStart(Date transferStart) {
        this.transferStart = transferStart;
    }

    /**
     * Set sourcePool.
     * 
     * @param sourcePool the sourcePool to set
     */
    public void setSourcePool(String sourcePool) {
        this.sourcePool = sourcePool;
    }

    /**
     * Set targetPool.
     * 
     * @param targetPool the targetPool to set
     */
    public void setTargetPool(String targetPool) {
        this.targetPool = targetPool;
    }

    /**
     * Set sourceDrive.
     * 
     * @param sourceDrive the sourceDrive to set
     */
    public void setSourceDrive(Long sourceDrive) {
        this.sourceDrive = sourceDrive;
    }

    /**
     * Set targetDrive.
     * 
     * @param targetDrive the targetDrive to set
     */
    public void setTargetDrive(Long targetDrive) {
        this.targetDrive = targetDrive;
    }

    /**
     * Set fromDate.
     * 
     * @param fromDate the fromDate to set
     */
    public void setFromDate(RelativeDate fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Set toDate.
     * 
     * @param toDate the toDate to set
     */
    public void setToDate(RelativeDate toDate) {
        this.toDate = toDate;
    }

    /**
     * Set targetSavesetName.
     * 
     * @param targetSavesetName the targetSavesetName to set
     */
    public void setTargetSavesetName(String targetSavesetName) {
        this.targetSavesetName = targetSavesetName;
    }

    /**
     * Set grpflag.
     * 
     * @param grpflag the grpflag to set
     */
    public void setGrpflag(Boolean grpflag) {
        this.grpflag = grpflag;
    }

    /**
     * Set taskName.
     * 
     * @param taskName the taskName to set
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Set savesetDate.
     * 
     * @param savesetDate the savesetDate to set
     */
    public void setSavesetDate(Date savesetDate) {
        this.savesetDate = savesetDate;
    }

    /**
     * Set migratedFlag.
     * 
     * @param migratedFlag the migratedFlag to set
     */
    public void setMigratedFlag(Boolean migratedFlag) {
        this.migratedFlag = migratedFlag;
    }

    /**
     * Set savesetCnt.
     * 
     * @param savesetCnt the savesetCnt to set
     */
    public void setSavesetCnt(Long savesetCnt) {
        this.savesetCnt = savesetCnt;
    }

    /**
     * Set backupState.
     * 
     * @param backupState the backupState to set
     */
    public void setBackupState(StateType backupState) {
        this.backupState = backupState;
    }

    /**
     * Set cfdiType.
     * 
     * @param cfdiType the cfdiType to set
     */
    public void setCfdiType(CfdiType cfdiType) {
        this.cfdiType = cfdiType;
    }

    /**
     * Set mediaLabel.
     * 
     * @param mediaLabel the mediaLabel to set
     */
    public void setMediaLabel(String mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    /**
     * Set filter.
     * 
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Set options.
     * 
     * @param options the options to set
     */
    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Set genmode.
     * 
     * @param genmode the genmode to set
     */
    public void setGenmode(Boolean genmode) {
        this.genmode = genmode;
    }

    /**
     * Set listmode.
     * 
     * @param listmode the listmode to set
     */
    public void setListmode(String listmode) {
        this.listmode = listmode;
    }

    /**
     * Set subtaskFlag.
     * 
     * @param subtaskFlag the subtaskFlag to set
     */
    public void setSubtaskFlag(Boolean subtaskFlag) {
        this.subtaskFlag = subtaskFlag;
    }

    /**
     * Set parent.
     * 
     * @param parent the parent to set
     */
    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Set transferred.
     * 
     * @param transferred the transferred to set
     */
    public void setTransferred(Long transferred) {
        this.transferred = transferred;
    }

    /**
     * Set transferredBrutto.
     * 
     * @param transferredBrutto the transferredBrutto to set
     */
    public void setTransferredBrutto(Long transferredBrutto) {
        this.transferredBrutto = transferredBrutto;
    }

    /**
     * Set speedup.
     * 
     * @param speedup the speedup to set
     */
    public void setSpeedup(Double speedup) {
        this.speedup = speedup;
    }

    /**
     * Set migrationCmd.
     * 
     * @param migrationCmd the migrationCmd to set
     */
    public void setMigrationCmd(String migrationCmd) {
        this.migrationCmd = migrationCmd;
    }

    /**
     * Set originServer.
     * 
     * @param originServer the originServer to set
     */
    @Override
    @JsonIgnore
    public void setOriginServer(String originServer) {
        // @JsonIgnore here, together with the one on the field, means an incoming JSON property of
        // this name is dropped instead of being applied.
        this.originServer = originServer;
    }

    /**
     * Set uuid.
     * 
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Set mtime.
     * 
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }

    public MigrationResults() { }


}
