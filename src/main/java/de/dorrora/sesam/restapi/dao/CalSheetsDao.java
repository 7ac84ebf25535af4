/*
 * Declares the "calSheets" REST service over CalSheets keyed by String, adding reads by day or
 * date range, two removal variants and a scheduler call.
 */
package de.dorrora.sesam.restapi.dao;

import de.dorrora.sesam.model.CalSheets;
import de.dorrora.sesam.model.annotations.rest.RestMethod;
import de.dorrora.sesam.model.annotations.rest.RestService;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.Date;
import java.util.List;

@RestService(name = "calSheets")
public interface CalSheetsDao extends IGenericDao<CalSheets, String> {

    @RestMethod(permissions = "COMMON_READ")
    List<CalSheets> getFromDay(Date day) throws ServiceException;
    
    @RestMethod(permissions = "COMMON_READ")
    List<CalSheets> getFromToDate(Date from, Date to) throws ServiceException;
    
    /**
     * Both removal methods return an Integer rather than the removed key, and both carry
     * ADMIN_DELETE.
     */
    @RestMethod(permissions = "ADMIN_DELETE")
    Integer removeById(Long id) throws ServiceException;

    @RestMethod(permissions = "ADMIN_DELETE")
    Integer removeBySchedule(String schedule) throws ServiceException;
    
    /**
     * callSepuler takes a start date and carries COMMON_EXECUTE, the only execute permission in
     * this service.
     */
    @RestMethod(permissions = "COMMON_EXECUTE")
    String callSepuler(Date startDt) throws ServiceException;
    
}
