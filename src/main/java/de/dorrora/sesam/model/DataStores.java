/*
 * Holds one data store's settings, capacity figures and the latest status, message and timing of
 * each of its check and upkeep runs, keyed by its name. Most members are plain accessors. The few
 * with logic derive values from other fields: the type id falls back to the linked type's key, the
 * dedup ratio divides filled by stored, and the water-mark check needs capacity and both marks to
 * be set. A shared comparator orders stores by name and reads its case rule from a system property
 * on every comparison. Credential input arrives as either a numeric id or a name, and one setter
 * splits the two.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ICredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.core.types.DSDriveMode;
import de.dorrora.sesam.model.type.DatastoreCalculation;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

/**
 * The primary key and the display label are both the name, so renaming a store changes its
 * identity as seen through getPK. The credential uuid methods required by the provider interface
 * hold no state here.
 */
public class DataStores extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity, ICredentialsProvider {
    @JsonIgnore
    private static final long serialVersionUID = 4747335575231570954L;

    @JsonIgnore
    private static final Comparator<DataStores> comparator = (o1, o2) -> {
        if (o1 == o2) return 0;
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) return 0;
        if (o1 != null && o1.getName() != null) {
            if (o2 != null && o2.getName() != null) {
                // Boolean.getBoolean is true only when the system property exists and equals
                // "true" ignoring case, so an absent property or any other value gives
                // case-sensitive order. It is read again on each call, so changing it while a sort
                // is running can mix the two rules.
                boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
                return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) :
                                             o1.getName().compareTo(o2.getName());
            }
            // The left side has a name but the right side is null or nameless, so the left side
            // goes after it.
            return 1;
        }
        // Reached when the left side is null or nameless and no earlier case matched, so it goes
        // first.
        return -1;
    };

    /**
     * Required, at most 32 characters, and limited to ASCII letters, digits, underscore and
     * hyphen; the pattern also matches an empty string.
     */
    @NotNull
    @Length(max = 32)
    @MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
    private String name;

    @Length(max = 1024)
    private String sepcomment;

    @Length(max = 1024)
    private String usercomment;

    @Length(max = 1024)
    private String options;

    @Length(max = 64)
    private String typeId;

    /**
     * Marked to be left out of JSON, so serialized output carries the type only through getTypeId.
     */
    @JsonIgnore
    private DataStoreTypes type;

    @Length(max = 64)
    private DatastoreCalculation calculation;

    /**
     * Filled either directly or by setCredentialIdName when its text parses as a long.
     */
    private Long credentialId;

    /**
     * Set only when setCredentialIdName receives text that does not parse as a long.
     */
    private String credentialIdName;

    private Double capacity;

    private Double lowWaterMark;

    private Double highWaterMark;

    private Double minFree;

    private Double filled;

    private Double stored;

    private Double trash;

    private Double total;

    private Double used;

    private Double free;

    @Length(max = 255)
    private String lastAction;

    private Date timestamp;

    @Length(max = 255)
    private String accessMode;

    @Length(max = 255)
    private String status;

    @Length(max = 1024)
    private String message;

    @Length(max = 4096)
    private String dedupMessage;

    @Length(max = 2)
    private String cloneStatus;

    @Length(max = 512)
    private String cloneMessage;

    private Date cloneTime;

    @Length(max = 2)
    private String diskStatus;

    @Length(max = 512)
    private String diskMessage;

    @Length(max = 2)
    private String gcStatus;

    @Length(max = 512)
    private String gcMessage;

    private Date gcStartTime;

    private Date gcStopTime;

    @Length(max = 2)
    private String fsckStatus;

    @Length(max = 512)
    private String fsckMessage;

    private Date fsckStartTime;

    private Date fsckStopTime;

    private Date fsckFullTime;

    @Length(max = 2)
    private String readcheckStatus;

    @Length(max = 512)
    private String readcheckMessage;

    @Length(max = 2)
    private String sanityStatus;

    @Length(max = 512)
    private String sanityMessage;

    private Date sanityTime;

    @Length(max = 32)
    private String replicationStoreId;

    private Date mtime;

    @Length(max = 40)
    private String uuid;

    private String sesamServer;

    private String path;

    private Long smsCnts;

    private Long eol;

    /**
     * Starts as TRUE on every new instance, so a store built without calling setConfigDrive
     * reports true.
     */
    private Boolean configDrive = Boolean.TRUE;

    private DSDriveMode dsDriveMode;

    /**
     * Primitive flag, false until set; unlike the boxed fields it can never be null.
     */
    private boolean countOfDrivesChanged;

    private boolean credentialsChanged;

    private Boolean forceCreate;

    /**
     * Returns the same shared comparator instance on every call; it keeps no state of its own, so
     * sharing it is harmless.
     */
    @JsonIgnore
    public static Comparator<DataStores> sorter() {
        return comparator;
    }

    /**
     * An explicit typeId wins. Only when it is null is the linked type's key used, and the result
     * is null when both are missing. Setting one does not update the other, so the two can
     * disagree.
     */
    public String getTypeId() {
        if (typeId == null && type != null) {
            return type.getPK();
        }
        return typeId;
    }

    /**
     * True only when all three values are present, the high water mark and capacity are strictly
     * above zero, and the low water mark is zero or more. Capacity 500, high 80, low 0 gives true;
     * a null low mark or a capacity of 0 gives false. The marks are not compared with each other
     * or with capacity.
     */
    public boolean isPositive() {
        return getHighWaterMark() != null && getHighWaterMark() > 0D && getCapacity() != null && getCapacity() > 0D && getLowWaterMark() != null && getLowWaterMark() >= 0D;
    }

    public Double getDedup() {
        // A missing or NaN input yields 0.0 rather than null. Otherwise the result is filled /
        // stored: filled 300 and stored 100 give 3.0. A stored value of 0 passes this check, so
        // double division returns Infinity, or NaN when filled is also 0.
        if (getFilled() == null || getStored() == null || getFilled().isNaN() || getStored().isNaN()) {
            return 0.0D;
        }
        return getFilled() / getStored();
    }

    /**
     * Always null, whatever was passed to setCredentialUuid.
     */
    @Override
    public String getCredentialUuid() {
        return null;
    }

    /**
     * Discards its argument, so nothing set here is read back.
     */
    @Override
    public void setCredentialUuid(String uuid) {
    }

    /**
     * Numeric text such as "42" sets credentialId to 42 and leaves credentialIdName untouched.
     * Text that fails to parse, such as "vault" or " 42" with a space (parseLong does not trim),
     * sets credentialIdName and leaves credentialId untouched. A null argument also fails to
     * parse, so it clears credentialIdName. Neither branch resets the other field, so a value from
     * an earlier call persists.
     */
    public void setCredentialIdName(String credentialIdName) {
        try {
            this.credentialId = Long.parseLong(credentialIdName);
        } catch (final NumberFormatException e) {
            this.credentialIdName = credentialIdName;
        }
    }

    /**
     * Returns the same value as getName; it is left out of JSON, and the name is still serialized
     * through getName.
     */
    @Override
    @JsonIgnore
    public String getPK() {
        return name;
    }

    @JsonIgnore
    public String getDisplayLabel() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getSepcomment() {
        return sepcomment;
    }

    public String getUsercomment() {
        return usercomment;
    }

    public String getOptions() {
        return options;
    }

    public DataStoreTypes getType() {
        return type;
    }

    public DatastoreCalculation getCalculation() {
        return calculation;
    }

    public Long getCredentialId() {
        return credentialId;
    }

    public String getCredentialIdName() {
        return credentialIdName;
    }

    public Double getCapacity() {
        return capacity;
    }

    public Double getLowWaterMark() {
        return lowWaterMark;
    }

    public Double getHighWaterMark() {
        return highWaterMark;
    }

    public Double getMinFree() {
        return minFree;
    }

    public Double getFilled() {
        return filled;
    }

    public Double getStored() {
        return stored;
    }

    public Double getTrash() {
        return trash;
    }

    public Double getTotal() {
        return total;
    }

    public Double getUsed() {
        return used;
    }

    public Double getFree() {
        return free;
    }

    public String getLastAction() {
        return lastAction;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDedupMessage() {
        return dedupMessage;
    }

    public String getCloneStatus() {
        return cloneStatus;
    }

    public String getCloneMessage() {
        return cloneMessage;
    }

    public Date getCloneTime() {
        return cloneTime;
    }

    public String getDiskStatus() {
        return diskStatus;
    }

    public String getDiskMessage() {
        return diskMessage;
    }

    public String getGcStatus() {
        return gcStatus;
    }

    public String getGcMessage() {
        return gcMessage;
    }

    public Date getGcStartTime() {
        return gcStartTime;
    }

    public Date getGcStopTime() {
        return gcStopTime;
    }

    public String getFsckStatus() {
        return fsckStatus;
    }

    public String getFsckMessage() {
        return fsckMessage;
    }

    public Date getFsckStartTime() {
        return fsckStartTime;
    }

    public Date getFsckStopTime() {
        return fsckStopTime;
    }

    public Date getFsckFullTime() {
        return fsckFullTime;
    }

    public String getReadcheckStatus() {
        return readcheckStatus;
    }

    public String getReadcheckMessage() {
        return readcheckMessage;
    }

    public String getSanityStatus() {
        return sanityStatus;
    }

    public String getSanityMessage() {
        return sanityMessage;
    }

    public Date getSanityTime() {
        return sanityTime;
    }

    public String getReplicationStoreId() {
        return replicationStoreId;
    }

    public Date getMtime() {
        return mtime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSesamServer() {
        return sesamServer;
    }

    public String getPath() {
        return path;
    }

    public Long getSmsCnts() {
        return smsCnts;
    }

    public Long getEol() {
        return eol;
    }

    public Boolean getConfigDrive() {
        return configDrive;
    }

    public DSDriveMode getDsDriveMode() {
        return dsDriveMode;
    }

    public boolean isCountOfDrivesChanged() {
        return countOfDrivesChanged;
    }

    public boolean isCredentialsChanged() {
        return credentialsChanged;
    }

    public Boolean getForceCreate() {
        return forceCreate;
    }

    /**
     * Changing the name also changes getPK, getDisplayLabel and the store's place in the
     * comparator order.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSepcomment(String sepcomment) {
        this.sepcomment = sepcomment;
    }

    public void setUsercomment(String usercomment) {
        this.usercomment = usercomment;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * A non-null value here takes precedence over the linked type in getTypeId.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Consulted only by getTypeId, and only while typeId is null.
     */
    @JsonIgnore
    public void setType(DataStoreTypes type) {
        this.type = type;
    }

    public void setCalculation(DatastoreCalculation calculation) {
        this.calculation = calculation;
    }

    /**
     * Sets the id directly, without the parsing that setCredentialIdName applies.
     */
    public void setCredentialId(Long credentialId) {
        this.credentialId = credentialId;
    }

    public void setCapacity(Double capacity) {
        this.capacity = capacity;
    }

    public void setLowWaterMark(Double lowWaterMark) {
        this.lowWaterMark = lowWaterMark;
    }

    public void setHighWaterMark(Double highWaterMark) {
        this.highWaterMark = highWaterMark;
    }

    public void setMinFree(Double minFree) {
        this.minFree = minFree;
    }

    public void setFilled(Double filled) {
        this.filled = filled;
    }

    public void setStored(Double stored) {
        this.stored = stored;
    }

    public void setTrash(Double trash) {
        this.trash = trash;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUsed(Double used) {
        this.used = used;
    }

    public void setFree(Double free) {
        this.free = free;
    }

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDedupMessage(String dedupMessage) {
        this.dedupMessage = dedupMessage;
    }

    public void setCloneStatus(String cloneStatus) {
        this.cloneStatus = cloneStatus;
    }

    public void setCloneMessage(String cloneMessage) {
        this.cloneMessage = cloneMessage;
    }

    public void setCloneTime(Date cloneTime) {
        this.cloneTime = cloneTime;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    public void setDiskMessage(String diskMessage) {
        this.diskMessage = diskMessage;
    }

    public void setGcStatus(String gcStatus) {
        this.gcStatus = gcStatus;
    }

    public void setGcMessage(String gcMessage) {
        this.gcMessage = gcMessage;
    }

    public void setGcStartTime(Date gcStartTime) {
        this.gcStartTime = gcStartTime;
    }

    public void setGcStopTime(Date gcStopTime) {
        this.gcStopTime = gcStopTime;
    }

    public void setFsckStatus(String fsckStatus) {
        this.fsckStatus = fsckStatus;
    }

    public void setFsckMessage(String fsckMessage) {
        this.fsckMessage = fsckMessage;
    }

    public void setFsckStartTime(Date fsckStartTime) {
        this.fsckStartTime = fsckStartTime;
    }

    public void setFsckStopTime(Date fsckStopTime) {
        this.fsckStopTime = fsckStopTime;
    }

    public void setFsckFullTime(Date fsckFullTime) {
        this.fsckFullTime = fsckFullTime;
    }

    public void setReadcheckStatus(String readcheckStatus) {
        this.readcheckStatus = readcheckStatus;
    }

    public void setReadcheckMessage(String readcheckMessage) {
        this.readcheckMessage = readcheckMessage;
    }

    public void setSanityStatus(String sanityStatus) {
        this.sanityStatus = sanityStatus;
    }

    public void setSanityMessage(String sanityMessage) {
        this.sanityMessage = sanityMessage;
    }

    public void setSanityTime(Date sanityTime) {
        this.sanityTime = sanityTime;
    }

    public void setReplicationStoreId(String replicationStoreId) {
        this.replicationStoreId = replicationStoreId;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSesamServer(String sesamServer) {
        this.sesamServer = sesamServer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSmsCnts(Long smsCnts) {
        this.smsCnts = smsCnts;
    }

    public void setEol(Long eol) {
        this.eol = eol;
    }

    /**
     * Accepts null, which replaces the TRUE default.
     */
    public void setConfigDrive(Boolean configDrive) {
        this.configDrive = configDrive;
    }

    public void setDsDriveMode(DSDriveMode dsDriveMode) {
        this.dsDriveMode = dsDriveMode;
    }

    /**
     * Plain flag setter; nothing in this class reads the flag apart from its getter.
     */
    public void setCountOfDrivesChanged(boolean countOfDrivesChanged) {
        this.countOfDrivesChanged = countOfDrivesChanged;
    }

    /**
     * Plain flag setter; it is independent of the credential id and name fields and is not changed
     * when they are set.
     */
    public void setCredentialsChanged(boolean credentialsChanged) {
        this.credentialsChanged = credentialsChanged;
    }

    public void setForceCreate(Boolean forceCreate) {
        this.forceCreate = forceCreate;
    }
}
