package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the data center service.
 */
public interface IBufferDataCenterServiceFilter extends Serializable {

	Set<String> getDataCenters();

	Set<String> getFolders();

}
