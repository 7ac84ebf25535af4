package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * File entry listed from the server. name, size and lastModified are required by the OVal
 * constraints. The other fields may stay null.
 */
public class ServerFileListDto extends AbstractSerializableObject {
	private static final long serialVersionUID = 3197650048023235122L;

	@NotNull
	private String name;

	@NotNull
	private Long size;

	@NotNull
	private Long lastModified;

	private String location;

	private String type;

	private String selector;

	private String additionalInfo;

	private String dayLbl;

	private Boolean hidden;

	/**
	 * Returns "location:name", leaving out any blank part. For example, location "C" and name
	 * "data" give "C:data". A blank location gives just "data". A blank name with location "C"
	 * gives "C:", with the colon kept. If both are blank the result is "". JsonIgnore keeps this
	 * value out of JSON, and final stops subclasses from changing the format.
	 */
	@JsonIgnore
	public final String toGvString() {
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(location)) {
			sb.append(location).append(":");
		}
		if (StringUtils.isNotBlank(name)) {
			sb.append(name);
		}
		return sb.toString();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the size
	 */
	public Long getSize() {
		return size;
	}

	/**
	 * @return the lastModified
	 */
	public Long getLastModified() {
		return lastModified;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the selector
	 */
	public String getSelector() {
		return selector;
	}

	/**
	 * @return the additionalInfo
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * @return the dayLbl
	 */
	public String getDayLbl() {
		return dayLbl;
	}

	/**
	 * @return the hidden
	 */
	public Boolean getHidden() {
		return hidden;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(Long size) {
		this.size = size;
	}

	/**
	 * @param lastModified
	 *            the lastModified to set
	 */
	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param selector
	 *            the selector to set
	 */
	public void setSelector(String selector) {
		this.selector = selector;
	}

	/**
	 * @param additionalInfo
	 *            the additionalInfo to set
	 */
	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * @param dayLbl
	 *            the dayLbl to set
	 */
	public void setDayLbl(String dayLbl) {
		this.dayLbl = dayLbl;
	}

	/**
	 * @param hidden
	 *            the hidden to set
	 */
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

}
