/*
 * Holds one entry of a file browser listing: client, path, name, type, backup type, dates, size,
 * user and an ordered list of key/value extras. getFullPath joins client name and path into a
 * quoted path, and both the comparator and toString build on it. toString then appends type,
 * dates, size and extras. getTaskType and getInfo derive values on first call and cache them in
 * fields, so they reflect the state at that moment. Fields marked @JsonIgnore, including those
 * caches and rawObject, stay out of JSON.
 */
package de.dorrora.sesam.model.browser.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.TaskTypes;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.browser.LisInfoKeyValuePair;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.BackupType;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FileDto extends AbstractSerializableObject implements INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = -2919340866209067031L;

	/**
	 * Orders by full path, reading the system property on every comparison, so case-insensitive
	 * order can be switched at runtime; a null o1 sorts before a non-null o2, and a non-null o1
	 * after a null o2.
	 */
	@JsonIgnore
	private static final Comparator<FileDto> comparator = (o1, o2) -> {
        if (o1 == o2) return 0;
        if (o1 != null && o1.getFullPath() == null && o2 != null && o2.getFullPath() == null) return 0;
        if (o1 != null && o1.getFullPath() != null) {
            if (o2 == null || o2.getFullPath() == null) {
                return 1;
            }
            boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
            return sortCaseInsensitive ? o1.getFullPath().compareToIgnoreCase(o2.getFullPath()) : o1.getFullPath().compareTo(o2.getFullPath());
        }
        return -1;
    };

    @JsonIgnore
    public static Comparator<FileDto> sorter() {
        return comparator;
    }

	private String clientName;
	private String path;
	private String name;
	private String type;
	private BackupType backupType;
	private Date creationDate;
	private Date modificationDate;
	private Long size;
	private String user;
	/**
	 * Kept in order with duplicates allowed: getAdditionalInformation returns the first value for
	 * a key, while getInfo keeps the last.
	 */
	private List<LisInfoKeyValuePair> additionalInformation;

	@JsonIgnore
	private TaskTypes taskType;

	@JsonIgnore
	private volatile Serializable rawObject;

	@JsonIgnore
	private volatile Map<String, String> info;

	@JsonIgnore
	public String getAdditionalInformation(String key) {
		// Linear scan; StringUtils.equals is null-safe, so a null key matches an entry whose key
		// is null. Returns null when the list is null or nothing matches.
		if (additionalInformation != null) {
			for (LisInfoKeyValuePair info : additionalInformation) {
				if (StringUtils.equals(key, info.getKey())) {
					return info.getValue();
				}
			}
		}
		return null;
	}

	@JsonIgnore
	public Map<String, String> getInfo() {
		// Copies the list into a HashMap on first call; a null list yields an empty map, not null.
		if (info == null) {
			info = new HashMap<>();
			if (additionalInformation != null) {
				for (LisInfoKeyValuePair elem : additionalInformation) {
					info.put(elem.getKey(), elem.getValue());
				}
			}
		}
		return info;
	}

	@JsonIgnore
	public TaskTypes getTaskType() {
		// backupType takes precedence; the path is scanned only when it is null.
		if (taskType == null && backupType != null) {
			taskType = new TaskTypes(backupType);
		}
		if (taskType == null && StringUtils.isNotBlank(path)) {
			// Splits on slashes when the path has one, otherwise on colons.
			StringTokenizer st = new StringTokenizer(path,
					StringUtils.contains(path, "/") ? "/" : ":");
			while (st.hasMoreTokens() && taskType == null) {
				// Each token is cut at its first colon, and the first one mapping to a BackupType
				// other than NONE wins, which ends the loop. A path starting with a quote then a
				// slash yields a lone quote token first, which is skipped.
				String token = StringUtils.substringBefore(st.nextToken(), ":");
				if (StringUtils.equals(token, "\"")) continue;
				BackupType type = BackupType.fromString(token);
				if (type == null || BackupType.NONE.equals(type)) continue;
				taskType = new TaskTypes(type);
			}
		}
		return taskType;
	}

	@JsonIgnore
	public String getFullPath() {
		StringBuilder sb = new StringBuilder();
		// Adds a quote, slash, client name and slash unless the path already starts with quote,
		// slash and client name; this branch also strips a leading quote and then a leading slash
		// from the path field itself, so calling this getter changes the object.
		if (StringUtils.isNotBlank(clientName)
				&& !StringUtils.startsWith(path, "\"/" + clientName)) {
			sb.append("\"/");
			sb.append(clientName);
			sb.append("/");
			path = StringUtils.removeStart(path, "\"");
			path = StringUtils.removeStart(path, "/");
		}
		if (StringUtils.isNotBlank(path)) {
			sb.append(path);
		}
		String fullPath = sb.toString();
		// Appends a closing quote unless the text already is a quoted path followed by a space and
		// a two-letter tag starting with f or d, or the path ends in a quote. Example: client srv1
		// and path "/data/a (leading quote only) give "/srv1/data/a" with both quotes. Blank
		// client and blank path give an empty string.
		if (StringUtils.isNotBlank(fullPath) && !fullPath.matches("\".+\" [fd][a-zA-Z_] .*")
				&& !StringUtils.endsWith(path, "\"")) {
			sb.append("\"");
			fullPath = sb.toString();
		}
		return fullPath;
	}

	@Override
	public String toString() {
        String fullPath = getFullPath();
        StringBuilder sb = new StringBuilder(StringUtils.isNotBlank(fullPath) ? fullPath : "");

        // A full path already in the quoted-path-plus-tag form is returned alone; only other paths
        // get the extra columns.
        if (StringUtils.isNotBlank(fullPath) && !fullPath.matches("\".+\" [fd][a-zA-Z_] .*")) {
            sb.append(" ").append(type).append(" ");
            // Missing dates print as dashes, and a null size prints as 0.
            if (creationDate != null) {
                sb.append(DateUtils.dateToSmShoStr(creationDate)).append(" ");
            } else {
                sb.append("- -");
            }
            if (modificationDate != null) {
                sb.append(DateUtils.dateToSmShoStr(modificationDate)).append(" ");
            } else {
                sb.append(" - - ");
            }
            sb.append(size != null ? size : "0").append(" -");
            // Extras follow a space and comma and are joined by commas as key=value; a blank key
            // is left out, and a blank value drops the equals sign as well, so a key-only entry
            // prints just the key.
            if (CollectionUtils.isNotEmpty(additionalInformation)) {
                sb.append(" ,");
                boolean first = true;
                for (Iterator<LisInfoKeyValuePair> itr = additionalInformation.iterator(); itr
                        .hasNext(); ) {
                    if (!first) {
                        sb.append(",");
                    }
                    LisInfoKeyValuePair info = itr.next();
                    if (StringUtils.isNotBlank(info.getKey())) {
                        sb.append(info.getKey());
                    }
                    if (StringUtils.isNotBlank(info.getValue())) {
                        sb.append("=");
                        sb.append(info.getValue());
                    }
                    first = false;
                }
            }
        }
		return sb.toString();
	}

    public String getClientName() {
        return clientName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public BackupType getBackupType() {
        return backupType;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public Long getSize() {
        return size;
    }

    public String getUser() {
        return user;
    }

    public List<LisInfoKeyValuePair> getAdditionalInformation() {
        return additionalInformation;
    }

    public Serializable getRawObject() {
        return rawObject;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBackupType(BackupType backupType) {
        this.backupType = backupType;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAdditionalInformation(List<LisInfoKeyValuePair> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    @JsonIgnore
    public void setTaskType(TaskTypes taskType) {
        this.taskType = taskType;
    }

    @JsonIgnore
    public void setRawObject(Serializable rawObject) {
        this.rawObject = rawObject;
    }
}
