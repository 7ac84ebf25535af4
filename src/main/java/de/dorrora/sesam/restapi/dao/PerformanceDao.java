/*
 * Declares the DAO for Performance keyed by Long. It carries no RestService or RestMethod
 * annotations, and it overrides get and adds a filter lookup.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.Performance;
import de.dorrora.sesam.rest.exceptions.ServiceException;
import de.dorrora.sesam.restapi.core.filter.PerformanceFilter;

import java.util.List;

public interface PerformanceDao extends IGenericDao<Performance, Long> {
	/**
	 * The parameter is named label and has the Long key type.
	 */
	@Override
	Performance get(Long label) throws ServiceException;

	List<Performance> filter(final PerformanceFilter filter) throws ServiceException;

}
