/*
 * Serializable, getter-only record of one host's licence figures; print yields a text form, and
 * the numeric values are boxed Longs, which the type lets be null.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import java.io.Serializable;

/**
 * The licence relevant data of one host system.
 */
public interface IBufferLicenseInfoObject extends Serializable {

	String print();

	String getServerName();

	String getApiType();

	String getDatacenter();

	String getHostSystem();

	Long getMemorySize();

	Long getCpuCount();

	Long getSocketCount();

	Long getVmCount();

	Long getRunningVmCount();

}
