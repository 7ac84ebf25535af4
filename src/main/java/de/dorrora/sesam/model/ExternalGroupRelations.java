/*
 * Holds one link between an internal group, known by groupId and optionally by the loaded Groups
 * object, and an external group number, along with its own id, a modification time and a uuid of
 * up to 40 characters. The static comparator returned by sorter() orders links by externalGroupId.
 * getDisplayLabel() prefers the loaded group's label over its raw id. The group object is left out
 * of JSON, so serialized links carry only the ids.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class ExternalGroupRelations extends AbstractModelEntity<Long>implements ILongEntity, MtimeEntity<Long>, IDisplayLabelProvider {

    @JsonIgnore
    private static final long serialVersionUID = 2616225933727362285L;

    @JsonIgnore
    private static final Comparator<ExternalGroupRelations> comparator = (o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}

	if ((o1 != null && o1.getExternalGroupId() == null) && (o2 != null && o2.getExternalGroupId() == null)) {
	    return 0;
	}

	if (o1 == null || o1.getExternalGroupId() == null) {
	    return -1;
	}

	if (o2 == null || o2.getExternalGroupId() == null) {
	    return 1;
	}

	return o1.getExternalGroupId()
		.compareTo(o2.getExternalGroupId());
    };

    @JsonIgnore
    public static Comparator<ExternalGroupRelations> sorter() {
	return comparator;
    }

    @NotNull
    private Long id;

    @NotNull
    private Long groupId;

    /**
     * Optional resolved group. Setting groupId does not fill it, so callers that want the group's
     * own label must assign it here; JSON serialization skips it.
     */
    @JsonIgnore
    private Groups group;

    /**
     * Required by validation, and also the key the comparator sorts on.
     */
    @NotNull
    @SesamParameter(target = "ui_external_group_id")
    private Long externalGroupId;

    private Date mtime;

    @Length(max = 40)
    private String uuid;

    @JsonIgnore
    public Groups getGroup() {
	return group;
    }

    @JsonIgnore
    public void setGroup(Groups group) {
	this.group = group;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.IEntity#getPK()
     */
    @Override
    public Long getPK() {
	return id;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
     */
    @Override
    @JsonIgnore
    public String getDisplayLabel() {
	// Without a loaded group, the numeric id is shown as text, so groupId 12 gives "12". With
	// neither set, the label is null.
	if (group == null) {
	    return groupId != null ? groupId.toString() : null;
	}
	return group.getDisplayLabel();
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#getId()
     */
    @Override
    public Long getId() {
	return id;
    }

    /**
     * @return the groupId
     */
    public Long getGroupId() {
	return groupId;
    }

    /**
     * @return the externalGroupId
     */
    public Long getExternalGroupId() {
	return externalGroupId;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.MtimeEntity#getMtime()
     */
    @Override
    public Date getMtime() {
	return mtime;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
	return uuid;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#setId(java.lang.Long)
     */
    @Override
    public void setId(Long id) {
	this.id = id;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(Long groupId) {
	this.groupId = groupId;
    }

    /**
     * @param externalGroupId the externalGroupId to set
     */
    public void setExternalGroupId(Long externalGroupId) {
	this.externalGroupId = externalGroupId;
    }

    /**
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
	this.mtime = mtime;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
	this.uuid = uuid;
    }

}
