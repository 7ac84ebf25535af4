package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.LoaderContentsObject;

import net.sf.oval.constraint.NotNull;

public class LoaderContentsKey extends AbstractSerializableObject {
	
	private static final long serialVersionUID = -4813926633258767444L;
	
	@NotNull
	private Long loaderNum;
	@NotNull
	private LoaderContentsObject object;
	@NotNull
	private Long number;

	/**
	 * @return the loaderNum
	 */
	public Long getLoaderNum() {
		return loaderNum;
	}
	/**
	 * @return the object
	 */
	public LoaderContentsObject getObject() {
		return object;
	}
	/**
	 * @return the number
	 */
	public Long getNumber() {
		return number;
	}
	/**
	 * @param loaderNum the loaderNum to set
	 */
	public void setLoaderNum(Long loaderNum) {
		this.loaderNum = loaderNum;
	}
	/**
	 * @param object the object to set
	 */
	public void setObject(LoaderContentsObject object) {
		this.object = object;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(Long number) {
		this.number = number;
	}
}
