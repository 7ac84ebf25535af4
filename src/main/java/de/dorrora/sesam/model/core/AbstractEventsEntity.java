/*
 * Model entity with a Long primary key that also stores schedule parameters; equality and hash
 * code come from AbstractModelEntity, so they depend only on the primary key and not on these
 * parameters.
 */
package de.dorrora.sesam.model.core;

import de.dorrora.sesam.model.core.dto.EventsScheduleParamDto;
import de.dorrora.sesam.model.core.interfaces.IEventsEntity;

public abstract class AbstractEventsEntity extends AbstractModelEntity<Long> implements IEventsEntity {

	/** For serialization */
	private static final long serialVersionUID = -8908766082727085931L;

	private EventsScheduleParamDto scheduleParams;

	@Override
	public EventsScheduleParamDto getScheduleParams() {
		return this.scheduleParams;
	}

	@Override
	public void setScheduleParams(EventsScheduleParamDto scheduleParams) {
		this.scheduleParams = scheduleParams;
	}
}
