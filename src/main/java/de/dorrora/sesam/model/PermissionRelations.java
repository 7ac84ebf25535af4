/*
 * Links a role id to a permission id, one object per pairing. Each object has its own numeric id
 * as primary key, plus a uuid string and a modification time. The id, roleId and permissionId
 * carry OVal @NotNull constraints, which the setters do not enforce. The shared comparator orders
 * by permissionId, not by id.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class PermissionRelations extends AbstractModelEntity<Long> implements ILongEntity, MtimeEntity<Long> {

    /**
     * serialVersionUID (type=long)
     */
    @JsonIgnore
    private static final long serialVersionUID = 2616225933727362285L;

    /**
     * Sorts by permissionId
     */
    @JsonIgnore
    private static final Comparator<PermissionRelations> comparator = (o1, o2) -> {
        // Null relations and relations without a permissionId sort first; two that both lack it
        // compare equal.
        if (o1==o2) {
            return 0;
        } else if ((o1!=null && o1.getPermissionId()==null)&&(o2!=null && o2.getPermissionId()==null)) {
            return 0;
        } else if (o1==null || o1.getPermissionId()==null) {
            return -1;
        } else if (o2==null || o2.getPermissionId()==null) {
            return 1;
        }
        // Relations granting the same permission to different roles compare as 0, so a TreeSet or
        // TreeMap using this comparator keeps only one of them.
        return o1.getPermissionId().compareTo(o2.getPermissionId());
    };

    @JsonIgnore
    public static Comparator<PermissionRelations> sorter() {
        return comparator;
    }

    @NotNull
    private Long id;
    @NotNull
    private Long roleId;
    @NotNull
    private Long permissionId;
    private Date mtime;
    @Length(max = 40)
    private String uuid;

    /**
     * getPK and getId both return id, so setId changes the primary key as well.
     */
    @Override
    public Long getPK() {
        return id;
    }

    @Override
    public Long getId() {
        return id;
    }

    public Long getRoleId() {
        return roleId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public void setRoleId(final Long roleId) {
        this.roleId = roleId;
    }

    public void setPermissionId(final Long permissionId) {
        this.permissionId = permissionId;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
