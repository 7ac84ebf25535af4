/*
 * Represents a group of drives keyed by a numeric id, with a name, a restore drive, a list of
 * member drives and several flags. Its comparator orders groups by name under the same null and
 * case rules as the other model classes, and reads the case setting from a system property on
 * every call.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.SmsFlag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;

public class DriveGroups extends AbstractModelEntity<Long> implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity {
    @JsonIgnore
    private static final long serialVersionUID = -7665992137407483055L;

    /**
     * Identical references or two nameless groups compare equal. Null or nameless entries sort
     * before named ones, and named pairs are ordered case-sensitively unless the property is
     * "true".
     */
    @JsonIgnore
    private static final Comparator<DriveGroups> comparator = (o1, o2) -> {
        if (o1 == o2)
            return 0;
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null)
            return 0;
        if (o1 != null && o1.getName() != null) {
            if (o2 != null && o2.getName() != null) {
                boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
                return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) :
                                             o1.getName().compareTo(o2.getName());
            }
            return 1;
        }
        return -1;
    };

    /**
     * Serves as the primary key; it stays null for a group built with the no-argument constructor
     * until setId is called.
     */
    private Long id;

    /**
     * Optional, at most 50 characters, limited to ASCII letters, digits, underscore and hyphen;
     * the pattern also matches an empty string.
     */
    @Length(max = 50)
    @MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
    private String name;

    /**
     * New groups start with SESAM unless setSmsFlag replaces it.
     */
    private SmsFlag smsFlag = SmsFlag.SESAM;

    private HwDrives restoreDrive;

    @Length(max = 100)
    private String usercomment;

    private String defaultInterface;

    /**
     * Starts as an empty list, so getDrives on a fresh group returns an empty list rather than
     * null.
     */
    private List<HwDrives> drives = new ArrayList<>();

    private Boolean encryptionCapable;

    private Date mtime;

    @JsonIgnore
    public static Comparator<DriveGroups> sorter() {
        return comparator;
    }

    /**
     * Sets only the id; the other fields keep their defaults.
     */
    public DriveGroups(Long id) {
        super();
        this.id = id;
    }

    @JsonIgnore
    public String getDisplayLabel() {
        return this.name;
    }

    @JsonIgnore
    public Long getPK() {
        return this.id;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public SmsFlag getSmsFlag() {
        return this.smsFlag;
    }

    public HwDrives getRestoreDrive() {
        return this.restoreDrive;
    }

    public String getUsercomment() {
        return this.usercomment;
    }

    public String getDefaultInterface() {
        return this.defaultInterface;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes alter this group.
     */
    public List<HwDrives> getDrives() {
        return this.drives;
    }

    public Boolean getEncryptionCapable() {
        return this.encryptionCapable;
    }

    public Date getMtime() {
        return this.mtime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmsFlag(SmsFlag smsFlag) {
        this.smsFlag = smsFlag;
    }

    public void setRestoreDrive(HwDrives restoreDrive) {
        this.restoreDrive = restoreDrive;
    }

    public void setUsercomment(String usercomment) {
        this.usercomment = usercomment;
    }

    public void setDefaultInterface(String defaultInterface) {
        this.defaultInterface = defaultInterface;
    }

    /**
     * Stores the given reference as is, so the caller's list becomes this group's list and a null
     * argument makes getDrives return null.
     */
    public void setDrives(List<HwDrives> drives) {
        this.drives = drives;
    }

    public void setEncryptionCapable(Boolean encryptionCapable) {
        this.encryptionCapable = encryptionCapable;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }

    public DriveGroups() {
        super();
    }
}
