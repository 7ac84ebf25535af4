/*
 * Holds criteria for filtering events: id, sesam date, client id, name and OS, states, schedule
 * and interface names. The sesam date is kept as strings and turned into dates only when read.
 * Interface names can be set directly or derived from a list of Interfaces objects. The
 * constructor switches off ascending order by default.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.model.Interfaces;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.StateType;

import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class EventsFilter extends AbstractAclEnabledFilter {
	
	private static final long serialVersionUID = 8358264611107358943L;

	@FilterRule(target = "id")
    private Long id;
    /**
     * Kept as raw strings; the rule still sets number, with target sesam_date.
     */
    @FilterRule(number = true, target = "sesam_date")
    private String[] sesamDate;
    @FilterRule(target = "client_id")
    private Long clientId;
    @FilterRule(allowStar = true, target = "client")
    private String clientName;
    @FilterRule(target = "client_os")
    private String clientOs;
    @FilterRule(target = "state")
    private StateType[] states;
    @FilterRule(useWildCard = false)
    private String schedule;
    @FilterRule(useWildCard = false, target = "i_name")
    private String[] ifaceName;

	public EventsFilter() {
		super();
		// Assigned after super() so it replaces the base class default.
		asc = false;
	}

	/**
	 * Runs the stored strings through HumanDate.toDate on every call, so the result always
	 * reflects the last setSesamDate value.
	 */
	public Date[] getSesamDate() {
		return HumanDate.toDate(sesamDate);
	}
	
    /**
     * Replaces ifaceName with a new array holding each interface's name in list order, discarding
     * any earlier names. An empty list gives an empty array, and a null list throws
     * NullPointerException at size().
     */
    public void setInterfaces(List<Interfaces> ifaces) {
    	ifaceName = new String[ifaces.size()];
        for(int i=0; i<ifaces.size(); i++) {
        	ifaceName[i] = ifaces.get(i).getName();
        }
    }

	public Long getId() {
		return id;
	}

	public Long getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientOs() {
		return clientOs;
	}

	public StateType[] getStates() {
		return states;
	}

	public String getSchedule() {
		return schedule;
	}

	public String[] getIfaceName() {
		return ifaceName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSesamDate(String[] sesamDate) {
		this.sesamDate = sesamDate;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public void setStates(StateType[] states) {
		this.states = states;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setIfaceName(String[] ifaceName) {
		this.ifaceName = ifaceName;
	}

}
