/*
 * Serializable pair of a Terms object and a MigrationEvents object; the accessors store and return
 * both references without any checks or logic.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.MigrationEvents;
import de.dorrora.sesam.model.Terms;

import java.io.Serializable;

public class TermMigrationEventDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Terms term;
	private MigrationEvents object;

	public Terms getTerm() {
		return term;
	}

	public void setTerm(Terms term) {
		this.term = term;
	}

	public MigrationEvents getObject() {
		return object;
	}

	public void setObject(MigrationEvents object) {
		this.object = object;
	}
}
