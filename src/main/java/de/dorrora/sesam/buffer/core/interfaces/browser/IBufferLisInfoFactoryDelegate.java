package de.dorrora.sesam.buffer.core.interfaces.browser;

import de.dorrora.sesam.model.core.browser.LisInfo;

/**
 * Makes the browser line (LisInfo) of a buffer object.
 */
public interface IBufferLisInfoFactoryDelegate {

	/**
	 * Takes the object untyped, so an implementation has to check what it gets.
	 */
	LisInfo makeLisInfoFromObject(Object object, String clientName);

}
