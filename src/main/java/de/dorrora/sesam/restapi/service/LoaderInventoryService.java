/*
 * Declares the REST service named loaderInventory, with one start call that takes a
 * LoaderInventoryDto and requires ADMIN_EXECUTE permission.
 */
package de.dorrora.sesam.restapi.service;

import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.LoaderInventoryDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name= "loaderInventory")
public interface LoaderInventoryService {

	@RestMethod(permissions = "ADMIN_EXECUTE")
	String start(LoaderInventoryDto inventoryForm) throws ServiceException;
}
