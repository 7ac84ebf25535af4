/*
 * Plain parameter holder for a directory listing, with every field preset to an empty string
 * rather than null.
 */
package de.dorrora.sesam.restapi.core.dto;

public class DirListParam {

	public String name = "";
	public String clientName = "";
	public String datastoreName = "";
	public String taskGroupName = "";
	public String scheduleName = "";
}
