/*
 * Holds the full settings of one restore task as a mutable bean: what to restore (saveset,
 * selected files, filter, exclude), where to (client, target path/server/folder), how (mode,
 * overwrite, tree type, crypt), credentials and comments. The task's name is its identity: getPK
 * and getDisplayLabel return it, and the shared comparator orders tasks by it. The OVal
 * annotations declare limits that a validator checks; the setters themselves store any value, null
 * included. Jackson annotations hide the static members and the key/label getters from JSON and
 * cut the client down to a few properties. Only getMode, setClientId and getClientId do more than
 * read or write a field.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.interfaces.ICredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.CryptFlagType;
import de.dorrora.sesam.model.type.PrePost;
import de.dorrora.sesam.model.type.RestoreMode;
import de.dorrora.sesam.model.type.RestoreOptions;
import de.dorrora.sesam.model.type.RestoreOverwriteMode;
import de.dorrora.sesam.model.type.RestoreTreeType;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

public class RestoreTasks extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity,
	ICredentialsProvider {

    @JsonIgnore
    private static final long serialVersionUID = 7524843308053116456L;

    /**
     * Handles nulls before names. The same reference, or two non-null tasks that both have a null
     * name, give 0. If o1 is null or has no name, the result is -1. If o1 has a name but o2 is
     * null or has none, the result is 1. Only two named tasks reach the string comparison.
     */
    @JsonIgnore
    private static final Comparator<RestoreTasks> comparator = ((o1, o2) -> {
	if (o1 == o2) {
	    return 0;
	}
	if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
	    return 0;
	}
	if (o1 != null && o1.getName() != null) {
	    if (o2 != null && o2.getName() != null) {
		// Boolean.getBoolean is true only when that system property is set to "true", ignoring
		// case. The property is read on every comparison, so changing it affects later sorts.
		// Example: o1 "a", o2 "B": compareTo gives 97-66=31, so "B" sorts first.
		// compareToIgnoreCase compares 'a' with 'b' and gives -1, so "a" sorts first.
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
	    } else {
		return 1;
	    }
	} else {
	    return -1;
	}
    });

    /**
     * Returns the one shared, stateless comparator, so callers can reuse it freely across sorts.
     */
    @JsonIgnore
    public static Comparator<RestoreTasks> sorter() {
	return comparator;
    }

    @NotNull
    @Length(max = 128)
    @MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
    private String name;
    /**
     * Starts as a fresh Results, so getResult is non-null unless setResult(null) is called.
     */
    private de.dorrora.sesam.model.Results result = new Results();
    @NotNull
    private de.dorrora.sesam.model.type.RestoreOptions type;
    private Boolean genmode;
    @Length(max = 32)
    private String listmode;
    @Length(max = 1)
    private String mapMode;
    @NotNull
    private de.dorrora.sesam.model.type.RestoreTreeType treeType = de.dorrora.sesam.model.type.RestoreTreeType.DEEP;
    private de.dorrora.sesam.model.type.RestoreMode mode;
    private de.dorrora.sesam.model.type.RestoreOverwriteMode overwrite;
    private Boolean rename;
    private Boolean original;
    @Length(max = 255)
    private String recover;
    @Length(max = 64)
    private String onlinemode;
    @Length(max = 64)
    private String startmode;
    @Length(max = 255)
    private String attachClient;
    @NotNull
    @JsonIncludeProperties({ "id", "name", "location", "operSystem", "permit" })
    private Clients client;
    private String dataMover;
    private Long dataMoverId;
    private Boolean immutableFlags;
    @Length(max = 2048)
    private String mountPath;
    @NotNull
    @Length(max = 2048)
    private String targetPath;
    @Length(max = 64)
    private String targetServer;
    private String targetStore;
    @Length(max = 2048)
    private String targetFolder;
    @Length(max = 2048)
    private String targetNetwork;
    @Length(max = 2048)
    private String targetResource;
    private Boolean template;
    private Boolean dumpFlag;
    private Boolean pathFlag;
    private Boolean subtaskFlag;
    @Length(max = 32)
    private String verify;
    private String parentTask;
    private Long driveNum;
    private String ifaceName;
    @Length(max = 255)
    private String mediaPool;
    @Length(max = 2048)
    private String filter;
    @Length(max = 1024)
    private String relocSource;
    @Length(max = 1024)
    private String exclude;
    private PrePost rPrepost;
    private Date makeStamp;
    private Long eol;
    @Length(max = 64)
    private String restoreCmd;
    @Length(max = 255)
    private String options;
    @Length(max = 512)
    private String srvOptions;
    private de.dorrora.sesam.model.type.CryptFlagType cryptFlag;
    @Length(max = 128)
    private String cryptKey;
    @NotNull
    @Length(max = 255)
    private String userName = System.getProperty("user.name");
    @Length(max = 255)
    private String username;
    @Length(max = 512)
    private String password;
    /**
     * Together with credentialUuid, this backs the ICredentialsProvider overrides further down.
     */
    private Long credentialId;
    @Length(max = 40)
    private String credentialUuid;
    @Length(max = 1024)
    private String sepcomment;
    @Length(max = 1024)
    private String usercomment;
    private Date mtime;
    @Length(max = 1024)
    private String selFile;
    private String savesetId;
    private List<LisInfo> selectedFiles;
    /**
     * The v2 options object, unrelated to the `type` field even though both types are named
     * RestoreOptions.
     */
    private de.dorrora.sesam.model.v2.RestoreOptions restoreOptions;

    /**
     * Sets only the name; result, treeType and userName keep their field defaults, and every other
     * field stays null.
     */
    public RestoreTasks(String name) {
	super();
	this.name = name;
    }

    /**
     * Maps a null field to RestoreMode.NONE, so callers never get null. The field itself stays
     * null, so setMode(null) and setMode(NONE) read back the same.
     */
    public de.dorrora.sesam.model.type.RestoreMode getMode() {
	return this.mode != null ? this.mode : de.dorrora.sesam.model.type.RestoreMode.NONE;
    }

    public PrePost getrPrepost() {
	return rPrepost;
    }

    public void setrPrepost(PrePost rPrepost) {
	this.rPrepost = rPrepost;
    }

    public String getUserName() {
	return userName;
    }

    public void setUserName(String userName) {
	this.userName = userName;
    }

    public String getUsername() {
	return username;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    /**
     * Builds a Clients from the id only when no client is set yet. A null id, or any call after a
     * client exists, leaves the current client untouched. To replace a client, use setClient.
     */
    public void setClientId(Long clientId) {
	if (clientId != null && this.client == null) {
	    this.client = new Clients(clientId);
	}

    }

    /**
     * Returns null when no client is set; otherwise it is whatever id the client object reports.
     */
    public Long getClientId() {
	return this.client != null ? this.client.getId() : null;
    }

    /**
     * The name is the key, so setName also changes the task's identity.
     */
    @JsonIgnore
    @Override
    public String getPK() {
	return name;
    }

    @JsonIgnore
    @Override
    public String getDisplayLabel() {
	return this.name;
    }

    @Override
    public String getName() {
	return name;
    }

    public Results getResult() {
	return result;
    }

    public de.dorrora.sesam.model.type.RestoreOptions getType() {
	return type;
    }

    public Boolean getGenmode() {
	return genmode;
    }

    public String getListmode() {
	return listmode;
    }

    public String getMapMode() {
	return mapMode;
    }

    public de.dorrora.sesam.model.type.RestoreTreeType getTreeType() {
	return treeType;
    }

    public de.dorrora.sesam.model.type.RestoreOverwriteMode getOverwrite() {
	return overwrite;
    }

    public Boolean getRename() {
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

    public String getAttachClient() {
	return attachClient;
    }

    public Clients getClient() {
	return client;
    }

    public String getDataMover() {
	return dataMover;
    }

    public Long getDataMoverId() {
	return dataMoverId;
    }

    public Boolean getImmutableFlags() {
	return immutableFlags;
    }

    public String getMountPath() {
	return mountPath;
    }

    public String getTargetPath() {
	return targetPath;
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

    public Boolean getTemplate() {
	return template;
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

    public String getParentTask() {
	return parentTask;
    }

    public Long getDriveNum() {
	return driveNum;
    }

    public String getIfaceName() {
	return ifaceName;
    }

    public String getMediaPool() {
	return mediaPool;
    }

    public String getFilter() {
	return filter;
    }

    public String getRelocSource() {
	return relocSource;
    }

    public String getExclude() {
	return exclude;
    }

    public Date getMakeStamp() {
	return makeStamp;
    }

    public Long getEol() {
	return eol;
    }

    public String getRestoreCmd() {
	return restoreCmd;
    }

    public String getOptions() {
	return options;
    }

    public String getSrvOptions() {
	return srvOptions;
    }

    public de.dorrora.sesam.model.type.CryptFlagType getCryptFlag() {
	return cryptFlag;
    }

    public String getCryptKey() {
	return cryptKey;
    }

    public String getPassword() {
	return password;
    }

    @Override
    public Long getCredentialId() {
	return credentialId;
    }

    @Override
    public String getCredentialUuid() {
	return credentialUuid;
    }

    public String getSepcomment() {
	return sepcomment;
    }

    public String getUsercomment() {
	return usercomment;
    }

    @Override
    public Date getMtime() {
	return mtime;
    }

    public String getSelFile() {
	return selFile;
    }

    public String getSavesetId() {
	return savesetId;
    }

    public List<LisInfo> getSelectedFiles() {
	return selectedFiles;
    }

    public de.dorrora.sesam.model.v2.RestoreOptions getRestoreOptions() {
	return restoreOptions;
    }

    /**
     * Changes the primary key as well, since getPK returns this field.
     */
    public void setName(String name) {
	this.name = name;
    }

    public void setResult(de.dorrora.sesam.model.Results result) {
	this.result = result;
    }

    public void setType(de.dorrora.sesam.model.type.RestoreOptions type) {
	this.type = type;
    }

    public void setGenmode(Boolean genmode) {
	this.genmode = genmode;
    }

    public void setListmode(String listmode) {
	this.listmode = listmode;
    }

    public void setMapMode(String mapMode) {
	this.mapMode = mapMode;
    }

    public void setTreeType(de.dorrora.sesam.model.type.RestoreTreeType treeType) {
	this.treeType = treeType;
    }

    public void setMode(de.dorrora.sesam.model.type.RestoreMode mode) {
	this.mode = mode;
    }

    public void setOverwrite(de.dorrora.sesam.model.type.RestoreOverwriteMode overwrite) {
	this.overwrite = overwrite;
    }

    public void setRename(Boolean rename) {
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

    public void setAttachClient(String attachClient) {
	this.attachClient = attachClient;
    }

    public void setClient(Clients client) {
	this.client = client;
    }

    public void setDataMover(String dataMover) {
	this.dataMover = dataMover;
    }

    public void setDataMoverId(Long dataMoverId) {
	this.dataMoverId = dataMoverId;
    }

    public void setImmutableFlags(Boolean immutableFlags) {
	this.immutableFlags = immutableFlags;
    }

    public void setMountPath(String mountPath) {
	this.mountPath = mountPath;
    }

    public void setTargetPath(String targetPath) {
	this.targetPath = targetPath;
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

    public void setTemplate(Boolean template) {
	this.template = template;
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

    public void setParentTask(String parentTask) {
	this.parentTask = parentTask;
    }

    public void setDriveNum(Long driveNum) {
	this.driveNum = driveNum;
    }

    public void setIfaceName(String ifaceName) {
	this.ifaceName = ifaceName;
    }

    public void setMediaPool(String mediaPool) {
	this.mediaPool = mediaPool;
    }

    public void setFilter(String filter) {
	this.filter = filter;
    }

    public void setRelocSource(String relocSource) {
	this.relocSource = relocSource;
    }

    public void setExclude(String exclude) {
	this.exclude = exclude;
    }

    public void setMakeStamp(Date makeStamp) {
	this.makeStamp = makeStamp;
    }

    public void setEol(Long eol) {
	this.eol = eol;
    }

    public void setRestoreCmd(String restoreCmd) {
	this.restoreCmd = restoreCmd;
    }

    public void setOptions(String options) {
	this.options = options;
    }

    public void setSrvOptions(String srvOptions) {
	this.srvOptions = srvOptions;
    }

    public void setCryptFlag(de.dorrora.sesam.model.type.CryptFlagType cryptFlag) {
	this.cryptFlag = cryptFlag;
    }

    public void setCryptKey(String cryptKey) {
	this.cryptKey = cryptKey;
    }

    /**
     * The password is kept as given; the only constraint declared on it is the 512-character
     * limit.
     */
    public void setPassword(String password) {
	this.password = password;
    }

    @Override
    public void setCredentialId(Long credentialId) {
	this.credentialId = credentialId;
    }

    @Override
    public void setCredentialUuid(String credentialUuid) {
	this.credentialUuid = credentialUuid;
    }

    public void setSepcomment(String sepcomment) {
	this.sepcomment = sepcomment;
    }

    public void setUsercomment(String usercomment) {
	this.usercomment = usercomment;
    }

    public void setMtime(Date mtime) {
	this.mtime = mtime;
    }

    public void setSelFile(String selFile) {
	this.selFile = selFile;
    }

    public void setSavesetId(String savesetId) {
	this.savesetId = savesetId;
    }

    public void setSelectedFiles(List<LisInfo> selectedFiles) {
	this.selectedFiles = selectedFiles;
    }

    public void setRestoreOptions(de.dorrora.sesam.model.v2.RestoreOptions restoreOptions) {
	this.restoreOptions = restoreOptions;
    }

    public RestoreTasks() {
	super();
    }

}
