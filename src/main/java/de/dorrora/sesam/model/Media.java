package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.MediaLockType;
import de.dorrora.sesam.model.type.MediaReadCheckState;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Media entity keyed by its name: getPK returns name, not the numeric id. Sorting, lookup by key
 * and the display label all go through name.
 */
public class Media extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity, IDisplayLabelProvider{

	@JsonIgnore
    private static final long serialVersionUID = -446592475901214691L;

	/**
	 * Shared ordering by name. A null entry or a null name sorts before any named entry.
	 */
	@JsonIgnore
	private static final Comparator<Media> comparator = (o1, o2) -> {

		if ( o1 == o2 ) {
			return 0;
		} else if ( o1 != null && o1.getName() == null && o2 != null && o2.getName() == null ) {
			return 0;
		} else if ( o1 == null || o1.getName() == null) {
			return -1;
		} else if ( o2 == null || o2.getName() == null ) {
			return 1;
		} else {
			// The property is read on every comparison, so changing it at runtime affects the next
			// sort. Boolean.getBoolean is true only for the value "true" in any case. An unset
			// property gives case-sensitive order, so "b" sorts after "Z".
			boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
			return sortCaseInsensitive?o1.getName().compareToIgnoreCase(o2.getName()):o1.getName().compareTo(o2.getName());
		}

	};

    /**
     * Always returns the same comparator instance. It holds no state, so callers may share it.
     */
    @JsonIgnore
    public static Comparator<Media> sorter() {
    	return comparator;
    }

	/**
	 * This value is the primary key. It is also what the comparator sorts on, so renaming a medium
	 * changes both its identity and its sort position.
	 */
	@NotNull
	@Length(max=30)
    private String name;
	private String label;
	@Length(max=30)
    private String barcode;
	@NotNull
	private String poolName;
	/**
	 * The id is required but is not the key. Two media with the same id but different names count
	 * as different entities.
	 */
	@NotNull
    private Long id;
    private Long externalId;

    @NotNull
    private MediaLockType locked;
    @NotNull
    private java.util.Date sesamDate;
    private java.util.Date eol;
    @Length(max=64)
    private String eolChangedby;
    @Length(max=255)
    private String eolChangedByUser;
    @Length(max=254)
    private String eolChangedByMsg;
    private Long driveNum;
    private Long initDrive;
    private Long sequence;
    @Length(max=30)
    private String previousLabel;
    @Length(max=30)
    private String nextLabel;
    @NotNull
    @Length(max=20)
    private String mediaType;
    private Long loaderNum;
    private Long slot;
    private Long capacity;
    private Long free;
    private Double filled;
    private Boolean eomState;
    private java.util.Date firstInit;
    private java.util.Date lastInit;
    private Boolean closeTape;
    private Boolean initFlag;
    private Long error;
    private Long errorDelt;
    private Long useCount;
    @Length(max=32)
    private String location;
    private Boolean duplflag;
    @Length(max=1024)
    private String sepcomment;
    private Boolean purgeFlag;
    @Length(max=1024)
    private String usercomment;
    private MediaReadCheckState readcheckState;
    @Length(max=254)
    private String readcheckMsg;
    @Length(max=128)
    private String cryptKeyMedia;
    @Length(max=180)
    private String cryptHashBase64Media;
    private Boolean cryptFlagMedia;
    /**
     * These are primitives, so they default to false. The Boolean fields below default to null
     * instead.
     */
    private boolean encryptionCapable;
    private boolean containsEncryptedBlocks;
    @Length(max=132)
    private String uniqueCartridgeIdentity;
    @Length(max=128)
    private String serialNumber;
    private java.util.Date mtime;
    @Length(max=40)
    private String uuid;

    /**
     * The argument is stored as the name (the key), not as label.
     */
    public Media(String label) {this.name=label;}

    public Media() { }
    /**
     * Never returns null; an unset fill level reads as 0.0. setFilled can still store null.
     */
    public Double getFilled() {
    	if(this.filled==null)return 0.0;
		return this.filled;
	}

	@Override
	public java.util.Date getMtime() {
		return this.mtime;
	}

	@JsonIgnore
	@Override
	public String getPK() {
		return this.name;
	}

	/**
	 * Falls back to name when no label is set. An empty string set through setLabel is returned as
	 * it is, because only null triggers the fallback.
	 */
	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		if(label==null)return this.name;
		else return label;
	}
	/**
	 * Null or empty input is stored as null, so the display label falls back to name.
	 * Whitespace-only text is not empty for StringUtils.isEmpty and is kept.
	 */
	@JsonIgnore
	public void setDisplayLabel(String label) {
		this.label=label;
		if (StringUtils.isEmpty(label))
				      { this.label=null; }
	}

	/**
	 * A medium is active only when all of these hold: EOM and closeTape are not TRUE, it is not
	 * LOCKED, and eol is set and strictly after the current time. A null flag does not block
	 * activity, but a missing eol does. An eol exactly equal to now already counts as expired.
	 * Because the check uses the clock at call time, the same object can turn inactive later
	 * without any change to its fields.
	 */
	@JsonIgnore
	public boolean isActive() {
		boolean active = false;
		if (
				Boolean.TRUE.equals(this.getEomState()) ||
				Boolean.TRUE.equals(this.getCloseTape()) ||
				MediaLockType.LOCKED.equals(this.getLocked()) ||
				this.getEol()==null ||
				(this.getEol()!=null && this.getEol().after(new Date()) == false)
			) {
			active = false;
		} else {
			active = true;
		}
		return active;
	}

	@JsonIgnore
	public boolean getEncryptionCapable() {
		return encryptionCapable;
	}
	@JsonIgnore
	public boolean getContainsEncryptedBlocks() {
		return containsEncryptedBlocks;
	}



	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the externalId
	 */
	public Long getExternalId() {
		return externalId;
	}

	/**
	 * @return the locked
	 */
	public MediaLockType getLocked() {
		return locked;
	}

	/**
	 * @return the sesamDate
	 */
	public java.util.Date getSesamDate() {
		return sesamDate;
	}

	/**
	 * @return the eol
	 */
	public java.util.Date getEol() {
		return eol;
	}

	/**
	 * @return the eolChangedby
	 */
	public String getEolChangedby() {
		return eolChangedby;
	}

	/**
	 * @return the eolChangedByUser
	 */
	public String getEolChangedByUser() {
		return eolChangedByUser;
	}

	/**
	 * @return the eolChangedByMsg
	 */
	public String getEolChangedByMsg() {
		return eolChangedByMsg;
	}

	/**
	 * @return the driveNum
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	/**
	 * @return the initDrive
	 */
	public Long getInitDrive() {
		return initDrive;
	}

	/**
	 * @return the sequence
	 */
	public Long getSequence() {
		return sequence;
	}

	/**
	 * @return the previousLabel
	 */
	public String getPreviousLabel() {
		return previousLabel;
	}

	/**
	 * @return the nextLabel
	 */
	public String getNextLabel() {
		return nextLabel;
	}

	/**
	 * @return the mediaType
	 */
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * @return the loaderNum
	 */
	public Long getLoaderNum() {
		return loaderNum;
	}

	/**
	 * @return the slot
	 */
	public Long getSlot() {
		return slot;
	}

	/**
	 * @return the capacity
	 */
	public Long getCapacity() {
		return capacity;
	}

	/**
	 * @return the free
	 */
	public Long getFree() {
		return free;
	}

	/**
	 * @return the eomState
	 */
	public Boolean getEomState() {
		return eomState;
	}

	/**
	 * @return the firstInit
	 */
	public java.util.Date getFirstInit() {
		return firstInit;
	}

	/**
	 * @return the lastInit
	 */
	public java.util.Date getLastInit() {
		return lastInit;
	}

	/**
	 * @return the closeTape
	 */
	public Boolean getCloseTape() {
		return closeTape;
	}

	/**
	 * @return the initFlag
	 */
	public Boolean getInitFlag() {
		return initFlag;
	}

	/**
	 * @return the error
	 */
	public Long getError() {
		return error;
	}

	/**
	 * @return the errorDelt
	 */
	public Long getErrorDelt() {
		return errorDelt;
	}

	/**
	 * @return the useCount
	 */
	public Long getUseCount() {
		return useCount;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the duplflag
	 */
	public Boolean getDuplflag() {
		return duplflag;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the purgeFlag
	 */
	public Boolean getPurgeFlag() {
		return purgeFlag;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the readcheckState
	 */
	public MediaReadCheckState getReadcheckState() {
		return readcheckState;
	}

	/**
	 * @return the readcheckMsg
	 */
	public String getReadcheckMsg() {
		return readcheckMsg;
	}

	/**
	 * @return the cryptKeyMedia
	 */
	public String getCryptKeyMedia() {
		return cryptKeyMedia;
	}

	/**
	 * @return the cryptHashBase64Media
	 */
	public String getCryptHashBase64Media() {
		return cryptHashBase64Media;
	}

	/**
	 * @return the cryptFlagMedia
	 */
	public Boolean getCryptFlagMedia() {
		return cryptFlagMedia;
	}

	/**
	 * @return the uniqueCartridgeIdentity
	 */
	public String getUniqueCartridgeIdentity() {
		return uniqueCartridgeIdentity;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @param poolName the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param externalId the externalId to set
	 */
	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

	/**
	 * @param locked the locked to set
	 */
	public void setLocked(MediaLockType locked) {
		this.locked = locked;
	}

	/**
	 * @param sesamDate the sesamDate to set
	 */
	public void setSesamDate(java.util.Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	/**
	 * @param eol the eol to set
	 */
	public void setEol(java.util.Date eol) {
		this.eol = eol;
	}

	/**
	 * @param eolChangedby the eolChangedby to set
	 */
	public void setEolChangedby(String eolChangedby) {
		this.eolChangedby = eolChangedby;
	}

	/**
	 * @param eolChangedByUser the eolChangedByUser to set
	 */
	public void setEolChangedByUser(String eolChangedByUser) {
		this.eolChangedByUser = eolChangedByUser;
	}

	/**
	 * @param eolChangedByMsg the eolChangedByMsg to set
	 */
	public void setEolChangedByMsg(String eolChangedByMsg) {
		this.eolChangedByMsg = eolChangedByMsg;
	}

	/**
	 * @param driveNum the driveNum to set
	 */
	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	/**
	 * @param initDrive the initDrive to set
	 */
	public void setInitDrive(Long initDrive) {
		this.initDrive = initDrive;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}

	/**
	 * @param previousLabel the previousLabel to set
	 */
	public void setPreviousLabel(String previousLabel) {
		this.previousLabel = previousLabel;
	}

	/**
	 * @param nextLabel the nextLabel to set
	 */
	public void setNextLabel(String nextLabel) {
		this.nextLabel = nextLabel;
	}

	/**
	 * @param mediaType the mediaType to set
	 */
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * @param loaderNum the loaderNum to set
	 */
	public void setLoaderNum(Long loaderNum) {
		this.loaderNum = loaderNum;
	}

	/**
	 * @param slot the slot to set
	 */
	public void setSlot(Long slot) {
		this.slot = slot;
	}

	/**
	 * @param capacity the capacity to set
	 */
	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	/**
	 * @param free the free to set
	 */
	public void setFree(Long free) {
		this.free = free;
	}

	/**
	 * @param filled the filled to set
	 */
	public void setFilled(Double filled) {
		this.filled = filled;
	}

	/**
	 * @param eomState the eomState to set
	 */
	public void setEomState(Boolean eomState) {
		this.eomState = eomState;
	}

	/**
	 * @param firstInit the firstInit to set
	 */
	public void setFirstInit(java.util.Date firstInit) {
		this.firstInit = firstInit;
	}

	/**
	 * @param lastInit the lastInit to set
	 */
	public void setLastInit(java.util.Date lastInit) {
		this.lastInit = lastInit;
	}

	/**
	 * @param closeTape the closeTape to set
	 */
	public void setCloseTape(Boolean closeTape) {
		this.closeTape = closeTape;
	}

	/**
	 * @param initFlag the initFlag to set
	 */
	public void setInitFlag(Boolean initFlag) {
		this.initFlag = initFlag;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(Long error) {
		this.error = error;
	}

	/**
	 * @param errorDelt the errorDelt to set
	 */
	public void setErrorDelt(Long errorDelt) {
		this.errorDelt = errorDelt;
	}

	/**
	 * @param useCount the useCount to set
	 */
	public void setUseCount(Long useCount) {
		this.useCount = useCount;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param duplflag the duplflag to set
	 */
	public void setDuplflag(Boolean duplflag) {
		this.duplflag = duplflag;
	}

	/**
	 * @param sepcomment the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param purgeFlag the purgeFlag to set
	 */
	public void setPurgeFlag(Boolean purgeFlag) {
		this.purgeFlag = purgeFlag;
	}

	/**
	 * @param usercomment the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param readcheckState the readcheckState to set
	 */
	public void setReadcheckState(MediaReadCheckState readcheckState) {
		this.readcheckState = readcheckState;
	}

	/**
	 * @param readcheckMsg the readcheckMsg to set
	 */
	public void setReadcheckMsg(String readcheckMsg) {
		this.readcheckMsg = readcheckMsg;
	}

	/**
	 * @param cryptKeyMedia the cryptKeyMedia to set
	 */
	public void setCryptKeyMedia(String cryptKeyMedia) {
		this.cryptKeyMedia = cryptKeyMedia;
	}

	/**
	 * @param cryptHashBase64Media the cryptHashBase64Media to set
	 */
	public void setCryptHashBase64Media(String cryptHashBase64Media) {
		this.cryptHashBase64Media = cryptHashBase64Media;
	}

	/**
	 * @param cryptFlagMedia the cryptFlagMedia to set
	 */
	public void setCryptFlagMedia(Boolean cryptFlagMedia) {
		this.cryptFlagMedia = cryptFlagMedia;
	}

	/**
	 * @param encryptionCapable the encryptionCapable to set
	 */
	public void setEncryptionCapable(boolean encryptionCapable) {
		this.encryptionCapable = encryptionCapable;
	}

	/**
	 * @param containsEncryptedBlocks the containsEncryptedBlocks to set
	 */
	public void setContainsEncryptedBlocks(boolean containsEncryptedBlocks) {
		this.containsEncryptedBlocks = containsEncryptedBlocks;
	}

	/**
	 * @param uniqueCartridgeIdentity the uniqueCartridgeIdentity to set
	 */
	public void setUniqueCartridgeIdentity(String uniqueCartridgeIdentity) {
		this.uniqueCartridgeIdentity = uniqueCartridgeIdentity;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(java.util.Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
