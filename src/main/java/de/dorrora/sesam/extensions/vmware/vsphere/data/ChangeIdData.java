/*
 * Holds one change-tracking record for a virtual disk: a label, a source disk, a disk and a change
 * id, set either directly or by parsing one text line in fill. toString writes the same key layout
 * behind a "Get changeID: " prefix. Because fill searches with find rather than matching the whole
 * line, that output parses back into the same four fields.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.restapi.service.exceptions.VMException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * change id data
 */
public class ChangeIdData {

	private String changeID;
	private String sourceVMDK;
	private String label;
	private String vmdk;

	/**
	 * ctor
	 * @param changeID
	 * @param baseVMDK
	 * @param label
	 * @param vmdk
	 */
	public ChangeIdData(String changeID, String baseVMDK, String label,
			String vmdk) {
		this.changeID = changeID;
		// The baseVMDK argument becomes sourceVMDK, the value returned by getSourceVMDK.
		this.sourceVMDK = baseVMDK;
		this.label = label;
		this.vmdk = vmdk;
	}

	public ChangeIdData(String lineStr) throws VMException {
		fill(lineStr);
	}

	/**
	 * setting the change ID data
	 * @param lineStr the changeId information line
	 * @throws VMException set changeID failed.
	 */
	private void fill(String lineStr) throws VMException {

		// Groups are greedy, so a separator repeated inside a value splits at its last occurrence;
		// "label=L1,VMDK=/a.vmdk==::==/b.vmdk,changeID=52" gives label L1, source /a.vmdk, vmdk
		// /b.vmdk and change id 52.
		final String patternStr = "label=(.*),VMDK=(.*)==::==(.*),changeID=(.*)";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(lineStr);
		boolean matchFound = matcher.find();
		if (matchFound) {
			this.label = matcher.group(1);
			this.sourceVMDK = matcher.group(2);
			this.vmdk = matcher.group(3);
			this.changeID = matcher.group(4);
		} else {
			throw new VMException(
					"VM changeID file use wrong format. ('label=.*,VMDK=.*==::==.*,changeID=.*')");
		}
	}

	@Override
	public String toString() {
		return "Get changeID: label=" + label + ",VMDK=" + sourceVMDK + "==::=="
				+ vmdk + ",changeID=" + changeID;
	}

	public String getChangeID() {
		return changeID;
	}

	public String getSourceVMDK() {
		return sourceVMDK;
	}

	public String getLabel() {
		return label;
	}

	public String getVmdk() {
		return vmdk;
	}

	public void setChangeID(String changeID) {
		this.changeID = changeID;
	}

	public void setSourceVMDK(String sourceVMDK) {
		this.sourceVMDK = sourceVMDK;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVmdk(String vmdk) {
		this.vmdk = vmdk;
	}
}
