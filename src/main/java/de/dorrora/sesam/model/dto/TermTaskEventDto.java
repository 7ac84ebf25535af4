/*
 * Pairs a Terms object with a TaskEvents object in a serializable holder; both references are
 * stored and returned as given, without checks.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.TaskEvents;
import de.dorrora.sesam.model.Terms;

import java.io.Serializable;

public class TermTaskEventDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Terms term;
	private TaskEvents object;

	public Terms getTerm() {
		return term;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public TaskEvents getObject() {
		return object;
	}

	public void setObject(TaskEvents object) {
		this.object = object;
	}

}
