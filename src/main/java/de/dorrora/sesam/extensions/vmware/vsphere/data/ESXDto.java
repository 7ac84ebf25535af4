package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

/**
 * ESX informations
 */
public class ESXDto extends AbstractSerializableObject {
	private static final long serialVersionUID = -3580300166618008439L;

	/**
	 * String fields start as "" so toString() prints nothing for unset values. Unset Long fields
	 * print as "null".
	 */
	private String name = "";
	private String server = "";
	private String path = "";
	private String dataCenter = "";
	private String cluster = "";
	private Long cores;
	private Long cpuSocketCount;
	private Long frequency;
	private Long memory;
	private Long countVM;
	private Long runningVM;
	private String version = "";
	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The line starts with the quoted path "/VMware vSphere:<dataCenter>/ESX_HOST:/<name>",
		// followed by the "dH" column, four dashes, memory and a dash. For example, dataCenter
		// "DC1", name "esx01" and memory 4096 give "\"/VMware vSphere:DC1/ESX_HOST:/esx01\" dH - -
		// - - 4096 - ".
		sb.append("\"/VMware vSphere:");
		sb.append(dataCenter);
		sb.append("/");
		sb.append("ESX_HOST:");
		sb.append("/");
		sb.append(name);
		sb.append("\"");
		sb.append(" dH - - - - " + memory + " - ");
		
		// The key=value list follows directly after the trailing space. path and cluster are not
		// written.
		sb.append(",server=");
		sb.append(server);
		sb.append(",name=");
		sb.append(name);
		sb.append(",datacenter=");
		sb.append(dataCenter);
		sb.append(",cpu_cores=");
		sb.append(cores);
		sb.append(",cpu_sockets=");
		sb.append(cpuSocketCount);
		sb.append(",cpu_speed=");
		sb.append(frequency);
		sb.append(",total_memory=");
		sb.append(memory);
		sb.append(",total_vms=");
		sb.append(countVM);
		sb.append(",running_vms=");
		sb.append(runningVM);
		// The version is written under the key "description".
		sb.append(",description=");
		sb.append(version);
		// Both flags are written for every host.
		sb.append(",not_selectable");
		sb.append(",not_expandable");

		return sb.toString();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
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
	 * @return the cores
	 */
	public Long getCores() {
		return cores;
	}


	/**
	 * @return the cpuSocketCount
	 */
	public Long getCpuSocketCount() {
		return cpuSocketCount;
	}


	/**
	 * @return the frequency
	 */
	public Long getFrequency() {
		return frequency;
	}


	/**
	 * @return the memory
	 */
	public Long getMemory() {
		return memory;
	}


	/**
	 * @return the countVM
	 */
	public Long getCountVM() {
		return countVM;
	}


	/**
	 * @return the runningVM
	 */
	public Long getRunningVM() {
		return runningVM;
	}


	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @param server the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}


	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}


	/**
	 * @param dataCenter the dataCenter to set
	 */
	public void setDataCenter(String dataCenter) {
		this.dataCenter = dataCenter;
	}


	/**
	 * @param cluster the cluster to set
	 */
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}


	/**
	 * @param cores the cores to set
	 */
	public void setCores(Long cores) {
		this.cores = cores;
	}


	/**
	 * @param cpuSocketCount the cpuSocketCount to set
	 */
	public void setCpuSocketCount(Long cpuSocketCount) {
		this.cpuSocketCount = cpuSocketCount;
	}


	/**
	 * @param frequency the frequency to set
	 */
	public void setFrequency(Long frequency) {
		this.frequency = frequency;
	}


	/**
	 * @param memory the memory to set
	 */
	public void setMemory(Long memory) {
		this.memory = memory;
	}


	/**
	 * @param countVM the countVM to set
	 */
	public void setCountVM(Long countVM) {
		this.countVM = countVM;
	}


	/**
	 * @param runningVM the runningVM to set
	 */
	public void setRunningVM(Long runningVM) {
		this.runningVM = runningVM;
	}


	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
