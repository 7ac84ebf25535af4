/*
 * Browsing contract that turns path details plus a browser filter into a list of LisInfo entries;
 * unlike the other services, its methods declare no BufferException.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.model.core.browser.BrowserPathDetails;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.filter.BrowserFilter;

import java.util.List;

/**
 * Browses the inventory.
 */
public interface IBufferViewService extends IBufferService {

	List<LisInfo> browse(BrowserPathDetails details, BrowserFilter filter);

	List<String> listTaskSources();

}
