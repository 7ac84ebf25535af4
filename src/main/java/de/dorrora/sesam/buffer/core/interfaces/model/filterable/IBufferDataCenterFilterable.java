package de.dorrora.sesam.buffer.core.interfaces.model.filterable;

/**
 * A summary object that can be filtered by data center.
 */
public interface IBufferDataCenterFilterable {

	String getDatacenterId();

}
