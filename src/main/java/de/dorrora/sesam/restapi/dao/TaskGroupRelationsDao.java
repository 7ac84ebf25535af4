/*
 * Exposes task-group relations under the composite TaskGroupRelationsKey through the generic DAO.
 * Only persist and remove are redeclared, so they can carry their own permission lists; all other
 * inherited methods keep whatever IGenericDao declares for them.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.TaskGroupRelations;
import de.dorrora.sesam.model.TaskGroupRelationsKey;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

@RestService(name = "taskGroupRelations")
public interface TaskGroupRelationsDao extends IGenericDao<TaskGroupRelations, TaskGroupRelationsKey> {

	@Override
	@RestMethod(permissions = { "BACKUP_CREATE", "BACKUP_UPDATE" })
	TaskGroupRelations persist(TaskGroupRelations taskGroupRelations) throws ServiceException;

	@Override
	@RestMethod(permissions = { "BACKUP_DELETE" })
	TaskGroupRelationsKey remove(TaskGroupRelationsKey id) throws ServiceException;

}
