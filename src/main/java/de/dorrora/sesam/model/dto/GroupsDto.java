/*
 * Extends the Groups model with the users and roles of a group. The setters store the given lists
 * themselves, so later changes to those lists show through the getters.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.Groups;
import de.dorrora.sesam.model.Roles;
import de.dorrora.sesam.model.Users;

import java.util.List;

public class GroupsDto extends Groups {

	private static final long serialVersionUID = -7414336242405167349L;
	private List<Users> users;
	private List<Roles> roles;

	public List<Users> getUsers() {
		return users;
	}

	public List<Roles> getRoles() {
		return roles;
	}

	public void setUsers(List<Users> users) {
		this.users = users;
	}

	public void setRoles(List<Roles> roles) {
		this.roles = roles;
	}

}
