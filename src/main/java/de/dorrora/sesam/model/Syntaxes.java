/*
 * Holds one syntax string, limited to 64 characters, keyed by an operating system and command
 * pair. The pair lives in a SyntaxesKey created once in the constructor, and the operSystem and
 * command accessors read and write that key in place.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Syntaxes extends AbstractModelEntity<SyntaxesKey> implements MtimeEntity<SyntaxesKey> {

	private static final long serialVersionUID = 5348360932303622832L;
	@JsonIgnore
	private final SyntaxesKey pk;
	@NotNull
	@Length(max = 64)
	private String syntax;
	private Date mtime;

	public Syntaxes() {
		pk = new SyntaxesKey();
	}

	public final String getOperSystem() {
		return pk.getOperSystem();
	}

	public final void setOperSystem(String os) {
		pk.setOperSystem(os);
	}

	public final String getCommand() {
		return pk.getCommand();
	}

	public final void setCommand(String command) {
		pk.setCommand(command);
	}

	/**
	 * Returns the live key object, so later setOperSystem or setCommand calls change the key a
	 * caller already holds.
	 */
	@Override
	@JsonIgnore
	public SyntaxesKey getPK() {
		return pk;
	}

	public String getSyntax() {
		return syntax;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
