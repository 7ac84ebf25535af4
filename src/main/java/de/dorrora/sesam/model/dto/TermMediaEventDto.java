/*
 * Serializable pair of a Terms object and a MediaEvents object; the accessors only store and
 * return the references, without checks.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.MediaEvents;
import de.dorrora.sesam.model.Terms;

import java.io.Serializable;

public class TermMediaEventDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Terms term;
	private MediaEvents object;


	public Terms getTerm() {
		return term;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public MediaEvents getObject() {
		return object;
	}

	public void setObject(MediaEvents object) {
		this.object = object;
	}
}
