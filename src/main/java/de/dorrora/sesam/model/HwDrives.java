package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ICredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.core.types.DSDriveMode;
import de.dorrora.sesam.model.type.HwDriveAccessMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * A drive entry: the device, its owning client, drive type, optional drive group, commands,
 * credentials and queue options.
 */
public class HwDrives extends AbstractModelEntity<Long>implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>, INamedEntity,
	ICredentialsProvider {

    @JsonIgnore
    private static final long serialVersionUID = -4344736902888748592L;

    /**
     * Orders by numeric id. Nulls and entries without an id sort first.
     */
    @JsonIgnore
    private static final Comparator<HwDrives> comparator = (o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}

	// Must come before the one-sided checks, so two id-less drives compare 0 both ways and the
	// comparator stays symmetric.
	if ((o1 != null && o1.getId() == null) && (o2 != null && o2.getId() == null)) {
	    return 0;
	}

	if (o1 == null || o1.getId() == null) {
	    return -1;
	}

	if (o2 == null || o2.getId() == null) {
	    return 1;
	}

	return o1.getId()
		.compareTo(o2.getId());
    };

    @JsonIgnore
    public static Comparator<HwDrives> sorter() {
	return comparator;
    }

    @NotNull
    private Long id;

    @NotNull
    @Length(max = 254)
    @MatchPattern(pattern = "^[a-zA-Z0-9_/\\\\.\\-@]*$")
    private String device;

    @NotNull
    private Clients client = new Clients(0L);

    @NotNull
    private DriveTypes driveType;

    @Length(max = 32)
    @MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
    private String name;

    private Long loaderNum;

    private Boolean compress;

    @Length(max = 132)
    private String msg;

    private Boolean occupy;

    private HwDriveAccessMode accessMode;

    /**
     * Excluded from JSON. The group travels instead as groupName and groupId through the accessors
     * below.
     */
    @JsonIgnore
    private DriveGroups group;

    private Long smsCnts;

    @Length(max = 30)
    private String label;

    @Length(max = 30)
    private String lastLabel;

    private Long timeout;

    private Long mediaTimeout;

    private Boolean cleanBit;

    private Long loaderDrive;

    @Length(max = 255)
    private String path;

    @Length(max = 255)
    private String devicePath;

    @Length(max = 32)
    private String dataStore;

    private Boolean ejectFlag;

    @Length(max = 255)
    private String mountCmd;

    @Length(max = 255)
    private String umountCmd;

    @Length(max = 255)
    private String onlineCmd;

    @Length(max = 255)
    private String loadCmd;

    @Length(max = 255)
    private String unloadCmd;

    @Length(max = 40)
    private String credentialUuid;

    private Long credentialId;

    @Length(max = 128)
    private String username;

    @Length(max = 512)
    private String password;

    @Length(max = 255)
    private String storageServer;

    @Length(max = 255)
    private String ejectCmd;

    private Long blockSize;

    private Long defaultBlockSize;

    private Long smsNr;

    private Long segmentSize;

    @Length(max = 512)
    private String options;

    @Length(max = 512)
    private String qmOptions;

    private Boolean encryptionCapable;

    @Length(max = 512)
    private String encryptionPassword;

    @Length(max = 512)
    private String previousPassword;

    @Length(max = 1024)
    private String sepcomment;

    @Length(max = 1024)
    private String usercomment;

    private Boolean configDrive;

    private DSDriveMode dsDriveMode;

    private Date mtime;

    /**
     * Returns null when no group is attached.
     */
    public String getGroupName() {
	if (group == null) {
	    return null;
	} else {
	    return group.getName();
	}
    }

    /**
     * A null name detaches the group. A group whose set name differs is replaced by a fresh
     * DriveGroups rather than renamed, so the old group's id is not kept with the new name. A
     * group with no name yet is completed in place. On a fresh drive, setGroupId(7) and
     * setGroupName("tapes") in either order therefore give one group with both values.
     */
    public void setGroupName(String groupName) {
	if (groupName == null) {
	    group = null;
	} else {
	    // && binds tighter than ||, so the group is replaced when none exists, or when its name is
	    // set and differs.
	    if (group == null || group.getName() != null && !group.getName()
		    .equals(groupName)) {
		group = new DriveGroups();
	    }
	    group.setName(groupName);
	}
    }

    public Long getGroupId() {
	if (group == null) {
	    return null;
	} else {
	    return group.getId();
	}
    }

    /**
     * Mirrors setGroupName, keyed on the id. A different non-null id replaces the group and drops
     * its name: a group with id 5 and name "A", then setGroupId(7), leaves id 7 and a null name.
     */
    public void setGroupId(Long id) {
	if (id == null) {
	    group = null;
	} else {
	    if (group == null || group.getId() != null && !group.getId()
		    .equals(id)) {
		group = new DriveGroups();
	    }
	    group.setId(id);
	}
    }

    /**
     * A blank or whitespace-only sepcomment falls back to msg. Copying through this getter and
     * setSepcomment therefore stores msg in sepcomment.
     */
    public String getSepcomment() {
	return StringUtils.isNotBlank(sepcomment) ? sepcomment : msg;
    }

    /**
     * Sets only the id; client keeps its default.
     */
    public HwDrives(Long id) {
	this.id = id;
    }

    @Override
    @JsonIgnore
    public Long getPK() {
	return id;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
	// A null id with a blank name gives "", and id -1 gives "*". Otherwise the message receives
	// the name and the id, with "-" for whichever is blank or null.
	if (getId() == null && StringUtils.isBlank(name)) {
	    return "";
	} else if (getId() != null && getId() == -1) {
	    return "*";
	}
	return I18n.get("AbstractComponentTreeTableRowData.Label.Drive", StringUtils.isNotBlank(getName()) ? getName() : "-",
		getId() != null ? getId() : "-");
    }

    @JsonIgnore
    public List<Integer> getPriorityWithStreams() {
	if (StringUtils.isNotBlank(qmOptions)) {
	    final List<Integer> resultList = new ArrayList<>();
	    final List<String> pairs = Arrays.asList(qmOptions.split(","));
	    pairs.forEach(pair -> {
		try {
		    // Each run of non-digits becomes one space: "prio=3_2" becomes " 3 2", which splits to
		    // ["", "3", "2"], hence indexes 1 and 2. An entry starting with a digit, such as
		    // "3_2", shifts the fields and is dropped by the catch. Digits after the second number
		    // are ignored.
		    final String tmp = pair.replaceAll("[^0-9]+", " ");
		    // A number beyond int range throws NumberFormatException, and that entry is dropped.
		    // The minus sign was already stripped, so "prio=-3_2" reads as 3 and 2.
		    final int prio = Integer.parseInt(tmp.split(" ")[1]);
		    final int streams = Integer.parseInt(tmp.split(" ")[2]);
		    resultList.add(prio);
		    resultList.add(streams);
		} catch (Exception e) {
		    // malformed entries are skipped
		}
	    });
	    return resultList;
	}
	return null;
    }

    @JsonIgnore
    public void addQmOption(int prio, int streams) {
	StringBuilder builder = new StringBuilder();
	if (StringUtils.isNotBlank(qmOptions)) {
	    builder.append(qmOptions);
	    builder.append(",");
	}
	builder.append("prio=");
	builder.append(prio);
	builder.append("_");
	builder.append(streams);
	qmOptions = builder.toString();
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#getId()
     */
    @Override
    public Long getId() {
	return id;
    }

    /**
     * @return the device
     */
    public String getDevice() {
	return device;
    }

    /**
     * @return the client
     */
    public Clients getClient() {
	return client;
    }

    /**
     * @return the driveType
     */
    public DriveTypes getDriveType() {
	return driveType;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.INamedEntity#getName()
     */
    @Override
    public String getName() {
	return name;
    }

    /**
     * @return the loaderNum
     */
    public Long getLoaderNum() {
	return loaderNum;
    }

    /**
     * @return the compress
     */
    public Boolean getCompress() {
	return compress;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
	return msg;
    }

    /**
     * @return the occupy
     */
    public Boolean getOccupy() {
	return occupy;
    }

    /**
     * @return the accessMode
     */
    public HwDriveAccessMode getAccessMode() {
	return accessMode;
    }

    /**
     * @return the group
     */
    public DriveGroups getGroup() {
	return group;
    }

    /**
     * @return the smsCnts
     */
    public Long getSmsCnts() {
	return smsCnts;
    }

    /**
     * @return the label
     */
    public String getLabel() {
	return label;
    }

    public String getLastLabel() {
	return lastLabel;
    }

    /**
     * @return the timeout
     */
    public Long getTimeout() {
	return timeout;
    }

    /**
     * @return the mediaTimeout
     */
    public Long getMediaTimeout() {
	return mediaTimeout;
    }

    /**
     * @return the cleanBit
     */
    public Boolean getCleanBit() {
	return cleanBit;
    }

    /**
     * @return the loaderDrive
     */
    public Long getLoaderDrive() {
	return loaderDrive;
    }

    /**
     * @return the path
     */
    public String getPath() {
	return path;
    }

    /**
     * @return the devicePath
     */
    public String getDevicePath() {
	return devicePath;
    }

    /**
     * @return the dataStore
     */
    public String getDataStore() {
	return dataStore;
    }

    /**
     * @return the ejectFlag
     */
    public Boolean getEjectFlag() {
	return ejectFlag;
    }

    /**
     * @return the mountCmd
     */
    public String getMountCmd() {
	return mountCmd;
    }

    /**
     * @return the umountCmd
     */
    public String getUmountCmd() {
	return umountCmd;
    }

    /**
     * @return the onlineCmd
     */
    public String getOnlineCmd() {
	return onlineCmd;
    }

    /**
     * @return the loadCmd
     */
    public String getLoadCmd() {
	return loadCmd;
    }

    /**
     * @return the unloadCmd
     */
    public String getUnloadCmd() {
	return unloadCmd;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ICredentialsProvider#getCredentialUuid()
     */
    @Override
    public String getCredentialUuid() {
	return credentialUuid;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ICredentialsProvider#getCredentialId()
     */
    @Override
    public Long getCredentialId() {
	return credentialId;
    }

    /**
     * @return the username
     */
    public String getUsername() {
	return username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
	return password;
    }

    /**
     * @return the storageServer
     */
    public String getStorageServer() {
	return storageServer;
    }

    /**
     * @return the ejectCmd
     */
    public String getEjectCmd() {
	return ejectCmd;
    }

    /**
     * @return the blockSize
     */
    public Long getBlockSize() {
	return blockSize;
    }

    /**
     * @return the defaultBlockSize
     */
    public Long getDefaultBlockSize() {
	return defaultBlockSize;
    }

    /**
     * @return the smsNr
     */
    public Long getSmsNr() {
	return smsNr;
    }

    /**
     * @return the segmentSize
     */
    public Long getSegmentSize() {
	return segmentSize;
    }

    /**
     * @return the options
     */
    public String getOptions() {
	return options;
    }

    /**
     * @return the qmOptions
     */
    public String getQmOptions() {
	return qmOptions;
    }

    /**
     * @return the encryptionCapable
     */
    public Boolean getEncryptionCapable() {
	return encryptionCapable;
    }

    /**
     * @return the encryptionPassword
     */
    public String getEncryptionPassword() {
	return encryptionPassword;
    }

    /**
     * @return the previousPassword
     */
    public String getPreviousPassword() {
	return previousPassword;
    }

    /**
     * @return the usercomment
     */
    public String getUsercomment() {
	return usercomment;
    }

    /**
     * @return the configDrive
     */
    public Boolean getConfigDrive() {
	return configDrive;
    }

    public DSDriveMode getDsDriveMode() {
	return dsDriveMode;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.MtimeEntity#getMtime()
     */
    @Override
    public Date getMtime() {
	return mtime;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ILongEntity#setId(java.lang.Long)
     */
    @Override
    public void setId(Long id) {
	this.id = id;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(String device) {
	this.device = device;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Clients client) {
	this.client = client;
    }

    /**
     * @param driveType the driveType to set
     */
    public void setDriveType(DriveTypes driveType) {
	this.driveType = driveType;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * @param loaderNum the loaderNum to set
     */
    public void setLoaderNum(Long loaderNum) {
	this.loaderNum = loaderNum;
    }

    /**
     * @param compress the compress to set
     */
    public void setCompress(Boolean compress) {
	this.compress = compress;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
	this.msg = msg;
    }

    /**
     * @param occupy the occupy to set
     */
    public void setOccupy(Boolean occupy) {
	this.occupy = occupy;
    }

    /**
     * @param accessMode the accessMode to set
     */
    public void setAccessMode(HwDriveAccessMode accessMode) {
	this.accessMode = accessMode;
    }

    /**
     * @param group the group to set
     */
    @JsonIgnore
    public void setGroup(DriveGroups group) {
	this.group = group;
    }

    /**
     * @param smsCnts the smsCnts to set
     */
    public void setSmsCnts(Long smsCnts) {
	this.smsCnts = smsCnts;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
	this.label = label;
    }

    /**
     * @param lastLabel the lastLabel to set
     */
    public void setLastLabel(String lastLabel) {
	this.lastLabel = lastLabel;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(Long timeout) {
	this.timeout = timeout;
    }

    /**
     * @param mediaTimeout the mediaTimeout to set
     */
    public void setMediaTimeout(Long mediaTimeout) {
	this.mediaTimeout = mediaTimeout;
    }

    /**
     * @param cleanBit the cleanBit to set
     */
    public void setCleanBit(Boolean cleanBit) {
	this.cleanBit = cleanBit;
    }

    /**
     * @param loaderDrive the loaderDrive to set
     */
    public void setLoaderDrive(Long loaderDrive) {
	this.loaderDrive = loaderDrive;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
	this.path = path;
    }

    /**
     * @param devicePath the devicePath to set
     */
    public void setDevicePath(String devicePath) {
	this.devicePath = devicePath;
    }

    /**
     * @param dataStore the dataStore to set
     */
    public void setDataStore(String dataStore) {
	this.dataStore = dataStore;
    }

    /**
     * @param ejectFlag the ejectFlag to set
     */
    public void setEjectFlag(Boolean ejectFlag) {
	this.ejectFlag = ejectFlag;
    }

    /**
     * @param mountCmd the mountCmd to set
     */
    public void setMountCmd(String mountCmd) {
	this.mountCmd = mountCmd;
    }

    /**
     * @param umountCmd the umountCmd to set
     */
    public void setUmountCmd(String umountCmd) {
	this.umountCmd = umountCmd;
    }

    /**
     * @param onlineCmd the onlineCmd to set
     */
    public void setOnlineCmd(String onlineCmd) {
	this.onlineCmd = onlineCmd;
    }

    /**
     * @param loadCmd the loadCmd to set
     */
    public void setLoadCmd(String loadCmd) {
	this.loadCmd = loadCmd;
    }

    /**
     * @param unloadCmd the unloadCmd to set
     */
    public void setUnloadCmd(String unloadCmd) {
	this.unloadCmd = unloadCmd;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ICredentialsProvider#setCredentialUuid(java.lang.String)
     */
    @Override
    public void setCredentialUuid(String credentialUuid) {
	this.credentialUuid = credentialUuid;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.ICredentialsProvider#setCredentialId(java.lang.Long)
     */
    @Override
    public void setCredentialId(Long credentialId) {
	this.credentialId = credentialId;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
	this.username = username;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
	this.password = password;
    }

    /**
     * @param storageServer the storageServer to set
     */
    public void setStorageServer(String storageServer) {
	this.storageServer = storageServer;
    }

    /**
     * @param ejectCmd the ejectCmd to set
     */
    public void setEjectCmd(String ejectCmd) {
	this.ejectCmd = ejectCmd;
    }

    /**
     * @param blockSize the blockSize to set
     */
    public void setBlockSize(Long blockSize) {
	this.blockSize = blockSize;
    }

    /**
     * @param defaultBlockSize the defaultBlockSize to set
     */
    public void setDefaultBlockSize(Long defaultBlockSize) {
	this.defaultBlockSize = defaultBlockSize;
    }

    /**
     * @param smsNr the smsNr to set
     */
    public void setSmsNr(Long smsNr) {
	this.smsNr = smsNr;
    }

    /**
     * @param segmentSize the segmentSize to set
     */
    public void setSegmentSize(Long segmentSize) {
	this.segmentSize = segmentSize;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(String options) {
	this.options = options;
    }

    /**
     * @param qmOptions the qmOptions to set
     */
    public void setQmOptions(String qmOptions) {
	this.qmOptions = qmOptions;
    }

    /**
     * @param encryptionCapable the encryptionCapable to set
     */
    public void setEncryptionCapable(Boolean encryptionCapable) {
	this.encryptionCapable = encryptionCapable;
    }

    /**
     * @param encryptionPassword the encryptionPassword to set
     */
    public void setEncryptionPassword(String encryptionPassword) {
	this.encryptionPassword = encryptionPassword;
    }

    /**
     * @param previousPassword the previousPassword to set
     */
    public void setPreviousPassword(String previousPassword) {
	this.previousPassword = previousPassword;
    }

    public void setSepcomment(String sepcomment) {
	this.sepcomment = sepcomment;
    }

    /**
     * @param usercomment the usercomment to set
     */
    public void setUsercomment(String usercomment) {
	this.usercomment = usercomment;
    }

    /**
     * @param configDrive the configDrive to set
     */
    public void setConfigDrive(Boolean configDrive) {
	this.configDrive = configDrive;
    }

    public void setDsDriveMode(DSDriveMode dsDriveMode) {
	this.dsDriveMode = dsDriveMode;
    }

    /**
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
	this.mtime = mtime;
    }

    /**
     * Leaves id null; client keeps its default.
     */
    public HwDrives() {
	super();
    }

}
