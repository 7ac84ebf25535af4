/*
 * An access-controlled entity that exposes its modification time as a Date.
 */
package de.dorrora.sesam.model.core.interfaces;

import java.util.Date;

public interface MtimeEntity<PK> extends IAclEntity<PK> {
	public Date getMtime();

}
