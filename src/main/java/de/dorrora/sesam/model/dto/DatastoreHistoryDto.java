/*
 * One history sample for a data store. It records when the sample was taken, the client, data
 * store and media pool names, and capacity, watermark and fill figures as nullable Doubles, with
 * Lombok accessors.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DatastoreHistoryDto extends AbstractSerializableObject {

	private static final long serialVersionUID = -1680194670559579975L;

	private Date sesamDate;

	private Date startTime;

	private String client;

	private String dataStore;

	private String mediaPool;

	private Double capacity;

	private Double lowWaterMark;

	private Double highWaterMark;

	private Double filled;

	private Double total;

	private Double used;

	private Double free;

	private Double stored;

}
