/*
 * Describes one group known by an external identifier string of up to 255 characters. It also
 * holds an enabled flag, a user comment of up to 1024 characters, a modification time, a type, and
 * the list of ExternalGroupRelations that link it to internal groups. Entities are ordered by the
 * static comparator from sorter(), which sorts on externalId, and getDisplayLabel() shows that
 * same identifier. The relations list is excluded from JSON, so serialized groups carry their own
 * fields but not their links.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.ExternalGroupsType;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class ExternalGroups extends AbstractModelEntity<Long>implements IDisplayLabelProvider, ILongEntity, MtimeEntity<Long> {

    @JsonIgnore
    private static final long serialVersionUID = 2616225933727362285L;

    @JsonIgnore
    private static final Comparator<ExternalGroups> comparator = (o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}

	if ((o1 != null && o1.getExternalId() == null) && (o2 != null && o2.getExternalId() == null)) {
	    return 0;
	}

	if (o1 == null || o1.getExternalId() == null) {
	    return -1;
	}

	if (o2 == null || o2.getExternalId() == null) {
	    return 1;
	}

	return o1.getExternalId()
		.compareTo(o2.getExternalId());
    };

    @JsonIgnore
    public static Comparator<ExternalGroups> sorter() {
	return comparator;
    }

    @NotNull
    private Long id;

    /**
     * Required and capped at 255 characters by the OVal annotations. It serves as both the display
     * label and the sort key, so changing its content changes both what users see and the list
     * order.
     */
    @NotNull
    @Length(max = 255)
    private String externalId;

    @NotNull
    private Boolean enabled;

    @Length(max = 1024)
    private String usercomment;

    private Date mtime;

    private ExternalGroupsType type;

    /**
     * Links to internal groups. The setter stores the given list itself, and the list stays null
     * until setRelations is called.
     */
    @JsonIgnore
    private List<ExternalGroupRelations> relations;

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.IEntity#getPK()
     */
    @Override
    @JsonIgnore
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
	// Can be null, because the not-null rule on externalId is only enforced when validation runs.
	return externalId;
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
     * @return the externalId
     */
    public String getExternalId() {
	return externalId;
    }

    /**
     * @return the enabled
     */
    public Boolean getEnabled() {
	return enabled;
    }

    /**
     * @return the usercomment
     */
    public String getUsercomment() {
	return usercomment;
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
     * @return the type
     */
    public ExternalGroupsType getType() {
	return type;
    }

    /**
     * @return the relations
     */
    public List<ExternalGroupRelations> getRelations() {
	// Returns the stored list itself, so changes the caller makes to it show up in this entity.
	return relations;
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
     * @param externalId the externalId to set
     */
    public void setExternalId(String externalId) {
	this.externalId = externalId;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(Boolean enabled) {
	this.enabled = enabled;
    }

    /**
     * @param usercomment the usercomment to set
     */
    public void setUsercomment(String usercomment) {
	this.usercomment = usercomment;
    }

    /**
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
	this.mtime = mtime;
    }

    /**
     * @param type the type to set
     */
    public void setType(ExternalGroupsType type) {
	this.type = type;
    }

    /**
     * @param relations the relations to set
     */
    @JsonIgnore
    public void setRelations(List<ExternalGroupRelations> relations) {
	this.relations = relations;
    }
}
