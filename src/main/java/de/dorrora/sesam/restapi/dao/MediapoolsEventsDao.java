/*
 * Declares the REST service "mediapoolsEvents" over MediapoolsEvents keyed by a Long id. filter
 * and getByTerm are the reads. start, createStart, immediateMediaAction and init need
 * ADMIN_EXECUTE, and removeBySchedule and remove need ADMIN_DELETE.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.MediapoolsEvents;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.dto.TermMediapoolEventDto;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.MediapoolsEventsFilter;

import java.util.Date;
import java.util.List;

@RestService(name="mediapoolsEvents")
public interface MediapoolsEventsDao extends IGenericDao<MediapoolsEvents, Long> {
	@RestMethod(permissions = "COMMON_READ")
	List<MediapoolsEvents> filter(MediapoolsEventsFilter filter) throws ServiceException;
	/**
	 * start takes separate scalar arguments, while createStart takes a prepared event object. Both
	 * need ADMIN_EXECUTE and return a MediapoolsEvents.
	 */
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MediapoolsEvents start(Long diffTime, Date evCreated, Long eventTypeId, Long isInScheduler) throws ServiceException;
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MediapoolsEvents createStart(MediapoolsEvents event) throws ServiceException;
	/**
	 * Takes an event object plus a creation date and three Long values. Every argument is a
	 * reference type, so null can be passed for each one.
	 */
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MediapoolsEvents immediateMediaAction(MediapoolsEvents event, Date evCreated, Long isInScheduler, Long toKeep, Long lastExpTime) throws ServiceException;
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Boolean removeBySchedule(String schedule) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<TermMediapoolEventDto> getByTerm(Date ev_created) throws ServiceException;
	@RestMethod(permissions = "ADMIN_EXECUTE")
	MediapoolsEvents init(MediapoolsEvents event) throws ServiceException;
	/**
	 * Overridden to attach ADMIN_DELETE and isGet = true. It takes and returns a Long, not an
	 * entity.
	 */
	@Override
	@RestMethod(isGet = true, permissions = "ADMIN_DELETE")
	Long remove(Long id) throws ServiceException;
}
