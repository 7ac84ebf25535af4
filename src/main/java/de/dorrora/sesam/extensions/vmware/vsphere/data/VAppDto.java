package de.dorrora.sesam.extensions.vmware.vsphere.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class VAppDto implements Serializable {
	@JsonIgnore
	private static final long serialVersionUID = -5698831043094135861L;

	private String name;
	private String dataCenter;
	private String cluster;

	@Override
	public String toString() {
		// Without a name this returns null, not an empty string. The cluster is never written.
		String retVal = null;
		if (name != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("\"");
			sb.append("/");
			sb.append("VMware vSphere:");
			sb.append(dataCenter);
			sb.append("/");
			sb.append(name);
			sb.append("\"");
			// Fixed columns. "dataCenter" DC1 and name "app1" give "\"/VMware vSphere:DC1/app1\"
			// dA - - - - 0 -".
			sb.append(" dA - - - - 0 -");
			retVal = new String(sb.toString());
		}
		return retVal;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the dataCenter
	 */
	public String getDataCenter() {
		return dataCenter;
	}

	/**
	 * @return the cluster
	 */
	public String getCluster() {
		return cluster;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param dataCenter
	 *            the dataCenter to set
	 */
	public void setDataCenter(String dataCenter) {
		this.dataCenter = dataCenter;
	}

	/**
	 * @param cluster
	 *            the cluster to set
	 */
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}
}
