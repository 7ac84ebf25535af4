/*
 * Declares one lookup that yields a user name string for a given AclUser.
 */
package de.dorrora.sesam.model.interfaces;

import de.dorrora.sesam.model.AclUser;

public interface IAclUserNameResolver {
    String getAclUserName(AclUser user);
}
