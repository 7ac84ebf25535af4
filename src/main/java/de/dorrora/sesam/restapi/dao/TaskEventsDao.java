/*
 * Declares the task-event operations behind the "taskEvents" service on top of the generic DAO,
 * with events keyed by Long. They cover starting backups at once in several ways, filtered and
 * per-term reads, deletion by id or by schedule, and resets of client interface and drive
 * references. Every start-style method lists the BACKUP_CREATE and BACKUP_EXECUTE pair, while
 * immediateRestart lists only BACKUP_EXECUTE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediaPools;
import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.TaskGroups;
import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.ImmediateBackupDto;
import de.dorrora.sesam.model.dto.RestartDto;
import de.dorrora.sesam.model.dto.TermTaskEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.TaskEventsFilter;

import java.util.Date;
import java.util.List;

@RestService(name = "taskEvents")
public interface TaskEventsDao extends IGenericDao<TaskEvents, Long> {

	/**
	 * The immediateBackup overloads take a single task with a pool, a task group with a pool, or
	 * an already built TaskEvents, and immediateBackupDto takes a DTO. All four return a
	 * TaskEvents and share one permission list, so a change to one list needs the same change in
	 * the others.
	 */
	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents immediateBackup(Tasks task, MediaPools pool) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents immediateBackupDto(ImmediateBackupDto immediateBackupDto) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents immediateBackup(TaskGroups taskGroup, MediaPools pool) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents immediateBackup(TaskEvents taskEvents) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<TaskEvents> filter(TaskEventsFilter filter) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<TermTaskEventDto> getByTerm(Date term) throws ServiceException;

	/**
	 * Same signature as the inherited remove, redeclared only to attach its own annotation: isGet
	 * with BACKUP_DELETE, the same as removeBySchedule.
	 */
	@Override
	@RestMethod(isGet = true, permissions = { "BACKUP_DELETE" })
	Long remove(Long id) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "BACKUP_DELETE" })
	Boolean removeBySchedule(String schedule) throws ServiceException;

	/**
	 * Takes separate ids and a start date instead of an entity, unlike createStart below, which
	 * receives a whole TaskEvents.
	 */
	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents start(Long stdbyMediaId, Date lastStart, Long eventId, Long taskId) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents createStart(TaskEvents taskEvents) throws ServiceException;

	/**
	 * Both reset methods take a single Long id, are marked isGet and list BACKUP_UPDATE.
	 */
	@RestMethod(isGet = true, permissions = { "BACKUP_UPDATE" })
	Boolean resetInterfaceByClient(Long clientId) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "BACKUP_UPDATE" })
	Boolean resetDriveReferences(Long driveId) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_EXECUTE" })
	Boolean immediateRestart(RestartDto restart) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	TaskEvents immediateBackupOnDrive(TaskGroups taskGroup, Long driveId) throws ServiceException;
}
