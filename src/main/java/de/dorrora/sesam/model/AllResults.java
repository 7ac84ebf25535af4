/*
 * Holds one result record keyed and labelled by a string id, with timing, size, throughput,
 * client, media, schedule and comment fields. The static comparator sorts by id and decides on
 * every call, from a JVM system property, whether the comparison is case-sensitive. setFdiType
 * rewrites a NONE type on the flag object it is given before storing it. The other members are
 * accessors, and originServer is kept out of JSON.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.interfaces.IResultsModel;
import de.dorrora.sesam.model.type.AllResultsFlag;
import de.dorrora.sesam.model.type.AllResultsType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class AllResults extends AbstractModelEntity<String> implements IResultsModel<String>,
IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 4642380114754631782L;

	/**
	 * Null entries and entries without an id sort first, and two id-less entries compare as equal.
	 */
	@JsonIgnore
	private static final Comparator<AllResults> comparator = (o1, o2) -> {
		if (o1 == o2)
			return 0;
		if ((o1 != null && o1.getId() == null) && (o2 != null && o2.getId() == null)) {
			return 0;
		}
		if ((o1 != null && o1.getId() != null)) {
			if (o2 != null && o2.getId() != null) {
				// Boolean.getBoolean is true only when the property is set to the text true,
				// ignoring case. For example, ids abc and ABD compare negative case-insensitively
				// (c before d) but positive case-sensitively, since 'a' (97) is above 'A' (65).
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getId().compareToIgnoreCase(o2.getId())
						: o1.getId().compareTo(o2.getId());
			} else
				return 1;
		}
		return -1;
	};

	@JsonIgnore
	public static Comparator<AllResults> sorter() {
		return comparator;
	}

	/**
	 * String key of up to 64 characters. It is both the primary key and the display label.
	 */
	@NotNull
	@Length(max = 64)
	private String id;

	private AllResultsFlag fdiType;

	private String state;

	private String object;

	@Length(max = 50)
	private String task;

	private Date startTime;

	private Date stopTime;

	private Date sesamDate;

	@Length(max = 64)
	private String saveset;

	@Length(max = 255)
	private String client;

	private Long clientId;

	private Long driveNum;

	private Double dataSize;

	private Double throughput;

	private Long duration;

	@Length(max = 32)
	private String sessionId;

	@Length(max = 80)
	private String originalSaveset;

	@Length(max = 16)
	private String mediaPool;

	/**
	 * This and usercomment are two separate comment texts, each capped at 1024 characters by
	 * validation.
	 */
	@Length(max = 1024)
	private String sepcomment;

	@Length(max = 1024)
	private String usercomment;

	private Boolean ssddFlag;

	@Length(max = 30)
	private String schedule;

	/**
	 * The longest text field here, capped at 4096 characters.
	 */
	@Length(max = 4096)
	private String taskSource;

	private Date eol;

	private Boolean externFlag;

	@JsonIgnore
	private String originServer;

	private Date mtime;

	public AllResults(String id) {
		this.id = id;
	}

	/**
	 * The argument must not be null, since getType is called on it at once. The same flag instance
	 * is stored, after any change to its type.
	 */
	public void setFdiType(AllResultsFlag fdiType) {
		// Only a NONE type is rewritten. It is replaced by whatever AllResultsType.fromChar
		// returns for the first character of NONE's string form, and any other type is kept as is.
		if (fdiType.getType() == AllResultsType.NONE) {
			String s = fdiType.getType().toString();
			// A blank string form skips the rewrite, which also keeps charAt(0) from running on an
			// empty string.
			if (StringUtils.isNotBlank(s))
				fdiType.setType(AllResultsType.fromChar(s.charAt(0)));
		}
		this.fdiType = fdiType;
	}

	@Override
	public String getPK() {
		return id;
	}

	@Override
	public String getDisplayLabel() {
		return id;
	}

	public AllResults() {
	}

	public String getId() {
		return id;
	}

	public AllResultsFlag getFdiType() {
		return fdiType;
	}

	public String getState() {
		return state;
	}

	public String getObject() {
		return object;
	}

	public String getTask() {
		return task;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public Date getSesamDate() {
		return sesamDate;
	}

	public String getSaveset() {
		return saveset;
	}

	public String getClient() {
		return client;
	}

	public Long getClientId() {
		return clientId;
	}

	public Long getDriveNum() {
		return driveNum;
	}

	public Double getDataSize() {
		return dataSize;
	}

	public Double getThroughput() {
		return throughput;
	}

	public Long getDuration() {
		return duration;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getOriginalSaveset() {
		return originalSaveset;
	}

	public String getMediaPool() {
		return mediaPool;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public Boolean getSsddFlag() {
		return ssddFlag;
	}

	public String getSchedule() {
		return schedule;
	}

	public String getTaskSource() {
		return taskSource;
	}

	public Date getEol() {
		return eol;
	}

	public Boolean getExternFlag() {
		return externFlag;
	}

	public String getOriginServer() {
		return originServer;
	}

	public Date getMtime() {
		return mtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	public void setDataSize(Double dataSize) {
		this.dataSize = dataSize;
	}

	public void setThroughput(Double throughput) {
		this.throughput = throughput;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setOriginalSaveset(String originalSaveset) {
		this.originalSaveset = originalSaveset;
	}

	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setSsddFlag(Boolean ssddFlag) {
		this.ssddFlag = ssddFlag;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setTaskSource(String taskSource) {
		this.taskSource = taskSource;
	}

	public void setEol(Date eol) {
		this.eol = eol;
	}

	public void setExternFlag(Boolean externFlag) {
		this.externFlag = externFlag;
	}

	@JsonIgnore
	public void setOriginServer(String originServer) {
		this.originServer = originServer;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
