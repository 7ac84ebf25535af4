/*
 * Declares the REST contract for schedules keyed by their String name. It adds reference,
 * next-execution, name and filter queries, as well as rename and event-start operations, and
 * overrides create, update, persist and remove to carry ADMIN permissions.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.ScheduleReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.SchedulesFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "schedules")
public interface SchedulesDao extends IGenericDao<Schedules, String> {
	
	/**
	 * Constant name prefixes, Immediate_ and Restart_, shared by every implementation and caller
	 * of this interface.
	 */
	public static final String IMMEDIATE_SCHEDULE_PREFIX = "Immediate_";
	public static final String RESTART_SCHEDULE_PREFIX = "Restart_";

	/**
	 * removeWithEvents takes the whole Schedules object rather than a name and, like remove,
	 * requires ADMIN_DELETE.
	 */
	@RestMethod(permissions = "ADMIN_DELETE")
	String removeWithEvents(Schedules schedule) throws ServiceException;

	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String remove(String entityId) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	ScheduleReferenceDto getReferences(String name) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	Date getNextExec(String schedule, Date dateFrom) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Schedules> findByName(String name) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Schedules> filter(SchedulesFilter filter) throws ServiceException;

	@RestMethod(permissions = "ADMIN_UPDATE")
	Boolean rename(String oldName, String newName) throws ServiceException;

	/**
	 * startEvents is the only method here that requires BACKUP_EXECUTE, and it takes both a
	 * schedule name and a schedule id.
	 */
	@RestMethod(permissions = "BACKUP_EXECUTE")
	Boolean startEvents(String schedule, Long scheduleId) throws ServiceException;

	@Override
	@RestMethod(permissions = "ADMIN_CREATE")
	Schedules create(Schedules entity) throws ServiceException;

	@Override
	@RestMethod(permissions = "ADMIN_UPDATE")
	Schedules update(Schedules entity) throws ServiceException;

	@Override
	@RestMethod(permissions = { "ADMIN_CREATE", "ADMIN_UPDATE" })
	Schedules persist(Schedules entity) throws ServiceException;

}
