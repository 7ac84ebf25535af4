package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.Clients;
import de.dorrora.sesam.model.RestoreEvents;
import de.dorrora.sesam.model.RestoreTasks;
import de.dorrora.sesam.model.Results;
import de.dorrora.sesam.model.Schedules;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.type.CryptFlagType;
import de.dorrora.sesam.model.type.PrePost;
import de.dorrora.sesam.model.type.RestoreMode;
import de.dorrora.sesam.model.type.RestoreOptions;
import de.dorrora.sesam.model.type.RestoreOverwriteMode;
import de.dorrora.sesam.model.type.RestoreTreeType;

import java.io.Serializable;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Carries the parameters of one restore and converts them into a RestoreTasks entity and a
 * RestoreEvents entity. Fields marked with SesamParameter are bound to a one-letter option. Fields
 * without it (rename, mode, overwrite, schedules) are set only through setters.
 */
public class RestoreDto implements Serializable, INamedEntity {
	private static final long serialVersionUID = 7524843308053116456L;

	/**
	 * Required, at most 49 characters. It becomes the task name and is also the name by which the
	 * restore event refers to the task.
	 */
	@NotNull
	@Length(max=49)
	@SesamParameter(shortFields = "T", description = "Model.RestoreEvents.Description.RestoreTask")
	private String name;

	@SesamParameter(shortFields = "l", description = "Model.RestoreTasks.Description.Type", defaultValue = "f ")
	private RestoreOptions type;

	@SesamParameter(shortFields = "G", description = "Model.RestoreTasks.Description.Genmode")
	private Boolean genmode;

	@SesamParameter(shortFields = "t", stringEnum = true, description = "Model.RestoreTasks.Description.TreeType", defaultValue = "d")
	private RestoreTreeType treeType;

	@SesamParameter(shortFields = "s", target = "name", description = "Model.RestoreTasks.Description.Result")
	private Results result;

	@SesamParameter(shortFields = "d", description = "Model.RestoreTasks.Description.Drive")
	private Long driveNum;

	@SesamParameter(shortFields = "o", description = "Model.RestoreTasks.Description.Options")
	private String options;

	@NotNull
	@SesamParameter(shortFields = "c", target = "name", description = "Model.RestoreTasks.Description.Client")
	private Clients client;

	@NotNull
	@Length(max=1024)
	@SesamParameter(shortFields = "R", description = "Model.RestoreTasks.Description.TargetPath")
	private String targetPath;

	@SesamParameter(shortFields = "S", description = "Model.RestoreTasks.Description.IFace")
	private String ifaceName;

	@Length(max=255)
	@SesamParameter(shortFields = "F", description = "Model.RestoreTasks.Description.Filter")
	private String filter;

	@SesamParameter(shortFields = "P", stringEnum = true, description = "Model.RestoreTasks.Description.RPrepost")
	private PrePost rPrepost;

	@Length(max=128)
	@SesamParameter(shortFields = "i", description = "Model.RestoreTasks.Description.Usercomment")
	private String usercomment;

	@SesamParameter(shortFields = "D", description = "Model.Dto.RestoreDto.Description.SesamDate")
	private Date sesamDate;

	@SesamParameter(shortFields = "j", description = "Model.RestoreTasks.Description.Task")
	private String task;

	@SesamParameter(shortFields = "n", description = "Model.Dto.RestoreDto.Description.Cnt")
	private Long cnt;

	@SesamParameter(shortFields = "f", description = "Model.RestoreTasks.Description.SelFile")
	private String selFile;

	@SesamParameter(shortFields = "r", description = "Model.RestoreTasks.Description.TargetStore")
	private String targetDatastore;

	@SesamParameter(shortFields = "M", description = "Model.RestoreTasks.Description.Original")
	private Boolean original;

	@Length(max=64)
	@SesamParameter(shortFields = "a", description = "Model.RestoreTasks.Description.Recover")
	private String recover;

	@Length(max=64)
	@SesamParameter(shortFields = "E", description = "Model.RestoreTasks.Description.TargetServer")
	private String targetServer;

	@SesamParameter(shortFields = "V", description = "Model.Dto.RestoreDto.Description.Verify")
	private String verify;

	/**
	 * Usually set as a side effect of setRestoreMode. If it is still null, toRestoreTasks sends
	 * FALSE.
	 */
	private Boolean rename;

	private RestoreMode mode;

	/**
	 * Usually set as a side effect of setRestoreMode. If it is still null, toRestoreTasks sends
	 * NO_OVERWRITE.
	 */
	private RestoreOverwriteMode overwrite;

	@SesamParameter(shortFields = "m", description = "Model.RestoreEvents.Description.MediaPool")
	private String mediaPool;

	@SesamParameter(shortFields = "@", description = "Model.Description.FollowUpEvent", cliCommandType = "restore")
	private String followUp;

	@SesamParameter(shortFields = "O", description = "Model.RestoreTasks.Description.Mode")
	private RestoreMode restoreMode;

	@Length(max=1024)
	@SesamParameter(shortFields = "e", description = "Model.Dto.RestoreDto.Description.Eol")
	private Long eol;

	@SesamParameter(shortFields = "q", description = "Model.Dto.RestoreDto.Description.UseLastSuccessfulBackup")
	private Boolean useLastSuccessfulBackup;

	@SesamParameter(shortFields = "Q", description = "Model.RestoreTasks.Description.PathFlag")
	private Boolean pathFlag;

	@SesamParameter(shortFields = "U", description = "Model.RestoreTasks.Description.DumpFlag")
	private Boolean dumpFlag;

	@Length(max=2048)
	@SesamParameter(shortFields = "H", description = "Model.RestoreTasks.Description.TargetFolder")
	private String targetFolder;

	@Length(max=2048)
	@SesamParameter(shortFields = "L", description = "Model.RestoreTasks.Description.TargetResource")
	private String targetResource;

	@Length(max=2048)
	@SesamParameter(shortFields = "N", description = "Model.RestoreTasks.Description.TargetNetwork")
	private String targetNetwork;

	@SesamParameter(shortFields = "C", stringEnum = true, description = "Model.RestoreTasks.Description.CryptFlag")
	private CryptFlagType cryptFlag;

	@SesamParameter(shortFields = "K", description = "Model.RestoreTasks.Description.DataMover")
	private String dataMover;

	@SesamParameter(shortFields = "k", description = "Model.RestoreTasks.Description.CryptKey")
	private String cryptKey;

	/**
	 * Not copied by toRestoreTasks or toRestoreEvents.
	 */
	private Schedules schedules;

        /**
         * Stores the mode and derives overwrite and rename from it. Any later setOverwrite or
         * setRename call replaces these derived values, so the order of calls matters. A null
         * mode, or a value not listed here, leaves the previous overwrite and rename untouched.
         */
        public void setRestoreMode(RestoreMode restoreMode) {
		this.restoreMode = restoreMode;
		if (restoreMode == null) {
			return;
		}

		switch (restoreMode) {
		case OVERWRITE:
			setOverwrite(RestoreOverwriteMode.OVERWRITE);
			setRename(Boolean.FALSE);
			break;
		case OVERWRITE_NEWER:
			setOverwrite(RestoreOverwriteMode.OVERWRITE_NEWER);
			setRename(Boolean.FALSE);
			break;
		case OVERWRITE_OLDER:
			setOverwrite(RestoreOverwriteMode.OVERWRITE_OLDER);
			setRename(Boolean.FALSE);
			break;
		case NO_OVERWRITE:
			setOverwrite(RestoreOverwriteMode.NO_OVERWRITE);
			setRename(Boolean.FALSE);
			break;
		// A new version is restored without overwriting: the existing file stays and the restored
		// one is renamed.
		case NEW_VERSION:
			setOverwrite(RestoreOverwriteMode.NO_OVERWRITE);
			setRename(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new RestoreTasks from this DTO's fields. This changes the DTO itself. If no result
	 * is set, a new Results is created and kept here. The task, cnt and sesamDate are then written
	 * into that same object, and the object is shared with the returned task. The fields selFile,
	 * useLastSuccessfulBackup, restoreMode, followUp and schedules are not copied. restoreMode
	 * reaches the task only through the overwrite and rename values it produced.
	 */
	public RestoreTasks toRestoreTasks() {
            // Creating the Results here means task, cnt and sesamDate always have somewhere to go,
            // even when no result was given.
            if(result==null) {
                result=new Results();
            }
		RestoreTasks t = new RestoreTasks();
		t.setName(name);
		t.setType(type);
		t.setGenmode(genmode);
		t.setTreeType(treeType);
		
		//results
                result.setTask(task);
                result.setCnt(cnt);
                result.setSesamDate(sesamDate);
		t.setResult(result);
		
		t.setDriveNum(driveNum);
		t.setOptions(options);
		t.setClient(client);
		t.setIfaceName(ifaceName);
		t.setMediaPool(mediaPool);
		t.setFilter(filter);
		t.setrPrepost(rPrepost);
		t.setUsercomment(usercomment);
		t.setOriginal(original);
		t.setRecover(recover);
		t.setVerify(verify);
		// With no restore mode chosen, the default is to keep existing files and not rename the
		// restored ones.
		t.setOverwrite(overwrite != null ? overwrite : RestoreOverwriteMode.NO_OVERWRITE);
		t.setMode(mode);
		t.setRename(rename != null ? rename : Boolean.FALSE);
		t.setEol(eol);
		t.setPathFlag(pathFlag);
		t.setDumpFlag(dumpFlag);
		t.setTargetStore(targetDatastore);
		t.setTargetFolder(targetFolder);
		t.setTargetNetwork(targetNetwork);
		t.setTargetPath(targetPath);
		t.setTargetResource(targetResource);
		t.setTargetServer(targetServer);
		t.setCryptFlag (cryptFlag);
		t.setDataMover(dataMover);
		t.setCryptKey(cryptKey);
		return t;
	}

	/**
	 * Builds a restore event. It points to its task by name only, not by object, so name must
	 * match the task created by toRestoreTasks. Only name, followUp and mediaPool are carried
	 * over.
	 */
	public RestoreEvents toRestoreEvents() {
		RestoreEvents e = new RestoreEvents();

		e.setRestoreTask(name);
		e.setFollowUp(followUp);
		e.setMediaPool(mediaPool);

		return e;
	}

	public PrePost getrPrepost() {
		return rPrepost;
	}


	public void setrPrepost(PrePost rPrepost) {
		this.rPrepost = rPrepost;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public RestoreOptions getType() {
		return type;
	}

	/**
	 * @return the genmode
	 */
	public Boolean getGenmode() {
		return genmode;
	}

	/**
	 * @return the treeType
	 */
	public RestoreTreeType getTreeType() {
		return treeType;
	}

	/**
	 * @return the result
	 */
	public Results getResult() {
		return result;
	}

	/**
	 * @return the driveNum
	 */
	public Long getDriveNum() {
		return driveNum;
	}

	/**
	 * @return the options
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * @return the client
	 */
	public Clients getClient() {
		return client;
	}

	/**
	 * @return the targetPath
	 */
	public String getTargetPath() {
		return targetPath;
	}

	/**
	 * @return the ifaceName
	 */
	public String getIfaceName() {
		return ifaceName;
	}

	/**
	 * @return the filter
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the sesamDate
	 */
	public Date getSesamDate() {
		return sesamDate;
	}

	/**
	 * @return the task
	 */
	public String getTask() {
		return task;
	}

	/**
	 * @return the cnt
	 */
	public Long getCnt() {
		return cnt;
	}

	/**
	 * @return the selFile
	 */
	public String getSelFile() {
		return selFile;
	}

	/**
	 * @return the targetDatastore
	 */
	public String getTargetDatastore() {
		return targetDatastore;
	}

	/**
	 * @return the original
	 */
	public Boolean getOriginal() {
		return original;
	}

	/**
	 * @return the recover
	 */
	public String getRecover() {
		return recover;
	}

	/**
	 * @return the targetServer
	 */
	public String getTargetServer() {
		return targetServer;
	}

	/**
	 * @return the verify
	 */
	public String getVerify() {
		return verify;
	}

	/**
	 * @return the rename
	 */
	public Boolean getRename() {
		return rename;
	}

	/**
	 * @return the mode
	 */
	public RestoreMode getMode() {
		return mode;
	}

	/**
	 * @return the overwrite
	 */
	public RestoreOverwriteMode getOverwrite() {
		return overwrite;
	}

	/**
	 * @return the mediaPool
	 */
	public String getMediaPool() {
		return mediaPool;
	}

	/**
	 * @return the followUp
	 */
	public String getFollowUp() {
		return followUp;
	}

	/**
	 * @return the restoreMode
	 */
	public RestoreMode getRestoreMode() {
		return restoreMode;
	}

	/**
	 * @return the eol
	 */
	public Long getEol() {
		return eol;
	}

	/**
	 * @return the useLastSuccessfulBackup
	 */
	public Boolean getUseLastSuccessfulBackup() {
		return useLastSuccessfulBackup;
	}

	/**
	 * @return the pathFlag
	 */
	public Boolean getPathFlag() {
		return pathFlag;
	}

	/**
	 * @return the dumpFlag
	 */
	public Boolean getDumpFlag() {
		return dumpFlag;
	}

	/**
	 * @return the targetFolder
	 */
	public String getTargetFolder() {
		return targetFolder;
	}

	/**
	 * @return the targetResource
	 */
	public String getTargetResource() {
		return targetResource;
	}

	/**
	 * @return the targetNetwork
	 */
	public String getTargetNetwork() {
		return targetNetwork;
	}

	/**
	 * @return the cryptFlag
	 */
	public CryptFlagType getCryptFlag() {
		return cryptFlag;
	}

	/**
	 * @return the dataMover
	 */
	public String getDataMover() {
		return dataMover;
	}

	/**
	 * @return the cryptKey
	 */
	public String getCryptKey() {
		return cryptKey;
	}

	/**
	 * @return the schedules
	 */
	public Schedules getSchedules() {
		return schedules;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(RestoreOptions type) {
		this.type = type;
	}

	/**
	 * @param genmode the genmode to set
	 */
	public void setGenmode(Boolean genmode) {
		this.genmode = genmode;
	}

	/**
	 * @param treeType the treeType to set
	 */
	public void setTreeType(RestoreTreeType treeType) {
		this.treeType = treeType;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(Results result) {
		this.result = result;
	}

	/**
	 * @param driveNum the driveNum to set
	 */
	public void setDriveNum(Long driveNum) {
		this.driveNum = driveNum;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * @param client the client to set
	 */
	public void setClient(Clients client) {
		this.client = client;
	}

	/**
	 * @param targetPath the targetPath to set
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * @param ifaceName the ifaceName to set
	 */
	public void setIfaceName(String ifaceName) {
		this.ifaceName = ifaceName;
	}

	/**
	 * @param filter the filter to set
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @param usercomment the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param sesamDate the sesamDate to set
	 */
	public void setSesamDate(Date sesamDate) {
		this.sesamDate = sesamDate;
	}

	/**
	 * @param task the task to set
	 */
	public void setTask(String task) {
		this.task = task;
	}

	/**
	 * @param cnt the cnt to set
	 */
	public void setCnt(Long cnt) {
		this.cnt = cnt;
	}

	/**
	 * @param selFile the selFile to set
	 */
	public void setSelFile(String selFile) {
		this.selFile = selFile;
	}

	/**
	 * @param targetDatastore the targetDatastore to set
	 */
	public void setTargetDatastore(String targetDatastore) {
		this.targetDatastore = targetDatastore;
	}

	/**
	 * @param original the original to set
	 */
	public void setOriginal(Boolean original) {
		this.original = original;
	}

	/**
	 * @param recover the recover to set
	 */
	public void setRecover(String recover) {
		this.recover = recover;
	}

	/**
	 * @param targetServer the targetServer to set
	 */
	public void setTargetServer(String targetServer) {
		this.targetServer = targetServer;
	}

	/**
	 * @param verify the verify to set
	 */
	public void setVerify(String verify) {
		this.verify = verify;
	}

	/**
	 * @param rename the rename to set
	 */
	public void setRename(Boolean rename) {
		this.rename = rename;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(RestoreMode mode) {
		this.mode = mode;
	}

	/**
	 * @param overwrite the overwrite to set
	 */
	public void setOverwrite(RestoreOverwriteMode overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * @param mediaPool the mediaPool to set
	 */
	public void setMediaPool(String mediaPool) {
		this.mediaPool = mediaPool;
	}

	/**
	 * @param followUp the followUp to set
	 */
	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}

	/**
	 * @param eol the eol to set
	 */
	public void setEol(Long eol) {
		this.eol = eol;
	}

	/**
	 * @param useLastSuccessfulBackup the useLastSuccessfulBackup to set
	 */
	public void setUseLastSuccessfulBackup(Boolean useLastSuccessfulBackup) {
		this.useLastSuccessfulBackup = useLastSuccessfulBackup;
	}

	/**
	 * @param pathFlag the pathFlag to set
	 */
	public void setPathFlag(Boolean pathFlag) {
		this.pathFlag = pathFlag;
	}

	/**
	 * @param dumpFlag the dumpFlag to set
	 */
	public void setDumpFlag(Boolean dumpFlag) {
		this.dumpFlag = dumpFlag;
	}

	/**
	 * @param targetFolder the targetFolder to set
	 */
	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	/**
	 * @param targetResource the targetResource to set
	 */
	public void setTargetResource(String targetResource) {
		this.targetResource = targetResource;
	}

	/**
	 * @param targetNetwork the targetNetwork to set
	 */
	public void setTargetNetwork(String targetNetwork) {
		this.targetNetwork = targetNetwork;
	}

	/**
	 * @param cryptFlag the cryptFlag to set
	 */
	public void setCryptFlag(CryptFlagType cryptFlag) {
		this.cryptFlag = cryptFlag;
	}

	/**
	 * @param dataMover the dataMover to set
	 */
	public void setDataMover(String dataMover) {
		this.dataMover = dataMover;
	}

	/**
	 * @param cryptKey the cryptKey to set
	 */
	public void setCryptKey(String cryptKey) {
		this.cryptKey = cryptKey;
	}

	/**
	 * @param schedules the schedules to set
	 */
	public void setSchedules(Schedules schedules) {
		this.schedules = schedules;
	}

}
