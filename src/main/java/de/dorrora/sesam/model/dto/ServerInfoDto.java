/*
 * Carries a server's identity, build, runtime, database, service-pack and session details as a
 * serializable bean, filled through setters and read through getters. Most accessors pass fields
 * through unchanged, while three build strings are derived from the version fields.
 * getFullBuildString and getKitVersion compute their value on first call and store it back into
 * the field. Later changes to id, dateString, gitId, gitBranch or kernel are therefore not
 * reflected until the stored value is reset through its setter. The update recommendation starts
 * as NO_UPDATE_NEEDED rather than null.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.update.UpdateRecommendation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ServerInfoDto extends AbstractSerializableObject {

	private static final long serialVersionUID = -5418150596317929129L;

	/*
	 * Sesam Servername
	 */
	private String name;
	/**
	 * Host IPs
	 */
	private String ip;
	/**
	 * REST Port
	 */
	private int restPort;
	/**
	 * OS Info
	 */
	private String os;
	/*
	 * Sesam Info
	 */
	// kernel version
	private String id;
	/**
	 * Built-in GIT ref version ID
	 */
	private String gitId;
	/**
	 * Selected GIT branch name
	 */
	private String gitBranch;
	/*
	 * Sesam built timestamp
	 */
	private String dateString;
	/**
	 * Build info
	 */
	private String fullBuildString;
	/**
	 * UpdateRecommendation 
	 */
	private UpdateRecommendation updateRecommendation = UpdateRecommendation.NO_UPDATE_NEEDED;
	/**
	 * Authenticated requires
	 */
	private boolean requireAuth;
	/**
	 * No login required
	 */
	private boolean allPermission;
	/**
	 * Message
	 */
	private String message;
	/**
	 * The list reference is stored and returned as given and stays null until setFilesToUpdate is
	 * called.
	 */
	private List<String> filesToUpdate;

	/*
	 * System Info
	 */
	private String lang;
	private String javaVersion;
	private String javaRuntime;
	private String javaVm;
	private String javaVendor;
	private String javaOs;
	private String release;
	private String kernel;
	private String packageName;
	private String installationDate;
	private String updateDate;

	/*
	 * Database information
	 */
	private String brand;
	private String encoding;
	private String buildHost;
	private String dbType;

	/*
	 * Server infos
	 */
	private String serverOs;

	/* Service Packs */

	private String servicepackDate;
	private String servicepackNumber;
	private String servicepackPackage;

	@JsonIgnore
	private String kitVersion;

	private String timeZone;
	/**
	 * Boxed Integer, so an unknown offset stays null instead of defaulting to zero.
	 */
	private Integer tzOffset;

	private String sessionId;
	/**
	 * Held by reference; its keys and value types are whatever the caller of setCapabilities
	 * supplies.
	 */
	private Map<String,Object> capabilities;
	
	
	
	/**
	 * Builds the string once and caches it in fullBuildString: id, then dateString, gitId, and
	 * gitBranch in parentheses, each omitted with its leading space when null. For id K,
	 * dateString D, gitId abc and gitBranch main the result is "K D abc (main)"; with only id K
	 * set it is "K". A value set through setFullBuildString is returned as is.
	 */
	public String getFullBuildString() {
		if (fullBuildString == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(id);
			if (dateString != null) {
				sb.append(" ").append(dateString);
			}
			if (gitId != null) {
				sb.append(" ").append(gitId);
			}
			if (gitBranch != null) {
				sb.append(" (").append(gitBranch).append(")");
			}
			// Storing the result makes every later call return it, even if the source fields
			// change.
			fullBuildString = sb.toString();
		}
		return fullBuildString;
	}

	/**
	 * StringUtils.substring is null-safe, so a null gitId gives null and an id shorter than seven
	 * characters comes back whole; otherwise abcdef123 becomes abcdef1.
	 */
	public String getShortGitId() {
		return StringUtils.substring(gitId, 0, 7);
	}

	@JsonIgnore
	public String getString() {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append(" ");
		if (dateString != null) {
			String newDateString = dateString.replace('/', '-');
			sb.append(newDateString);
		}
		return sb.toString();
	}

	/**
	 * Derives only when kitVersion is blank and kernel is not, taking the text strictly between
	 * the first and last comma of kernel and caching it. For kernel x,y,z the result is y. For a,b
	 * there is one comma, so nothing is derived and the stored null or blank value is returned.
	 */
	public String getKitVersion() {
		if (StringUtils.isBlank(kitVersion) && StringUtils.isNotBlank(kernel)) {
			int beginIndex = kernel.indexOf(',');
			int endIndex = kernel.lastIndexOf(',');
			// Requiring endIndex above beginIndex rules out a single comma, where both searches
			// find the same position.
			if (beginIndex > -1 && endIndex > -1 && endIndex > beginIndex) {
				kitVersion = kernel.substring(beginIndex + 1, endIndex);
			}
		}
		return kitVersion;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getRestPort() {
		return restPort;
	}

	public String getOs() {
		return os;
	}

	public String getId() {
		return id;
	}

	public String getGitId() {
		return gitId;
	}

	public String getGitBranch() {
		return gitBranch;
	}

	public String getDateString() {
		return dateString;
	}

	public UpdateRecommendation getUpdateRecommendation() {
		return updateRecommendation;
	}

	public boolean isRequireAuth() {
		return requireAuth;
	}

	public boolean isAllPermission() {
		return allPermission;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getFilesToUpdate() {
		return filesToUpdate;
	}

	public String getLang() {
		return lang;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public String getJavaRuntime() {
		return javaRuntime;
	}

	public String getJavaVm() {
		return javaVm;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public String getJavaOs() {
		return javaOs;
	}

	public String getRelease() {
		return release;
	}

	public String getKernel() {
		return kernel;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getInstallationDate() {
		return installationDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getBrand() {
		return brand;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getBuildHost() {
		return buildHost;
	}

	public String getDbType() {
		return dbType;
	}

	public String getServerOs() {
		return serverOs;
	}

	public String getServicepackDate() {
		return servicepackDate;
	}

	public String getServicepackNumber() {
		return servicepackNumber;
	}

	public String getServicepackPackage() {
		return servicepackPackage;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public Integer getTzOffset() {
		return tzOffset;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Map<String,Object> getCapabilities() {
		return capabilities;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setRestPort(int restPort) {
		this.restPort = restPort;
	}

	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Changing id after getFullBuildString has run leaves the cached build string as it was;
	 * getString reads id directly.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setGitId(String gitId) {
		this.gitId = gitId;
	}

	public void setGitBranch(String gitBranch) {
		this.gitBranch = gitBranch;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	/**
	 * Replaces the cached build string; passing null makes the next getFullBuildString call
	 * rebuild it from the current fields.
	 */
	public void setFullBuildString(String fullBuildString) {
		this.fullBuildString = fullBuildString;
	}

	public void setUpdateRecommendation(UpdateRecommendation updateRecommendation) {
		this.updateRecommendation = updateRecommendation;
	}

	public void setRequireAuth(boolean requireAuth) {
		this.requireAuth = requireAuth;
	}

	public void setAllPermission(boolean allPermission) {
		this.allPermission = allPermission;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFilesToUpdate(List<String> filesToUpdate) {
		this.filesToUpdate = filesToUpdate;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public void setJavaRuntime(String javaRuntime) {
		this.javaRuntime = javaRuntime;
	}

	public void setJavaVm(String javaVm) {
		this.javaVm = javaVm;
	}

	public void setJavaVendor(String javaVendor) {
		this.javaVendor = javaVendor;
	}

	public void setJavaOs(String javaOs) {
		this.javaOs = javaOs;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	/**
	 * Does not clear a kitVersion already derived from the previous kernel; call
	 * setKitVersion(null) as well if it must follow.
	 */
	public void setKernel(String kernel) {
		this.kernel = kernel;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setInstallationDate(String installationDate) {
		this.installationDate = installationDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setBuildHost(String buildHost) {
		this.buildHost = buildHost;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public void setServerOs(String serverOs) {
		this.serverOs = serverOs;
	}

	public void setServicepackDate(String servicepackDate) {
		this.servicepackDate = servicepackDate;
	}

	public void setServicepackNumber(String servicepackNumber) {
		this.servicepackNumber = servicepackNumber;
	}

	public void setServicepackPackage(String servicepackPackage) {
		this.servicepackPackage = servicepackPackage;
	}

	/**
	 * A non-blank value here wins over the kernel-derived one; a null or blank value lets
	 * getKitVersion derive it again.
	 */
	@JsonIgnore
	public void setKitVersion(String kitVersion) {
		this.kitVersion = kitVersion;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setTzOffset(Integer tzOffset) {
		this.tzOffset = tzOffset;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCapabilities(Map<String,Object > capabilities) {
		this.capabilities = capabilities;
	}

}
