/*
 * Stores a named user schedule keyed by a name and a date name, with a required date pattern, the
 * next execution time, a comment of up to 100 characters and a modification time. The name
 * accessors delegate to the key object, which is created once per entity and never replaced, so
 * getPK reflects every setName and setDateName call.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.DatePattern;

import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class UserScheds extends AbstractModelEntity<UserSchedsKey> implements
		MtimeEntity<UserSchedsKey> {

	private static final long serialVersionUID = 5317635532595592789L;

	/**
	 * Hidden from JSON; name and dateName are exposed through the delegating getters and setters.
	 */
	@JsonIgnore
	private final UserSchedsKey pk = new UserSchedsKey();

	@NotNull
	private DatePattern datePattern;

	private Date nextExec;

	@Length(max = 100)
	private String usercomment;

	private Date mtime;

	public final String getName() {
		return pk.getName();
	}

	public final void setName(String name) {
		pk.setName(name);
	}

	public final String getDateName() {
		return pk.getDateName();
	}

	public final void setDateName(String dateName) {
		pk.setDateName(dateName);
	}

	@Override
	@JsonIgnore
	public UserSchedsKey getPK() {
		return pk;
	}

	public DatePattern getDatePattern() {
		return datePattern;
	}

	public Date getNextExec() {
		return nextExec;
	}

	public String getUsercomment() {
		return usercomment;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setDatePattern(DatePattern datePattern) {
		this.datePattern = datePattern;
	}

	public void setNextExec(Date nextExec) {
		this.nextExec = nextExec;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
