package de.dorrora.sesam.buffer.core.interfaces.model.filterable;

import java.util.Set;

/**
 * A summary object that can be filtered by data stores.
 */
public interface IBufferDataStoreFilterable {

	/**
	 * A set, unlike the single-valued cluster, folder and pool filterables.
	 */
	Set<String> getDatastores();

}
