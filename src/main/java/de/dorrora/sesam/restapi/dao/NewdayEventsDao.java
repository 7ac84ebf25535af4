/*
 * Declares the REST service "newdayEvents" over NewdayEvents keyed by Long. filter and getByTerm
 * need COMMON_READ, start and createStart need ADMIN_EXECUTE, and remove needs ADMIN_DELETE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.NewdayEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TermNewdayEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.NewdayEventsFilter;

import java.util.Date;
import java.util.List;

@RestService(name="newdayEvents")
public interface NewdayEventsDao extends IGenericDao<NewdayEvents, Long> {
	@RestMethod(permissions = "COMMON_READ")
	List<NewdayEvents> filter(NewdayEventsFilter filter) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<TermNewdayEventDto> getByTerm(Date term_date) throws ServiceException;
	/**
	 * start takes four separate arguments, while createStart takes a whole event object.
	 */
	@RestMethod(permissions = "ADMIN_EXECUTE")
	NewdayEvents start(Long difftime, Date ev_created, Long msg_type, Long is_in_sched) throws ServiceException;
	/**
	 * remove takes and returns a Long, not an entity.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Long remove(Long id) throws ServiceException;
	@RestMethod(permissions = "ADMIN_EXECUTE")
	NewdayEvents createStart(NewdayEvents event) throws ServiceException;
}
