/*
 * Holds one SQL query together with its output options: a statement delimiter, an output format
 * and an optional template.
 */
package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.type.OutputFormat;

import java.io.Serializable;

/**
 * Parameters for an SQL query
 */
public class SqlParamDto implements Serializable {

	private static final long serialVersionUID = -8731941645629091244L;

	private String query;

	/**
	 * Defaults to a semicolon when no delimiter is supplied.
	 */
	@SesamParameter(shortFields = "d", description = "Model.Dto.SqlParamDto.Description.Delim")
	private String delimiter = ";";

	/**
	 * Starts as NOHEADER, so the format is null only if setFormat(null) is called.
	 */
	@SesamParameter(shortFields = "F", stringEnum = true, description = "Model.Dto.SqlParamDto.Description.Output")
	private OutputFormat format = OutputFormat.NOHEADER;

	@SesamParameter(shortFields = "t", description = "Model.Dto.SqlParamDto.Description.Template")
	private String template;

	public String getQuery() {
		return query;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public OutputFormat getFormat() {
		return format;
	}

	public String getTemplate() {
		return template;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setFormat(OutputFormat format) {
		this.format = format;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

}
