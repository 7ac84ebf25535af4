/*
 * Holds criteria for the latest backup state of tasks, on top of the criteria of MtimeFilter.
 * These are states, fdi types, client names and three flags choosing which tasks to show. The
 * constructor fixes a distinct result, not ascending, ordered by task then start time. The flag
 * getters turn a missing value into false.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.type.EventFlag;
import de.dorrora.sesam.model.type.StateType;
import de.dorrora.sesam.restapi.core.filter.handler.EventFlagArrayFilterTypeHandler;

public class LatestBackupStateFilter extends MtimeFilter {

    private static final long serialVersionUID = -3065597072026374418L;

    @FilterRule(target = "state")
    private StateType[] states;

    /**
     * fdiTypes names EventFlagArrayFilterTypeHandler as its type handler instead of relying on the
     * rule defaults.
     */
    @FilterRule(typeHandler = EventFlagArrayFilterTypeHandler.class, target = "fdi_type")
    private EventFlag[] fdiTypes;

    @FilterIgnore
    private Boolean showNonExistingTasks;

    @FilterIgnore
    private Boolean showExistingTasks;

    @FilterIgnore
    private Boolean showInactiveTasks;

    /**
     * clients sets number to false explicitly, with target client.
     */
    @FilterRule(number = false, target = "client")
    private String[] clients;

    public LatestBackupStateFilter() {
    	// super() runs first, so the three assignments below override whatever MtimeFilter's
    	// constructor set.
    	super();
        this.asc = false;
        this.distinct = true;
        // Two keys in one comma-separated string: task first, start_time second.
        this.orderBy = "task,start_time";
    }

    public StateType[] getStates() {
        return states;
    }

    public void setStates(StateType... stateTypes) {
        this.states = stateTypes;
    }

    public EventFlag[] getFdiTypes() {
        return fdiTypes;
    }

    public void setFdiTypes(EventFlag... fdiTypes) {
        this.fdiTypes = fdiTypes;
    }

    /**
     * A null flag, as when the flag is never set, reads as false. The two getters below do the
     * same.
     */
    public boolean isShowNonExistingTasks() {
        return showNonExistingTasks != null ? showNonExistingTasks.booleanValue() : false;
    }

    public void setShowNonExistingTasks(Boolean showNonExistingTasks) {
        this.showNonExistingTasks = showNonExistingTasks;
    }

    public boolean isShowExistingTasks() {
        return showExistingTasks != null ? showExistingTasks.booleanValue() : false;
    }

    public void setShowExistingTasks(Boolean showExistingTasks) {
        this.showExistingTasks = showExistingTasks;
    }

    public boolean isShowInactiveTasks() {
        return showInactiveTasks != null ? showInactiveTasks.booleanValue() : false;
    }

    public void setShowInactiveTasks(Boolean showInactiveTasks) {
        this.showInactiveTasks = showInactiveTasks;
    }

	public String[] getClients() {
		return clients;
	}

	public void setClients(String... clients) {
		this.clients = clients;
	}


}
