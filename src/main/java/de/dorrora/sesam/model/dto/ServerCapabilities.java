/*
 * Declares one implicitly public static final string constant whose value equals its name.
 */
package de.dorrora.sesam.model.dto;

public interface ServerCapabilities {
	final String isSimplifiedCacheSupported = "isSimplifiedCacheSupported";
}
