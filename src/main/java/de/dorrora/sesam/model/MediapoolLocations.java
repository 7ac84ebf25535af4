/*
 * Holds one media pool location record, identified by its name, which serves as primary key,
 * display label and sort key. The string setters trim their input, while capacity and the two
 * water marks are stored as given. Field lengths are declared as OVal constraints, and JsonIgnore
 * keeps the key, label and sorter members out of JSON.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class MediapoolLocations extends AbstractModelEntity<String>implements MtimeEntity<String>,
		IDisplayLabelProvider, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 7271691119407223465L;

	@JsonIgnore
	private static final Comparator<MediapoolLocations> comparator = (o1, o2) -> {
		if (o1 == o2)
			return 0;
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null)
			return 0;
		else if (o1 != null && o1.getName() != null) {
			if (o2 != null && o2.getName() != null) {
				// The property is read on every comparison, so changing it affects later sorts.
				// Boolean.getBoolean yields true only when the system property equals "true",
				// ignoring case, and false when the property is unset.
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive
						? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			} else
				return 1;
		} else
			return -1;
	};

	@JsonIgnore
	public static Comparator<MediapoolLocations> sorter() {
		return comparator;
	}

	@NotNull
	@Length(max = 32)
	private String name;

	@Length(max = 1024)
	private String path;

	@Length(max = 80)
	private String usercomment;

	private Long capacity;
	private Long lowWaterMark;
	private Long highWaterMark;

	@Length(max = 255)
	private String loadCmd;

	@Length(max = 255)
	private String unloadCmd;

	@Length(max = 255)
	private String accessMode;

	@Length(max = 255)
	private String status;

	@Length(max = 255)
	private String devicePath;

	private Date mtime;

	public MediapoolLocations() {

	}

	public MediapoolLocations(String name) {
		super();
		// Unlike setName, the constructor stores the name without trimming it.
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getUsercomment() {
		return usercomment;
	}

	public Long getCapacity() {
		return capacity;
	}

	public Long getLowWaterMark() {
		return lowWaterMark;
	}

	public Long getHighWaterMark() {
		return highWaterMark;
	}

	public String getLoadCmd() {
		return loadCmd;
	}

	public String getUnloadCmd() {
		return unloadCmd;
	}

	public String getAccessMode() {
		return accessMode;
	}

	public String getStatus() {
		return status;
	}

	public String getDevicePath() {
		return devicePath;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setName(String name) {
		// The limit of 32 characters applies to the trimmed value that is stored. A name made only
		// of blanks becomes an empty string, not null.
		this.name = name == null ? null : name.trim();
	}

	public void setPath(String path) {
		this.path = path == null ? null : path.trim();
	}

	public void setUsercomment(String comment) {
		this.usercomment = comment == null ? null : comment.trim();
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public void setLowWaterMark(Long lowWaterMark) {
		this.lowWaterMark = lowWaterMark;
	}

	public void setHighWaterMark(Long highWaterMark) {
		this.highWaterMark = highWaterMark;
	}

	public void setLoadCmd(String loadCmd) {
		this.loadCmd = loadCmd == null ? null : loadCmd.trim();
	}

	public void setUnloadCmd(String unloadCmd) {
		this.unloadCmd = unloadCmd == null ? null : unloadCmd.trim();
	}

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode == null ? null : accessMode.trim();
	}

	public void setStatus(String status) {
		this.status = status == null ? null : status.trim();
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath == null ? null : devicePath.trim();
	}

	@JsonIgnore
	@Override
	public String getPK() {
		// The name is the key, so renaming an instance changes its identity for lookups by key.
		return this.name;
	}

	@JsonIgnore
	@Override
	public String getDisplayLabel() {
		return name;
	}

}
