/*
 * Holds the two columns that together identify a Capacities row, the drive type and the media
 * type, each required and length-limited by OVal constraints.
 */
package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * This class is a Java bean for entries of table "Capacities"
 */
public class CapacitiesKey extends AbstractSerializableObject {

	private static final long serialVersionUID = -6771858621356097363L;
    
   	@NotNull
	@Length(max = 15)
	private String driveType;
	
   	@NotNull
	@Length(max = 20)
   	private String mediaType;

   	
   	/**
   	 * Both fields are null until their setters are called.
   	 */
   	public String getDriveType() { return driveType; }
   	public String getMediaType() { return mediaType; }
  	public void setDriveType(String driveType) {
   		this.driveType = driveType;
   	}
     public void setMediaType(String mediaType) {
   		this.mediaType = mediaType;
   	}
}
