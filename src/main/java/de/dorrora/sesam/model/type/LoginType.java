/*
 * Records whether a login needs a user name and a password: each is required, optional or not
 * needed. setValue reads these settings from a short letter code and toString writes the same code
 * back. Lowercase u or p means optional and uppercase U or P means required.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

public class LoginType extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 4360873969352422198L;

	/**
	 * Both fields default to NOT, which toString writes as no letter, so a new instance prints as
	 * the empty string.
	 */
	private RequiredType user = RequiredType.NOT;
	private RequiredType password = RequiredType.NOT;

	/**
	 * Only raises fields from their current value; absent letters leave it unchanged. The
	 * uppercase checks run after the lowercase ones, so "uU" gives user REQUIRED and "pU" gives
	 * password OPTIONAL and user REQUIRED.
	 */
	public void setValue(String value) {
		if(StringUtils.isNotEmpty(value)) {
			if(value.indexOf('u')!=-1) {
				user = RequiredType.OPTIONAL;
			}
			if(value.indexOf('U')!=-1) {
				user = RequiredType.REQUIRED;
			}
			if(value.indexOf('p')!=-1) {
				password = RequiredType.OPTIONAL;
			}
			if(value.indexOf('P')!=-1) {
				password = RequiredType.REQUIRED;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		switch(user) {
		case OPTIONAL:
			sb.append('u');
			break;
		case REQUIRED:
			sb.append('U');
			break;
		default:
			break;
		}
		switch(password) {
		case OPTIONAL:
			sb.append('p');
			break;
		case REQUIRED:
			sb.append('P');
			break;
		default:
			break;
		}
		return sb.toString();
	}

	public RequiredType getUser() {
		return user;
	}

	public RequiredType getPassword() {
		return password;
	}

	public void setUser(RequiredType user) {
		this.user = user;
	}

	public void setPassword(RequiredType password) {
		this.password = password;
	}
}
