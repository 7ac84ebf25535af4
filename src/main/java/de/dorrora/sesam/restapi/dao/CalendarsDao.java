/*
 * Declares the "calendars" REST service over Calendars keyed by String, together with the calendar
 * events that belong to them. Several methods look up a calendar by id or by name, while events
 * are looked up by their own String id. Reads carry COMMON_READ, calendar creation carries
 * ADMIN_CREATE, and calendar deletion carries ADMIN_DELETE. Every event change carries
 * ADMIN_UPDATE, including removing an event.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.CalendarEvents;
import de.dorrora.sesam.model.Calendars;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.CalendarEventsFilter;
import de.dorrora.sesam.restapi.core.filter.CalendarsFilter;

import java.util.Date;
import java.util.List;

/**
 * DAO interface to {@link Calendars} REST services.
 *
 */
@RestService(name = "calendars")
public interface CalendarsDao extends IGenericDao<Calendars, String> {

    @RestMethod(permissions = "COMMON_READ")
    List<Calendars> filter(CalendarsFilter filter) throws ServiceException;

    @Override
    @RestMethod(permissions = "ADMIN_CREATE")
    Calendars create(Calendars e) throws ServiceException;

    @Override
    @RestMethod(permissions = "ADMIN_UPDATE")
    Calendars update(Calendars e) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<Calendars> findAll(String pattern) throws ServiceException;

    /**
     * Accepts either an id or a name in one string, unlike remove, which takes the primary key.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String removeByNameOrId(String idOrName) throws ServiceException;

    @RestMethod(permissions = "COMMON_READ")
    List<CalendarEvents> events(CalendarEventsFilter filter) throws ServiceException;

    /**
     * addEvent, changeEvent and modify each take a calendar reference plus an event and return a
     * CalendarEvents; only modify names its parameter calendarId.
     */
    @RestMethod(permissions = "ADMIN_UPDATE")
    CalendarEvents addEvent(String idOrName, CalendarEvents event) throws ServiceException;

    @RestMethod(permissions = "ADMIN_UPDATE")
    CalendarEvents changeEvent(String idOrName, CalendarEvents event) throws ServiceException;

    @RestMethod(permissions = "ADMIN_UPDATE")
    CalendarEvents modify(String calendarId, CalendarEvents event) throws ServiceException;

    /**
     * Removing an event carries ADMIN_UPDATE, not ADMIN_DELETE.
     */
    @RestMethod(isGet = true, permissions = "ADMIN_UPDATE")
    String removeEvent(String id) throws ServiceException;

    @Override
    @RestMethod(isGet = true, permissions = "ADMIN_DELETE")
    String remove(String pk) throws ServiceException;

    @RestMethod(isGet = true, permissions = "COMMON_READ")
    CalendarEvents getEvent(String id) throws ServiceException;

    /**
     * Takes the event id, a day and the calendar name rather than an event object.
     */
    @RestMethod(permissions = "ADMIN_UPDATE")
    CalendarEvents toggleAllDayEvent(String eventId, Date day, String calendarName) throws ServiceException;
}
