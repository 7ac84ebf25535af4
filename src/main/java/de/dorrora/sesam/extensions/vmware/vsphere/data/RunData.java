package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.common.security.PasswordController;
import de.dorrora.sesam.restapi.service.exceptions.VMException;

import org.apache.commons.lang3.StringUtils;

/**
 * Command container class which holds the parsed command string.
 * 
 * Null arguments mean no argument is set
 */
public class RunData extends AbstractRecoverActionData {
	private static final long serialVersionUID = -6327046509638504736L;
	
	private String command;
	private String osUser;
	private String osPassword;
	
	/**
	 * Ctor.
	 * 
	 * @param input The command string to parse.
	 * @throws VMException Is thrown if an unexpeted  input string is detected.
	 */
	public RunData(String input) throws VMException {
		super(input);
	}

	@Override
	protected void initialize() {
		// super.initialize() must come first, or its timeout would overwrite the 0 set next. A run
		// command waits unless "nowait" is given.
		super.initialize();
		setTimeout(0);
		setWait(true);
	}

	@Override
	protected void onProcessActionArgument(String arg, String val) {
		if (StringUtils.isBlank(arg)) {
			return;
		}
		switch (StringUtils.lowerCase(arg)) {
			case "run":
				// Action tokens are split on "=", so a command text containing '=' never reaches
				// this case and command stays null. '~' is read as '.', so "run=script~sh" gives
				// "script.sh".
				setCommand(StringUtils.replace(val, "~", "."));
				break;
			default:
				break;

		}
	}

	@Override
	protected void onProcessOptionArgument(String arg, String val) {
		// The base implementation does nothing, so this call only keeps the override chain intact.
		super.onProcessOptionArgument(arg, val);
		if (StringUtils.isBlank(arg)) {
			return;
		}
		switch (StringUtils.lowerCase(arg)) {
			case "os_username":
				// "NULL" in any case clears the user instead of being stored as a name.
				setOsUser(StringUtils.equalsIgnoreCase(val, "NULL") ? null : val);
				break;
			case "os_password":
				String password = StringUtils.equalsIgnoreCase(val, "NULL") ? null : val;
				// A value wrapped in braces is passed to the decryptor without its braces. If the
				// inner text or the decrypted result is blank, the raw value, braces included, is
				// stored.
				if (StringUtils.startsWith(password,"{")) {
					// May be an encrypted password
					String p = StringUtils.substring(val, 1, password.lastIndexOf('}'));
					if (StringUtils.isNotBlank(p)) {
						p = PasswordController.getInstance().decrypt(p);
						if (StringUtils.isNotBlank(p)) {
							password = p;
						}
					}
				}
				setOsPassword(password);
				break;
			default:
				break;

		}
	}
	
	
	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}


	/**
	 * @return the osUser
	 */
	public String getOsUser() {
		return osUser;
	}


	/**
	 * @return the osPassword
	 */
	public String getOsPassword() {
		return osPassword;
	}


	/**
	 * @param command the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}


	/**
	 * @param osUser the osUser to set
	 */
	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}


	/**
	 * @param osPassword the osPassword to set
	 */
	public void setOsPassword(String osPassword) {
		this.osPassword = osPassword;
	}


	/**
	 * Ctor.
	 */
	public RunData() {
		super();
	}


}
