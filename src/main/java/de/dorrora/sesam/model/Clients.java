/*
 * Holds one client's record: identity, location, operating system, access settings, credential
 * references, daemon ports, installed and available version data, VM details and audit timestamps.
 * Most members are plain getter/setter pairs that Jackson serializes and OVal constraints
 * validate. On top of the raw fields the class derives a few answers: a name-based sort order
 * shared through sorter(), whether the client counts as a server for a given mode and minimum
 * version, and an update state computed from the version, service-pack and jar numbers plus the
 * stored update-state code. getComputedUpdateState writes computedUpdateMessage as a side effect,
 * and getComputedUpdateMessage relies on that, recomputing only when the cached message is blank.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.dto.ClientUpdateDto;
import de.dorrora.sesam.model.core.interfaces.IBrowseableEntity;
import de.dorrora.sesam.model.core.interfaces.ICredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IOsCredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.OperatingSystemType;
import de.dorrora.sesam.model.core.types.VmServerType;
import de.dorrora.sesam.model.type.AccessMode;
import de.dorrora.sesam.model.type.ExcludeType;
import de.dorrora.sesam.model.type.NetProt;
import de.dorrora.sesam.model.type.SesamVersion;
import de.dorrora.sesam.model.type.StateType;
import de.dorrora.sesam.model.type.UpdateMode;
import de.dorrora.sesam.model.type.UpdateState;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class Clients extends AbstractModelEntity<Long>
		implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity, ICredentialsProvider, IOsCredentialsProvider, IBrowseableEntity {

	@JsonIgnore
	private static final long serialVersionUID = 7236077669021056434L;

	/**
	 * Orders clients by name. The same reference on both sides, including two nulls, returns 0
	 * before any name is read, and two non-null unnamed clients also compare equal. A named left
	 * side against a null or unnamed right side returns 1, and a null or unnamed left side
	 * otherwise returns -1, so among non-null clients the unnamed ones sort ahead of the named
	 * ones.
	 */
	@JsonIgnore
	private static final Comparator<Clients> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		} else {
			if (o1 != null && o1.getName() != null) {
				if (o2 != null && o2.getName() != null) {
					// Boolean.getBoolean reads the system property on every comparison and is true
					// only when it holds the text "true" in any case. Otherwise names compare by
					// String.compareTo, where "Zeta" sorts before "alpha" because upper-case
					// letters have lower code points.
					boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
					return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
							: o1.getName().compareTo(o2.getName());
				} else {
					return 1;
				}
			} else {
				return -1;
			}
		}
	};

	/**
	 * Hands out the single shared, stateless comparator, for example for
	 * list.sort(Clients.sorter()).
	 */
	@JsonIgnore
	public static Comparator<Clients> sorter() {
		return comparator;
	}

	private Long id;
	/**
	 * Validation requires at most 255 characters drawn only from letters, digits, underscore, dot,
	 * colon and hyphen; the dots are what getShortName splits on.
	 */
	@NotNull
	@Length(max=255)
	@MatchPattern(pattern="^[a-zA-Z0-9_\\.:-]*$")
	private String name;
	@JsonIgnore
	private String locationPattern;
	/**
	 * Serialized as a reduced object holding only id, name, parentId and displayLabel instead of
	 * the full nested location.
	 */
	@NotNull
	@JsonIncludeProperties({"id", "name", "parentId", "displayLabel"})
	private Locations location;
	/**
	 * Only name and platform of the operating system reach JSON; getOperatingSystemType reads the
	 * type from this object.
	 */
	@NotNull
	@JsonIncludeProperties({"name", "platform"})
	private OperSystems operSystem;
	@NotNull
	private NetProt netProt;
	@Length(max=64)
	private String macAddress;
	private AccessMode accessmode;
	/**
	 * Read by isServer: outside expert mode a null value or the value 1 disqualifies the client as
	 * a server.
	 */
	private Integer accessState;
	private Date accessTime;
	private Date accessSuccess;
	@Length(max=1024)
	private String sepcomment;
	@Length(max=1024)
	private String usercomment;
	private Boolean permit;
	private Boolean wolFlag;
	private UpdateMode updateMode;
	/**
	 * Credential reference by id and uuid; its getters and setters override methods of the
	 * implemented interfaces.
	 */
	private Long credentialId;
	@Length(max=40)
	private String credentialUuid;
	@Length(max=255)
	private String userName;
	@Length(max=512)
	private String password;
	/**
	 * Separate OS-level credential reference, likewise exposed through overridden interface
	 * getters and setters.
	 */
	private Long osCredentialId;
	@Length(max=40)
	private String osCredentialUuid;
	@Length(max=255)
	private String osUser;
	@Length(max=512)
	private String osPassword;
	@Length(max=255)
	private String accessOptions;
	private Long stpdPort;
	@Length(max=255)
	private String stpdOptions;
	private Long stpdHttpPort;
	@Length(max=255)
	private String stpdHttpOptions;
	private Long stpdHttpsPort;
	@Length(max=255)
	private String stpdHttpsOptions;
	private Long sshdPort;
	@Length(max=255)
	private String sshdOptions;
	@Length(max=20)
	private String sbcVersion;
	@Length(max=256)
	private String jarVersion;
	/**
	 * Compared with jarAvailableNumber in getComputedUpdateState, but only when neither the main
	 * package nor the service pack has already flagged an update.
	 */
	private Long jarVersionNumber;
	@Length(max=256)
	private String jarAvailableVersion;
	private Long jarAvailableNumber;
	private Date jarUpdateDate;
	private SesamVersion sesamVersion;
	/**
	 * Fallback source for the available package number when availableNumber is null, parsed with
	 * Long.decode; it is also passed into the new-package message.
	 */
	@Length(max=64)
	private String availableVersion;
	/**
	 * Zero is treated like null, so no main-package comparison is made.
	 */
	private Long versionNumber;
	private Long availableNumber;
	private Long servicepackVersionNumber;
	private Long servicepackAvailableNumber;
	/**
	 * Cache written only by getComputedUpdateState, possibly to null, and read by
	 * getComputedUpdateMessage; no setter touches it.
	 */
	private String computedUpdateMessage;
	@Length(max=1024)
	private String moduleVersions;
	private ExcludeType excludeType;
	@Length(max=32)
	private String hwPlatform;
	@Length(max=128)
	private String genPack;
	@Length(max=128)
	private String servicepackGenPack;
	private Long cores;
	@Length(max=255)
	private String dataMover;
	@Length(max=64)
	private String vmHost;
	private VmServerType vmHostType;
	@Length(max=255)
	private String vmName;
	private VmServerType vmServerType;
	@Length(max=32)
	private String licenseLevel;
	private Date installationDate;
	private Date servicepackDate;
	private Date updateDate;
	/**
	 * One-character code handed to StateType.fromString; its queued, active and error values
	 * override the version-derived state.
	 */
	@Length(max=1)
	private String updateState;
	/**
	 * Becomes the computed message when the update-state code maps to ERROR.
	 */
	@Length(max=2048)
	private String updateMessage;
	private Date dateChanged;
	private Date dateCreated;
	@Length(max=128)
	private String changedBy;
	private Long autoGenerated;
	private Date mtime;
	@Length(max=40)
	private String uuid;
	private List<BackupType> availableBackupTypes;
	private Boolean orphaned;
	private ClientUpdateDto clientUpdateDto;

	@JsonIgnore
	public boolean isServer(String mode, SesamVersion sesamVersion) {
		// A client in proxy access mode is never treated as a server, whatever the mode.
		if (AccessMode.PROXY.equals(accessmode)) {
			return false;
		}
		// outside of expert mode the client must be reachable and at least the given version
		if (StringUtils.isNotBlank(mode) && !StringUtils.containsIgnoreCase(mode, "expert")) {
			// Non-expert checks: the client needs a known access state other than 1, and a version
			// text containing "server" that compareVersion does not rank below the requested one.
			// The sesamVersion argument is dereferenced only on this path, so non-expert callers
			// must pass one.
			if (getAccessState() == null) {
				return false;
			}
			if (getAccessState().equals(1)) {
				return false;
			}
			if (getSesamVersion() == null || getSesamVersion().getValue() == null) {
				return false;
			}
			if (!getSesamVersion().getValue().contains("server")) {
				return false;
			}
			if (SesamVersion.compareVersion(getSesamVersion().getValue(), sesamVersion.getValue()) < 0) {
				return false;
			}
		}
		// Expert mode, a null or blank mode, and clients that passed the checks above all end
		// here, where only the "server" substring in the client's own version decides. For
		// example, mode "expert" skips the access-state and minimum-version checks entirely.
		return getSesamVersion() != null && getSesamVersion().getValue() != null
				&& getSesamVersion().getValue().contains("server");
	}

	/**
	 * Calls isServer with a null mode, so only proxy mode and the "server" substring matter there,
	 * then requires compareVersion to rank the client's version at or above 4.4.1.
	 */
	@JsonIgnore
	public boolean isSi3Capable() {
		return isServer(null, null) && getSesamVersion() != null
				&& SesamVersion.compareVersion(getSesamVersion().getValue(), "4.4.1") >= 0;
	}

	/**
	 * Returns null when no operating system is attached, rather than a default type.
	 */
	@Override
	@JsonIgnore
	public OperatingSystemType getOperatingSystemType() {
		return getOperSystem() != null ? getOperSystem().getType() : null;
	}

	/**
	 * Starts at NONE and checks three version pairs in order: main package, service pack, jar. A
	 * later pair is consulted only while no update has been found, so the first pair whose
	 * available number exceeds the installed one fixes both the state and its message. For
	 * example, versionNumber 4 with availableNumber null and availableVersion "5" decodes to 5;
	 * the comparison gives 1, so the state is UPDATEABLE with the new-package message, and the
	 * other two pairs are skipped.
	 */
	public final UpdateState getComputedUpdateState() {
		UpdateState value = UpdateState.NONE;
		Long version = getVersionNumber();
		Long available = getAvailableNumber();
		Long spVersion = getServicepackVersionNumber();
		Long spAvailable = getServicepackAvailableNumber();
		Long jarVersion = getJarVersionNumber();
		Long jarAvailable = getJarAvailableNumber();
		StateType state = StateType.fromString(getUpdateState());
		String message = null;

		// Long.decode also accepts hex and octal forms such as 0x10 or 010. Text that does not
		// parse leaves available null, which quietly skips the main-package comparison.
		if (available == null) {
			String candidate = getAvailableVersion();
			if (StringUtils.isNotBlank(candidate)) {
				try {
					available = Long.decode(candidate);
				} catch (NumberFormatException e) {}
			}
		}
		// An installed number of 0 counts as unknown, so 0 against an available 5 yields no state
		// instead of UPDATEABLE.
		if (version != null && !version.equals(0L) && available != null) {
			int c = available.compareTo(version);
			if (c == 0) {
				value = UpdateState.UP_TO_DATE;
			} else if (c > 0) {
				value = UpdateState.UPDATEABLE;
				message = I18n.get("UpdateState.Message.NewPackage", StringUtils.isNotBlank(getAvailableVersion()) ? 1 : 0, getAvailableVersion());
			} else if (c < 0) {
				// NEWER, like UP_TO_DATE, sets no message and does not count as UPDATEABLE, so the
				// service-pack and jar pairs can still turn it into UPDATEABLE.
				value = UpdateState.NEWER;
			}
		}
		// Service-pack pair: an equal or lower available number changes nothing here, so an
		// UP_TO_DATE or NEWER result from the main package survives.
		if (!UpdateState.UPDATEABLE.equals(value) && spVersion != null && spAvailable != null) {
			int c = spAvailable.compareTo(spVersion);
			if (c > 0) {
				value = UpdateState.UPDATEABLE;
				message = I18n.get("UpdateState.Message.Servicepack", 1, spAvailable);
			}
		}
		// Last version pair. For example, jar 10 installed with 12 available turns a NONE or
		// UP_TO_DATE result into UPDATEABLE with the jar message.
		if (!UpdateState.UPDATEABLE.equals(value) && jarVersion != null && jarAvailable != null) {
			int c = jarAvailable.compareTo(jarVersion);
			if (c > 0) {
				value = UpdateState.UPDATEABLE;
				message = I18n.get("UpdateState.Message.JarFile", 1, jarAvailable);
			}
		}

		// The stored update-state code overrides whatever the version pairs decided. A queued or
		// running update wins even over UPDATEABLE, and ERROR also replaces the message with the
		// stored update message; other codes keep the computed state and message.
		switch (state) {
		case IN_QUEUE:
			value = UpdateState.QUEUED;
			break;
		case ACTIVE:
			value = UpdateState.IN_PROGRESS;
			break;
		case ERROR:
			value = UpdateState.ERROR;
			message = getUpdateMessage();
			break;
		default:
			break;
		}

		// Overwritten on each completed call, even with null, so the cache reflects the latest
		// computation.
		computedUpdateMessage = message;
		// NONE is reported as null, so callers test for null rather than for NONE.
		return UpdateState.NONE.equals(value) ? null : value;
	}

	/**
	 * Recomputes only when the cached message is blank. A non-blank message from an earlier call
	 * comes back unchanged even if version fields have since been changed through setters.
	 */
	public final String getComputedUpdateMessage() {
		if (StringUtils.isBlank(computedUpdateMessage)) {
			getComputedUpdateState();
		}
		return computedUpdateMessage;
	}

	@JsonIgnore
	public String getShortName() {
		// Cuts the name at the first dot, so "host.domain.local" gives "host". A name without a
		// dot comes back whole, and null or blank names are returned unchanged.
		return StringUtils.isBlank(name) ? name : name.split("\\.")[0];
	}

	@Override
	@JsonIgnore
	public Long getPK() {
		return id;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getLocationPattern() {
		return locationPattern;
	}

	public Locations getLocation() {
		return location;
	}

	public OperSystems getOperSystem() {
		return operSystem;
	}

	public NetProt getNetProt() {
		return netProt;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public AccessMode getAccessmode() {
		return accessmode;
	}

	public Integer getAccessState() {
		return accessState;
	}

	public Date getAccessTime() {
		return accessTime;
	}

	public Date getAccessSuccess() {
		return accessSuccess;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public Boolean getPermit() {
		return permit;
	}

	public Boolean getWolFlag() {
		return wolFlag;
	}

	public UpdateMode getUpdateMode() {
		return updateMode;
	}

	@Override
	public Long getCredentialId() {
		return credentialId;
	}

	@Override
	public String getCredentialUuid() {
		return credentialUuid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public Long getOsCredentialId() {
		return osCredentialId;
	}

	@Override
	public String getOsCredentialUuid() {
		return osCredentialUuid;
	}

	public String getOsUser() {
		return osUser;
	}

	public String getOsPassword() {
		return osPassword;
	}

	public String getAccessOptions() {
		return accessOptions;
	}

	public Long getStpdPort() {
		return stpdPort;
	}

	public String getStpdOptions() {
		return stpdOptions;
	}

	public Long getStpdHttpPort() {
		return stpdHttpPort;
	}

	public String getStpdHttpOptions() {
		return stpdHttpOptions;
	}

	public Long getStpdHttpsPort() {
		return stpdHttpsPort;
	}

	public String getStpdHttpsOptions() {
		return stpdHttpsOptions;
	}

	public Long getSshdPort() {
		return sshdPort;
	}

	public String getSshdOptions() {
		return sshdOptions;
	}

	public String getSbcVersion() {
		return sbcVersion;
	}

	public String getJarVersion() {
		return jarVersion;
	}

	public Long getJarVersionNumber() {
		return jarVersionNumber;
	}

	public String getJarAvailableVersion() {
		return jarAvailableVersion;
	}

	public Long getJarAvailableNumber() {
		return jarAvailableNumber;
	}

	public Date getJarUpdateDate() {
		return jarUpdateDate;
	}

	public SesamVersion getSesamVersion() {
		return sesamVersion;
	}

	public String getAvailableVersion() {
		return availableVersion;
	}

	public Long getVersionNumber() {
		return versionNumber;
	}

	public Long getAvailableNumber() {
		return availableNumber;
	}

	public Long getServicepackVersionNumber() {
		return servicepackVersionNumber;
	}

	public Long getServicepackAvailableNumber() {
		return servicepackAvailableNumber;
	}

	public String getModuleVersions() {
		return moduleVersions;
	}

	public ExcludeType getExcludeType() {
		return excludeType;
	}

	public String getHwPlatform() {
		return hwPlatform;
	}

	public String getGenPack() {
		return genPack;
	}

	public String getServicepackGenPack() {
		return servicepackGenPack;
	}

	public Long getCores() {
		return cores;
	}

	public String getDataMover() {
		return dataMover;
	}

	public String getVmHost() {
		return vmHost;
	}

	public VmServerType getVmHostType() {
		return vmHostType;
	}

	public String getVmName() {
		return vmName;
	}

	@Override
	public VmServerType getVmServerType() {
		return vmServerType;
	}

	public String getLicenseLevel() {
		return licenseLevel;
	}

	public Date getInstallationDate() {
		return installationDate;
	}

	public Date getServicepackDate() {
		return servicepackDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public String getUpdateState() {
		return updateState;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public Date getDateChanged() {
		return dateChanged;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getChangedBy() {
		return changedBy;
	}

	public Long getAutoGenerated() {
		return autoGenerated;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}

	public List<BackupType> getAvailableBackupTypes() {
		return availableBackupTypes;
	}

	public Boolean getOrphaned() {
		return orphaned;
	}

	public ClientUpdateDto getClientUpdateDto() {
		return clientUpdateDto;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Ignored by Jackson like the field, so JSON input cannot set the pattern.
	 */
	@JsonIgnore
	public void setLocationPattern(String locationPattern) {
		this.locationPattern = locationPattern;
	}

	public void setLocation(Locations location) {
		this.location = location;
	}

	public void setOperSystem(OperSystems operSystem) {
		this.operSystem = operSystem;
	}

	public void setNetProt(NetProt netProt) {
		this.netProt = netProt;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAccessmode(AccessMode accessmode) {
		this.accessmode = accessmode;
	}

	public void setAccessState(Integer accessState) {
		this.accessState = accessState;
	}

	public void setAccessTime(Date accessTime) {
		this.accessTime = accessTime;
	}

	public void setAccessSuccess(Date accessSuccess) {
		this.accessSuccess = accessSuccess;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setPermit(Boolean permit) {
		this.permit = permit;
	}

	public void setWolFlag(Boolean wolFlag) {
		this.wolFlag = wolFlag;
	}

	public void setUpdateMode(UpdateMode updateMode) {
		this.updateMode = updateMode;
	}

	@Override
	public void setCredentialId(Long credentialId) {
		this.credentialId = credentialId;
	}

	@Override
	public void setCredentialUuid(String credentialUuid) {
		this.credentialUuid = credentialUuid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setOsCredentialId(Long osCredentialId) {
		this.osCredentialId = osCredentialId;
	}

	@Override
	public void setOsCredentialUuid(String osCredentialUuid) {
		this.osCredentialUuid = osCredentialUuid;
	}

	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}

	public void setOsPassword(String osPassword) {
		this.osPassword = osPassword;
	}

	public void setAccessOptions(String accessOptions) {
		this.accessOptions = accessOptions;
	}

	public void setStpdPort(Long stpdPort) {
		this.stpdPort = stpdPort;
	}

	public void setStpdOptions(String stpdOptions) {
		this.stpdOptions = stpdOptions;
	}

	public void setStpdHttpPort(Long stpdHttpPort) {
		this.stpdHttpPort = stpdHttpPort;
	}

	public void setStpdHttpOptions(String stpdHttpOptions) {
		this.stpdHttpOptions = stpdHttpOptions;
	}

	public void setStpdHttpsPort(Long stpdHttpsPort) {
		this.stpdHttpsPort = stpdHttpsPort;
	}

	public void setStpdHttpsOptions(String stpdHttpsOptions) {
		this.stpdHttpsOptions = stpdHttpsOptions;
	}

	public void setSshdPort(Long sshdPort) {
		this.sshdPort = sshdPort;
	}

	public void setSshdOptions(String sshdOptions) {
		this.sshdOptions = sshdOptions;
	}

	public void setSbcVersion(String sbcVersion) {
		this.sbcVersion = sbcVersion;
	}

	public void setJarVersion(String jarVersion) {
		this.jarVersion = jarVersion;
	}

	public void setJarVersionNumber(Long jarVersionNumber) {
		this.jarVersionNumber = jarVersionNumber;
	}

	public void setJarAvailableVersion(String jarAvailableVersion) {
		this.jarAvailableVersion = jarAvailableVersion;
	}

	public void setJarAvailableNumber(Long jarAvailableNumber) {
		this.jarAvailableNumber = jarAvailableNumber;
	}

	public void setJarUpdateDate(Date jarUpdateDate) {
		this.jarUpdateDate = jarUpdateDate;
	}

	public void setSesamVersion(SesamVersion sesamVersion) {
		this.sesamVersion = sesamVersion;
	}

	public void setAvailableVersion(String availableVersion) {
		this.availableVersion = availableVersion;
	}

	/**
	 * Does not refresh computedUpdateMessage; call getComputedUpdateState after changing version
	 * numbers so the cached message matches.
	 */
	public void setVersionNumber(Long versionNumber) {
		this.versionNumber = versionNumber;
	}

	public void setAvailableNumber(Long availableNumber) {
		this.availableNumber = availableNumber;
	}

	public void setServicepackVersionNumber(Long servicepackVersionNumber) {
		this.servicepackVersionNumber = servicepackVersionNumber;
	}

	public void setServicepackAvailableNumber(Long servicepackAvailableNumber) {
		this.servicepackAvailableNumber = servicepackAvailableNumber;
	}

	public void setModuleVersions(String moduleVersions) {
		this.moduleVersions = moduleVersions;
	}

	public void setExcludeType(ExcludeType excludeType) {
		this.excludeType = excludeType;
	}

	public void setHwPlatform(String hwPlatform) {
		this.hwPlatform = hwPlatform;
	}

	public void setGenPack(String genPack) {
		this.genPack = genPack;
	}

	public void setServicepackGenPack(String servicepackGenPack) {
		this.servicepackGenPack = servicepackGenPack;
	}

	public void setCores(Long cores) {
		this.cores = cores;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	public void setVmHost(String vmHost) {
		this.vmHost = vmHost;
	}

	public void setVmHostType(VmServerType vmHostType) {
		this.vmHostType = vmHostType;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public void setVmServerType(VmServerType vmServerType) {
		this.vmServerType = vmServerType;
	}

	public void setLicenseLevel(String licenseLevel) {
		this.licenseLevel = licenseLevel;
	}

	public void setInstallationDate(Date installationDate) {
		this.installationDate = installationDate;
	}

	public void setServicepackDate(Date servicepackDate) {
		this.servicepackDate = servicepackDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Changing the code does not refresh the cached message either; the new code takes effect on
	 * the next getComputedUpdateState call.
	 */
	public void setUpdateState(String updateState) {
		this.updateState = updateState;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public void setDateChanged(Date dateChanged) {
		this.dateChanged = dateChanged;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setChangedBy(String changedBy) {
		this.changedBy = changedBy;
	}

	public void setAutoGenerated(Long autoGenerated) {
		this.autoGenerated = autoGenerated;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Stores the caller's list reference as given, so later changes made through that reference
	 * show through this client.
	 */
	public void setAvailableBackupTypes(List<BackupType> availableBackupTypes) {
		this.availableBackupTypes = availableBackupTypes;
	}

	public void setOrphaned(Boolean orphaned) {
		this.orphaned = orphaned;
	}

	public void setClientUpdateDto(ClientUpdateDto clientUpdateDto) {
		this.clientUpdateDto = clientUpdateDto;
	}

	/**
	 * Leaves every field null, so neither id nor name is set.
	 */
	public Clients() {
		super();
	}

	/**
	 * Sets only the id, which is enough for getPK and getId. The name stays null, so sorter()
	 * places such a client ahead of named ones.
	 */
	public Clients(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Sets only the name, so the client can be sorted and labelled but has no primary key.
	 */
	public Clients(String name) {
		super();
		this.name = name;
	}

}
