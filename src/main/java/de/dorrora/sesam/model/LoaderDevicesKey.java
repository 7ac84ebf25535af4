package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.NotNull;

public class LoaderDevicesKey extends AbstractSerializableObject {

	
	private static final long serialVersionUID = -8022548373218863499L;
	
	@NotNull
	private Long loader;
	private Long slot;
	
	/**
	 * @return the loader
	 */
	public Long getLoader() {
		return loader;
	}
	/**
	 * @return the slot
	 */
	public Long getSlot() {
		return slot;
	}
	/**
	 * @param loader the loader to set
	 */
	public void setLoader(Long loader) {
		this.loader = loader;
	}
	/**
	 * @param slot the slot to set
	 */
	public void setSlot(Long slot) {
		this.slot = slot;
	}
	
}
