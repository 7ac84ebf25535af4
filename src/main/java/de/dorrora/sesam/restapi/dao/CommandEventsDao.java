/*
 * Declares the "commandEvents" REST service over CommandEvents keyed by Long. It offers lookups by
 * client, command, filter and term date, plus persistence, three ways to start an event and two
 * removal forms. Start methods carry ADMIN_EXECUTE, reads carry COMMON_READ and deletions carry
 * ADMIN_DELETE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.CommandEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TermCommandEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.CommandEventsFilter;

import java.util.Date;
import java.util.List;

/**
 * DAO interface to {@link CommandEvents} REST services.
 *
 */
@RestService(name = "commandEvents")
public interface CommandEventsDao extends IGenericDao<CommandEvents, Long> {

    @RestMethod(permissions = "COMMON_READ")
    List<CommandEvents> getByClient(Long id) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<CommandEvents> getByCommand(String command) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<CommandEvents> filter(CommandEventsFilter filter) throws ServiceException;

    @Override
    @RestMethod(permissions = {"ADMIN_CREATE", "ADMIN_UPDATE"})
    CommandEvents persist(CommandEvents entity) throws ServiceException;

    /**
     * start builds from ids and a date, createStart from a full entity, and immediateStart from an
     * entity together with a date and the same kind of ids.
     */
    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    CommandEvents start(Long clientId, Date date, Long commandGroupId, Long taskLookup) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    CommandEvents createStart(CommandEvents entity) throws ServiceException;

    @RestMethod(permissions = { "ADMIN_EXECUTE" })
    CommandEvents immediateStart(CommandEvents entity, Date date, Long clientId, Long commandGroupId, Long taskId) throws ServiceException;

    @Override
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    Long remove(Long pk) throws ServiceException;

    /**
     * removeBySchedule answers with a Boolean rather than the removed key.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    Boolean removeBySchedule(String scheduleName) throws ServiceException;

    /**
     * getByTerm takes a Date, although its parameter is named pk, and returns TermCommandEventDto
     * objects rather than entities.
     */
    @RestMethod(permissions = "COMMON_READ")
    List<TermCommandEventDto> getByTerm(Date pk) throws ServiceException;

}
