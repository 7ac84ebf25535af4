/*
 * Holds criteria for filtering media results on top of the criteria of CountableMtimeFilter: media
 * pool, client (by id, name, id list or OS), tasks, data store, states, label, actions and session
 * ids. Most fields carry a SesamParameter short field letter alongside their filter rule. The
 * constructor orders by start_time without ascending order, and setClientName turns a lone star
 * into no name.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.Tasks;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.MediaActionType;
import de.dorrora.sesam.model.type.MediaResultState;

import java.util.List;

@SuppressWarnings("deprecation")
public class MediaResultsFilter extends CountableMtimeFilter {

    private static final long serialVersionUID = 1910452347628856453L;
    
    /**
     * The field is named mediaPoolName, but its rule target is pool.
     */
    @FilterRule(target = "pool")
    @SesamParameter(shortFields = "m", description = "Model.MediapoolsEvents.Description.Pool")
    private String mediaPoolName;
    
    @FilterRule(target = "client_id")
    @SesamParameter(shortFields = "C", description = "Model.Clients.Description.Id")
    private Long clientId;
    
    @FilterRule(target = "client", allowStar = true)
    @SesamParameter(shortFields = "n", description = "Model.Clients.Description.Name")
    private String clientName;
    
    /**
     * clients shares the client_id target with clientId but sets number to false and has no
     * description.
     */
    @FilterRule(target = "client_id", number = false)
    @SesamParameter(shortFields = "c")
    private Long[] clients;
    
    @FilterRule(target = "client_os")
    @SesamParameter(shortFields = "o", description = "Model.Clients.Description.OperSystem")
    private String clientOs;
    
    /**
     * Both annotations name a name attribute, FilterRule as its source and SesamParameter as its
     * target, while the FilterRule target is task.
     */
    @FilterRule(source = "name", target = "task")
    @SesamParameter(shortFields = "T", target = "name")
    private Tasks[] tasks;
    
    @FilterRule(useWildCard = false, target = "data_store")
    @SesamParameter(shortFields = "d", description = "Model.DataStores.Description.Name")
    private String dataStore;
    
    /**
     * state and action carry no annotations at all.
     */
    private MediaResultState[] state;
    
    @FilterRule(useWildCard = false)
    @SesamParameter(shortFields = "L", description = "Model.ResultsFilter.Description.Label")
    private String label;
    
    private MediaActionType[] action;
    
    @FilterRule(useWildCard=false, target="session_id")
    @SesamParameter(shortFields = "s")
    private String sessionId;
    
    /**
     * sessionIds, skipChildren and lastDatastoreActions carry FilterIgnore. The Boolean ones stay
     * null until set, so their getters may return null.
     */
    @FilterIgnore
    private List<String> sessionIds;
    
    @FilterIgnore
    private Boolean skipChildren;
    
    @FilterIgnore
    private Boolean lastDatastoreActions;

    
    public MediaResultsFilter() {
    	super();
        // Set after super() so they override the defaults from CountableMtimeFilter's constructor
        // chain.
        this.asc = false;
        this.orderBy = "start_time";
    }
    
    /**
     * Only the exact string "*" becomes null. For example, "srv*" is stored unchanged, and null
     * stays null because "*".equals(null) is false.
     */
    public void setClientName(String clientName) {
    	if("*".equals(clientName)) {
    		this.clientName = null;
    	} else {
    		this.clientName = clientName;
    	}
    }

    /**
     * Varargs setters store the array as given; a call with no arguments stores an empty array.
     */
    public void setTasks(Tasks... tasks) {
        this.tasks = tasks;
    }

    public void setState(MediaResultState... state) {
        this.state = state;
    }

    public void setAction(MediaActionType... action) {
        this.action = action;
    }

	public String getMediaPoolName() {
		return mediaPoolName;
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

	public String getDataStore() {
		return dataStore;
	}

	public MediaResultState[] getState() {
		return state;
	}

	public String getLabel() {
		return label;
	}

	public MediaActionType[] getAction() {
		return action;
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

	public Boolean getLastDatastoreActions() {
		return lastDatastoreActions;
	}

	public void setMediaPoolName(String mediaPoolName) {
		this.mediaPoolName = mediaPoolName;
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

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public void setLastDatastoreActions(Boolean lastDatastoreActions) {
		this.lastDatastoreActions = lastDatastoreActions;
	}

	
    
}
