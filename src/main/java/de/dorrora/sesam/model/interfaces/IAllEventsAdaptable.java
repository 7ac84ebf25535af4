/*
 * Declares a single fill operation that an implementer applies to an AllEvents instance passed in.
 */
package de.dorrora.sesam.model.interfaces;

import de.dorrora.sesam.model.AllEvents;

public interface IAllEventsAdaptable {

    void fill(AllEvents event);
}
