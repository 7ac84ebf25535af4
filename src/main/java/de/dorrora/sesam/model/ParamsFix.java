package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;

/**
 * An entry of the server's fixed parameters (<code>params_fix</code>). Its fields are not used in this tree.
 */
public class ParamsFix extends AbstractModelEntity<String> {

	private static final long serialVersionUID = 4470335214393519386L;

	/**
	 * Has no key of its own: this always returns null.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return null;
	}
}
