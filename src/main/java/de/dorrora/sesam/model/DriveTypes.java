/*
 * Describes a drive type keyed by its name, with a generic type, and classifies it through string
 * checks on those two values. Both setters trim their input, while the name constructor stores its
 * argument as given. The comparator orders types by name under the same null and case rules as the
 * other model classes.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class DriveTypes extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity, IDisplayLabelProvider {
    @JsonIgnore
    private static final long serialVersionUID = 379480433316111455L;

    @JsonIgnore
    private static final Comparator<DriveTypes> comparator = (o1, o2) -> {
        if (o1 == o2) return 0;
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) return 0;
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
     * Exact name tested by isDiskStore.
     */
    @JsonIgnore
    public static final String DISK_STORE = "DISK_STORE";

    @NotNull
    @Length(max = 15)
    private String name;

    @NotNull
    @Length(max = 10)
    private String genericType;

    private Date mtime;

    @JsonIgnore
    public static Comparator<DriveTypes> sorter() {
        return comparator;
    }

    public DriveTypes() {
        super();
    }

    /**
     * Stores the name without trimming, so " DISK_HARD" passed here fails isDiskHard, while the
     * same text passed to setName passes it.
     */
    public DriveTypes(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Trims surrounding whitespace and keeps null as null, so lookups by name and the checks below
     * see a trimmed value.
     */
    public void setName(String driveType) {
        this.name = driveType == null ? null : driveType.trim();
    }

    public String getGenericType() {
        return genericType;
    }

    public void setGenericType(String genericType) {
        this.genericType = genericType == null ? null : genericType.trim();
    }

    @JsonIgnore
    public boolean isDiskStore() {
        // Exact, case-sensitive match; "disk_store" returns false.
        return DISK_STORE.equals(name);
    }

    @JsonIgnore
    public boolean isDisk() {
        // Matches any name that starts with "DISK_", so DISK_STORE, DISK_HARD and DISK_CHNG all
        // count; the test is case-sensitive and null gives false.
        return name != null && name.startsWith("DISK_");
    }

    @JsonIgnore
    public boolean isDiskHard() {
        return "DISK_HARD".equals(name);
    }

    @JsonIgnore
    public boolean isDiskChange() {
        return "DISK_CHNG".equals(name);
    }

    @JsonIgnore
    public boolean isSnap() {
        // Tests the generic type rather than the name, so it can hold at the same time as the disk
        // checks.
        return "SNAP".equals(genericType);
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    @Override
    @JsonIgnore
    public String getPK() {
        // The name is both the key and the display label, so the trimming in setName also applies
        // to the key.
        return name;
    }

    @JsonIgnore
    public String getDisplayLabel() {
        return name;
    }
}
