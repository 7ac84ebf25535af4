/*
 * Turns one line of a LIS listing into a browser entry and rebuilds a display label from it. The
 * constructor hands the line to setRawData, which normalizes it and flags whole-line mount
 * entries. parseAbsoluteName then takes the quoted path, or the mount point, and splits it into
 * parent path and name. parseInfo tokenizes the text after the closing quote into type, dates,
 * segment or size fields, and trailing info data with disk free figures and tasks. Dates and size
 * are held as raw strings and converted on demand by their getters, and key/value pairs are split
 * from the info data on first request and cached.
 */
package de.dorrora.sesam.model.core.browser;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.common.text.TextUtils;
import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringTokenizer;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Object for data from a LIS file.
 */
@NoArgsConstructor
public class LisInfo extends AbstractSerializableObject implements INamedEntity, IDisplayLabelProvider {
    @JsonIgnore
    private static final long serialVersionUID = -5062382283554197703L;

    @JsonIgnore
    private static final char BACKSLASH = 0x5C;
    @JsonIgnore
    private static final char QUOTE = 0x22;
    @JsonIgnore
    private static final char SLASH = 0x2F;

    /**
     * Matches "df=" followed by three slash-separated numbers and an optional fourth; parseInfo
     * maps the groups to capacity, used, free and usedPercent, so "df=100/40/60/40" yields 100,
     * 40, 60 and 40.
     */
    @JsonIgnore
    private static final Pattern diskFreePattern = Pattern.compile("df=([0-9.]+)/([0-9.]+)/([0-9.]+)/?([0-9.]+)?");
    /**
     * Captures the comma-separated list inside "tasks=[...]", stopping at the first closing
     * bracket.
     */
    @JsonIgnore
    private static final Pattern tasksPattern = Pattern.compile("tasks=\\[([^\\]]+)\\]");
    /**
     * The captured state may contain spaces, so setRawData replaces the whole matched text rather
     * than just the state word.
     */
    @JsonIgnore
    private static final Pattern powerStatePattern = Pattern.compile("powerState=([a-zA-Z_0-9 ]+)");

    /**
     * Matches a whole line of the form "X on MOUNTPOINT type FSTYPE (OPTIONS)"; for "/dev/sda1 on
     * /boot type ext4 (rw,relatime)" group 1 is "/boot", group 2 "ext4" and group 3 "rw,relatime".
     */
    @JsonIgnore
    private static final Pattern linuxMountPattern = Pattern.compile(".+\\son\\s(.+)\\stype\\s(.+)\\s\\((.+)\\)");
    /**
     * Matches a whole line "Device: D, volume: V, REST"; group 1 keeps the device part including
     * its trailing comma and space, group 2 is the volume used as path, and group 3 is the rest.
     */
    @JsonIgnore
    private static final Pattern windowsMountPattern = Pattern.compile("(Device:\\s.+,\\s)volume:\\s([^,]+),\\s(.+)");

    /**
     * Orders null entries and entries with a blank full path first. Entries whose type is one of
     * the listed codes come next, ranked dd, dC, dH, fN, dD, dR, dA, dv, ahead of all other types,
     * and remaining ties are broken by full path. For example dH against fN returns -1 at the dH
     * check, while two dD entries pass every check and fall through to the path comparison.
     */
    @JsonIgnore
    private static final Comparator<LisInfo> comparator = (o1, o2) -> {
        // The same reference, including two nulls, compares equal.
        if (o1 == o2) {
            return 0;
        } else if (o1 != null && o2 != null && StringUtils.isBlank(o1.getFullPath())
                && StringUtils.isBlank(o2.getFullPath())) {
            return 0;
        } else if (o1 == null || StringUtils.isBlank(o1.getFullPath())) {
            return -1;
        } else if (o2 == null || StringUtils.isBlank(o2.getFullPath())) {
            return 1;
        } else {
            // getType pads its result, so a one-letter type never equals any of these two-letter
            // codes.
            if (StringUtils.equalsAny(o1.getType(), "dd", "dH", "dD", "dA", "dC", "dR", "fN", "dv")
                    || StringUtils.equalsAny(o2.getType(), "dd", "dH", "dD", "dA", "dC", "dR", "fN", "dv")) {
                if (StringUtils.equals(o1.getType(), "dd") && !StringUtils.equals(o2.getType(), "dd")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dd") && StringUtils.equals(o2.getType(), "dd")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dC") && !StringUtils.equals(o2.getType(), "dC")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dC") && StringUtils.equals(o2.getType(), "dC")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dH") && !StringUtils.equals(o2.getType(), "dH")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dH") && StringUtils.equals(o2.getType(), "dH")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "fN") && !StringUtils.equals(o2.getType(), "fN")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "fN") && StringUtils.equals(o2.getType(), "fN")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dD") && !StringUtils.equals(o2.getType(), "dD")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dD") && StringUtils.equals(o2.getType(), "dD")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dR") && !StringUtils.equals(o2.getType(), "dR")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dR") && StringUtils.equals(o2.getType(), "dR")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dA") && !StringUtils.equals(o2.getType(), "dA")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dA") && StringUtils.equals(o2.getType(), "dA")) {
                    return 1;
                } else if (StringUtils.equals(o1.getType(), "dv") && !StringUtils.equals(o2.getType(), "dv")) {
                    return -1;
                } else if (!StringUtils.equals(o1.getType(), "dv") && StringUtils.equals(o2.getType(), "dv")) {
                    return 1;
                }
            }
            // Read from the JVM system properties on every comparison, so setting the property
            // affects the next sort without rebuilding the comparator; both full paths are
            // non-blank here.
            final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
            return sortCaseInsensitive ? o1.getFullPath().compareToIgnoreCase(o2.getFullPath())
                    : o1.getFullPath().compareTo(o2.getFullPath());
        }
    };

    /**
     * Returns the single shared comparator, which keeps no state of its own.
     */
    @JsonIgnore
    public static Comparator<LisInfo> sorter() {
        return comparator;
    }

    @Getter
    @Setter
    private String lisFileName;
    /**
     * Set only through setRawData, which normalizes the line before storing it.
     */
    @Getter
    private String rawData;

    /**
     * Assigned only by the constructor; it feeds the client prefix in getFullPath and
     * getDisplayLabel.
     */
    @Getter
    @Setter(AccessLevel.PRIVATE)
    private String clientName;
    /**
     * Null counts as true in isPrefixWithClient, so only an explicit false turns the client prefix
     * off.
     */
    @Getter
    @Setter
    private Boolean prefixWithClient;

    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private String type;
    /**
     * Written through the custom setPath, which also derives parentPath and name.
     */
    @Getter
    private String path;
    /**
     * When derived from path it has forward slashes and a trailing slash, such as "C:/data/" for
     * C:\data\dir.
     */
    @Getter
    @Setter
    private String parentPath;
    /**
     * Used only by getDisplayLabel, where it replaces the parent shown in the label.
     */
    @Getter
    @Setter
    private String forcedParentPath;
    /**
     * Raw date and time tokens from parseInfo, kept for the lazy conversion in getCreated and
     * getLastModified; a "-" token is stored as an empty string.
     */
    @JsonIgnore
    private volatile String lastModifiedDateString;
    @JsonIgnore
    private volatile String lastModifiedTimeString;
    @JsonIgnore
    private volatile String creationDateString;
    @JsonIgnore
    private volatile String creationTimeString;
    @Getter
    @Setter
    private Date created;
    @Getter
    @Setter
    private Date lastModified;
    /**
     * Kept as strings; parseInfo clears all three to null when it reads them as a size instead of
     * a segment and position triple.
     */
    @Getter
    @Setter
    private String segmentNum;
    @Getter
    @Setter
    private String startPos;
    @Getter
    @Setter
    private String endPos;
    
    /**
     * Text after the positional fields, with any disk free part removed; getKeyValuePairs splits
     * it into pairs.
     */
    @Getter
    @Setter
    private String infoData;

    /**
     * Everything from "df=" to the end of the info text; parsing cuts it out of infoData and
     * getDisplayLabel appends it again.
     */
    @Getter
    @Setter
    private String diskFreeData;
    /**
     * Raw size token, decoded on demand by getSize; setSize keeps it aligned with size.
     */
    @JsonIgnore
    private volatile String sizeString;
    /**
     * Has no Lombok setter; the custom setSize also rewrites sizeString.
     */
    @Getter
    private Long size;
    @Getter
    @Setter
    private Double capacity;
    @Getter
    @Setter
    private Double free;
    @Getter
    @Setter
    private Double used;
    @Getter
    @Setter
    private Double usedPercent;

    /**
     * Filled from the tasks=[...] entry, whose text also stays inside infoData.
     */
    @Getter
    @Setter
    private List<String> tasks;
    
    @Getter
    @Setter
    private BackupType backupType;

    /**
     * Cache of the pairs that getKeyValuePairs builds from infoData; it is built only while empty.
     */
    @JsonIgnore
    private volatile List<LisInfoKeyValuePair> pairs;

    /**
     * Set by setRawData when the whole raw line matches a mount pattern. It switches
     * parseAbsoluteName to the mount patterns, makes parseInfo return at once, and keeps
     * getDisplayLabel from adding parent or client prefixes.
     */
    @JsonIgnore
    private boolean isMountPath;

    /**
     * Delegates with no client name, so this entry never gets a client prefix.
     */
    public LisInfo(String lisFileName, String rawData) {
        this(lisFileName, rawData, null);
    }

    /**
     * With blank raw data only the file name and client are set, and every parsed field stays
     * null.
     */
    public LisInfo(String lisFileName, String rawData, String clientName) {
        setLisFileName(lisFileName);
        setClientName(clientName);
        if (StringUtils.isNotBlank(rawData)) {
            // setRawData must run first, because it normalizes the line and sets isMountPath,
            // which both parse steps read.
            setRawData(rawData);
            parseAbsoluteName(getRawData());
            parseInfo(getRawData());
        }
    }

    /**
     * Parses absolute path.
     */
    private void parseAbsoluteName(String rawData) {
        // Takes the text between the first and the last double quote as the path; for
        // "\"/home/a.txt\" fN ..." the indices are 1 and 12, giving "/home/a.txt".
        if (StringUtils.isBlank(rawData)) {
            return;
        }
        int beginIndex = StringUtils.indexOf(rawData, QUOTE) + 1;
        int endIndex = StringUtils.lastIndexOf(rawData, QUOTE);
        // beginIndex is 0 when no quote exists, and the order check rejects a single quote as well
        // as an empty pair of quotes.
        if (beginIndex > 0 && endIndex > -1 && beginIndex < endIndex) {
            setPath(rawData.substring(beginIndex, endIndex));
            parseParentPathAndName(getPath());
        }
        // Lines without any quote are tried as mount lines, first in the Linux form, then in the
        // Windows form; a matching mount entry gets type dm.
        if (beginIndex == 0 && endIndex == -1 && isMountPath) {
            Matcher matcher = linuxMountPattern.matcher(rawData);
            assert matcher != null;
            if (matcher.matches()) {
                setPath(matcher.group(1));
                parseParentPathAndName(getPath());
                setType("dm");
                // For the ext4 example above this gives "fstype=ext4,rw,relatime"; the comma is
                // inserted only when options follow.
                setInfoData((StringUtils.isNotBlank(matcher.group(2))
                        ? "fstype=" + matcher.group(2)
                                + (StringUtils.isNotBlank(matcher.group(3)) ? "," : "")
                        : "")
                        + (StringUtils.isNotBlank(matcher.group(3)) ? matcher.group(3) : ""));
            } else {
                matcher = windowsMountPattern.matcher(rawData);
                assert matcher != null;
                if (matcher.matches()) {
                    setPath(matcher.group(2));
                    parseParentPathAndName(getPath());
                    setType("dm");
                    // For "Device: D1, volume: C:, label: sys" the concatenation is "Device: D1,
                    // label: sys", which the replacements turn into "Device=D1,label=sys".
                    String infoData = (StringUtils.isNotBlank(matcher.group(1)) ? matcher.group(1) : "")
                            + (StringUtils.isNotBlank(matcher.group(3)) ? matcher.group(3) : "");
                    if (StringUtils.isNotBlank(infoData)) {
                        setInfoData(StringUtils.replace(StringUtils.replace(infoData, ", ", ","), ": ", "="));
                    }
                }
            }
        }
    }

    /**
     * Parses the parent directory part and the name of absolute paths
     */
    private void parseParentPathAndName(String path) {
        // A blank path keeps the previous parent and name.
        if (StringUtils.isBlank(path)) {
            return;
        }
        // Backslashes become slashes and one trailing slash is dropped, so C:\data\dir\ gives
        // parent "C:/data/" and name "dir".
        String name = path.replace(BACKSLASH, SLASH);
        if (StringUtils.endsWith(name, "/")) {
            name = StringUtils.substring(name, 0, name.length() - 1);
        }
        int nameIndex = StringUtils.lastIndexOf(name, SLASH) + 1;
        // Without any slash, parentPath is left as it was and the whole string becomes the name.
        if (nameIndex > 0) {
            setParentPath(StringUtils.substring(name, 0, nameIndex));
        }
        setName(StringUtils.substring(name, nameIndex));
    }

    /**
     * Expects, after the closing quote and one space, space-separated fields: type, creation date,
     * creation time, modification date and modification time. These are followed by either a
     * segment number with start and end position or a size, and then free-form info text. A "-" in
     * any of these slots means no value.
     */
    private void parseInfo(String rawData) {
        if (StringUtils.isBlank(rawData) || isMountPath) {
            return;
        }
        int length = rawData.length();
        // Skips the closing quote and the single separator after it; if the quote is the last
        // character, the start lies past the end and nothing is parsed.
        int parseStartPos = rawData.lastIndexOf(QUOTE) + 2;
        if (length < parseStartPos) {
            return;
        }
        String stringToParse = rawData.substring(parseStartPos);
        String delim = " ";
        StringTokenizer st = new StringTokenizer(stringToParse, delim);
        int tokensCount = st.size();
        // With fewer than six tokens even the type stays unset.
        if (tokensCount < 6) {
            return;
        }
        setType(st.nextToken());
        String s = st.nextToken();
        creationDateString = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
        s = st.nextToken();
        creationTimeString = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
        s = st.nextToken();
        lastModifiedDateString = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
        s = st.nextToken();
        lastModifiedTimeString = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
        boolean skipSegmentNum = false;

        // zero creation date fields without a modification time carry the size only
        if (StringUtils.isNotBlank(creationDateString) && "0".equals(creationDateString)
                && StringUtils.isNotBlank(creationTimeString) && "0".equals(creationTimeString)
                && StringUtils.isNotBlank(lastModifiedDateString) && lastModifiedDateString.matches("[0-9]+")
                && StringUtils.isBlank(lastModifiedTimeString)) {
            sizeString = lastModifiedDateString; // normalize to size, remove cdate, ctime, mdate

            creationDateString = null;
            creationTimeString = null;
            lastModifiedDateString = null;
            skipSegmentNum = true;
        }

        if (!skipSegmentNum) {
            // Reads the segment number; when the next token is not an integer, that token and the
            // one after it are passed over and the third is used.
            s = st.hasNext() ? st.nextToken() : "";
            if (StringUtils.isNotBlank(s) && !s.matches("-?[0-9]+")) {
                s = st.hasNext() ? st.nextToken() : "";
                s = st.hasNext() ? st.nextToken() : "";
            }
            segmentNum = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
        }
        if (st.hasNext()) {
            if (!skipSegmentNum) {
                s = st.nextToken();
                startPos = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
                // A start token beginning with a comma is already info text, so it is copied into
                // endPos, which the non-positional branch below puts at the head of the info text.
                if (StringUtils.startsWith(startPos, ",")) {
                    endPos = startPos;
                } else {
                    s = st.hasNext() ? st.nextToken() : null;
                    endPos = StringUtils.isNotBlank(s) && !"-".equals(s) ? s : "";
                }
            }
            StringBuilder sb = new StringBuilder();
            boolean selFileMode = false;
            // Only three integer tokens count as a segment and position triple; otherwise
            // segmentNum is read as a size.
            if (StringUtils.isNotBlank(segmentNum) && segmentNum.matches("-?[0-9]+")
                    && StringUtils.isNotBlank(startPos)
                    && startPos.matches("-?[0-9]+")
                    && StringUtils.isNotBlank(endPos)
                    && endPos.matches("-?[0-9]+")) {
                selFileMode = true;
            }

            if (selFileMode) {
                Long startPosLong = null;
                Long endPosLong = null;
                boolean inodeDecoded = false;
                if (st.hasNext()) {
                    // Peeks at the next token without consuming it; Long.decode also accepts hex
                    // and octal forms.
                    String inode = st.getTokenList().get(st.nextIndex());
                    try {
                        Long.decode(inode);
                        inodeDecoded = true;
                    } catch (NumberFormatException e) {
                    }
                }
                // When the peeked token is numeric, the end position is taken as the size, the
                // triple is cleared, and the peeked token plus the two after it are consumed.
                if (inodeDecoded) {
                    try {
                        size = Long.decode(endPos);
                    } catch (NumberFormatException e) {
                    }
                    segmentNum = null;
                    startPos = null;
                    endPos = null;
                    st.next();
                    st.next();
                    st.next();
                } else {
                    try {
                        startPosLong = Long.decode(startPos);
                        endPosLong = Long.decode(endPos);
                    } catch (NumberFormatException e) {
                    }
                    // Otherwise size is the span from start to end, so positions 100 and 612 give
                    // 512; a decode failure leaves size unset.
                    if (startPosLong != null && endPosLong != null) {
                        size = endPosLong - startPosLong;
                    }
                }
            } else {
                // For the padded line "fN - - - - 0 -", segmentNum "0" becomes the size and the
                // empty endPos starts the info text.
                sizeString = segmentNum; // normalize to size, remove segmentNum, startPos
                sb.append(endPos);
                segmentNum = null;
                startPos = null;
                endPos = null;
            }
            // The remaining tokens are rejoined with single spaces.
            while (st.hasNext()) {
                sb.append(" ");
                sb.append(st.nextToken());
            }
            String remainData = sb.toString().trim();
            // For "a=1,df=10/4/6/40" the values 10, 4, 6 and 40 are stored, diskFreeData becomes
            // "df=10/4/6/40", and the info text is cut back to "a=1".
            Matcher matcher = diskFreePattern.matcher(remainData);
            if (matcher.find()) {
                for (int i = 1; i <= 4; i++) {
                    String value = null;
                    try {
                        value = matcher.group(i);
                    } catch (IndexOutOfBoundsException e) {}
                    Double doubleValue = null;
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            doubleValue = Double.parseDouble(value);
                        } catch (NumberFormatException e) {}
                    }
                    // A missing optional fourth group or an unparsable number leaves that field
                    // unchanged.
                    if (doubleValue != null) {
                        switch (i) {
                        case 1:
                            capacity = doubleValue;
                            break;
                        case 2:
                            used = doubleValue;
                            break;
                        case 3:
                            free = doubleValue;
                            break;
                        case 4:
                            usedPercent = doubleValue;
                            break;
                        }
                    }
                }
                setDiskFreeData(StringUtils.substring(remainData, matcher.start()));
                remainData = StringUtils.substring(remainData, 0, matcher.start()); // remove disk free
                if(StringUtils.endsWith(remainData, ",")) {
                    remainData = StringUtils.substring(remainData, 0, remainData.length() - 1); // remove trailing comma
                }
            }

            // Searches the text left after the disk free cut; "tasks=[t1,t2]" yields the list t1,
            // t2, which Arrays.asList makes fixed-size.
            matcher = tasksPattern.matcher(remainData);
            if (matcher.find()) {
                String value = null;
                try {
                    value = matcher.group(1);
                } catch (IndexOutOfBoundsException e) {}
                if (StringUtils.isNotBlank(value)) {
                    setTasks(Arrays.asList(StringUtils.split(value, ',')));
                }
            }
            // The tasks text is not removed, so it stays part of infoData and of its key/value
            // pairs.
            setInfoData(remainData);
            // Calling the lazy getters here fills created, lastModified and size from the stored
            // strings right after parsing.
            getCreated();
            getLastModified();
            getSize();
        }
    }

    /**
     * Also derives parentPath and name; a blank path keeps their previous values.
     */
    public void setPath(String path) {
        this.path = path;
        parseParentPathAndName(path);
    }

    /**
     * Builds the path used for sorting: parentPath is prepended when path does not already start
     * with it, then the client name is prepended when prefixing is on. Path "file.txt" with parent
     * "/home" and client "srv" gives "/srv/home/file.txt".
     */
    @JsonIgnore
    private String getFullPath() {
        String p = getPath();
        if (StringUtils.isNotBlank(parentPath) && !StringUtils.startsWith(p, parentPath)) {
            p = StringUtils.trim(parentPath) + "/" + StringUtils.removeStart(p, "/");
        }
        if (isPrefixWithClient() && StringUtils.isNotBlank(clientName)) {
            p = "/" + StringUtils.trim(clientName) + "/" + StringUtils.removeStart(p, "/");
        }
        return p;
    }

    /**
     * Static counterpart of the quote extraction in parseAbsoluteName; returns null for blank
     * input, for fewer than two quotes, or for an empty quoted part.
     */
    @JsonIgnore
    public static String getPathFromRawData(String rawData) {
        String path = null;
        if (StringUtils.isNotBlank(rawData)) {
            int beginIndex = StringUtils.indexOf(rawData, QUOTE) + 1;
            int endIndex = StringUtils.lastIndexOf(rawData, QUOTE);
            if (beginIndex > 0 && endIndex > -1 && beginIndex < endIndex) {
                path = StringUtils.substring(rawData, beginIndex, endIndex);
            }
        }
        return path;
    }

    /**
     * Returns at least two characters: blank becomes two spaces and a one-letter type gets an
     * underscore, so "d" reads as "d_".
     */
    public String getType() {
        return StringUtils.isNotBlank(type) ? (type.length() >= 2 ? type : type + "_") : "  ";
    }

    @JsonIgnore
    private boolean isPrefixWithClient() {
        return prefixWithClient == null || Boolean.TRUE.equals(prefixWithClient);
    }

    public void setRawData(String rawData) {
        // Appending " 0 -" makes a trailing "fN - - - -" grow from five to seven tokens, so it
        // passes the six-token check in parseInfo and ends with size 0.
        if (StringUtils.endsWith(rawData, "fN - - - -")) {
            rawData += " 0 -";
        }
        // Only the first powerState match is examined, and every occurrence of its text is
        // rewritten to the canonical name unless the state resolves to NONE.
        Matcher matcher = powerStatePattern.matcher(rawData);
        if (matcher.find()) {
            String state = matcher.group(1);
            if (StringUtils.isNotBlank(state)) {
                PowerStateType powerState = PowerStateType.fromString(state);
                if (!PowerStateType.NONE.equals(powerState)) {
                    rawData = StringUtils.replace(rawData, matcher.group(0), "powerState=" + powerState.toString());
                }
            }
        }
        this.rawData = rawData;
        // Both patterns need the whole line to match.
        isMountPath = linuxMountPattern.matcher(rawData).matches()
            || windowsMountPattern.matcher(rawData).matches();
    }

    /**
     * Starts from the raw line and adds, in order, the parent path, a forced parent path and the
     * client name. It then rebuilds the info part from the key/value pairs and re-appends disk
     * free data and tasks.
     */
    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        String label = getRawData();
        // Backslashes are turned into slashes only for this comparison; the label itself keeps its
        // separators.
        if (!isMountPath && StringUtils.isNotBlank(parentPath)
                && !StringUtils.startsWith(StringUtils.replace(label, "\\", "/"), "\"" + parentPath)) {

            label = StringUtils.removeStart(label, "\"");
            String pa = StringUtils.trim(parentPath);

            // For NetWare parents, the directory part of the quoted path is removed from the end
            // of the parent when the parent ends with it, followed by a trailing slash.
            if (StringUtils.startsWithIgnoreCase(parentPath, "/NetWare")) {
                String p = new File(StringUtils.substringBefore(label, "\"")).getParent();
                if (StringUtils.isNotBlank(p)) {
                    pa = StringUtils.removeEnd(StringUtils.removeEnd(pa, RegExUtils.replaceAll(p, "\\\\", "/")), "/");
                }
            }

            label = "\"" + pa + "/" + StringUtils.removeStart(label, "/");
        }
        if (StringUtils.isNotBlank(forcedParentPath)
                && !StringUtils.startsWith(StringUtils.replace(label, "\\", "/"),
                        "\"" + forcedParentPath)) {
            label = StringUtils.removeStart(label, "\"");
            // Keeps only the text after the quoted name, that is, the fields following the path.
            label = StringUtils.substringAfter(label, "/" + StringUtils.trim(name) + "\"");
            // The last segment of parentPath serves as datastore only when it has the form "[name]
            // rest"; "/vm/[ds1] folder/" yields "[ds1] folder".
            String datastore = StringUtils
                    .substringAfterLast(StringUtils.removeEnd(parentPath, "/"), "/");
            if (StringUtils.isBlank(datastore) || !datastore.matches("\\[[^\\]]+\\]\\s+.*")) {
                datastore = null;
            }
            // drop a trailing drive segment of the forced parent path that the name already starts with
            String fpp = forcedParentPath;
            int indexLastSlash = StringUtils.lastIndexOf(fpp, "/");
            // For forced parent "/srv/C:" and a name starting with "C:", the segment "C:" is
            // dropped, leaving "/srv".
            if (!StringUtils.endsWith(fpp, "/") && indexLastSlash > 0) {
                String lastSegment = StringUtils.substring(fpp, indexLastSlash + 1);
                if (StringUtils.startsWith(name, lastSegment) && StringUtils.endsWith(lastSegment, ":")) {
                    fpp = StringUtils.substring(fpp, 0, indexLastSlash);
                }
            }
            // dH entries get an "ESX_HOST:/" segment before the name.
            label = "\"" + StringUtils.trim(StringUtils.removeEnd(fpp, "/")) + "/"
                    + (StringUtils.isNotBlank(datastore) ? StringUtils.trim(datastore) + "/" : "")
                    + (StringUtils.equals(type, "dH") ? "ESX_HOST:/" : "")
                    + StringUtils.trim(name) + "\"" + label;

        }
        // Mount entries never get the client prefix, and neither do labels that already start with
        // the client name, with or without a leading slash.
        if (!isMountPath && isPrefixWithClient() && StringUtils.isNotBlank(clientName)
                && !StringUtils.startsWithAny(label, "\"" + clientName + "/", "\"/" + clientName + "/")) {
            label = StringUtils.removeStart(label, "\"");
            label = StringUtils.removeStart(label, "/");
            label = "\"/" + StringUtils.trim(clientName) + "/" + label;
        }
        // Splits once at the first " - ," marker; the text after it is replaced by the display
        // labels of the parsed pairs, leaving out blank or bare "=" entries.
        String[] parts = StringUtils.splitByWholeSeparator(label, " - ,", 2);
        if (ArrayUtils.isNotEmpty(parts) && ArrayUtils.getLength(parts) == 2) {
            label = parts[0] + " - ,";

            List<LisInfoKeyValuePair> pairs = getKeyValuePairs();
            if (CollectionUtils.isNotEmpty(pairs)) {
                List<String> pairStrings = pairs.stream()
                        .map(LisInfoKeyValuePair::getDisplayLabel).filter(
                                (s) -> StringUtils.isNotBlank(s) && !StringUtils.equals(s, "="))
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(pairStrings)) {
                    label += String.join(",", pairStrings);
                }
            }
        }
        // parseInfo cut the disk free text out of infoData, so the rebuilt label lacks it unless
        // it is added back here.
        if (StringUtils.isNotBlank(getDiskFreeData()) && !StringUtils.contains(label, getDiskFreeData())) { // add disk free data
            label += (StringUtils.endsWith(label, ",") ? "" : ",") + StringUtils.trim(getDiskFreeData());
        }
        // Tasks are added only when no "tasks=" text is present yet.
        if (CollectionUtils.isNotEmpty(getTasks()) && !StringUtils.contains(label, "tasks=")) { // add tasks
            label += (StringUtils.endsWith(label, ",") ? "" : ",") 
                    + "tasks=["+String.join(",", getTasks())+ "]";
        }
        return label;
    }

    /**
     * Get file creation datetime as {@link Date} object or null
     */
    public Date getCreated() {
        // Converts the stored date and time once both are present and keeps the result; if
        // HumanDate returns null, the conversion is tried again on the next call.
        if (created == null && StringUtils.isNotBlank(creationDateString)
                && StringUtils.isNotBlank(creationTimeString)) {
            created = HumanDate.toDate(creationDateString + " " + creationTimeString);
        }
        return created;
    }

    /**
     * Get file "last modified" datetime as {@link Date} object or null
     */
    public Date getLastModified() {
        // Works like getCreated, on the modification date and time.
        if (lastModified == null && StringUtils.isNotBlank(lastModifiedDateString)
                && StringUtils.isNotBlank(lastModifiedTimeString)) {
            lastModified = HumanDate.toDate(lastModifiedDateString + " " + lastModifiedTimeString);
        }
        return lastModified;
    }

    /**
     * Get file size as {@link Long} value or null
     */
    public Long getSize() {
        // Long.decode accepts decimal, hex such as 0x10 (16) and leading-zero octal; an unparsable
        // string leaves size null and is retried on each call.
        if (size == null && StringUtils.isNotBlank(sizeString)) {
            try {
                size = Long.decode(sizeString);
            } catch (NumberFormatException e) {
            }
        }
        return size;
    }
    
    public void setSize(Long size) {
        this.size = size;
        // Clearing sizeString along with size keeps getSize from decoding an old string after
        // setSize(null).
        this.sizeString = size != null ? size.toString() : null;
    }

    @JsonIgnore
    public boolean hasKeyValuePair(String key) {
        // Matches the first pair whose key equals the given one exactly, case included.
        Optional<LisInfoKeyValuePair> pair = getKeyValuePairs().stream().filter(p -> StringUtils.equals(key, p.getKey())).findFirst();
        return pair.isPresent();
    }

    @JsonIgnore
    public String getKeyValuePair(String key) {
        Optional<LisInfoKeyValuePair> pair = getKeyValuePairs().stream().filter(p -> StringUtils.equals(key, p.getKey())).findFirst();
        // Returns null both when the key is missing and when its value is blank.
        return pair.isPresent() && StringUtils.isNotBlank(pair.get().getValue()) ? pair.get().getValue() : null;
    }

    @JsonIgnore
    public List<LisInfoKeyValuePair> getKeyValuePairs() {
        // Builds the list only while the cache is empty and infoData is not blank, then stores it
        // as unmodifiable.
        if (CollectionUtils.isEmpty(pairs) && StringUtils.isNotBlank(infoData)) {
            pairs = new ArrayList<>();
            List<String> candidates = TextUtils.splitByCommaNotInQuoteOrList(infoData);
    
            if (CollectionUtils.isNotEmpty(candidates)) {
                for (String candidate : candidates) {
                    if (StringUtils.isBlank(candidate)) {
                        continue;
                    }
                    LisInfoKeyValuePair pair = new LisInfoKeyValuePair();
                    // A leading flag word followed by more text becomes a key-only pair, and the
                    // rest of the candidate is parsed as its own pair, so "hidden a=1" yields the
                    // key hidden and the key a with value 1.
                    String keyword = getKeywordFromStartOfString(candidate);
                    if (StringUtils.isNotBlank(keyword)) {
                        LisInfoKeyValuePair p = new LisInfoKeyValuePair();
                        p.setKey(keyword);
                        pairs.add(p);
                        candidate = StringUtils.trim(StringUtils.substring(candidate, StringUtils.length(keyword)));
                    }
    
                    if (StringUtils.isNotBlank(candidate)) {
                        // Splits at the first colon or equals sign, so "size:10" gives key size
                        // and value 10, and "x" gives key x without a value.
                        String[] parts = candidate.split("[:=]", 2);
                        if (ArrayUtils.isNotEmpty(parts)) {
                            pair.setKey(StringUtils.trim(parts[0]));
                            if (ArrayUtils.getLength(parts) > 1) {
                                pair.setValue(StringUtils.trim(parts[1]));
                            }
                            pairs.add(pair);
                        }
                    }
                }
            }
            pairs = Collections.unmodifiableList(pairs);
        }
        // Callers never get null; a blank infoData gives an empty list.
        return CollectionUtils.isNotEmpty(pairs) ? pairs : Collections.emptyList();
    }

    /**
     * Returns the lowercased first word of a candidate that starts with one of the flag names and
     * has more text after that word, else null; a lone "hidden" therefore returns null and is
     * parsed as a plain key.
     */
    private String getKeywordFromStartOfString(String candidate) {
        String kw = null;
        String s = StringUtils.lowerCase(candidate);

        if (StringUtils.startsWithAny(s, "not_saveable", "not_selectable", "single_selection", "not_expandable",
                "exclude_only", "hidden")) {
            String k = StringUtils.substringBefore(s, " ");
            if (StringUtils.isNotBlank(k)) {
                String s2 = StringUtils.substringAfter(s, k);
                if (StringUtils.isNotBlank(StringUtils.trim(s2))) {
                    kw = k;
                }
            }
        }
        return kw;
    }
}
