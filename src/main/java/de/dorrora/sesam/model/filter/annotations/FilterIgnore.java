package de.dorrora.sesam.model.filter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Explicit ignore property.
 * This is used e.g. for maxResults, orderBy, asc and distinct properties 
 * since they have specific meaning and are not for the rules in the 
 * filter (and therefore not in the SQL WHERE clause)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FilterIgnore {

}
