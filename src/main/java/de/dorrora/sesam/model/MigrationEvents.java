package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.model.core.AbstractEventsEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.interfaces.IAllEventsAdaptable;
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.model.type.AllEventType;
import de.dorrora.sesam.model.type.MigrationCfdiType;
import de.dorrora.sesam.model.type.ReferenceType;
import de.dorrora.sesam.model.type.RelativeDate;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Migration events entity table migration events.
 */
public class MigrationEvents extends AbstractEventsEntity
        implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

    /**
     * Fixed serial version. Changing it makes Java deserialization reject instances serialized
     * under the old value with an InvalidClassException.
     */
    @JsonIgnore
    private static final long serialVersionUID = 6541062622568595036L;

    /**
     * Orders entities by name for display lists. An element that is null or has a null name sorts
     * before every element with a name, and two elements with null names compare equal. The lambda
     * keeps no state, so one instance serves every caller.
     */
    @JsonIgnore
    private static final Comparator<MigrationEvents> comparator = (o1, o2) -> {
        // The same reference, including two nulls, is equal at once. This check must come first,
        // because calling getName on a null element would throw.
        if (o1 == o2)
            return 0;
        // Both elements are present and both names are null, so they compare equal and a stable
        // sort keeps their input order.
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null)
            return 0;
        if (o1 != null && o1.getName() != null) {
            // The text comparison runs only when both names exist. Otherwise the named side is
            // greater, which places it after null or unnamed entries.
            if (o2 != null && o2.getName() != null) {
                // The property is read on every comparison, so setting it at runtime changes later
                // sorts without rebuilding the comparator. Boolean.getBoolean is true only when
                // the property exists and equals "true" ignoring case. Unset or any other value
                // gives case-sensitive order.
                boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
                // Take "a" and "B". The case-sensitive compareTo puts "B" first, since 'B' is 66
                // and 'a' is 97. compareToIgnoreCase puts "a" first. In the insensitive mode
                // "Tape" and "tape" compare 0.
                return (sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
                        : o1.getName().compareTo(o2.getName()));
            }
            // o1 has a name and o2 is null or unnamed, so o1 sorts after o2.
            return 1;
        }
        // Reached when o1 is null or has a null name and the checks above did not return, so o1
        // sorts first.
        return -1;
    };

    /**
     * Returns the same shared comparator on every call.
     */
    @JsonIgnore
    public static Comparator<MigrationEvents> sorter() {
        return comparator;
    }

    public MigrationEvents(Long id) {
        this.id = id;
    }

    /** id BIGINT */
    @JsonSerialize(using = ToStringSerializer.class)
    @JsonDeserialize(as = Long.class)
    private Long id;
    /** name VARCHAR(255) */
    @Length(max = 255)
    private String name;
    /** migrationTask VARCHAR(255) */
    @NotNull
    @Length(max = 255)
    private String migrationTask;
    /** exec BOOLEAN */
    private Boolean exec;
    /** eol BIGINT */
    private Long eol;
    /** scheduleName VARCHAR(30) */
    @Length(max = 30)
    private String scheduleName;
    /** followUp VARCHAR(1024) */
    @Length(max = 1024)
    private String followUp;
    /** priority NUMBER */
    private Long priority;
    /** suppress BOOLEAN */
    private Boolean suppress;
    /** owner VARCHAR(30) */
    @Length(max = 30)
    private String owner;
    /** saveset VARCHAR(64) */
    @Length(max = 64)
    private String saveset;
    /** grpflag BOOLEAN */
    private Boolean grpflag;
    /** task VARCHAR(64) */
    @Length(max = 64)
    private String task;
    /** taskGroup VARCHAR(64) */
    @Length(max = 64)
    private String taskGroup;
    /** savesetCnt NUMBER */
    private Long savesetCnt;
    /** targetDrive NUMBER */
    private Long targetDrive;
    /** targetPool VARCHAR(16) */
    @NotNull
    @Length(max = 16)
    private String targetPool;
    /** ifaceName VARCHAR(255) */
    @Length(max = 255)
    private String ifaceName;
    /** srvIfaceName VARCHAR(255) */
    @Length(max = 255)
    private String srvIfaceName;
    /** migratedFlag BOOLEAN */
    private Boolean migratedFlag;
    /** absoluteFlag BOOLEAN */
    private Boolean absoluteFlag;
    /** deleteFlag VARCHAR */
    private String deleteFlag;
    /** dateStart VARCHAR */
    private RelativeDate dateStart;
    /** dateEnd VARCHAR */
    private RelativeDate dateEnd;
    /** cfdiType VARCHAR */
    private MigrationCfdiType cfdiType;
    /** state VARCHAR */
    private StateType state;
    /** mediaLabel VARCHAR(30) */
    @Length(max = 30)
    private String mediaLabel;
    /** client VARCHAR(255) */
    @Length(max = 255)
    private String client;
    /** clientId BIGINT */
    private Long clientId;
    /** listmode VARCHAR(32) */
    @Length(max = 32)
    private String listmode;
    /** submitFlag BOOLEAN */
    private Boolean submitFlag;
    /** options VARCHAR(255) */
    @Length(max = 255)
    private String options;
    /** visible BOOLEAN */
    private Boolean visible;
    /** dataMover VARCHAR(255) */
    @Length(max = 255)
    private String dataMover;
    /** dataMoverId BIGINT */
    private Long dataMoverId;
    /** migrationCmd VARCHAR(64) */
    @Length(max = 64)
    private String migrationCmd;
    /** referenceType VARCHAR */
    private ReferenceType referenceType;
    /** referenceId VARCHAR(80) */
    @Length(max = 80)
    private String referenceId;
    /** migrationId VARCHAR(80) */
    @Length(max = 80)
    private String migrationId;
    /** usercomment VARCHAR(1024) */
    @Length(max = 1024)
    private String usercomment;
    /** immediateFlag BOOLEAN */
    private Boolean immediateFlag;
    /** overwriteWithMigrationTask BOOLEAN */
    private Boolean overwriteWithMigrationTask;
    /** mtime TIMESTAMP */
    private Date mtime;

    @Override
    @JsonIgnore
    public Long getPK() {
        return id;
    }

    /**
     * The label is the raw name and can be null. Unlike getObjectLabel, there is no fallback for a
     * blank value.
     */
    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        return name;
    }

    /**
     * Never returns null. A null, empty or whitespace-only task such as "  " yields "". A task
     * with surrounding spaces comes back unchanged, so " t1 " stays " t1 ".
     */
    @Override
    @JsonIgnore
    public String getObjectLabel() {
        return StringUtils.isNotBlank(migrationTask) ? migrationTask : "";
    }

    /**
     * Copies the fields shared with the combined event view into event, overwriting what it held.
     * Fields with no counterpart there are not copied, such as scheduleName, saveset, client,
     * state and the date range.
     */
    @Override
    @JsonIgnore
    public void fill(AllEvents event) {
        // The assert runs only with assertions enabled (-ea). Without them, a null event fails
        // with a NullPointerException at the first setter.
        assert event != null;
        event.setExec(getExec());
        event.setEol(getEol());
        event.setFollowUp(getFollowUp());
        event.setId(getId());
        event.setImmediateFlag(getImmediateFlag());
        event.setName(getName());
        event.setOwner(getOwner());
        event.setPriority(getPriority());
        event.setSuppress(getSuppress());
        // The field names differ between the two types: targetDrive feeds driveNum and targetPool
        // feeds poolName.
        event.setDriveNum(getTargetDrive());
        event.setPoolName(getTargetPool());
        event.setIfaceName(getIfaceName());
        event.setDataMover(getDataMover());
        // The type is always MIGRATION, whatever the other fields hold. A new flag object is
        // created on every call.
        event.setType(new AllEventFlag(AllEventType.MIGRATION));
        // This takes the raw migrationTask, which may be null or blank, not the "" fallback that
        // getObjectLabel gives.
        event.setObject(migrationTask);
    }

    /**
     * Get id.
     * 
     * @return the id
     */
    @Override
    public Long getId() {
        return id;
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
     * Get migrationTask.
     * 
     * @return the migrationTask
     */
    public String getMigrationTask() {
        return migrationTask;
    }

    /**
     * Get exec.
     * 
     * @return the exec
     */
    @Override
    public Boolean getExec() {
        // Boxed Boolean that may be null. Unboxing it in a condition throws a
        // NullPointerException.
        return exec;
    }

    /**
     * Get eol.
     * 
     * @return the eol
     */
    public Long getEol() {
        return eol;
    }

    /**
     * Get scheduleName.
     * 
     * @return the scheduleName
     */
    @Override
    public String getScheduleName() {
        return scheduleName;
    }

    /**
     * Get followUp.
     * 
     * @return the followUp
     */
    public String getFollowUp() {
        return followUp;
    }

    /**
     * Get priority.
     * 
     * @return the priority
     */
    @Override
    public Long getPriority() {
        return priority;
    }

    /**
     * Get suppress.
     * 
     * @return the suppress
     */
    public Boolean getSuppress() {
        return suppress;
    }

    /**
     * Get owner.
     * 
     * @return the owner
     */
    public String getOwner() {
        return owner;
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
     * Get grpflag.
     * 
     * @return the grpflag
     */
    public Boolean getGrpflag() {
        return grpflag;
    }

    /**
     * Get task.
     * 
     * @return the task
     */
    public String getTask() {
        return task;
    }

    /**
     * Get taskGroup.
     * 
     * @return the taskGroup
     */
    public String getTaskGroup() {
        return taskGroup;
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
     * Get targetDrive.
     * 
     * @return the targetDrive
     */
    public Long getTargetDrive() {
        return targetDrive;
    }

    /**
     * Get targetPool.
     * 
     * @return the targetPool
     */
    public String getTargetPool() {
        return targetPool;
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
     * Get srvIfaceName.
     * 
     * @return the srvIfaceName
     */
    public String getSrvIfaceName() {
        return srvIfaceName;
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
     * Get absoluteFlag.
     * 
     * @return the absoluteFlag
     */
    public Boolean getAbsoluteFlag() {
        return absoluteFlag;
    }

    /**
     * Get deleteFlag.
     * 
     * @return the deleteFlag
     */
    public String getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Get dateStart.
     * 
     * @return the dateStart
     */
    public RelativeDate getDateStart() {
        return dateStart;
    }

    /**
     * Get dateEnd.
     * 
     * @return the dateEnd
     */
    public RelativeDate getDateEnd() {
        return dateEnd;
    }

    /**
     * Get cfdiType.
     * 
     * @return the cfdiType
     */
    public MigrationCfdiType getCfdiType() {
        return cfdiType;
    }

    /**
     * Get state.
     * 
     * @return the state
     */
    public StateType getState() {
        return state;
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
     * Get client.
     * 
     * @return the client
     */
    public String getClient() {
        return client;
    }

    /**
     * Get clientId.
     * 
     * @return the clientId
     */
    public Long getClientId() {
        return clientId;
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
     * Get submitFlag.
     * 
     * @return the submitFlag
     */
    public Boolean getSubmitFlag() {
        return submitFlag;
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
     * Get visible.
     * 
     * @return the visible
     */
    public Boolean getVisible() {
        return visible;
    }

    /**
     * Get dataMover.
     * 
     * @return the dataMover
     */
    public String getDataMover() {
        return dataMover;
    }

    /**
     * Get dataMoverId.
     * 
     * @return the dataMoverId
     */
    public Long getDataMoverId() {
        return dataMoverId;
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
     * Get referenceType.
     * 
     * @return the referenceType
     */
    public ReferenceType getReferenceType() {
        return referenceType;
    }

    /**
     * Get referenceId.
     * 
     * @return the referenceId
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Get migrationId.
     * 
     * @return the migrationId
     */
    public String getMigrationId() {
        return migrationId;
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
     * Get immediateFlag.
     * 
     * @return the immediateFlag
     */
    @Override
    public Boolean getImmediateFlag() {
        return immediateFlag;
    }

    /**
     * Get overwriteWithMigrationTask.
     * 
     * @return the overwriteWithMigrationTask
     */
    public Boolean getOverwriteWithMigrationTask() {
        return overwriteWithMigrationTask;
    }

    /**
     * Get mtime.
     * 
     * @return the mtime
     */
    @Override
    public Date getMtime() {
        // Returns the stored Date itself, so a caller that mutates it changes this entity.
        return mtime;
    }

    /**
     * Set id.
     * 
     * @param id the id to set
     */
    @Override
    @JsonDeserialize(as = Long.class)
    public void setId(Long id) {
        // The id is written to JSON as a string through ToStringSerializer. For example,
        // 9007199254740993 becomes "9007199254740993", so clients that hold numbers as doubles
        // keep every digit. This setter reads that string form back as a Long.
        this.id = id;
    }

    /**
     * Set name.
     * 
     * @param name the name to set
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set migrationTask.
     * 
     * @param migrationTask the migrationTask to set
     */
    public void setMigrationTask(String migrationTask) {
        // migrationTask is @NotNull and limited to 255 characters. MigrationResults allows only 49
        // for its migrationTask, so a longer name passes validation here but fails it there.
        this.migrationTask = migrationTask;
    }

    /**
     * Set exec.
     * 
     * @param exec the exec to set
     */
    @Override
    public void setExec(Boolean exec) {
        this.exec = exec;
    }

    /**
     * Set eol.
     * 
     * @param eol the eol to set
     */
    public void setEol(Long eol) {
        this.eol = eol;
    }

    /**
     * Set scheduleName.
     * 
     * @param scheduleName the scheduleName to set
     */
    @Override
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    /**
     * Set followUp.
     * 
     * @param followUp the followUp to set
     */
    public void setFollowUp(String followUp) {
        this.followUp = followUp;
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
     * Set suppress.
     * 
     * @param suppress the suppress to set
     */
    public void setSuppress(Boolean suppress) {
        this.suppress = suppress;
    }

    /**
     * Set owner.
     * 
     * @param owner the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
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
     * Set grpflag.
     * 
     * @param grpflag the grpflag to set
     */
    public void setGrpflag(Boolean grpflag) {
        this.grpflag = grpflag;
    }

    /**
     * Set task.
     * 
     * @param task the task to set
     */
    public void setTask(String task) {
        this.task = task;
    }

    /**
     * Set taskGroup.
     * 
     * @param taskGroup the taskGroup to set
     */
    public void setTaskGroup(String taskGroup) {
        this.taskGroup = taskGroup;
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
     * Set targetDrive.
     * 
     * @param targetDrive the targetDrive to set
     */
    public void setTargetDrive(Long targetDrive) {
        this.targetDrive = targetDrive;
    }

    /**
     * Set targetPool.
     * 
     * @param targetPool the targetPool to set
     */
    public void setTargetPool(String targetPool) {
        // targetPool is @NotNull and limited to 16 characters, while MigrationResults allows 32
        // for the same field.
        this.targetPool = targetPool;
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
     * Set srvIfaceName.
     * 
     * @param srvIfaceName the srvIfaceName to set
     */
    public void setSrvIfaceName(String srvIfaceName) {
        this.srvIfaceName = srvIfaceName;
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
     * Set absoluteFlag.
     * 
     * @param absoluteFlag the absoluteFlag to set
     */
    public void setAbsoluteFlag(Boolean absoluteFlag) {
        this.absoluteFlag = absoluteFlag;
    }

    /**
     * Set deleteFlag.
     * 
     * @param deleteFlag the deleteFlag to set
     */
    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Set dateStart.
     * 
     * @param dateStart the dateStart to set
     */
    public void setDateStart(RelativeDate dateStart) {
        this.dateStart = dateStart;
    }

    /**
     * Set dateEnd.
     * 
     * @param dateEnd the dateEnd to set
     */
    public void setDateEnd(RelativeDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * Set cfdiType.
     * 
     * @param cfdiType the cfdiType to set
     */
    public void setCfdiType(MigrationCfdiType cfdiType) {
        this.cfdiType = cfdiType;
    }

    /**
     * Set state.
     * 
     * @param state the state to set
     */
    public void setState(StateType state) {
        this.state = state;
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
     * Set client.
     * 
     * @param client the client to set
     */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Set clientId.
     * 
     * @param clientId the clientId to set
     */
    public void setClientId(Long clientId) {
        this.clientId = clientId;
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
     * Set submitFlag.
     * 
     * @param submitFlag the submitFlag to set
     */
    public void setSubmitFlag(Boolean submitFlag) {
        this.submitFlag = submitFlag;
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
     * Set visible.
     * 
     * @param visible the visible to set
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Set dataMover.
     * 
     * @param dataMover the dataMover to set
     */
    public void setDataMover(String dataMover) {
        this.dataMover = dataMover;
    }

    /**
     * Set dataMoverId.
     * 
     * @param dataMoverId the dataMoverId to set
     */
    public void setDataMoverId(Long dataMoverId) {
        this.dataMoverId = dataMoverId;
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
     * Set referenceType.
     * 
     * @param referenceType the referenceType to set
     */
    public void setReferenceType(ReferenceType referenceType) {
        this.referenceType = referenceType;
    }

    /**
     * Set referenceId.
     * 
     * @param referenceId the referenceId to set
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Set migrationId.
     * 
     * @param migrationId the migrationId to set
     */
    public void setMigrationId(String migrationId) {
        this.migrationId = migrationId;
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
     * Set immediateFlag.
     * 
     * @param immediateFlag the immediateFlag to set
     */
    @Override
    public void setImmediateFlag(Boolean immediateFlag) {
        this.immediateFlag = immediateFlag;
    }

    /**
     * Set overwriteWithMigrationTask.
     * 
     * @param overwriteWithMigrationTask the overwriteWithMigrationTask to set
     */
    public void setOverwriteWithMigrationTask(Boolean overwriteWithMigrationTask) {
        this.overwriteWithMigrationTask = overwriteWithMigrationTask;
    }

    /**
     * Set mtime.
     * 
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
        // Stores the caller's Date reference without copying, so later changes to that Date show
        // up here.
        this.mtime = mtime;
    }

    /** Constructor */
    public MigrationEvents() {
    }
}
