/*
 * Holds one row of the Capacities table: a size and a vendor protection type for a pairing of
 * drive type and media type. The two key columns live in a CapacitiesKey built in the constructor
 * and returned by getPK. The drive type and media type accessors read and write through to that
 * key.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.VendorProtectionType;

import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * This class is a Java bean for entries of table "Capacities"
 */
public class Capacities extends AbstractModelEntity<CapacitiesKey> implements MtimeEntity<CapacitiesKey> {

	private static final long serialVersionUID = -1264721791803252468L;
	/**
	 * Final and created once, so getPK always returns the same key object, and that object
	 * reflects later setDriveType or setMediaType calls.
	 */
	@JsonIgnore
	private final CapacitiesKey pk;

	public Capacities() {
		super();
		pk = new CapacitiesKey();
	}
	
	public final String getDriveType() { return pk.getDriveType(); }
	public final void setDriveType(String driveType) { pk.setDriveType(driveType); }
	public final String getMediaType() { return pk.getMediaType(); }
	public final void setMediaType(String mediaType) { pk.setMediaType(mediaType); }
		
    @NotNull
    private Double size;
    
    @NotNull
	@Length(max = 4)
    private VendorProtectionType protection;
    
    private Date mtime;

    @JsonIgnore
	@Override public CapacitiesKey getPK() { return pk; }

   	
   	public Double getSize() { return size; }
    public VendorProtectionType getProtection() { return protection; }
    @Override
	public Date getMtime() { return mtime; }
  	public void setSize(Double size) {
   		this.size = size;
   	}
     public void setProtection(VendorProtectionType protection) {
   		this.protection = protection;
   	}
     public void setMtime(Date mtime) {
   		this.mtime = mtime;
   	}
   	
}
