/*
 * Provides a read-side REST service "operSystems" over OperSystems keyed by String. It extends
 * IReadableRestService and adds only a filter lookup that needs COMMON_READ.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.OperSystems;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.OperSystemsFilter;
import de.dorrora.sesam.restapi.core.interfaces.IReadableRestService;

import java.util.List;

@RestService(name="operSystems")
public interface OperSystemsDao extends IReadableRestService<OperSystems, String> {
	
	@RestMethod(permissions = "COMMON_READ")
	List<OperSystems> filter(OperSystemsFilter filter) throws ServiceException;
}
