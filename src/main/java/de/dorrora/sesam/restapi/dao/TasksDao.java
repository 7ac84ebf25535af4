/*
 * Tasks are keyed by their String name. The interface adds the following to the generic DAO:
 * renaming, lookups by client, data mover and group, reference reports, task generation returning
 * a VMGroupRetvalDto, several delete variants, name generation and a low-level insert.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TaskGenDto;
import de.dorrora.sesam.model.dto.TaskReferenceDto;
import de.dorrora.sesam.model.vms.dto.VMGroupRetvalDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.TasksFilter;

import java.util.List;

@RestService(name = "tasks")
public interface TasksDao extends IGenericDao<Tasks, String> {
	/**
	 * rename works on names alone and returns a Boolean, whereas updateRename takes the entity
	 * plus the new name and returns a Tasks.
	 */
	@RestMethod(permissions = { "BACKUP_UPDATE" })
	Boolean rename(String oldName, String newName) throws ServiceException;

	@RestMethod(permissions = "COMMON_READ")
	List<Tasks> getByClient(Long clientId) throws ServiceException;

	/**
	 * Unlike the TaskEventsDao overloads, this variant takes an existing event id and returns only
	 * a Boolean.
	 */
	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_EXECUTE" })
	Boolean immediateBackup(Tasks task, Long eventId) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	TaskReferenceDto getReferences(String name) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_UPDATE" })
	VMGroupRetvalDto generate(TaskGenDto dto) throws ServiceException;

	/**
	 * There are three delete paths: the overridden remove (isGet), forceRemove with a delAll flag,
	 * and removeByName with a force flag. All list BACKUP_DELETE and return a String.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "BACKUP_DELETE")
	String remove(String name) throws ServiceException;

	@RestMethod(permissions = "BACKUP_DELETE")
	String forceRemove(String name, Boolean delAll) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<Tasks> getByDataMover(Clients client) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<Tasks> getByGroup(String groupName) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<Tasks> filter(TasksFilter filter) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_UPDATE" })
	Tasks updateRename(Tasks o, String name) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_DELETE" })
	String removeByName(String name, Boolean force) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_UPDATE" })
	String generateName(Tasks o, String entity) throws ServiceException;

    /**
     * Mixes one boxed Boolean flag with primitive booleans, so at the call site only mimicTaskFlag
     * can be passed as null. The result is a primitive int.
     */
    @RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_UPDATE" })
    int insert(final Tasks task, final Tasks[] subTasks, final Tasks[] mimicTasks, final String taskproperties, final Boolean mimicTaskFlag,
			   final boolean insrt, final boolean createNameFlag, VMGroupRetvalDto vmRetval) throws ServiceException;
}
