/*
 * Declares the REST service "notifications" over Notifications keyed by Long. It uses
 * COMMON_CREATE, COMMON_UPDATE and COMMON_READ throughout instead of admin permissions. Besides
 * the generic writes, it covers acknowledgement and resolution, lookup by file name and date, and
 * per-server license-agreement flags.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Notifications;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.model.type.NotificationsAcknowledged;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.NotificationsFilter;

import java.util.Date;
import java.util.List;

@RestService(name="notifications")
public interface NotificationsDao extends IGenericDao<Notifications, Long> {
	@Override
	@RestMethod(permissions = "COMMON_CREATE")
	Notifications create(Notifications entry) throws ServiceException;
	@Override
	@RestMethod(permissions = "COMMON_UPDATE")
	Notifications update(Notifications entry) throws ServiceException;
	/**
	 * persist lists both COMMON_CREATE and COMMON_UPDATE, as the other persist overrides do with
	 * their write permissions.
	 */
	@Override
	@RestMethod(permissions = { "COMMON_CREATE", "COMMON_UPDATE"})
	Notifications persist(Notifications notification) throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	Notifications getRssForDate(String fileName, Date modify) throws ServiceException;
	/**
	 * getNotAcknowledged and getAcknowledged take no arguments and are both flagged isGet = true.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<Notifications> getNotAcknowledged() throws ServiceException;
	@RestMethod(isGet = true, permissions = "COMMON_READ")
	List<Notifications> getAcknowledged() throws ServiceException;
	@RestMethod(permissions = "COMMON_READ")
	List<Notifications> filter(NotificationsFilter filter) throws ServiceException;
	/**
	 * The agreement is passed in as a String, while checkLicenseAgreedForServer returns a Boolean
	 * for the same server name.
	 */
	@RestMethod(permissions = { "COMMON_CREATE", "COMMON_UPDATE" })
	Boolean saveLicenseAgreedForServer(String serverName, String licenseAgreed) throws ServiceException;
	@RestMethod(isGet = true, permissions = { "COMMON_READ" })
	Boolean checkLicenseAgreedForServer(String serverName) throws ServiceException;
	/**
	 * resolveClosed takes no arguments, needs COMMON_UPDATE and is flagged isGet = true.
	 */
	@RestMethod(isGet = true, permissions = "COMMON_UPDATE")
	Boolean resolveClosed() throws ServiceException;
	/**
	 * setResolved takes a list of ids and a single resolvedBy value for all of them, and returns
	 * one Boolean.
	 */
	@RestMethod(permissions = "COMMON_UPDATE")
	Boolean setResolved(List<Long> ids, String resolvedBy) throws ServiceException;
	/**
	 * acknowledge passes a modifyTimestamp along with the NotificationsAcknowledged value and the
	 * comment.
	 */
	@RestMethod(permissions = "COMMON_UPDATE")
	Boolean acknowledge(Long id, NotificationsAcknowledged acknowledged, String comment, Date modifyTimestamp) throws ServiceException;
	@RestMethod(permissions = "COMMON_UPDATE")
	Notifications updateAckComment(Long id, String ackComment) throws ServiceException;
	/**
	 * updateByObject returns a list of Notifications, whereas update returns a single one.
	 */
	@RestMethod(permissions = "COMMON_UPDATE")
	List<Notifications> updateByObject(Notifications object) throws ServiceException;
}
