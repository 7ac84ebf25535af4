/*
 * Declares the REST service "migrationEvents" over MigrationEvents keyed by Long. It has the same
 * set of event methods as mediapoolsEvents (filter, getByTerm, start, createStart, remove,
 * removeBySchedule) and adds modify and startMigrate. startMigrate starts from a MigrateDto
 * instead of an event.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.MigrateDto;
import de.dorrora.sesam.model.dto.TermMigrationEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MigrationEventsFilter;

import java.util.Date;
import java.util.List;

@RestService(name="migrationEvents")
public interface MigrationEventsDao extends IGenericDao<MigrationEvents, Long> {
	/**
	 * modify needs ADMIN_UPDATE, as update does elsewhere, but it is a separate method declared
	 * here and not an override.
	 */
	@RestMethod(permissions = "ADMIN_UPDATE")
	MigrationEvents modify(MigrationEvents object) throws ServiceException;
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MigrationEvents start(Long start_type, Date ev_created, Long event_type, Long interval) throws ServiceException;
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MigrationEvents createStart(MigrationEvents event) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MigrationEvents> filter(MigrationEventsFilter filter) throws ServiceException;
	/**
	 * remove returns a Long key, while removeBySchedule returns a Boolean. Both are flagged isGet
	 * = true.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Long remove(Long id) throws ServiceException;
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Boolean removeBySchedule(String schedule) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<TermMigrationEventDto> getByTerm(Date ev_created) throws ServiceException;
	/**
	 * startMigrate is the only start variant that takes a MigrateDto. Like the others, it needs
	 * ADMIN_EXECUTE and returns a MigrationEvents.
	 */
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MigrationEvents startMigrate(MigrateDto migrate) throws ServiceException;
}
