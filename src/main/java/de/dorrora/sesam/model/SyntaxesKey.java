package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class SyntaxesKey extends AbstractSerializableObject {

	private static final long serialVersionUID = 838752423516374921L;
	@NotNull
	private String operSystem;
	@NotNull
	@Length(max = 32)
	private String command;

	/**
	 * @return the operSystem
	 */
	public String getOperSystem() {
		return operSystem;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @param operSystem
	 *            the operSystem to set
	 */
	public void setOperSystem(String operSystem) {
		this.operSystem = operSystem;
	}

	/**
	 * @param command
	 *            the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	public SyntaxesKey() {
		super();
	}

}
