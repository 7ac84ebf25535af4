/*
 * Pairs a Terms object with a NewdayEvents object in a serializable holder; both are stored and
 * returned by reference, with no checks or logic.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.NewdayEvents;
import de.dorrora.sesam.model.Terms;

import java.io.Serializable;

public class TermNewdayEventDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Terms term;
	private NewdayEvents object;

	public Terms getTerm() {
		return term;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public NewdayEvents getObject() {
		return object;
	}

	public void setObject(NewdayEvents object) {
		this.object = object;
	}
}
