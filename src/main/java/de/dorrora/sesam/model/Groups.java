/*
 * Represents an internal group with a required name of up to 255 characters, an enabled flag, a
 * user comment, a modification time, and lists of user and role names. It can be built empty or
 * from a GroupsDto; the GroupsDto constructor fills the scalar fields but leaves both lists null.
 * The static comparator from sorter() orders groups by name, either case-sensitively or not
 * depending on a system property read on each comparison. getDisplayLabel() looks the name up
 * through I18n and falls back to the plain name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.dto.GroupsDto;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

public class Groups extends AbstractModelEntity<Long>implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity {

    @JsonIgnore
    private static final long serialVersionUID = 974675297559506021L;

    @JsonIgnore
    private static final Comparator<Groups> comparator = (o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}

	if ((o1 != null && o1.getName() == null) && (o2 != null && o2.getName() == null)) {
	    return 0;
	}

	if (o1 == null || o1.getName() == null) {
	    return -1;
	}

	if (o2 == null || o2.getName() == null) {
	    return 1;
	}

	// Boolean.getBoolean reads the JVM property on every comparison, so changing it at runtime
	// affects later sorts. Only the value "true", in any case, switches to case-insensitive order.
	if (Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve")) {
	    return o1.getName()
		    .compareToIgnoreCase(o2.getName());
	}

	return o1.getName()
		.compareTo(o2.getName());
    };

    @JsonIgnore
    public static Comparator<Groups> sorter() {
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

    /**
     * Plain name strings rather than entity links. No constructor fills this list or rolesList, so
     * both stay null until their setters are called.
     */
    private List<String> usersList;

    private List<String> rolesList;

    /**
     * Copies id, name, enabled and comment through the setters and assigns mtime directly. The
     * assert only runs when assertions are enabled; otherwise a null dto fails with a
     * NullPointerException at dto.getId().
     */
    public Groups(GroupsDto dto) {
	assert dto != null;
	this.setId(dto.getId());
	this.setName(dto.getName());
	this.setEnabled(dto.getEnabled());
	this.setUsercomment(dto.getUsercomment());
	this.mtime = dto.getMtime();
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.IEntity#getPK()
     */
    @Override
    @JsonIgnore
    public Long getPK() {
	return id;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
	// The lookup key is "Label.Group" followed by the name with each word's first letter
	// capitalized and the rest lowercased, so name "ADMIN" gives the key "Label.GroupAdmin". A
	// null name gives the key "Label.Groupnull".
	String s = I18n.get("Label.Group" + WordUtils.capitalizeFully(name));
	// A lookup result that begins with "!" is not used, and the raw name is shown instead.
	if (StringUtils.startsWith(s, "!") || StringUtils.startsWith(s, "!")) {
	    return name;
	}
	return s;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#getId()
     */
    @Override
    public Long getId() {
	return id;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.INamedEntity#getName()
     */
    @Override
    public String getName() {
	return name;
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

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#setId(java.lang.Long)
     */
    @Override
    public void setId(Long id) {
	this.id = id;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
	this.name = name;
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
     * Leaves every field null, including both lists, so callers must set the required id, name and
     * enabled before validation.
     */
    public Groups() {
	super();
    }

    /**
     * @return the usersList
     */
    public List<String> getUsersList() {
	return usersList;
    }

    /**
     * @param usersList the usersList to set
     */
    public void setUsersList(List<String> usersList) {
	this.usersList = usersList;
    }

    public void setRolesList(List<String> rolesList) {
	this.rolesList = rolesList;
    }

    public List<String> getRolesList() {
	return rolesList;
    }
}
