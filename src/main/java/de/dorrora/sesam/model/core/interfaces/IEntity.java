package de.dorrora.sesam.model.core.interfaces;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Generic over the key type; ILongEntity and IStringEntity fix it to Long and String.
 */
public interface IEntity<PK> {

	/**
	 * Entity 'primary key' , simple key for a entity. 'real primary key' not
	 * part of API. If not implemented by JPA, use please a joined value of key
	 * fields to warrant clear identification of entity
	 */
	@JsonIgnore
	PK getPK();

}
