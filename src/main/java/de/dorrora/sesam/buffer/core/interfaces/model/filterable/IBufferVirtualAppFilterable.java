package de.dorrora.sesam.buffer.core.interfaces.model.filterable;

/**
 * A summary object that can be filtered by virtual app.
 */
public interface IBufferVirtualAppFilterable {

	String getVirtualApp();

}
