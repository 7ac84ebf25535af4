package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;

/**
 * Maps one slot of a loader to a device path, keyed by LoaderDevicesKey.
 */
public class LoaderDevices 
		extends AbstractModelEntity<LoaderDevicesKey>
		implements MtimeEntity<LoaderDevicesKey> { 
	
	private static final long serialVersionUID = -8022548373218863499L;
	
	/**
	 * Created eagerly so setLoader and setSlot work on a new instance. JSON sees loader and slot
	 * only through the delegating accessors. After setPk(null) those accessors throw
	 * NullPointerException.
	 */
	@JsonIgnore
	private LoaderDevicesKey pk = new LoaderDevicesKey();
	
	@Length(max = 1024)
	private String devicePath;
	private Date mtime;
	
	/**
	 * @return the loader (PK)
	 */
	public final Long getLoader() {
		return pk.getLoader();
	}
	/**
	 * @param loader the loader to set
	 */
	public final void setLoader(Long loader) {
		pk.setLoader(loader);
	}
	/**
	 * @return the slot (PK)
	 */
	public final Long getSlot() {
		return pk.getSlot();
	}
	/**
	 * @param slot the slot to set
	 */
	public final void setSlot(Long slot) {
		pk.setSlot(slot);
	}
	
	/**
	 * @return the pk
	 */
	@Override
	@JsonIgnore
	public LoaderDevicesKey getPK() {
		return pk;
	}
	
	/**
	 * @return the devicePath
	 */
	public String getDevicePath() {
		return devicePath;
	}
	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}
	
	/**
	 * @param pk the pk to set
	 */
	@JsonIgnore
	public void setPk(LoaderDevicesKey pk) {
		this.pk = pk;
	}
	
	/**
	 * @param devicePath the devicePath to set
	 */
	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}
	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
	
}
