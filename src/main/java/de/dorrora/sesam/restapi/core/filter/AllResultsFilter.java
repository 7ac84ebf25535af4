/*
 * Filter bean for result listings that, unlike its parent's defaults, starts descending by
 * "start_time". Simple fields map to targets through FilterRule attributes. Enum arrays and flags
 * such as states, mediaStates, brokenBackups and excludeEventType are marked FilterIgnore.
 * Array-valued fields take varargs setters, so callers can pass single values or whole arrays.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.AllResultsFlag;
import de.dorrora.sesam.model.type.AllResultsType;
import de.dorrora.sesam.model.type.MediaResultState;
import de.dorrora.sesam.model.type.StateType;

import java.util.Date;

public class AllResultsFilter extends CountableMtimeFilter {
    @JsonIgnore
    private static final long serialVersionUID = 3131118831644842774L;

    /**
     * Source and target are both given as "eol".
     */
    @FilterRule(source = "eol", target = "eol")
    private Date eol;
    
    /**
     * Two ways to name clients: by name against "client", or by numeric id against "client_id".
     * Both are declared with number = false.
     */
    @FilterRule(target = "client", number = false)
    private String[] clientNames;

    @FilterRule(target = "client_id", number = false)
    private Long[] clients;

    @FilterIgnore
    private AllResultsFlag[] fdiTypes;

    @FilterIgnore
    private StateType[] states;

    @FilterIgnore
    private MediaResultState[] mediaStates;

    @FilterRule(useWildCard = false, target = "session_id")
    private String sessionId;

    @FilterIgnore
    private Boolean brokenBackups;

    @FilterIgnore
    private AllResultsType[] excludeEventType;

    /**
     * Declared with number = true and greaterNotEqual = true. Uses the C-style array declarator,
     * so it is still a Double[].
     */
    @FilterRule(target = "size", number = true, greaterNotEqual = true)
    private Double size[];
        
    /**
     * Matched on each Tasks element's "name" as source against the "task" target.
     */
    @FilterRule(source = "name", target = "task")
    private Tasks[] tasks;

    @FilterRule
    private String object;

    /**
     * asc and orderBy come from a superclass. Setting them here changes only the defaults, which
     * callers can still override.
     */
    public AllResultsFilter() {
        super();
        this.asc = false;
        this.orderBy = "start_time";
        
    }
    
    /**
     * Like the other varargs setters, calling it with no arguments stores a zero-length array, not
     * null, so "no clients given" and "clients unset" differ.
     */
    public void setClients(Long... clients) {
        this.clients = clients;
    }

    public void setFdiTypes(AllResultsFlag... fdiTypes) {
        this.fdiTypes = fdiTypes;
    }

    public void setStates(StateType... state) {
        this.states = state;
    }

    public void setMediaStates(MediaResultState... mediaState) {
        this.mediaStates = mediaState;
    }

    public void setExcludeEventType(AllResultsType... excludeEventType) {
        this.excludeEventType = excludeEventType;
    }

    public void setSize(Double... size) {
        this.size = size;
    }
    
    public void setTasks(Tasks... tasks) {
        this.tasks = tasks;
    }

    public Date getEol() {
        return eol;
    }

    public String[] getClientNames() {
        return clientNames;
    }

    public Long[] getClients() {
        return clients;
    }

    public AllResultsFlag[] getFdiTypes() {
        return fdiTypes;
    }

    public StateType[] getStates() {
        return states;
    }

    public MediaResultState[] getMediaStates() {
        return mediaStates;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Boolean getBrokenBackups() {
        return brokenBackups;
    }

    public AllResultsType[] getExcludeEventType() {
        return excludeEventType;
    }

    public Double[] getSize() {
        return size;
    }
    
    public Tasks[] getTasks() {
        return tasks;
    }

    public String getObject() {
        return object;
    }

    public void setEol(Date eol) {
        this.eol = eol;
    }

    public void setClientNames(String[] clientNames) {
        this.clientNames = clientNames;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setBrokenBackups(Boolean brokenBackups) {
        this.brokenBackups = brokenBackups;
    }

    public void setObject(String object) {
        this.object = object;
    }

}
