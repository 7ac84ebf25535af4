/*
 * Holds one restore run's record as a mutable bean. The run's name is its primary key, and the
 * other fields carry client, saveset, timing, state, target and option values that callers fill
 * through setters and read back through getters. The OVal length and not-null annotations take
 * effect only when an OVal validator checks an instance; the setters store whatever they get,
 * including null. Jackson builds instances with the no-argument constructor and the setters, and
 * keeps originServer out of JSON. A static comparator, reached through sorter(), orders records by
 * name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.interfaces.IResultsModel;
import de.dorrora.sesam.model.type.RestoreMode;
import de.dorrora.sesam.model.type.RestoreOptions;
import de.dorrora.sesam.model.type.RestoreOverwriteMode;
import de.dorrora.sesam.model.type.RestoreTreeType;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Restore results for restore details.
 */
public class RestoreResults extends AbstractModelEntity<String> implements IResultsModel<String>, INamedEntity {

	/**
	 * Pins the version used by Java serialization for this entity; changing it makes instances
	 * written before the change unreadable.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -7468115335487456169L;

	/**
	 * Orders records by name, with null records and unnamed records first; callers reach it only
	 * through sorter().
	 */
	@JsonIgnore
	private static final Comparator<RestoreResults> comparator = (o1, o2) -> {
		// The same reference, including two nulls, compares equal; this also keeps the checks
		// below from dereferencing two nulls.
		if (o1 == o2)
			return 0;
		// Two records that both lack a name compare equal, so unnamed entries stay together
		// instead of being ordered by which side is tested first.
		if (o1 != null && o1.getName() == null
				&& o2 != null && o2.getName() == null)
			return 0;
		// A null record, or one without a name, sorts before any named record; for example,
		// comparing an unnamed record with one named "a" returns -1.
		if (o1 == null || o1.getName() == null)
			return -1;
		// This mirrors the check above: it returns +1 when only the second side is null or
		// unnamed, which keeps the ordering antisymmetric.
		if (o2 == null || o2.getName() == null)
			return +1;
		// Boolean.getBoolean is true only when the JVM system property with this exact name is set
		// to "true" in any case; if it is absent or has any other value, the order is
		// case-sensitive. The property is read on every comparison, so a change applies from the
		// next sort onward.
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		// With names "abc" and "ABD", the case-insensitive branch returns a negative value because
		// c comes before d. The case-sensitive branch returns 32, since 'a' (97) minus 'A' (65)
		// places "abc" after "ABD".
		return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
				: o1.getName().compareTo(o2.getName());
	};

	/**
	 * This is the primary key. OVal flags a null name, or one over 64 characters, only when
	 * validation runs; the constructor and setName do no checking.
	 */
	@NotNull
	@Length(max=64)
	private String name;

	@Length(max=255)
	private String client;

	private Long clientId;

	/** Drive Number */
	private Long driveNum;

	/** Duration */
	private Long duration;

	private Date eol;

	/** Network Interface Name */
	@Length(max=255)
	private String ifaceName;

	/** comment field (text) */
	@Length(max=255)
	private String sepcomment;

	/** pid of log file */
	private Long pid;

	private Long priority;

	@Length(max=64)
	private String saveset;

	private Boolean savesetExist;

	@Length(max=30)
	private String schedule;

	private Date sesamDate;

	@Length(max=64)
	private String sesamVersion;

	@Length(max=64)
	private String sessionId;

	/** Size */
	private Double size;

	private Date sbcStart;

	@NotNull
	private Date startTime;

	/**
	 * A null state fails validation, so set it together with startTime when recording a run.
	 */
	@NotNull
	private StateType state;

	private Date stopTime;

	/** Throughput */
	private Double throughput;

	/** comment field (text) */
	@Length(max=1024)
	private String usercomment;

	/** used saveset */
	@Length(max=64)
	private String savesetUsed;

	/** name of associated task */
	@Length(max=50)
	private String task;

	@Length(max=32)
	private String backupType;

	@Length(max=32)
	private String backupSubType;

	/**
	 * This field is required, and at 128 characters it allows the longest value of the required
	 * strings.
	 */
	@NotNull
	@Length(max=128)
	private String restoreTask;

	/** date of the used saveset */
	private Date savesetDate;

	/** number of restore elements */
	private Long cnt;

	/** type of restore */
	private RestoreOptions restoreType;

	/** Restore in gen mode */
	private Boolean genmode;

	/**
	 * Typed as an enum, so JSON input must name one of its constants, while null stays allowed to
	 * mean the value was not given.
	 */
	private RestoreOverwriteMode overwrite;

	/** Use this file instead of listing backup */
	@Length(max=32)
	private String listmode;

	/** Maps ACLs (a = Map Used ACLs, A = Don't Map Used ACLs, s=Map Saved ACLs, S=Don't Map Saved ACLs, empty=no mapping) */
	@Length(max=1)
	private String mapMode;

	private RestoreTreeType treeType;

	private RestoreMode mode;

	/** Use thiis directory instead of restoring to the original directory */
	@Length(max=64)
	private String rename;

	/** Restore in-place */
	private Boolean original;

	/** Turn on/off recovery performed by driver (y/n) */
	@Length(max=64)
	private String recover;

	/** Shows how storage node handles spanned savesets (append or truncate) */
	@Length(max=64)
	private String onlinemode;

	@Length(max=64)
	private String startmode;

	private String dataMover;

	/** client to attach the 'from client'. */
	@Length(max=255)
	private String attachClient;

	/** Overwrite Target */
	@Length(max=1024)
	private String target;

	/** target server */
	@Length(max=255)
	private String targetServer;

	/** Target store file */
	@Length(max=1024)
	private String targetStore;

	/** target folder */
	@Length(max=2048)
	private String targetFolder;

	/** target network */
	@Length(max=2048)
	private String targetNetwork;

	/** target resource */
	@Length(max=2048)
	private String targetResource;

	/**
	 * Boxed Boolean, so null (not given) stays distinct from false; code that unboxes this or the
	 * two flags below must handle null first.
	 */
	private Boolean dumpFlag;

	private Boolean pathFlag;

	private Boolean subtaskFlag;

	/** Verify type (No, All, First) */
	@Length(max=255)
	private String verify;

	@Length(max=255)
	private String userName;

	/** Used for subtask-restores, it points to the parent-task */
	@Length(max=64)
	private String parent;

	private Long locationId;

	/** Filter to use in restore */
	@Length(max=2048)
	private String filter;

	/** restore relocation source, normally empty */
	@Length(max=1024)
	private String relocSource;

	/** media pool */
	@Length(max=64)
	private String mediaPool;

	/** mount state */
	@Length(max=2)
	private String mountState;

	/** mountpath */
	@Length(max=2048)
	private String mountPath;

	/**
	 * Sizes are boxed Doubles, so an unknown size stays null rather than reading as 0.
	 */
	private Double dataSize;

	private Double restoreSize;

	@Length(max=255)
	private String options;

	/** unique id */
	@Length(max=40)
	private String uuid;

	/**
	 * Exposed through IResultsModel.getMtime, like sesamDate and startTime; the value is stored
	 * exactly as set.
	 */
	private Date mtime;

	/** name of the server where the entry was created */
	@JsonIgnore
	private String originServer;

	/**
	 * Returns the one shared comparator rather than a new one per call; use it with List.sort or a
	 * sorted collection to order records by name.
	 */
	@JsonIgnore
	public static Comparator<RestoreResults> sorter() {
		return comparator;
	}

	public RestoreResults(String name) {
		this.name = name;
	}

	@Override
	public @JsonIgnore String getPK() {
		return this.name;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.core.interfaces.INamedEntity#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getClient()
	 */
	@Override
	public String getClient() {
		return client;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getClientId()
	 */
	@Override
	public Long getClientId() {
		return clientId;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public Long getDuration() {
		return duration;
	}

	public Date getEol() {
		return eol;
	}

	public String getIfaceName() {
		return ifaceName;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public Long getPid() {
		return pid;
	}

	public Long getPriority() {
		return priority;
	}

	public String getSaveset() {
		return saveset;
	}

	/**
	 * May return null when nothing was recorded, so check before unboxing.
	 */
	public Boolean getSavesetExist() {
		return savesetExist;
	}

	public String getSchedule() {
		return schedule;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getSesamDate()
	 */
	@Override
	public Date getSesamDate() {
		return sesamDate;
	}

	public String getSesamVersion() {
		return sesamVersion;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Double getSize() {
		return size;
	}

	public Date getSbcStart() {
		return sbcStart;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getStartTime()
	 */
	@Override
	public Date getStartTime() {
		return startTime;
	}

	public StateType getState() {
		return state;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public Double getThroughput() {
		return throughput;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public String getSavesetUsed() {
		return savesetUsed;
	}

	public String getTask() {
		return task;
	}

	public String getBackupType() {
		return backupType;
	}

	public String getBackupSubType() {
		return backupSubType;
	}

	public String getRestoreTask() {
		return restoreTask;
	}

	public Date getSavesetDate() {
		return savesetDate;
	}

	public Long getCnt() {
		return cnt;
	}

	public RestoreOptions getRestoreType() {
		return restoreType;
	}

	public Boolean getGenmode() {
		return genmode;
	}

	public RestoreOverwriteMode getOverwrite() {
		return overwrite;
	}

	public String getListmode() {
		return listmode;
	}

	public String getMapMode() {
		return mapMode;
	}

	public RestoreTreeType getTreeType() {
		return treeType;
	}

	public RestoreMode getMode() {
		return mode;
	}

	public String getRename() {
		return rename;
	}

	public Boolean getOriginal() {
		return original;
	}

	public String getRecover() {
		return recover;
	}

	public String getOnlinemode() {
		return onlinemode;
	}

	public String getStartmode() {
		return startmode;
	}

	public String getDataMover() {
		return dataMover;
	}

	public String getAttachClient() {
		return attachClient;
	}

	public String getTarget() {
		return target;
	}

	public String getTargetServer() {
		return targetServer;
	}

	public String getTargetStore() {
		return targetStore;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	public String getTargetNetwork() {
		return targetNetwork;
	}

	public String getTargetResource() {
		return targetResource;
	}

	public Boolean getDumpFlag() {
		return dumpFlag;
	}

	public Boolean getPathFlag() {
		return pathFlag;
	}

	public Boolean getSubtaskFlag() {
		return subtaskFlag;
	}

	public String getVerify() {
		return verify;
	}

	public String getUserName() {
		return userName;
	}

	public String getParent() {
		return parent;
	}

	public Long getLocationId() {
		return locationId;
	}

	public String getFilter() {
		return filter;
	}

	public String getRelocSource() {
		return relocSource;
	}

	public String getMediaPool() {
		return mediaPool;
	}

	public String getMountState() {
		return mountState;
	}

	public String getMountPath() {
		return mountPath;
	}

	public Double getDataSize() {
		return dataSize;
	}

	public Double getRestoreSize() {
		return restoreSize;
	}

	public String getOptions() {
		return options;
	}

	/**
	 * Limited to 40 characters; getPK and the comparator never use it, since both rely only on
	 * name.
	 */
	public String getUuid() {
		return uuid;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getMtime()
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#getOriginServer()
	 */
	@Override
	public String getOriginServer() {
		return originServer;
	}

	/**
	 * Changing the name changes the primary key as well, so a record held in a keyed map or sorted
	 * set should be removed before this call and added back afterwards.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#setClient(java.lang.String)
	 */
	@Override
	public void setClient(String client) {
		this.client = client;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#setClientId(java.lang.Long)
	 */
	@Override
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setEol(Date eol) {
		this.eol = eol;
	}

	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	public void setSavesetExist(Boolean savesetExist) {
		this.savesetExist = savesetExist;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setSesamVersion(String sesamVersion) {
		this.sesamVersion = sesamVersion;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSize(Double size) {
		this.size = size;
	}

	public void setSbcStart(Date sbcStart) {
		this.sbcStart = sbcStart;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setState(StateType state) {
		this.state = state;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public void setThroughput(Double throughput) {
		this.throughput = throughput;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setSavesetUsed(String savesetUsed) {
		this.savesetUsed = savesetUsed;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public void setBackupSubType(String backupSubType) {
		this.backupSubType = backupSubType;
	}

	public void setRestoreTask(String restoreTask) {
		this.restoreTask = restoreTask;
	}

	public void setSavesetDate(Date savesetDate) {
		this.savesetDate = savesetDate;
	}

	public void setCnt(Long cnt) {
		this.cnt = cnt;
	}

	public void setRestoreType(RestoreOptions restoreType) {
		this.restoreType = restoreType;
	}

	public void setGenmode(Boolean genmode) {
		this.genmode = genmode;
	}

	public void setOverwrite(RestoreOverwriteMode overwrite) {
		this.overwrite = overwrite;
	}

	public void setListmode(String listmode) {
		this.listmode = listmode;
	}

	public void setMapMode(String mapMode) {
		this.mapMode = mapMode;
	}

	public void setTreeType(RestoreTreeType treeType) {
		this.treeType = treeType;
	}

	public void setMode(RestoreMode mode) {
		this.mode = mode;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public void setOriginal(Boolean original) {
		this.original = original;
	}

	public void setRecover(String recover) {
		this.recover = recover;
	}

	public void setOnlinemode(String onlinemode) {
		this.onlinemode = onlinemode;
	}

	public void setStartmode(String startmode) {
		this.startmode = startmode;
	}

	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	public void setAttachClient(String attachClient) {
		this.attachClient = attachClient;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTargetServer(String targetServer) {
		this.targetServer = targetServer;
	}

	public void setTargetStore(String targetStore) {
		this.targetStore = targetStore;
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public void setTargetNetwork(String targetNetwork) {
		this.targetNetwork = targetNetwork;
	}

	public void setTargetResource(String targetResource) {
		this.targetResource = targetResource;
	}

	public void setDumpFlag(Boolean dumpFlag) {
		this.dumpFlag = dumpFlag;
	}

	public void setPathFlag(Boolean pathFlag) {
		this.pathFlag = pathFlag;
	}

	public void setSubtaskFlag(Boolean subtaskFlag) {
		this.subtaskFlag = subtaskFlag;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setRelocSource(String relocSource) {
		this.relocSource = relocSource;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setMountState(String mountState) {
		this.mountState = mountState;
	}

	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

	public void setDataSize(Double dataSize) {
		this.dataSize = dataSize;
	}

	public void setRestoreSize(Double restoreSize) {
		this.restoreSize = restoreSize;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.interfaces.IResultsModel#setOriginServer(java.lang.String)
	 */
	@Override
	public @JsonIgnore void setOriginServer(String originServer) {
		this.originServer = originServer;
	}

	public RestoreResults() {
		// serialization constructor
	}

}
