/*
 * Holds the inventory attributes of one virtual machine and converts them between several text
 * forms. getSesamPath and setSesamPath build and parse a slash-separated path of server, backup
 * type label, data center and name. getAdditionalInfo turns the set fields into a cached list of
 * key/value pairs, and fromFileDto reads a subset of those same keys back from a FileDto's
 * additional information. toString renders a quoted label plus a comma-prefixed key=value line.
 * Each converter skips null or blank values, and the key names must stay the same in
 * getAdditionalInfo and fromFileDto for a value to survive a round trip.
 */
package de.dorrora.sesam.model.vms.dto;

import static org.apache.commons.collections.CollectionUtils.isNotEmpty;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.lowerCase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.util.Joiner;
import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.browser.dto.FileDto;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.browser.LisInfoKeyValuePair;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.filter.VMAttributesDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements IDisplayLabelProvider by returning the VM name; name and description are public
 * fields and also have accessors.
 */
public final class VMDto extends AbstractSerializableObject implements IDisplayLabelProvider {
	private static final long serialVersionUID = 2028573451086090598L;

	public String name;
	public String description;
	private String serverName;
	private String vmClient;
	/**
	 * When true, getAdditionalInfo adds the pair apitype=VirtualCenter; toString ignores it.
	 */
	private boolean isVCenter;
	private String path;
	private String dataCenter;
	private List<VMDKDto> vmdkData;
	private String moRef;
	/**
	 * Defaults to NONE, which getAdditionalInfo treats as unset, while toString prints it because
	 * it skips only null.
	 */
	private PowerStateType powerState = PowerStateType.NONE;
	private String ipAddress;
	private String vmHost;
	private String macAddress;
	private List<String> networks;
	private String hostSystem;
	private String cluster;
	/**
	 * Tri-state: null leaves out the clustered entry, otherwise it is written as Yes or No.
	 */
	private Boolean clustered;
	private Boolean changeBlockTracking;
	private String version;
	private String guestFullName;
	private String uuid;
	/**
	 * Printed by toString as a plain number, or 0 when null.
	 */
	private Long size;
	/**
	 * Starts true; none of the converters in this class read it.
	 */
	private boolean resetCBTModeSoft = true;
	private Tasks task;
	private List<String> tasks;
	private String folder;
	/**
	 * Starts as TRUE, so getAdditionalInfo emits exists=true unless this is set to null, which
	 * also keeps its pair list from being empty.
	 */
	private Boolean exist = Boolean.TRUE;
	private String vApp;
	private String resourcepool;
	private List<String> annotations;
	private List<VMAttributesDto> attributes;
	/**
	 * Cache filled by the first getAdditionalInfo call; it stays null when no pair was produced.
	 */
	private List<LisInfoKeyValuePair> additionalInfo;
	private List<String> tags;
	private String taskGroupRef;
	private String hostVersion;
	private List<String> dataStores;
	private Boolean guestToolsRunning;
	/**
	 * Null makes the path and toString label fall back to VMware vSphere and makes getSource
	 * include the data center.
	 */
	private BackupType backupType;
	private String taskGenClientName;
	private String taskGenLocationName;
	private String taskGenOperSystemName;

	public VMDto(String vm, String dataCenter) {
		this.name = vm;
		this.dataCenter = dataCenter;
	}

	/**
	 * server must be non-null because its name is read at once; only the name string is kept.
	 */
	public VMDto(Clients server, String vm, String dataCenter) {
		this(vm, dataCenter);
		this.serverName = server.getName();
	}

	/**
	 * @return the client
	 */
	public String getClient() {
		// Returns serverName, the same value as getServerName.
		return serverName;
	}

	/**
	 * Builds /server/type/datacenter/name; serverName srv, no backup type, dataCenter DC1 and name
	 * vm1 give /srv/VMware vSphere/DC1/vm1. A blank server drops the leading part, giving VMware
	 * vSphere/DC1/vm1, and a null dataCenter is appended as the text null.
	 */
	@JsonIgnore
	public String getSesamPath() {
		StringBuilder sb = new StringBuilder();
		if (isNotBlank(serverName)) {
			sb.append("/");
			sb.append(serverName);
			sb.append("/");
		}
		if (this.backupType != null) {
			sb.append(this.backupType.getTypeName());
		} else {
			sb.append("VMware vSphere");
		}
		sb.append("/");
		sb.append(dataCenter);
		sb.append("/");
		sb.append(name);
		return sb.toString();
	}

	/**
	 * Parses the form produced by getSesamPath; when the regex finds no match no field changes,
	 * and the assert runs only with assertions enabled.
	 */
	@JsonIgnore
	public void setSesamPath(String path) {
		assert isNotBlank(path);

		// The pattern needs at least four slashes: group 1 is the server, the next segment (the
		// type label) is skipped, group 2 is the data center and group 3 the name. Group 1 is
		// greedy, so /srv/VMware vSphere/DC1/vm1 gives srv, DC1, vm1, but /srv/T/DC1/f/vm1 gives
		// server srv/T, skips DC1, and takes f as data center.
		String vmPatternRegex = "/([^\"]*)/.*/(.*)/([^\"]*)";
		Pattern pattern = Pattern.compile(vmPatternRegex);
		Matcher matcher = pattern.matcher(path);
		if (matcher.find()) {
			setServerName(matcher.group(1));
			// Maps the literal text null back to a null data center, matching how getSesamPath
			// appends a null dataCenter.
			setDataCenter(matcher.group(2).equals("null")?null:matcher.group(2));
			setName(matcher.group(3));
		}
	}

	/**
	 * Builds the pair list once and caches it in additionalInfo, so fields changed after a
	 * non-null result are not reflected. Strings are added when not blank, Booleans and powerState
	 * when non-null, and lists when non-empty. The order of the checks fixes the order of the
	 * pairs.
	 */
	@JsonIgnore
	public List<LisInfoKeyValuePair> getAdditionalInfo() {
		if (additionalInfo == null) {
			List<LisInfoKeyValuePair> pairs = new ArrayList<>();

			if (isNotBlank(serverName)) {
				pairs.add(makePair("vcenter", serverName));
			}

			if (isNotBlank(name)) {
				pairs.add(makePair("vmname", name));
			}

			if (isNotBlank(moRef)) {
				pairs.add(makePair("moref", moRef));
			}

			if (isNotBlank(dataCenter)) {
				pairs.add(makePair("datacenter", dataCenter));
			}

			if (isNotBlank(hostSystem)) {
				pairs.add(makePair("hostSystem", hostSystem));
			}

			if (isNotBlank(hostVersion)) {
				pairs.add(makePair("hostversion", hostVersion));
			}

			// NONE counts as unset here, unlike in toString.
			if (powerState != null && !PowerStateType.NONE.equals(powerState)) {
				pairs.add(makePair("powerState", powerState.toString()));
			}

			if (isNotBlank(macAddress)) {
				pairs.add(makePair("mac_addresses", macAddress));
			}

			if (guestToolsRunning != null) {
				// Booleans are written in lowercase as true or false, which Boolean.valueOf in
				// fromFileDto reads back.
				pairs.add(makePair("guest_tools_running", lowerCase(guestToolsRunning.toString())));
			}

			if (isNotBlank(ipAddress)) {
				pairs.add(makePair("ips", ipAddress));
			}

			if (isNotBlank(vmHost)) {
				pairs.add(makePair("hostnames", vmHost));
			}

			if (isNotBlank(guestFullName)) {
				pairs.add(makePair("guest_os", guestFullName));
			}

			if (changeBlockTracking != null) {
				pairs.add(makePair("block_tracking", lowerCase(changeBlockTracking.toString())));
			}

			if (isNotBlank(version)) {
				pairs.add(makePair("version", version));
			}

			if (isNotBlank(uuid)) {
				pairs.add(makePair("uuid", uuid));
			}

			if (isNotEmpty(annotations)) {
				// Lists are joined with a bare comma inside brackets, so annotations a and b give
				// [a,b].
				pairs.add(makePair("annotation", "[%s]".formatted(Joiner.on(',').join(annotations))));
			}

			if (isNotEmpty(dataStores)) {
				pairs.add(makePair("datastores", "[%s]".formatted(Joiner.on(',').join(dataStores))));
			}

			if (isNotBlank(folder)) {
				pairs.add(makePair("folder", folder));
			}

			if (isNotBlank(cluster)) {
				pairs.add(makePair("cluster", cluster));
			}

			if (clustered != null) {
				// Written as Yes or No; fromFileDto treats only Yes, ignoring case, as true.
				pairs.add(makePair("clustered", Boolean.TRUE.equals(clustered)?"Yes":"No"));
			}

			if (isNotBlank(vApp)) {
				pairs.add(makePair("vapp", vApp));
			}

			if (isNotBlank(resourcepool)) {
				pairs.add(makePair("resourcepool", resourcepool));
			}

			if (isVCenter) {
				pairs.add(makePair("apitype", "VirtualCenter"));
			}

			if (isNotEmpty(tags)) {
				pairs.add(makePair("tags", "[%s]".formatted(Joiner.on(',').join(tags))));
			}

			// Each attribute's text is wrapped in parentheses after blank texts are dropped; if
			// every entry is blank, no attributes pair is added.
			if (isNotEmpty(attributes)) {
				List<String> values = attributes.stream()
						.map(VMAttributesDto::toString)
						.filter(StringUtils::isNotBlank)
						.map(s -> "(" + s + ")")
						.collect(Collectors.toList());

				if (isNotEmpty(values)) {
					pairs.add(makePair("attributes", "[%s]".formatted(Joiner.on(',').join(values))));
				}
			}

			if (exist != null) {
				pairs.add(makePair("exists", lowerCase(exist.toString())));
			}

			if (isNotBlank(description)) {
				pairs.add(makePair("description", description));
			}

			// An empty list is stored as null, so the next call rebuilds it instead of returning
			// an empty cache.
			additionalInfo = isNotEmpty(pairs) ? pairs : null;
		}

		return additionalInfo;
	}

	/**
	 * Builds one pair; the key assert runs only with assertions enabled, and the value is stored
	 * unchanged.
	 */
	@JsonIgnore
	private LisInfoKeyValuePair makePair(String key, String value) {
		assert isNotBlank(key);
		LisInfoKeyValuePair pair = new LisInfoKeyValuePair();
		pair.setKey(key);
		pair.setValue(value);
        return pair;
	}

	/**
	 * Rebuilds a VMDto from a browser FileDto and returns null for a null file. Only the keys
	 * below are read, so vcenter, moref, hostSystem, datastores, annotation, tags, attributes and
	 * apitype written by getAdditionalInfo are not restored, serverName among them. Each value is
	 * applied only when not blank, so absent keys leave the defaults.
	 */
	public static VMDto fromFileDto(FileDto file) {
		VMDto vm = null;
		if (file != null) {
			vm = new VMDto();

			// Fallback name taken from the file name: with a slash it keeps the text from the last
			// slash on, slash included, so dc/vm1 becomes /vm1; a vmname entry below overrides it.
			vm.setName(StringUtils.indexOf(file.getName(), "/") != -1
					? StringUtils.substring(file.getName(), StringUtils.lastIndexOf(file.getName(), "/"))
					: file.getName());
			// path keeps the full file name, unlike name.
			vm.setPath(file.getName());

			String vmname = file.getAdditionalInformation("vmname");
			if (StringUtils.isNotBlank(vmname))
				vm.setName(vmname);

			String datacenter = file.getAdditionalInformation("datacenter");
			if (StringUtils.isNotBlank(datacenter))
				vm.setDataCenter(datacenter);

			String ip = file.getAdditionalInformation("ips");
			if (StringUtils.isNotBlank(ip)) {
				if (StringUtils.startsWith(ip, "[")) {
					ip = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(ip, "["), ",", 2)[0], "]");
				}
				vm.setIpAddress(ip);
			}

			String hostname = file.getAdditionalInformation("hostnames");
			if (StringUtils.isNotBlank(hostname)) {
				// Same first-element reduction as for ips.
				if (StringUtils.startsWith(hostname, "[")) {
					hostname = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(hostname, "["), ",", 2)[0], "]");
				}
				vm.setVmHost(hostname);
			}

			String hostversion = file.getAdditionalInformation("hostversion");
			if (StringUtils.isNotBlank(hostversion))
				vm.setHostVersion(hostversion);

			String powerstate = file.getAdditionalInformation("powerState");
			if (StringUtils.isNotBlank(powerstate)) {
				// A parsed result of NONE is not applied, so powerState keeps whatever it held
				// before.
				PowerStateType state = PowerStateType.fromString(powerstate);
				if (!PowerStateType.NONE.equals(state))
					vm.setPowerState(state);
			}

			String macaddress = file.getAdditionalInformation("mac_addresses");
			if (StringUtils.isNotBlank(macaddress)) {
				if (StringUtils.startsWith(macaddress, "[")) {
					macaddress = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(macaddress, "["), ",", 2)[0], "]");
				}
				vm.setMacAddress(macaddress);
			}

			String guesttoolsrunning = file.getAdditionalInformation("guest_tools_running");
			// Boolean.valueOf yields true only for true in any letter case; any other non-blank
			// text sets false instead of leaving null.
			if (StringUtils.isNotBlank(guesttoolsrunning))
				vm.setGuestToolsRunning(Boolean.valueOf(guesttoolsrunning));

			String guestOs = file.getAdditionalInformation("guest_os");
			if (StringUtils.isNotBlank(guestOs))
				vm.setGuestFullName(guestOs);

			String blocktracking = file.getAdditionalInformation("block_tracking");
			if (StringUtils.isNotBlank(blocktracking))
				vm.setChangeBlockTracking(Boolean.valueOf(blocktracking));

			String version = file.getAdditionalInformation("version");
			if (StringUtils.isNotBlank(version))
				vm.setVersion(version);

			String uuid = file.getAdditionalInformation("uuid");
			if (StringUtils.isNotBlank(uuid))
				vm.setUuid(uuid);

			String folder = file.getAdditionalInformation("folder");
			if (StringUtils.isNotBlank(folder))
				vm.setFolder(folder);

			String cluster = file.getAdditionalInformation("cluster");
			if (StringUtils.isNotBlank(cluster))
				vm.setCluster(cluster);

			String vapp = file.getAdditionalInformation("vapp");
			if (StringUtils.isNotBlank(vapp))
				vm.setVApp(vapp);

			String resourcepool = file.getAdditionalInformation("resourcepool");
			if (StringUtils.isNotBlank(resourcepool))
				vm.setResourcepool(resourcepool);

			String clustered = file.getAdditionalInformation("clustered");
			if (StringUtils.isNotBlank(clustered))
				vm.setClustered(StringUtils.equalsIgnoreCase(clustered, "Yes"));

			String exists = file.getAdditionalInformation("exists");
			// Any non-blank value other than true sets exist to false.
			if (StringUtils.isNotBlank(exists))
				vm.setExist(Boolean.valueOf(exists));

			String description = file.getAdditionalInformation("description");
			if (StringUtils.isNotBlank(description))
				vm.setDescription(description);
		}
		return vm;
	}

	/**
	 * Renders a listing line: a quoted /server/type:name label, the fixed dv - - - - columns, the
	 * size, a dash, then comma-prefixed key=value entries. Its rules differ from
	 * getAdditionalInfo: hostnames appears only alongside ips, vapp replaces resourcepool,
	 * datastores are separated by comma and space, and annotations have no brackets.
	 */
	@Override
	@JsonIgnore
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// Unlike getSesamPath, the leading slash is always written, so serverName srv, no backup
		// type and name vm1 start the line with "/srv/VMware vSphere:vm1" dv - - - - 0 -
		// ,vcenter=srv.
		sb.append("\"/");
		if (isNotBlank(serverName)) {
			sb.append(serverName);
			sb.append("/");
		}
		if (this.backupType != null) {
			sb.append(this.backupType.getTypeName());
		} else {
			sb.append("VMware vSphere");
		}
		sb.append(":");
		sb.append(name);
		sb.append("\" dv - - - - ");
		sb.append(this.size != null ? String.valueOf(this.size.longValue()) : "0");
		sb.append(" - ");
		
		// vcenter is emitted only for the vSphere backup type or an unset one.
		if (isNotBlank(serverName) && (BackupType.VM_WARE_VSPHERE.equals(this.backupType) || this.backupType == null)) {
			sb.append(",vcenter=");
			sb.append(serverName);
		}
		
		if (isNotBlank(name)) {
			sb.append(",vmname=");
			sb.append(name);
		}
		
		if (isNotBlank(moRef)) {
			sb.append(",moref=");
			sb.append(moRef);
		}
		
		if (powerState != null) {
			sb.append(",powerState=");
			sb.append(powerState.toString());
		}
		
		if (guestToolsRunning != null) {
			sb.append(",guest_tools_running=");
			sb.append(guestToolsRunning.toString());
		}
		
		if (isNotBlank(ipAddress)) {
			sb.append(",ips=");
			sb.append(ipAddress);
			
			if (isNotBlank(vmHost)) {
				sb.append(",hostnames=");
				sb.append(vmHost);
			}
		}
		
		if (isNotBlank(macAddress)) {
			sb.append(",mac_addresses=");
			sb.append(macAddress);
		}
		
		if (isNotBlank(dataCenter)) {
			sb.append(",datacenter=");
			sb.append(dataCenter);
		}
		
		if (CollectionUtils.isNotEmpty(dataStores)) {
			sb.append(",datastores=[");
			for (Iterator<String> it = dataStores.iterator(); it.hasNext();) {
				String dataStore = it.next();
				sb.append(dataStore);
				if (it.hasNext()) {
					sb.append(", ");
				}
			}
			sb.append("]");
		}
		
		// Only non-null networks are printed, numbered from zero in order, so [a, null, b] gives
		// ,network-0=a,network-1=b.
		if (CollectionUtils.isNotEmpty(networks)) {
			int pos = 0;
			for (String network : networks) {
				if (network != null) {
					sb.append(",network-");
					sb.append(pos);
					sb.append("=");
					sb.append(network);
					pos++;
				}
			}
		}
		
		if (isNotBlank(hostSystem)) {
			sb.append(",hostSystem=");
			sb.append(hostSystem);
		}
		
		if (isNotBlank(hostVersion)) {
			sb.append(",hostversion=");
			sb.append(hostVersion);
		}
		
		if (isNotBlank(cluster)) {
			sb.append(",cluster=");
			sb.append(cluster);
		}
		
		if (clustered != null) {
			sb.append(",clustered=");
			sb.append(Boolean.TRUE.equals(clustered) ? "Yes" : "No");
		}
		
		if (changeBlockTracking != null) {
			sb.append(",block_tracking=");
			sb.append(changeBlockTracking.toString());
		}
		
		if (isNotBlank(version)) {
			sb.append(",version=");
			sb.append(version);
		}
		
		if (isNotBlank(guestFullName)) {
			sb.append(",guest_os=");
			sb.append(guestFullName);
		}
		
		if (isNotBlank(uuid)) {
			sb.append(",uuid=");
			sb.append(uuid);
		}
		
		if (isNotBlank(folder)) {
			sb.append(",folder=");
			sb.append(folder);
		}
		
		// A vApp takes precedence; resourcepool is printed only when vApp is blank.
		if (isNotBlank(vApp)) {
			sb.append(",vapp=");
			sb.append(vApp);
		} else if (isNotBlank(resourcepool)) {
			sb.append(",resourcepool=");
			sb.append(resourcepool);
		}
		
		if (isNotBlank(description)) {
			sb.append(",description=");
			sb.append(description);
		}
		
		if (CollectionUtils.isNotEmpty(tasks)) {
			sb.append(",tasks=");
			// Appended through the list's own toString.
			sb.append(tasks);
		}
		
		if (CollectionUtils.isNotEmpty(annotations)) {
			sb.append(",annotation=");
			if (annotations.size() >= 1) {
				for (Iterator<String> it = annotations.iterator(); it.hasNext();) {
					String annotation = it.next();
					sb.append(annotation);
					if (it.hasNext()) {
						sb.append(", ");
					}
				}
			}
		}
		
		if (CollectionUtils.isNotEmpty(attributes)) {
			sb.append(",attributes=[");
			for (Iterator<VMAttributesDto> it = attributes.iterator(); it.hasNext();) {
				sb.append("(");
				VMAttributesDto vmAttributesDto = it.next();
				sb.append(vmAttributesDto.toString());
				sb.append(")");
				if (it.hasNext()) {
					sb.append(", ");
				}
			}
			sb.append("]");
		}
		
		if (CollectionUtils.isNotEmpty(tags)) {
			sb.append(",tags=[");
			// Blank tags are skipped, but the separator after a printed tag depends only on
			// whether any element follows, blank or not.
			for (Iterator<String> it = tags.iterator(); it.hasNext();) {
				String tag = it.next();
				if (isNotBlank(tag)) {
					sb.append(tag);
					if (it.hasNext()) {
						sb.append(", ");
					}
				}
			}
			sb.append("]");
		}
		
		return sb.toString();
	}

	public String getSource() {
		// Backup types other than vSphere and NONE identify the VM by name alone; otherwise the
		// result is dataCenter/name, for example DC1/vm1, and a null data center becomes null/vm1
		// through string concatenation.
		return (this.backupType != null && !(BackupType.VM_WARE_VSPHERE.equals(this.backupType) || BackupType.NONE.equals(this.backupType))) ? this.getName() : (this.getDataCenter() + "/" + this.getName());
	}

	@Override
	public String getDisplayLabel() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVmClient() {
		return vmClient;
	}

	public boolean isVCenter() {
		return isVCenter;
	}

	public String getPath() {
		return path;
	}

	public String getDataCenter() {
		return dataCenter;
	}

	public List<VMDKDto> getVmdkData() {
		return vmdkData;
	}

	public String getMoRef() {
		return moRef;
	}

	public PowerStateType getPowerState() {
		return powerState;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getVmHost() {
		return vmHost;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public List<String> getNetworks() {
		return networks;
	}

	public String getHostSystem() {
		return hostSystem;
	}

	public String getCluster() {
		return cluster;
	}

	public Boolean getClustered() {
		return clustered;
	}

	public Boolean getChangeBlockTracking() {
		return changeBlockTracking;
	}

	public String getVersion() {
		return version;
	}

	public String getGuestFullName() {
		return guestFullName;
	}

	public String getUuid() {
		return uuid;
	}

	public Long getSize() {
		return size;
	}

	public boolean isResetCBTModeSoft() {
		return resetCBTModeSoft;
	}

	public Tasks getTask() {
		return task;
	}

	public List<String> getTasks() {
		return tasks;
	}

	public String getFolder() {
		return folder;
	}

	public Boolean getExist() {
		return exist;
	}

	public String getVApp() {
		return vApp;
	}

	public String getResourcepool() {
		return resourcepool;
	}

	public List<String> getAnnotations() {
		return annotations;
	}

	public List<VMAttributesDto> getAttributes() {
		return attributes;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getTaskGroupRef() {
		return taskGroupRef;
	}

	public String getHostVersion() {
		return hostVersion;
	}

	public List<String> getDataStores() {
		return dataStores;
	}

	public Boolean getGuestToolsRunning() {
		return guestToolsRunning;
	}

	public BackupType getBackupType() {
		return backupType;
	}

	public String getTaskGenClientName() {
		return taskGenClientName;
	}

	public String getTaskGenLocationName() {
		return taskGenLocationName;
	}

	public String getTaskGenOperSystemName() {
		return taskGenOperSystemName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVmClient(String vmClient) {
		this.vmClient = vmClient;
	}

	public void setVCenter(boolean isVCenter) {
		this.isVCenter = isVCenter;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDataCenter(String dataCenter) {
		this.dataCenter = dataCenter;
	}

	public void setVmdkData(List<VMDKDto> vmdkData) {
		this.vmdkData = vmdkData;
	}

	public void setMoRef(String moRef) {
		this.moRef = moRef;
	}

	public void setPowerState(PowerStateType powerState) {
		this.powerState = powerState;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setVmHost(String vmHost) {
		this.vmHost = vmHost;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setNetworks(List<String> networks) {
		this.networks = networks;
	}

	public void setHostSystem(String hostSystem) {
		this.hostSystem = hostSystem;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public void setClustered(Boolean clustered) {
		this.clustered = clustered;
	}

	public void setChangeBlockTracking(Boolean changeBlockTracking) {
		this.changeBlockTracking = changeBlockTracking;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setGuestFullName(String guestFullName) {
		this.guestFullName = guestFullName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setResetCBTModeSoft(boolean resetCBTModeSoft) {
		this.resetCBTModeSoft = resetCBTModeSoft;
	}

	public void setTask(Tasks task) {
		this.task = task;
	}

	public void setTasks(List<String> tasks) {
		this.tasks = tasks;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setExist(Boolean exist) {
		this.exist = exist;
	}

	public void setVApp(String vApp) {
		this.vApp = vApp;
	}

	public void setResourcepool(String resourcepool) {
		this.resourcepool = resourcepool;
	}

	public void setAnnotations(List<String> annotations) {
		this.annotations = annotations;
	}

	public void setAttributes(List<VMAttributesDto> attributes) {
		this.attributes = attributes;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setTaskGroupRef(String taskGroupRef) {
		this.taskGroupRef = taskGroupRef;
	}

	public void setHostVersion(String hostVersion) {
		this.hostVersion = hostVersion;
	}

	public void setDataStores(List<String> dataStores) {
		this.dataStores = dataStores;
	}

	public void setGuestToolsRunning(Boolean guestToolsRunning) {
		this.guestToolsRunning = guestToolsRunning;
	}

	public void setBackupType(BackupType backupType) {
		this.backupType = backupType;
	}

	public void setTaskGenClientName(String taskGenClientName) {
		this.taskGenClientName = taskGenClientName;
	}

	public void setTaskGenLocationName(String taskGenLocationName) {
		this.taskGenLocationName = taskGenLocationName;
	}

	public void setTaskGenOperSystemName(String taskGenOperSystemName) {
		this.taskGenOperSystemName = taskGenOperSystemName;
	}

	/**
	 * No-argument constructor used by fromFileDto; every field starts from its declared default.
	 */
	public VMDto() {}

}
