/*
 * Service contract for data stores: filtered listings as plain names or as summary objects, and a
 * full data store object fetched by its string id.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;

import java.util.List;

/**
 * Lists and reads the data stores.
 */
public interface IBufferDataStoreService extends IBufferService {

	List<String> listDataStoreNames(IBufferDataStoreServiceFilter filter) throws BufferException;

	List<IBufferDataStoreSummaryObject> listDataStores(IBufferDataStoreServiceFilter filter) throws BufferException;

	IBufferDataStoreObject getDataStore(String id) throws BufferException;

	/**
	 * Looking up by name yields a summary object; getDataStore gives the full detail.
	 */
	IBufferDataStoreSummaryObject getDataStoreByName(IBufferDataStoreServiceFilter filter, String name) throws BufferException;

}
