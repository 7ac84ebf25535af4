package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Comparator;

/**
 * Links a location, a group and a role by their Long ids; every field may be null.
 */
public class LocationGroupRoles  extends AbstractSerializableObject {

	@JsonIgnore private static final long serialVersionUID = -3230598913672781919L;
	/**
	 * Orders by location only, with entries lacking a location first. Entries for the same
	 * location compare equal whatever their group, role or id.
	 */
	@JsonIgnore
    private static final Comparator<LocationGroupRoles> comparator = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 != null && o1.getLocation() == null && o2 != null && o2.getLocation() == null) {
            return 0;
        }
        if (o1 != null && o1.getLocation() != null) {
            if (o2 != null && o2.getLocation() != null) {
                return o1.getLocation().compareTo(o2.getLocation());
            }
            return 1;
        }
        return -1;
    };

    private Long location;
	private Long group;
	private Long role;
	private Long id;
	

    @JsonIgnore
    public static Comparator<LocationGroupRoles> sorter() {
        return comparator;
    }
    /**
     * @return the location
     */
    public Long getLocation() {
        return location;
    }
    /**
     * @param location
     *            the location to set
     */
    public void setLocation(Long location) {
        this.location = location;
    }
    /**
     * @return the group
     */
    public Long getGroup() {
        return group;
    }
    /**
     * @param group
     *            the group to set
     */
    public void setGroup(Long group) {
        this.group = group;
    }
	/**
	 * @return the role
	 */
	public Long getRole() {
		return role;
	}
	/**
	 * @param permission the role to set
	 */
	public void setRole(Long permission) {
		// The parameter is named permission, but it sets role.
		this.role = permission;
	}
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
}
