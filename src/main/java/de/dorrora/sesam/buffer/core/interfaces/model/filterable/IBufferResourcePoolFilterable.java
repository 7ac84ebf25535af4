package de.dorrora.sesam.buffer.core.interfaces.model.filterable;

/**
 * A summary object that can be filtered by resource pool.
 */
public interface IBufferResourcePoolFilterable {

	String getResourcePool();

}
