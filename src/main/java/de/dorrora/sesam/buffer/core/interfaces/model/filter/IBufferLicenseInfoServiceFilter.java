package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.List;

/**
 * The filter of the licence info service.
 */
public interface IBufferLicenseInfoServiceFilter extends Serializable {

	/**
	 * Lists, unlike the sets of the other filters, so order and duplicates are kept.
	 */
	List<String> getServers();

	List<String> getTypes();

	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	Boolean getForceRefresh();

}
