/*
 * Combines a restore type with an optional transaction mode, read from and written to a one- or
 * two-character code. The first character sets the mode and the second sets the transaction.
 * toString joins the codes again and gives null while the mode is NONE.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class RestoreOptions extends AbstractSerializableObject {

	private static final long		serialVersionUID	= -4991708041373290380L;

	private RestoreType			mode;
	/**
	 * This defaults to NONE, so a one-character string leaves no transaction.
	 */
	private RestoreTransaction	transaction			= RestoreTransaction.NONE;

	public RestoreOptions(String s) {
		if (StringUtils.isEmpty(s)) {
			this.setMode(RestoreType.NONE);
			return;
		}
		// Only a string of exactly two characters carries a transaction. Longer strings use their
		// first character alone. The second character is not lower-cased, so "fR" gives no
		// transaction.
		if (s.length() == 2) {
			this.setTransaction(RestoreTransaction.fromChar(s.charAt(1)));
		}
		// Example: "Sn" gives mode SELECTIVE, from 's', and transaction NO_RECOVER, from 'n'.
		// toString then writes "sn".
		this.setMode(RestoreType.fromChar(s.toLowerCase().charAt(0)));
	}

	public RestoreOptions() {
		mode = RestoreType.NONE;
	}

	public RestoreOptions(RestoreType mode, RestoreTransaction transaction) {
		this.mode = mode;
		this.setTransaction(transaction);
	}

	@Override
	public String toString() {
		// If the mode is NONE, the whole value is null and any transaction is dropped.
		if (this.getMode() == RestoreType.NONE) {
			return null;
		}
		StringBuilder res = new StringBuilder();
		res.append(this.getMode().toString());
		if ((this.getTransaction() != null) && (this.getTransaction() != RestoreTransaction.NONE)) {
			res.append(this.getTransaction().toString());
		}
		return res.toString();
	}

	public RestoreType getMode() {
		return this.mode;
	}

	public void setMode(RestoreType mode) {
		this.mode = mode;
	}

	public RestoreTransaction getTransaction() {
		return this.transaction;
	}

	public void setTransaction(RestoreTransaction transaction) {
		this.transaction = transaction;
	}
}
