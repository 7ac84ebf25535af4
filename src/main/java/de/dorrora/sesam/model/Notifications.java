/*
 * Describes one notification raised by a module: when it occurred, its severity and type, the
 * object and host it concerns, and the acknowledgement, resolution and resubmission details that
 * may follow. Notifications are keyed and ordered by a numeric id, with null entries and null ids
 * sorted first. Several fields receive defaults when an instance is built, and setAction replaces
 * a null action with UNDEFINED. The Length and NotNull annotations take effect only when
 * validation runs, because the other setters store their arguments unchecked.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.NotificationSeverity;
import de.dorrora.sesam.model.type.NotificationsAcknowledged;
import de.dorrora.sesam.model.type.NotificationsAction;
import de.dorrora.sesam.model.type.NotificationsModule;
import de.dorrora.sesam.model.type.NotificationsObjectType;
import de.dorrora.sesam.model.type.NotificationsType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Notifications extends AbstractModelEntity<Long> implements ILongEntity, MtimeEntity<Long> {

	@JsonIgnore
	private static final long serialVersionUID = 6181865758153121999L;

	/**
	 * Compares the ids as Long values, so id 9 sorts before id 10; two notifications without an id
	 * compare equal.
	 */
	@JsonIgnore
	private static final Comparator<Notifications> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		} else	if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null) {
			return 0;
		} else	if (o1 == null || o1.getId() == null) {
			return -1;
		} else	if (o2 == null || o2.getId() == null){
			return 1;
		}
		return o1.getId().compareTo(o2.getId());
	};

	@JsonIgnore
	public static Comparator<Notifications> sorter() {
		return comparator;
	}

	/**
	 * Has no default and no NotNull rule, so a notification from the no-argument constructor
	 * carries a null id until setId is called.
	 */
	private Long id;

	@NotNull
	private NotificationsModule module;

	@NotNull
	private Date sesamDate = new java.util.Date();

	private String versionConstraint;

	private String sesamVersion;

	private Long versionNumber;

	@NotNull
	private Date timestamp = new java.util.Date();

	/**
	 * Defaults to INFO, but setSeverity stores null as given, unlike setAction.
	 */
	private NotificationSeverity severity = NotificationSeverity.INFO;
	
	private NotificationsObjectType objectType;

	private NotificationsType type;

	@Length(max = 64)
	private String object;
	
	private String host;

	/**
	 * Starts as UNDEFINED, the same value setAction substitutes for null.
	 */
	private NotificationsAction action = NotificationsAction.UNDEFINED;

	@Length(max = 1)
	private String state;
	
	private NotificationsAcknowledged acknowledged;
	
	@Length(max = 64)
	private String ackBy;

	private Date ackDate;
	@Length(max = 4096)
	private String ackUsercomment;
	
	private Date resolvedDate;

	@Length(max = 64)
	private String resolvedBy;

	private Date resubmissionDate;

	private Long pid;

	@Length(max = 255)
	private String subject;

	/**
	 * Has no length limit, while subject is capped at 255 characters.
	 */
	private String message;

	@Length(max = 4096)
	private String usercomment;
	
	private Date mtime;

	public Notifications() {
	}
	
	public Notifications(Long id) {
		// Field initializers still run, so a notification built from an id also gets the two
		// dates, INFO severity and UNDEFINED action.
		super();
		this.id = id;
	}

	public void setAction(NotificationsAction action) {
		// Null is mapped to UNDEFINED, so setAction(null) followed by getAction() returns
		// UNDEFINED, not null.
		if (action == null) {
			this.action = NotificationsAction.UNDEFINED;
		} else {
			this.action = action;
		}
	}

	/*
	 * (non-Javadoc)
	 * @
	 * see de.dorrora.sesam.model.core.interfaces.Identifiable#getPK()
	 */

	@JsonIgnore
	@Override
	public Long getPK() {
		return this.id;
	}

	@Override
	public Long getId() {
		return id;
	}

	public NotificationsModule getModule() {
		return module;
	}

	public Date getSesamDate() {
		return sesamDate;
	}

	public String getVersionConstraint() {
		return versionConstraint;
	}

	public String getSesamVersion() {
		return sesamVersion;
	}

	public Long getVersionNumber() {
		return versionNumber;
	}

	public Date getTimestamp() {
		// The stored Date is returned as it is, so changing it through the caller changes this
		// notification.
		return timestamp;
	}

	public NotificationSeverity getSeverity() {
		return severity;
	}

	public NotificationsObjectType getObjectType() {
		return objectType;
	}

	public NotificationsType getType() {
		return type;
	}

	public String getObject() {
		return object;
	}

	public String getHost() {
		return host;
	}

	public NotificationsAction getAction() {
		return action;
	}

	public String getState() {
		return state;
	}

	public NotificationsAcknowledged getAcknowledged() {
		return acknowledged;
	}

	public String getAckBy() {
		return ackBy;
	}

	public Date getAckDate() {
		return ackDate;
	}

	public String getAckUsercomment() {
		return ackUsercomment;
	}

	public Date getResolvedDate() {
		return resolvedDate;
	}

	public String getResolvedBy() {
		return resolvedBy;
	}

	public Date getResubmissionDate() {
		return resubmissionDate;
	}

	public Long getPid() {
		return pid;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getUsercomment() {
		return usercomment;
	}

	@Override
	public Date getMtime() {
		// Satisfies MtimeEntity; the Date is shared with the caller in the same way as timestamp.
		return mtime;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setModule(NotificationsModule module) {
		this.module = module;
	}

	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setVersionConstraint(String versionConstraint) {
		this.versionConstraint = versionConstraint;
	}

	public void setSesamVersion(String sesamVersion) {
		this.sesamVersion = sesamVersion;
	}

	public void setVersionNumber(Long versionNumber) {
		this.versionNumber = versionNumber;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setSeverity(NotificationSeverity severity) {
		this.severity = severity;
	}

	public void setObjectType(NotificationsObjectType objectType) {
		this.objectType = objectType;
	}

	public void setType(NotificationsType type) {
		this.type = type;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAcknowledged(NotificationsAcknowledged acknowledged) {
		this.acknowledged = acknowledged;
	}

	public void setAckBy(String ackBy) {
		this.ackBy = ackBy;
	}

	public void setAckDate(Date ackDate) {
		this.ackDate = ackDate;
	}

	public void setAckUsercomment(String ackUsercomment) {
		this.ackUsercomment = ackUsercomment;
	}

	public void setResolvedDate(Date resolvedDate) {
		this.resolvedDate = resolvedDate;
	}

	public void setResolvedBy(String resolvedBy) {
		this.resolvedBy = resolvedBy;
	}

	public void setResubmissionDate(Date resubmissionDate) {
		this.resubmissionDate = resubmissionDate;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
	

}
