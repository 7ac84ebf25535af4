/*
 * Declares one no-argument getNextId call returning a Long.
 */
package de.dorrora.sesam.restapi.dao;

public interface IGenericLongDao {
    Long getNextId();
}
