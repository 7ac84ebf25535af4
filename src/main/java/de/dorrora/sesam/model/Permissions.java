/*
 * Describes one permission: a numeric id that is both primary key and the value getId returns, a
 * name of up to 255 characters, an enabled flag, a free-text comment and a modification time. The
 * length and not-null rules are OVal constraints checked at validation time, not by the setters. A
 * shared comparator orders permissions by numeric id, and the name plays no part in sorting.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Permissions extends AbstractModelEntity<Long> implements ILongEntity, MtimeEntity<Long>, INamedEntity {

    /**
     * serialVersionUID (type=long)
     */
    @JsonIgnore
    private static final long serialVersionUID = 4720301754550304408L;

    /**
     * Sorts by id
     */
    @JsonIgnore
    private static final Comparator<Permissions> comparator = (o1, o2) -> {
        // Identical references are equal, and null entries or null ids sort first, as in the other
        // model comparators.
        if (o1==o2) {
            return 0;
        } else if ((o1!=null && o1.getId()==null)&&(o2!=null && o2.getId()==null)) {
            return 0;
        } else if (o1==null || o1.getId()==null) {
            return -1;
        } else if (o2==null || o2.getId()==null) {
            return 1;
        }
        // Compares Long values numerically, so ids 2 and 10 order as 2 then 10.
        return o1.getId().compareTo(o2.getId());
    };

    @JsonIgnore
    public static Comparator<Permissions> sorter() {
        return comparator;
    }

    @NotNull
    private Long id;
    @NotNull
    @Length(max = 255)
    private String name;
    @NotNull
    private Boolean enabled;
    @Length(max = 1024)
    private String usercomment;
    private Date mtime;

    @Override
    @JsonIgnore
    public Long getPK() {
        return id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Boxed Boolean that returns null until setEnabled is called, so unboxing it straight into a
     * boolean can throw NullPointerException.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public String getUsercomment() {
        return usercomment;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }

    public void setUsercomment(final String usercomment) {
        this.usercomment = usercomment;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }
}
