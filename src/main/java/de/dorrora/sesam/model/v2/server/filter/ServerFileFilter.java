/*
 * Holds the parameters of a server file request as a serializable bean: a required file type, an
 * optional subtype, name and selector, a Long offset with an Integer length, and three Date values
 * each alongside a DateStringType field. Every field uses an object or wrapper type, so each can
 * stay null when unset. The local path and overwrite values are kept out of JSON and so never
 * travel with the serialized filter.
 */
package de.dorrora.sesam.model.v2.server.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.type.DateStringType;
import de.dorrora.sesam.model.v2.server.ServerFileSubtype;
import de.dorrora.sesam.model.v2.server.ServerFileType;

import java.util.Date;

import net.sf.oval.constraint.NotNull;

public class ServerFileFilter extends AbstractSerializableObject {

	private static final long serialVersionUID = 9150204882968987606L;

	@NotNull
	private ServerFileType type;

	private ServerFileSubtype subtype;

	private String name;

	private String selector;

	/**
	 * Offset is a Long, so it can exceed Integer.MAX_VALUE, while length stays within int range.
	 */
	private Long offset;

	private Integer length;

	private Date fromDate;

	private Date toDate;

	private Date singleDay;

	private DateStringType fromType;

	private DateStringType toType;

	private DateStringType singleType;

	@JsonIgnore
	private String localDirPath;

	@JsonIgnore
	private String localFilePath;

	@JsonIgnore
	private Boolean overwrite;

	/**
	 * Unlike overwrite, force and viewAsStream take part in JSON.
	 */
	private Boolean force;

	private Boolean viewAsStream;

	public ServerFileType getType() {
		return type;
	}

	public ServerFileSubtype getSubtype() {
		return subtype;
	}

	public String getName() {
		return name;
	}

	public String getSelector() {
		return selector;
	}

	public Long getOffset() {
		return offset;
	}

	public Integer getLength() {
		return length;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public Date getSingleDay() {
		return singleDay;
	}

	public DateStringType getFromType() {
		return fromType;
	}

	public DateStringType getToType() {
		return toType;
	}

	public DateStringType getSingleType() {
		return singleType;
	}

	public String getLocalDirPath() {
		return localDirPath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public Boolean getOverwrite() {
		return overwrite;
	}

	public Boolean getForce() {
		return force;
	}

	public Boolean getViewAsStream() {
		return viewAsStream;
	}

	public void setType(final ServerFileType type) {
		this.type = type;
	}

	public void setSubtype(final ServerFileSubtype subtype) {
		this.subtype = subtype;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSelector(final String selector) {
		this.selector = selector;
	}

	public void setOffset(final Long offset) {
		this.offset = offset;
	}

	public void setLength(final Integer length) {
		this.length = length;
	}

	public void setFromDate(final Date fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(final Date toDate) {
		this.toDate = toDate;
	}

	public void setSingleDay(final Date singleDay) {
		this.singleDay = singleDay;
	}

	public void setFromType(final DateStringType fromType) {
		this.fromType = fromType;
	}

	public void setToType(final DateStringType toType) {
		this.toType = toType;
	}

	public void setSingleType(final DateStringType singleType) {
		this.singleType = singleType;
	}

	@JsonIgnore
	public void setLocalDirPath(final String localDirPath) {
		this.localDirPath = localDirPath;
	}

	@JsonIgnore
	public void setLocalFilePath(final String localFilePath) {
		this.localFilePath = localFilePath;
	}

	@JsonIgnore
	public void setOverwrite(final Boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setForce(final Boolean force) {
		this.force = force;
	}

	public void setViewAsStream(final Boolean viewAsStream) {
		this.viewAsStream = viewAsStream;
	}


}
