/*
 * Holds four pre/post interface switches and converts them to and from a four-character y/n
 * string. setValue maps each character position to one flag, and toString writes the flags back in
 * the same order. fromString and the String constructor both go through setValue. getValue returns
 * toString, so a string can round-trip.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

@StringCapable
public class PrePost extends AbstractSerializableObject {

	private static final long	serialVersionUID							= 918507100300348448L;

	/**
	 * The order of these four fields is the character order in the y/n string: position 0 is
	 * activatePreInterface and position 3 is executePostDespiteBackupError.
	 */
	private boolean				activatePreInterface						= false;
	private boolean				executeBackupDespitePreError				= false;
	private boolean				activatePostInterface						= false;
	private boolean				executePostDespiteBackupError				= false;

	public PrePost() {

	}

	/**
	 * Needs a non-null argument. Surrounding spaces are removed before validation.
	 */
	public PrePost(String prePost) {
		prePost = prePost.trim();
		setValue(prePost);
	}

	public String getValue() {
		return toString();
	}

	public void setValue(String prePost) {
		// The string is applied only if it has exactly four lower-case y or n characters. Input
		// such as "YNYN" or "yny" leaves every flag unchanged, which means all false for a new
		// object.
		if (prePost.matches("[yn]{4}")) {
			char[] cPrePost = prePost.toCharArray();
			for (int i = 0;i < cPrePost.length;i++) {
				char currentChar = cPrePost[i];
				// The loop index chooses the flag, so "ynny" sets pre on, backup-despite-error
				// off, post off and post-despite-error on.
				switch (i) {
					case 0:
						activatePreInterface = currentChar == 'y';
						break;
					case 1:
						executeBackupDespitePreError = currentChar == 'y';
						break;
					case 2:
						activatePostInterface = currentChar == 'y';
						break;
					case 3:
						executePostDespiteBackupError = currentChar == 'y';
						break;
					default:
						break;
				}
			}
		}
	}

	public boolean isActivatePreInterface() {
		return activatePreInterface;
	}

	public boolean isExecuteBackupDespitePreError() {
		return executeBackupDespitePreError;
	}

	public boolean isActivatePostInterface() {
		return activatePostInterface;
	}

	public boolean isExecutePostDespiteBackupError() {
		return executePostDespiteBackupError;
	}

	public void setActivatePreInterface(boolean activatePreInterface) {
		this.activatePreInterface = activatePreInterface;
	}

	public void setExecuteBackupDespitePreError(boolean executeBackupDespitePreError) {
		this.executeBackupDespitePreError = executeBackupDespitePreError;
	}

	public void setActivatePostInterface(boolean activatePostInterface) {
		this.activatePostInterface = activatePostInterface;
	}

	public void setExecutePostDespiteBackupError(boolean executePostDespiteBackupError) {
		this.executePostDespiteBackupError = executePostDespiteBackupError;
	}

	public static PrePost fromString(String s) {
		PrePost prePost = new PrePost(s);
		return prePost;
	}

	@Override
	public String toString() {
		// Writes the same positions that setValue reads, so pre and post switched on alone gives
		// "ynyn".
		StringBuilder sbPrePost = new StringBuilder();
		sbPrePost.append(activatePreInterface ? "y" : "n");
		sbPrePost.append(executeBackupDespitePreError ? "y" : "n");
		sbPrePost.append(activatePostInterface ? "y" : "n");
		sbPrePost.append(executePostDespiteBackupError ? "y" : "n");
		return sbPrePost.toString();
	}
}
