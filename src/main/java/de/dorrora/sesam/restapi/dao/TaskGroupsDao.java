/*
 * Task groups are keyed by their String name. Besides the generic DAO methods, the "taskGroups"
 * service reads a group's references, filters groups, and adds or removes member tasks given as
 * arrays of task names.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.TaskGroups;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TaskGroupReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.TaskGroupsFilter;

import java.util.List;

@RestService(name = "taskGroups")
public interface TaskGroupsDao extends IGenericDao<TaskGroups, String> {
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	TaskGroupReferenceDto getReferences(String name) throws ServiceException;

	/**
	 * Both remove and forceRemove take only the group name, return a String, are marked isGet and
	 * list BACKUP_DELETE. The first overrides the generic delete; the second is a separate method.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "BACKUP_DELETE")
	String remove(String name) throws ServiceException;

	@RestMethod(permissions = { "COMMON_READ" })
	List<TaskGroups> filter(TaskGroupsFilter filter) throws ServiceException;

	/**
	 * addTasks takes an extra Long pid that removeTasks lacks, and it lists create or update
	 * permissions, whereas removeTasks lists BACKUP_DELETE.
	 */
	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_UPDATE" })
	Boolean addTasks(String groupName, String[] taskNames, Long pid) throws ServiceException;

	@RestMethod(permissions = { "BACKUP_DELETE" })
	Boolean removeTasks(String groupName, String[] taskNames) throws ServiceException;

	@RestMethod(isGet = true, permissions = { "BACKUP_DELETE" })
	String forceRemove(String name) throws ServiceException;
}
