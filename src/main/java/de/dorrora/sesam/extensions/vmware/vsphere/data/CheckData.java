package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.restapi.service.exceptions.VMException;

import inet.ipaddr.IPAddressString;

import org.apache.commons.lang3.StringUtils;

/**
 * Command container class which holds the parsed command string.
 * 
 * Null arguments mean no argument is set
 */
public class CheckData extends AbstractRecoverActionData {
	private static final long serialVersionUID = -6327046509638504736L;

	private IPAddressString ip;
	private String powerState;
	private String vmToolsState;
	
	
	
	/**
	 * Ctor.
	 * 
	 * @param input The command string to parse.
	 * @throws VMException Is thrown if an unexpeted  input string is detected.
	 */
	public CheckData(String input) throws VMException {
		super(input);
	}

	@Override
	protected final boolean supportsOperators() {
		// Final so that check commands always split action tokens on comparison operators. The
		// operator found is kept in getOperation().
		return true;
	}
	
	@Override
	protected void onProcessActionArgument(String arg, String val) {
		if (StringUtils.isBlank(arg)) {
			return;
		}
		switch (StringUtils.lowerCase(arg)) {
			case "powerstate":
				setPowerState(val);
				break;
			case "vmtoolsstate":
				setVmToolsState(val);
				break;
			case "ip":
				val = StringUtils.replace(val, "~", ".");
				// An IPAddressString is not validated on construction, so malformed text is stored
				// here without error.
				IPAddressString ip = new IPAddressString(val);
				assert ip != null;
				setIp(ip);
				break;
			default:
				// Unknown action keys are ignored rather than rejected.
				break;
				
		}
	}


	/**
	 * @return the ip
	 */
	public IPAddressString getIp() {
		return ip;
	}


	/**
	 * @return the powerState
	 */
	public String getPowerState() {
		return powerState;
	}


	/**
	 * @return the vmToolsState
	 */
	public String getVmToolsState() {
		return vmToolsState;
	}


	/**
	 * @param ip the ip to set
	 */
	public void setIp(IPAddressString ip) {
		this.ip = ip;
	}


	/**
	 * @param powerState the powerState to set
	 */
	public void setPowerState(String powerState) {
		this.powerState = powerState;
	}


	/**
	 * @param vmToolsState the vmToolsState to set
	 */
	public void setVmToolsState(String vmToolsState) {
		this.vmToolsState = vmToolsState;
	}


	/**
	 * Ctor.
	 */
	public CheckData() {
		super();
	}
}
