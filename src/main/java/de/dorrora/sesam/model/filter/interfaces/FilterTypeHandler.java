/*
 * Contract for turning a filter value of FilterType into another object.
 */
package de.dorrora.sesam.model.filter.interfaces;

public interface FilterTypeHandler<FilterType> {
	Object getValue(FilterType value);
}
