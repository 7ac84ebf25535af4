package de.dorrora.sesam.restapi.core.filter.type;

/**
 * Which objects a query is for: the default set, or those usable for a restore.
 */
public enum QueryMode {
	/**
	 * Declaration order fixes ordinal(): DEFAULT is 0 and RESTORE is 1.
	 */
	DEFAULT, RESTORE
}
