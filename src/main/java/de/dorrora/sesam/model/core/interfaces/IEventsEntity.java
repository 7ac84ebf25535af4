/*
 * Describes a scheduled event entity with a Long id, a name, its schedule's name and parameters,
 * immediate and exec flags, and a priority. It redeclares getId and setId from ILongEntity without
 * changing their signatures. The object label and the priority have getters only, so implementers
 * must derive them.
 */
package de.dorrora.sesam.model.core.interfaces;

import de.dorrora.sesam.model.core.dto.EventsScheduleParamDto;

public interface IEventsEntity extends ILongEntity {

	@Override
	Long getId();

	@Override
	void setId(Long id);

	String getName();

	void setName(String name);

	String getScheduleName();

	void setScheduleName(String scheduleName);

	EventsScheduleParamDto getScheduleParams();

	void setScheduleParams(EventsScheduleParamDto eventScheduleParamDefinition);

	String getObjectLabel();
	
	Boolean getImmediateFlag();
	
	void setImmediateFlag(Boolean immediatelyFlag);
	
	void setExec( Boolean execFlag);
	Boolean getExec();

	Long getPriority();
}
