/*
 * Holds the criteria for listing restore results. Each field with @FilterRule names the target it
 * is matched on, while the fields marked @FilterIgnore carry no target. Callers fill the filter
 * through plain setters, and the constructor seeds the ordering state inherited from
 * CountableMtimeFilter. Only setClientName alters its input; every other setter stores the value
 * as given, arrays included, so a caller that later changes an array it passed in also changes
 * this filter.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.EventFlag;
import de.dorrora.sesam.model.type.StateType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RestoreResultsFilter extends CountableMtimeFilter {
    private static final long serialVersionUID = 1910452347628856453L;

    /**
     * Also exposed as a SesamParameter with short field r, so this one field serves both the rule
     * target r_task and that parameter.
     */
    @FilterRule(target = "r_task")
    @SesamParameter(shortFields = "r", description = "Model.RestoreTasks.Description.Name")
    private String restoreTask;

    /**
     * clientId and clients both target client_id: clientId holds a single value, while clients
     * holds an array whose rule sets number to false, so one column can be matched either way.
     */
    @FilterRule(target = "client_id")
    private Long clientId;

    /**
     * allowStar is on here. setClientName also turns a lone "*" into null before it is stored.
     */
    @FilterRule(target = "client", allowStar = true)
    private String clientName;

    @FilterRule(target = "client_id", number = false)
    private Long[] clients;

    @FilterRule(target = "client_os")
    private String clientOs;

    /**
     * Unlike the other rules here, this one names a source, name, next to its target, task. The
     * SesamParameter repeats that with its own target of name and short field T.
     */
    @FilterRule(source = "name", target = "task")
    @SesamParameter(shortFields = "T", target = "name", description = "Cli.RestoreResultsParams.Description.Tasks")
    private Tasks[] tasks;

    @FilterRule(target = "state")
    @SesamParameter(shortFields = "S", description = "Cli.RestoreResultsParams.Description.States", stringEnum = true)
    private StateType[] states;

    /**
     * Declared with number = true, the opposite of the clients rule, which turns number off.
     */
    @FilterRule(target = "restore_size", number = true)
    private Double[] restoreSize;

    @FilterIgnore
    private EventFlag[] fdiTypes;

    @FilterIgnore
    private String mediaPoolName;

    @FilterIgnore
    private String label;

    @FilterRule(target = "saveset")
    @SesamParameter(shortFields = "s", description = "Model.RestoreResults.Description.Savesets")
    private String[] savesets;

    @FilterIgnore
    private Boolean throughputSet;

    @FilterIgnore
    private Boolean hideSubTasks;

    @FilterRule(useWildCard = false, target = "parent_task")
    @SesamParameter(shortFields = "P", description = "Model.RestoreResults.Description.ParentTask")
    private String parentTask;

    @FilterIgnore
    private List<String> parentTasks;

    @FilterIgnore
    private Boolean skipChildren;

    /**
     * Seeds the inherited ordering fields with orderBy start_time and asc false, so a fresh filter
     * carries these defaults until a caller changes either field.
     */
    public RestoreResultsFilter() {
        super();
        this.asc = false;
        this.orderBy = "start_time";
    }

    /**
     * Turns the bare wildcard into unset: setClientName("*") stores null, so getClientName()
     * returns the same as if it had never been set, while "srv*" is kept unchanged.
     * StringUtils.equals is null-safe, so a null argument simply stores null.
     */
    public void setClientName(String clientName) {
        if (StringUtils.equals(clientName, "*"))
            this.clientName = null;
        else
            this.clientName = clientName;
    }

    public String getRestoreTask() {
        return restoreTask;
    }

    public Long getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public Long[] getClients() {
        return clients;
    }

    public String getClientOs() {
        return clientOs;
    }

    public Tasks[] getTasks() {
        return tasks;
    }

    public StateType[] getStates() {
        return states;
    }

    public Double[] getRestoreSize() {
        return restoreSize;
    }

    public EventFlag[] getFdiTypes() {
        return fdiTypes;
    }

    public String getMediaPoolName() {
        return mediaPoolName;
    }

    public String getLabel() {
        return label;
    }

    public String[] getSavesets() {
        return savesets;
    }

    public Boolean getThroughputSet() {
        return throughputSet;
    }

    public Boolean getHideSubTasks() {
        return hideSubTasks;
    }

    public String getParentTask() {
        return parentTask;
    }

    public List<String> getParentTasks() {
        return parentTasks;
    }

    public Boolean getSkipChildren() {
        return skipChildren;
    }

    public void setRestoreTask(String restoreTask) {
        this.restoreTask = restoreTask;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setClients(Long[] clients) {
        this.clients = clients;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public void setTasks(Tasks[] tasks) {
        this.tasks = tasks;
    }

    public void setStates(StateType[] states) {
        this.states = states;
    }

    public void setRestoreSize(Double[] restoreSize) {
        this.restoreSize = restoreSize;
    }

    public void setFdiTypes(EventFlag[] fdiTypes) {
        this.fdiTypes = fdiTypes;
    }

    public void setMediaPoolName(String mediaPoolName) {
        this.mediaPoolName = mediaPoolName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSavesets(String[] savesets) {
        this.savesets = savesets;
    }

    public void setThroughputSet(Boolean throughputSet) {
        this.throughputSet = throughputSet;
    }

    public void setHideSubTasks(Boolean hideSubTasks) {
        this.hideSubTasks = hideSubTasks;
    }

    public void setParentTask(String parentTask) {
        this.parentTask = parentTask;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getParentTasks.
     */
    public void setParentTasks(List<String> parentTasks) {
        this.parentTasks = parentTasks;
    }

    public void setSkipChildren(Boolean skipChildren) {
        this.skipChildren = skipChildren;
    }
}
