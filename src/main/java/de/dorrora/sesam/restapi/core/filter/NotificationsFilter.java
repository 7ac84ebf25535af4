/*
 * Holds the criteria for listing notifications on top of AbstractAclEnabledFilter. The constructor
 * sets the default order to id with asc turned off. Fields fall into three kinds: those with a
 * FilterRule naming a target key, those marked FilterIgnore, and module, timestamp and object,
 * which carry neither annotation.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.NotificationsAcknowledged;
import de.dorrora.sesam.model.type.NotificationsModule;
import de.dorrora.sesam.model.type.NotificationsObjectType;

import java.util.Date;

public class NotificationsFilter extends AbstractAclEnabledFilter  {
	
	private static final long serialVersionUID = -6600688467787390177L;

	/**
	 * Runs before any setter, so these defaults apply unless later replaced through the inherited
	 * fields.
	 */
	public NotificationsFilter() {
		asc = false;
		orderBy = "id";
	}	
	
	private NotificationsModule module;
	
	@FilterRule(target = "object_type")
	private NotificationsObjectType[] objectType;
	
	@FilterRule(target = "acknowledged")
	private NotificationsAcknowledged[] acknowledged;
	
	@FilterRule
	private String message;
	
	private Date timestamp;
	
	/**
	 * The subject value is matched against the message_id key, not a subject key.
	 */
	@FilterRule(target = "message_id")
	private String subject;
	
	private String object;
	
	@FilterIgnore
	private Date mtime;
	
	/**
	 * A Boolean, so null, true and false are three distinct states.
	 */
	@FilterIgnore
	private Boolean hideNotificationsWithoutComment;
	
	/**
	 * Kept as a single String, not an enum array like acknowledged.
	 */
	@FilterIgnore
	private String listAcknowledged;
	
	/**
	 * Varargs: no arguments give an empty array, an explicit null gives null, and a passed array
	 * is stored by reference.
	 */
	public void setObjectType(NotificationsObjectType... objectType) {
		this.objectType = objectType;
	}

	/**
	 * Same varargs behaviour as setObjectType.
	 */
	public void setAcknowledged(NotificationsAcknowledged... acknowledged) {
		this.acknowledged = acknowledged;
	}

	public NotificationsModule getModule() {
		return module;
	}

	public NotificationsObjectType[] getObjectType() {
		return objectType;
	}

	public NotificationsAcknowledged[] getAcknowledged() {
		return acknowledged;
	}

	public String getMessage() {
		return message;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getSubject() {
		return subject;
	}

	public String getObject() {
		return object;
	}

	public Date getMtime() {
		return mtime;
	}

	public Boolean getHideNotificationsWithoutComment() {
		return hideNotificationsWithoutComment;
	}

	public String getListAcknowledged() {
		return listAcknowledged;
	}

	public void setModule(NotificationsModule module) {
		this.module = module;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setHideNotificationsWithoutComment(Boolean hideNotificationsWithoutComment) {
		this.hideNotificationsWithoutComment = hideNotificationsWithoutComment;
	}

	public void setListAcknowledged(String listAcknowledged) {
		this.listAcknowledged = listAcknowledged;
	}	
	
}
