/*
 * Holds one result record for a media action, keyed by its name, with OVal-validated fields and
 * Jackson JSON mapping. Two getters derive values instead of just returning a field: getDedup
 * computes the ratio of filled to stored amounts, and getSepcomment falls back to the message text
 * when no comment is set. Setters store values unchanged, with no trimming. The originServer value
 * is kept out of JSON in both directions. sorter supplies a name-based comparator that reads a
 * system property for case handling on each comparison.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.interfaces.IResultsModel;
import de.dorrora.sesam.model.type.MediaActionType;
import de.dorrora.sesam.model.type.MediaResultState;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class MediaResults extends AbstractModelEntity<String> implements IResultsModel<String>, IStringEntity,INamedEntity{
	@JsonIgnore
	private static final long serialVersionUID = 6118088684886462227L;

	@JsonIgnore
	private static final Comparator<MediaResults> comparator = (o1,o2) -> {
		if ( o1 == o2 )
			return 0;
		if ( o1!=null && o1.getName() == null && o2!=null && o2.getName() == null )
			return 0;
		if ( o1!=null && o1.getName() != null ) {
			if ( o2!=null && o2.getName() != null ) {
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive?o1.getName().compareToIgnoreCase(o2.getName()):o1.getName().compareTo(o2.getName());
			}
			return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<MediaResults> sorter() {
		return comparator;
	}

	/**
	 * Primary key returned by getPK: required, up to 64 characters, with no character pattern;
	 * both the String constructor and setName store it untrimmed.
	 */
	@NotNull
	@Length(max=64)
	private String name;
	@Length(max=255)
	private String client;
	private Long clientId;
	private Long driveNum;
	private Long duration;
	private Date eol;
	private String ifaceName;
	@Length(max=1024)
	private String sepcomment;
	private Long pid;
	private Long priority;
	@Length(max=30)
	private String schedule;
	/**
	 * Together with name, action and run, this is one of the four NotNull fields that must be set
	 * before the object passes validation.
	 */
	@NotNull
	private Date sesamDate;
	@Length(max=64)
	private String sesamVersion;
	@Length(max=32)
	private String sessionId;
	private Long size;
	private MediaResultState state;
	private Date startTime;
	private Date stopTime;
	private Date sbcStart;
	private Double throughput;
	@Length(max=1024)
	private String usercomment;
	@NotNull
	private MediaActionType action;
	@NotNull
	private Long run;
	private Boolean checkFlag;
	@Length(max=32)
	private String dataStore;
	@Length(max=16)
	private String pool;
	@Length(max=30)
	private String mediaLabel;
	@Length(max=30)
	private String mediaBarcode;
	@Length(max=254)
	private String device;
	@Length(max=254)
	private String driveName;
	private Long loaderNum;
	@Length(max=128)
	private String slotRange;
	private Long blocks;
	private Double capacity;
	private Double highWaterMark;
	private Double lowWaterMark;
	private Double filled;
	private Double stored;
	private Double total;
	private Double used;
	private Double free;
	@Length(max=15)
	private String driveType;
	@Length(max=20)
	private String mediaType;
	@Length(max=1024)
	private String message;
	@Length(max=4096)
	private String longMessage;
	@Length(max=255)
	private String options;
	private Boolean ssddFlag;
	/**
	 * JsonIgnore on this field and on setOriginServer drops the whole property from Jackson
	 * mapping, so it is neither written to nor read from JSON and is only filled through
	 * setOriginServer.
	 */
	@JsonIgnore
	private String originServer;
	private Date mtime;
	@Length(max=40)
	private String uuid;

	public MediaResults(String name) {
		this.name = name;
	}

	/**
	 * Returns filled divided by stored when both are present and neither is NaN, otherwise 0.0, so
	 * a missing amount reads as zero instead of throwing. Example: filled 300.0 and stored 100.0
	 * give 3.0. A stored value of 0.0 passes the check, so the result follows double arithmetic:
	 * Infinity when filled is positive, NaN when filled is also 0.0.
	 */
	public Double getDedup() {
		if (getFilled()!=null && getStored()!=null && !getFilled().isNaN() && !getStored().isNaN()) {
			return getFilled()/getStored();
		}
		return 0d;
	}

	/**
	 * A blank comment (null, empty or only whitespace) is replaced by message when message has
	 * text, so the value read back can differ from what setSepcomment stored; otherwise the stored
	 * comment is returned as is, even when it is blank.
	 */
	public String getSepcomment() {
		if ( StringUtils.isBlank(sepcomment) && StringUtils.isNotBlank(message))
			return message;
		return sepcomment;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * The name is the key; JsonIgnore keeps this copy out of JSON while getName still exposes it.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getClient() {
		return client;
	}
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

	public Long getPid() {
		return pid;
	}

	public Long getPriority() {
		return priority;
	}

	public String getSchedule() {
		return schedule;
	}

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

	public Long getSize() {
		return size;
	}

	public MediaResultState getState() {
		return state;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public Date getSbcStart() {
		return sbcStart;
	}

	public Double getThroughput() {
		return throughput;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public MediaActionType getAction() {
		return action;
	}

	public Long getRun() {
		return run;
	}

	public Boolean getCheckFlag() {
		return checkFlag;
	}

	public String getDataStore() {
		return dataStore;
	}

	public String getPool() {
		return pool;
	}

	public String getMediaLabel() {
		return mediaLabel;
	}

	public String getMediaBarcode() {
		return mediaBarcode;
	}

	public String getDevice() {
		return device;
	}

	public String getDriveName() {
		return driveName;
	}

	public Long getLoaderNum() {
		return loaderNum;
	}

	public String getSlotRange() {
		return slotRange;
	}

	public Long getBlocks() {
		return blocks;
	}

	public Double getCapacity() {
		return capacity;
	}

	public Double getHighWaterMark() {
		return highWaterMark;
	}

	public Double getLowWaterMark() {
		return lowWaterMark;
	}

	public Double getFilled() {
		return filled;
	}

	public Double getStored() {
		return stored;
	}

	public Double getTotal() {
		return total;
	}

	public Double getUsed() {
		return used;
	}

	public Double getFree() {
		return free;
	}

	public String getDriveType() {
		return driveType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getMessage() {
		return message;
	}

	public String getLongMessage() {
		return longMessage;
	}

	public String getOptions() {
		return options;
	}

	public Boolean getSsddFlag() {
		return ssddFlag;
	}

	@Override
	public String getOriginServer() {
		return originServer;
	}

	public String getUuid() {
		return uuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setClient(String client) {
		this.client = client;
	}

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

	/**
	 * Keeps the raw text; whether message replaces it is decided only at read time in
	 * getSepcomment.
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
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

	public void setSize(Long size) {
		this.size = size;
	}

	public void setState(MediaResultState state) {
		this.state = state;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public void setSbcStart(Date sbcStart) {
		this.sbcStart = sbcStart;
	}

	public void setThroughput(Double throughput) {
		this.throughput = throughput;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setAction(MediaActionType action) {
		this.action = action;
	}

	public void setRun(Long run) {
		this.run = run;
	}

	public void setCheckFlag(Boolean checkFlag) {
		this.checkFlag = checkFlag;
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	public void setMediaBarcode(String mediaBarcode) {
		this.mediaBarcode = mediaBarcode;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDriveName(String driveName) {
		this.driveName = driveName;
	}

	public void setLoaderNum(Long loaderNum) {
		this.loaderNum = loaderNum;
	}

	public void setSlotRange(String slotRange) {
		this.slotRange = slotRange;
	}

	public void setBlocks(Long blocks) {
		this.blocks = blocks;
	}

	public void setCapacity(Double capacity) {
		this.capacity = capacity;
	}

	public void setHighWaterMark(Double highWaterMark) {
		this.highWaterMark = highWaterMark;
	}

	public void setLowWaterMark(Double lowWaterMark) {
		this.lowWaterMark = lowWaterMark;
	}

	public void setFilled(Double filled) {
		this.filled = filled;
	}

	public void setStored(Double stored) {
		this.stored = stored;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public void setUsed(Double used) {
		this.used = used;
	}

	public void setFree(Double free) {
		this.free = free;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLongMessage(String longMessage) {
		this.longMessage = longMessage;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	@Override
	@JsonIgnore
	public void setOriginServer(String originServer) {
		this.originServer = originServer;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Leaves every field null, including the four required ones, so the object fails validation
	 * until name, sesamDate, action and run are set.
	 */
	public MediaResults() {
		super();
	}
}
