/*
 * Fixed names of the predefined user accounts, kept as interface constants for shared use.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface DefaultUserNames {
	String ADMIN_USER = "Administrator";
	String ADMIN_USER_LINUX = "root";
	String SESAM_USER = "sesam";
	String SALES = "Sales";
	String WEB_USER_DASHBOARD = "dashboard";
	String WEB_USER_APIHELP = "apihelp";

}
