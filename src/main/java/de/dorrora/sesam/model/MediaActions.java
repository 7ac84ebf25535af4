/*
 * Holds one media action record as a bean whose name serves as primary key, display label and sort
 * key. Setters for name, type, owner and label trim their input, so values compared and validated
 * carry no surrounding whitespace; every other setter stores its argument unchanged. A shared
 * static comparator, reached through sorter(), orders records by name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.MediaActionType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class MediaActions extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity {

    @JsonIgnore
    private static final long serialVersionUID = -853450845006601125L;

    @JsonIgnore
    private static final Comparator<MediaActions> comparator = (o1, o2) -> {

		if ( o1 == o2 ) {
			return 0;
		} else if ( o1 != null && o1.getName() == null && o2 != null && o2.getName() == null ) {
			return 0;
		} else if ( o1 == null || o1.getName() == null) {
			return -1;
		} else if ( o2 == null || o2.getName() == null ) {
			return 1;
		} else {
			// Boolean.getBoolean is true only when the system property is set to "true", ignoring
			// case; it is read on every comparison, so a changed property applies to the next
			// comparison without rebuilding the comparator.
			boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
			return sortCaseInsensitive?o1.getName().compareToIgnoreCase(o2.getName()):o1.getName().compareTo(o2.getName());
		}

	};

    @JsonIgnore
    public static Comparator<MediaActions> sorter() {
    	// Returns the single stateless instance, so callers may share it freely.
    	return comparator;
    }

    @NotNull
    @Length(max=64)
    private String name;

    @NotNull
    @Length(max=2)
    private String type;

    @Length(max=30)
    private String owner;

    private MediaActionType action;
    @Length(max=32)
    private String dataStore;

    @Length(max=16)
    private String pool;

    @Length(max=1024)
    private String label;

    private Long driveNum;

    private Boolean suppress;

    private Long lowWaterMark;

    private Long highWaterMark;

    private Boolean checkFlag;

    private Date mtime;

	@Override
    public String getName() {
        return name;
    }

	public void setName(String name) {
        // Trimming here keeps the key used by getPK and by the comparator stable: " M1 " and "M1"
        // become the same name, while null stays null.
        this.name = name == null ? null : name.trim();
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        // Trimming happens before the length check declared on the field is applied, so " ab " is
        // stored as "ab" and fits the two-character limit.
        this.type = type == null ? null : type.trim();
    }


    public String getOwner() {
        return owner;
    }


    public void setOwner(String owner) {
        this.owner = owner == null ? null : owner.trim();
    }


    public MediaActionType getAction() {
        return action;
    }


    public void setAction(MediaActionType action) {
        this.action = action;
    }


    public String getDataStore() {
        return dataStore;
    }

    public void setDataStore(String dataStoreName) {
        // Unlike name and label, the value is stored untrimmed.
        this.dataStore = dataStoreName;
    }


    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label == null ? null : label.trim();
    }


    public Long getDriveNum() {
        return driveNum;
    }


    public void setDriveNum(Long driveNum) {
        this.driveNum = driveNum;
    }


    public Boolean getSuppress() {
        return suppress;
    }


    public void setSuppress(Boolean suppress) {
        this.suppress = suppress;
    }


    public Long getLowWaterMark() {
        return lowWaterMark;
    }


    public void setLowWaterMark(Long lowWaterMark) {
        this.lowWaterMark = lowWaterMark;
    }

	public Long getHighWaterMark() {
        return highWaterMark;
    }


    public void setHighWaterMark(Long highWaterMark) {
        this.highWaterMark = highWaterMark;
    }

	public Boolean getCheckFlag() {
        return checkFlag;
    }

	public void setCheckFlag(Boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

	@Override
    public Date getMtime() {
        return mtime;
    }

	@Override
    @JsonIgnore
    public String getPK() {
        return name;
    }

	@JsonIgnore
    @Override
    public String getDisplayLabel() {
        // Always the name, even when label is set.
        return name;
    }
}
