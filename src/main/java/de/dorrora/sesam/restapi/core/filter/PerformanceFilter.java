/*
 * Holds the criteria for querying performance data on top of AbstractAclEnabledFilter. Only time,
 * perfObjectId, perfObject and perfType carry a FilterRule; id, state, throughput, running and
 * waiting have no filter annotation.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

import java.util.Date;

public class PerformanceFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = -7497998936238359688L;
	
	private Long id;
	
	/**
	 * An array of dates with number set to true in its FilterRule.
	 */
	@FilterRule(number = true)
	private Date[] time;
	
	/**
	 * The performance object can be given both by id and by name, each with its own target key.
	 */
	@FilterRule(target = "perf_object_id")
	private Long perfObjectId;
	
	@FilterRule(target = "perf_object")
	private String perfObject;
	
	@FilterRule(target = "perf_type")
	private String perfType;
	
	private String state;
	
	private Double throughput;
	
	private Long running;
	
	private Long waiting;

	/**
	 * Varargs: a call with no arguments stores an empty array, an explicit null stores null, and
	 * the given array is kept by reference.
	 */
	public void setTime(Date... time) {
		this.time = time;
	}

	public Long getId() {
		return id;
	}

	public Date[] getTime() {
		return time;
	}

	public Long getPerfObjectId() {
		return perfObjectId;
	}

	public String getPerfObject() {
		return perfObject;
	}

	public String getPerfType() {
		return perfType;
	}

	public String getState() {
		return state;
	}

	public Double getThroughput() {
		return throughput;
	}

	public Long getRunning() {
		return running;
	}

	public Long getWaiting() {
		return waiting;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPerfObjectId(Long perfObjectId) {
		this.perfObjectId = perfObjectId;
	}

	public void setPerfObject(String perfObject) {
		this.perfObject = perfObject;
	}

	public void setPerfType(String perfType) {
		this.perfType = perfType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setThroughput(Double throughput) {
		this.throughput = throughput;
	}

	public void setRunning(Long running) {
		this.running = running;
	}

	public void setWaiting(Long waiting) {
		this.waiting = waiting;
	}
	
		
}
