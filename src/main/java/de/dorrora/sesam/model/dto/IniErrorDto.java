/*
 * Plain holder with a no-arg constructor and a second one that fills both values through the
 * setters.
 */
package de.dorrora.sesam.model.dto;

/**
 * Carries an internal error code together with its error text.
 */
public class IniErrorDto {

	/**
	 * With this constructor internalError stays 0 and errorText stays null.
	 */
	public IniErrorDto() {
	}

	public IniErrorDto(int internalError, String errorText) {
		this.setInternalError(internalError);
		this.setErrorText(errorText);
	}

	private String errorText;

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	private int internalError;

	public int getInternalError() {
		return internalError;
	}

	public void setInternalError(int internalError) {
		this.internalError = internalError;
	}

}
