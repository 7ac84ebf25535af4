package de.dorrora.sesam.restapi.core.filter.handler;

import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;
import de.dorrora.sesam.model.type.EventFlag;

/**
 * Gives event flags as their stored texts (group mode and type letter).
 */
public class EventFlagArrayFilterTypeHandler implements FilterTypeHandler<EventFlag[]> {

	@Override
	public Object getValue(EventFlag[] value) {
		// Null stays null. Null elements stay null, so the result keeps the input's length and
		// order.
		if (value == null) {
			return null;
		}
		String[] texts = new String[value.length];
		for (int i = 0; i < value.length; i++) {
			texts[i] = value[i] != null ? value[i].toString() : null;
		}
		return texts;
	}
}
