/*
 * Pairs a Terms object with a MediapoolsEvents object in a serializable holder; both are stored
 * and returned by reference, with no checks or logic.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.MediapoolsEvents;
import de.dorrora.sesam.model.Terms;

import java.io.Serializable;

public class TermMediapoolEventDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Terms term;
	private MediapoolsEvents object;

	public Terms getTerm() {
		return term;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public MediapoolsEvents getObject() {
		return object;
	}

	public void setObject(MediapoolsEvents object) {
		this.object = object;
	}
}
