/*
 * Holds one media pool's settings as a validated, JSON-mapped entity whose identity is its name:
 * getPK and getDisplayLabel both return the name, while the numeric id is a separate field. The
 * String setters trim their input, so the OVal length and pattern limits apply to trimmed text for
 * values that come in through those setters. The shared comparator returned by sorter orders pools
 * by name and reads a JVM system property on every comparison to choose case-sensitive or
 * case-insensitive order.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.MediaPoolType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

public class MediaPools extends AbstractModelEntity<String> implements
		IStringEntity, IDisplayLabelProvider, MtimeEntity<String>,INamedEntity {

	public final static String TYPE_CLONE = "clone";
	@JsonIgnore
	private static final long serialVersionUID = 8091119936118173935L;
	@JsonIgnore
	private static final Comparator<MediaPools> comparator = (o1,o2) -> {
		if ( o1 == o2 )
			return 0;
		if ( o1!=null && o1.getName() == null && o2!=null && o2.getName() == null )
			return 0;
		if ( o1!=null && o1.getName() != null ) {
			if ( o2!=null && o2.getName() != null ) {
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive?o1.getName().compareToIgnoreCase(o2.getName()):o1.getName().compareTo(o2.getName());
			}
			return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<MediaPools> sorter() {
		return comparator;
	}

	private Long id;
	/**
	 * Primary key: required, at most 16 characters, and limited to ASCII letters, digits,
	 * underscore and hyphen; the * in the pattern lets an empty string pass both the pattern and
	 * the length check, so only null is rejected here.
	 */
	@NotNull
	@Length(max=16)
	@MatchPattern(pattern="^[a-zA-Z0-9_-]*$")
	private String name;
	private MediaPoolType type;
	@Length(max=80)
	private String descript;
	private Long driveGroupId;
	@NotNull
	@Length(max=64)
	private String mediaStrg;
	@NotNull
	@Length(max=8)
	private String mediaChg;
	private Boolean closeOnInit;
	private Boolean closeOnInitGrp;
	private Boolean inactive;
	@Length(max=16)
	private Long diskCapac;
	@Length(max=254)
	private String diskDir;
	/**
	 * A newly built pool starts with 7, and NotNull means setEol(null) leaves the object failing
	 * validation.
	 */
	@NotNull
	private Long eol = 7L;
	private Boolean acceptEmpty;
	private Boolean acceptEol;
	private Boolean acceptSpare;
	private Boolean acceptOther;
	private Boolean allowMove;
	private Boolean useStoragepools;
	private Long readcheckLimit;
	@Length(max=1)
	private String purgeFlag;
	private Long readcheckRepeatrate;
	private Long readcheckOverdue;
	@Length(max=128)
	private String cryptKeyMedia;
	private Boolean cryptFlagMedia;
	private Boolean cryptSavekeyFlagMedia;
	private Date mtime;

	public MediaPools() {
		super();
	}

	/**
	 * Stores the name as given, without the trimming that setName applies.
	 */
	public MediaPools(String name) {
		this.name = name;
	}

	/**
	 * Sets only the id; name stays null, so getPK returns null until setName is called.
	 */
	public MediaPools(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		// Example: " pool1 " is kept as "pool1", so surrounding spaces never count toward the
		// 16-character limit; null stays null.
		this.name = name == null ? null : name.trim();
	}

	public void setDescript(String descript) {
		this.descript = descript == null ? null : descript.trim();
	}

	public void setMediaStrg(String mediaStrg) {
		this.mediaStrg = mediaStrg == null ? null : mediaStrg.trim();
	}

	public void setMediaChg(String mediaChg) {
		this.mediaChg = mediaChg == null ? null : mediaChg.trim();
	}

	public void setDiskDir(String diskDir) {
		this.diskDir = diskDir == null ? null : diskDir.trim();
	}
	public void setCryptKeyMedia(String cryptKeyMedia) {
		this.cryptKeyMedia = cryptKeyMedia == null ? null : cryptKeyMedia.trim();
	}

	/**
	 * The name, not the id, is the key, so two pools with the same name but different ids share a
	 * primary key; JsonIgnore keeps this copy of the name out of JSON, as it does for
	 * getDisplayLabel below.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return getName();
	}

	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public MediaPoolType getType() {
		return type;
	}

	/**
	 * @return the descript
	 */
	public String getDescript() {
		return descript;
	}

	/**
	 * @return the driveGroupId
	 */
	public Long getDriveGroupId() {
		return driveGroupId;
	}

	public String getMediaStrg() {
		return mediaStrg;
	}

	public String getMediaChg() {
		return mediaChg;
	}

	public Boolean getCloseOnInit() {
		return closeOnInit;
	}

	public Boolean getCloseOnInitGrp() {
		return closeOnInitGrp;
	}

	public Boolean getInactive() {
		return inactive;
	}

	public Long getDiskCapac() {
		return diskCapac;
	}

	public String getDiskDir() {
		return diskDir;
	}

	public Long getEol() {
		return eol;
	}

	public Boolean getAcceptEmpty() {
		return acceptEmpty;
	}

	public Boolean getAcceptEol() {
		return acceptEol;
	}

	public Boolean getAcceptSpare() {
		return acceptSpare;
	}

	public Boolean getAcceptOther() {
		return acceptOther;
	}

	public Boolean getAllowMove() {
		return allowMove;
	}

	public Boolean getUseStoragepools() {
		return useStoragepools;
	}

	public Long getReadcheckLimit() {
		return readcheckLimit;
	}

	public String getPurgeFlag() {
		return purgeFlag;
	}

	public Long getReadcheckRepeatrate() {
		return readcheckRepeatrate;
	}

	public Long getReadcheckOverdue() {
		return readcheckOverdue;
	}

	public String getCryptKeyMedia() {
		return cryptKeyMedia;
	}

	public Boolean getCryptFlagMedia() {
		return cryptFlagMedia;
	}

	public Boolean getCryptSavekeyFlagMedia() {
		return cryptSavekeyFlagMedia;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setType(MediaPoolType type) {
		this.type = type;
	}

	/**
	 * @param driveGroupId
	 *            the driveGroupId to set
	 */
	public void setDriveGroupId(Long driveGroupId) {
		this.driveGroupId = driveGroupId;
	}

	public void setCloseOnInit(Boolean closeOnInit) {
		this.closeOnInit = closeOnInit;
	}

	public void setCloseOnInitGrp(Boolean closeOnInitGrp) {
		this.closeOnInitGrp = closeOnInitGrp;
	}

	public void setInactive(Boolean inactive) {
		this.inactive = inactive;
	}

	public void setDiskCapac(Long diskCapac) {
		this.diskCapac = diskCapac;
	}

	public void setEol(Long eol) {
		this.eol = eol;
	}

	public void setAcceptEmpty(Boolean acceptEmpty) {
		this.acceptEmpty = acceptEmpty;
	}

	public void setAcceptEol(Boolean acceptEol) {
		this.acceptEol = acceptEol;
	}

	public void setAcceptSpare(Boolean acceptSpare) {
		this.acceptSpare = acceptSpare;
	}

	public void setAcceptOther(Boolean acceptOther) {
		this.acceptOther = acceptOther;
	}

	public void setAllowMove(Boolean allowMove) {
		this.allowMove = allowMove;
	}

	public void setUseStoragepools(Boolean useStoragepools) {
		this.useStoragepools = useStoragepools;
	}

	public void setReadcheckLimit(Long readcheckLimit) {
		this.readcheckLimit = readcheckLimit;
	}

	/**
	 * Stored untrimmed, unlike the other String setters, so any surrounding whitespace counts
	 * toward the one-character limit.
	 */
	public void setPurgeFlag(String purgeFlag) {
		this.purgeFlag = purgeFlag;
	}

	public void setReadcheckRepeatrate(Long readcheckRepeatrate) {
		this.readcheckRepeatrate = readcheckRepeatrate;
	}

	public void setReadcheckOverdue(Long readcheckOverdue) {
		this.readcheckOverdue = readcheckOverdue;
	}

	public void setCryptFlagMedia(Boolean cryptFlagMedia) {
		this.cryptFlagMedia = cryptFlagMedia;
	}

	public void setCryptSavekeyFlagMedia(Boolean cryptSavekeyFlagMedia) {
		this.cryptSavekeyFlagMedia = cryptSavekeyFlagMedia;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
