/*
 * Declares the REST service "migrationTasks" over MigrationTasks keyed by a String name. It adds
 * lookups by drive or media pool, renaming, reference listing, forced removal, drive reference
 * reset and name generation, each gated by the permission on its own annotation.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MigrationTasks;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TaskReferenceDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MigrationTaskFilter;

import java.util.List;

@RestService(name="migrationTasks")
public interface MigrationTasksDao extends IGenericDao<MigrationTasks, String> {

	/**
	 * Takes a single Long key that is named as matching either the source or the target drive.
	 */
	@RestMethod (permissions= "COMMON_READ")
	List<MigrationTasks> selectBySourceDriveOrTargetDrive(Long key) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MigrationTasks> filter(MigrationTaskFilter filter) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<MigrationTasks> selectBySourceMediaPoolOrTargetMediaPool(String mediaPool) throws ServiceException;
	/**
	 * rename needs ADMIN_UPDATE, takes the old and new names, and returns a Boolean.
	 */
	@RestMethod(permissions = "ADMIN_UPDATE")
	Boolean rename(String name, String newName) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	TaskReferenceDto getReferences(String migrationTaskName) throws ServiceException;
	/**
	 * remove and forceRemove both take the task name, need ADMIN_DELETE, are flagged isGet = true
	 * and return a String.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String remove(String name) throws ServiceException;
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	String forceRemove(String name) throws ServiceException;
	/**
	 * This method returns void, so a caller sees failure only through ServiceException.
	 */
	@RestMethod(isGet = true, permissions = "ADMIN_UPDATE")
	void resetDriveReferences(Long id) throws ServiceException;
	/**
	 * generateName needs only COMMON_READ, and it takes multiFlags as a plain String together with
	 * the task.
	 */
	@RestMethod(permissions = "COMMON_READ")
	String generateName(MigrationTasks task, String multiFlags) throws ServiceException;
}
