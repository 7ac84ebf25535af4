/*
 * Gathers the criteria for listing backup results. Fields with @FilterRule give the target each
 * value is matched on, and the many @FilterIgnore flags and lists carry no target. The constructor
 * seeds the inherited ordering (start_time, asc off), and both name setters fold a lone "*" into
 * null, so wildcard-only input reads back as unset. Primitive boolean flags start false except
 * showExternResults and restoreExtern, which start true, whereas Boolean flags start null so that
 * unset can be told apart from false.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.EventFlag;
import de.dorrora.sesam.model.type.ResultFdiType;
import de.dorrora.sesam.model.type.StateType;
import de.dorrora.sesam.restapi.core.filter.handler.LongFilterTypeHandler;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A {@link FilterParams} implementation to create filter queries on "results"
 * entities.
 *
 */
public class ResultsFilter extends CountableMtimeFilter {
    private static final long serialVersionUID = 1910452347628856453L;

    /**
     * Boolean fields such as this one start as null, so getBrokenBackups returns null until a
     * value is set, which is distinct from false.
     */
    @FilterIgnore
    private Boolean brokenBackups;

    /**
     * Wildcards are off but allowStar is on, and setClientName maps a lone "*" to null.
     */
    @FilterRule(target = "client", useWildCard = false, allowStar = true)
    @SesamParameter(shortFields = "c", description = "Model.Tasks.Description.Client.Name")
    private String clientName;

    @FilterRule(target = "client_os")
    private String clientOs;

    /**
     * clients targets client_id with number off, while drives below targets drive_num without that
     * flag.
     */
    @FilterRule(target = "client_id", number = false)
    private Long[] clients;

    private Long cnt;

    @FilterRule(target = "drive_num")
    private Long[] drives;

    @FilterIgnore
    private ResultFdiType[] excludeEventType;

    @FilterIgnore
    private EventFlag[] fdiTypes;

    /**
     * As a primitive boolean, this flag is false until set, so it has no separate unset state.
     */
    @FilterIgnore
    private boolean filterSavesets;

    @FilterIgnore
    private boolean hidePartiallyDeleted;

    @FilterIgnore
    private boolean noEolFree;

    @FilterIgnore
    @SesamParameter(shortFields = "l", description = "Model.ResultsFilter.Description.Label")
    private String label;

    @SesamParameter(shortFields = "m", description = "Model.MediaPools.Description.Name")
    @FilterRule(target = "media_pool")
    private String mediaPoolName;

    /**
     * name targets saveset, so the saveset value is given through setName.
     */
    @FilterRule(target = "saveset")
    private String name;

    /**
     * This is the only rule here with greaterNotEqual set, and it also sets number. setDataSize
     * takes varargs, so setDataSize(100.0) stores a one-element array.
     */
    @FilterRule(target = "data_size", number = true, greaterNotEqual = true)
    private Double[] dataSize;

    @FilterIgnore
    private boolean throughputSet;

    @FilterRule(target = "original_saveset", useWildCard = false)
    private String original;

    @FilterRule(target = "session_id", useWildCard = false)
    private String sessionId;

    @FilterIgnore
    private List<String> sessionIds;

    @FilterIgnore
    private Boolean skipChildren;

    @FilterIgnore
    private Boolean groupsModeFlat;

    /**
     * Starts true, so a fresh filter has this flag on until setShowExternResults(false) is called;
     * restoreExtern below starts true in the same way.
     */
    @FilterIgnore
    private boolean showExternResults = true;

    @FilterIgnore
    private boolean restoreExtern = true;

    @FilterIgnore
    private Boolean lastBackupState;

    @FilterIgnore
    private Boolean showNonExistingTasks;

    @FilterIgnore
    private Boolean showExistingTasks;

    @FilterIgnore
    private Boolean showInactiveTasks;

    @FilterRule(target = "state")
    private StateType[] states;

    /**
     * taskName targets task with wildcards off, the same target as tasks below, whose rule also
     * names the source name. setTaskName folds "*" to null.
     */
    @FilterRule(target = "task", useWildCard = false)
    @SesamParameter(shortFields = "j", description = "Model.Tasks.Description.Name")
    private String taskName;

    @FilterRule(source = "name", target = "task")
    private Tasks[] tasks;

    @FilterIgnore
    private Boolean restartOnly;

    @FilterIgnore
    private boolean fillLastSuccesful;

    /**
     * location names LongFilterTypeHandler as its type handler and gives no target.
     */
    @FilterRule(typeHandler = LongFilterTypeHandler.class)
    private Long location;

    @FilterRule(target = "backup_type", useWildCard = false)
    private BackupType[] backupTypes;

    /**
     * The explicit null matches the default a field would get anyway.
     */
    @FilterIgnore
    private String datastore = null;

    /**
     * Sets the same inherited ordering defaults as the restore results filter: orderBy start_time
     * with asc off.
     */
    public ResultsFilter() {
        super();
        this.asc = false;
        this.orderBy = "start_time";
    }

    public void setClientName(String clientName) {
        if (StringUtils.equals(clientName, "*"))
            this.clientName = null;
        else
            this.clientName = clientName;
    }

    /**
     * Example: setTaskName("*") leaves getTaskName() returning null, while setTaskName("daily")
     * keeps "daily". A null argument also stores null, because StringUtils.equals treats null as
     * unequal to "*".
     */
    public void setTaskName(String taskName) {
        if (StringUtils.equals(taskName, "*"))
            this.taskName = null;
        else
            this.taskName = taskName;
    }

    /**
     * The parameter is named backupType but holds every value passed. A call with no arguments
     * stores an empty array.
     */
    public void setBackupTypes(BackupType... backupType) {
        this.backupTypes = backupType;
    }

    public void setClients(Long... clients) {
        this.clients = clients;
    }

    public void setDataSize(Double... dataSize) {
        this.dataSize = dataSize;
    }

    public void setExcludeEventType(ResultFdiType... types) {
        this.excludeEventType = types;
    }

    public void setFdiTypes(EventFlag... fdiTypes) {
        this.fdiTypes = fdiTypes;
    }

    public void setStates(StateType... states) {
        this.states = states;
    }

    public void setTasks(Tasks... tasks) {
        this.tasks = tasks;
    }

    public Boolean getBrokenBackups() {
        return brokenBackups;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientOs() {
        return clientOs;
    }

    public Long[] getClients() {
        return clients;
    }

    public Long getCnt() {
        return cnt;
    }

    public Long[] getDrives() {
        return drives;
    }

    public ResultFdiType[] getExcludeEventType() {
        return excludeEventType;
    }

    public EventFlag[] getFdiTypes() {
        return fdiTypes;
    }

    public boolean isFilterSavesets() {
        return filterSavesets;
    }

    public boolean isHidePartiallyDeleted() {
        return hidePartiallyDeleted;
    }

    public boolean isNoEolFree() {
        return noEolFree;
    }

    public String getLabel() {
        return label;
    }

    public String getMediaPoolName() {
        return mediaPoolName;
    }

    public String getName() {
        return name;
    }

    public Double[] getDataSize() {
        return dataSize;
    }

    public boolean isThroughputSet() {
        return throughputSet;
    }

    public String getOriginal() {
        return original;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getSessionIds() {
        return sessionIds;
    }

    public Boolean getSkipChildren() {
        return skipChildren;
    }

    public Boolean getGroupsModeFlat() {
        return groupsModeFlat;
    }

    public boolean isShowExternResults() {
        return showExternResults;
    }

    public boolean isRestoreExtern() {
        return restoreExtern;
    }

    public Boolean getLastBackupState() {
        return lastBackupState;
    }

    public Boolean getShowNonExistingTasks() {
        return showNonExistingTasks;
    }

    public Boolean getShowExistingTasks() {
        return showExistingTasks;
    }

    public Boolean getShowInactiveTasks() {
        return showInactiveTasks;
    }

    public StateType[] getStates() {
        return states;
    }

    public String getTaskName() {
        return taskName;
    }

    public Tasks[] getTasks() {
        return tasks;
    }

    public Boolean getRestartOnly() {
        return restartOnly;
    }

    public boolean isFillLastSuccesful() {
        return fillLastSuccesful;
    }

    public Long getLocation() {
        return location;
    }

    public BackupType[] getBackupTypes() {
        return backupTypes;
    }

    public String getDatastore() {
        return datastore;
    }

    public void setBrokenBackups(Boolean brokenBackups) {
        this.brokenBackups = brokenBackups;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public void setCnt(Long cnt) {
        this.cnt = cnt;
    }

    /**
     * Unlike the neighbouring array setters, this one takes a plain array, so callers must build
     * the Long[] themselves.
     */
    public void setDrives(Long[] drives) {
        this.drives = drives;
    }

    public void setFilterSavesets(boolean filterSavesets) {
        this.filterSavesets = filterSavesets;
    }

    public void setHidePartiallyDeleted(boolean hidePartiallyDeleted) {
        this.hidePartiallyDeleted = hidePartiallyDeleted;
    }

    public void setNoEolFree(boolean noEolFree) {
        this.noEolFree = noEolFree;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMediaPoolName(String mediaPoolName) {
        this.mediaPoolName = mediaPoolName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThroughputSet(boolean throughputSet) {
        this.throughputSet = throughputSet;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionIds(List<String> sessionIds) {
        this.sessionIds = sessionIds;
    }

    public void setSkipChildren(Boolean skipChildren) {
        this.skipChildren = skipChildren;
    }

    public void setGroupsModeFlat(Boolean groupsModeFlat) {
        this.groupsModeFlat = groupsModeFlat;
    }

    /**
     * Passing false is the way to turn off this flag, which starts true.
     */
    public void setShowExternResults(boolean showExternResults) {
        this.showExternResults = showExternResults;
    }

    public void setRestoreExtern(boolean restoreExtern) {
        this.restoreExtern = restoreExtern;
    }

    public void setLastBackupState(Boolean lastBackupState) {
        this.lastBackupState = lastBackupState;
    }

    public void setShowNonExistingTasks(Boolean showNonExistingTasks) {
        this.showNonExistingTasks = showNonExistingTasks;
    }

    public void setShowExistingTasks(Boolean showExistingTasks) {
        this.showExistingTasks = showExistingTasks;
    }

    public void setShowInactiveTasks(Boolean showInactiveTasks) {
        this.showInactiveTasks = showInactiveTasks;
    }

    public void setRestartOnly(Boolean restartOnly) {
        this.restartOnly = restartOnly;
    }

    public void setFillLastSuccesful(boolean fillLastSuccesful) {
        this.fillLastSuccesful = fillLastSuccesful;
    }

    public void setLocation(Long location) {
        this.location = location;
    }

    public void setDatastore(String datastore) {
        this.datastore = datastore;
    }

}
