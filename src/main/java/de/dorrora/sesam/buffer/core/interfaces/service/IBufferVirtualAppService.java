/*
 * Service contract for virtual apps: a filter yields names or summary objects, while the full
 * virtual app object, with its datastore, network and machine sets, is fetched by string id.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;

import java.util.List;

/**
 * Lists and reads the virtual apps.
 */
public interface IBufferVirtualAppService extends IBufferService {

	List<String> listVirtualAppNames(IBufferVirtualAppServiceFilter filter) throws BufferException;

	List<IBufferVirtualAppSummaryObject> listVirtualApps(IBufferVirtualAppServiceFilter filter) throws BufferException;

	IBufferVirtualAppObject getVirtualApp(String id) throws BufferException;

	/**
	 * The name lookup returns only the summary form, within the filter's scope.
	 */
	IBufferVirtualAppSummaryObject getVirtualAppByName(IBufferVirtualAppServiceFilter filter, String name) throws BufferException;

}
