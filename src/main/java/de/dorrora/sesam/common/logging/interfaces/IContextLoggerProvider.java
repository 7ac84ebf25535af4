package de.dorrora.sesam.common.logging.interfaces;

import de.dorrora.sesam.common.logging.ContextLogger;

/**
 * Implemented by classes that hand out the {@link ContextLogger} to log in their name.
 */
public interface IContextLoggerProvider {

	/**
	 * Callers log through the returned logger instead of holding their own.
	 */
	ContextLogger getLogger();
}
