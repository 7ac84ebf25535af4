package de.dorrora.sesam.model.filter.annotations;

import de.dorrora.sesam.model.filter.core.NoFilterTypeHandler;
import de.dorrora.sesam.model.filter.interfaces.FilterTypeHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a field as a filter rule.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface FilterRule {
	/**
	 * Flag if given input is of number type
	 */
	boolean number() default false;

	/**
	 * Flag if given field is of type of dateRange. Typically a combination of
	 * two fields: A field that has a @FilterRule and this one.
	 */
	boolean dateRange() default false;

	/**
	 * Target in the database schema:
	 * <code>table.field</code>
	 */
	String target() default "";

	/**
	 * Flag if wildcards should be respected.
	 */
	boolean useWildCard() default true;

	// Empty string by default, like target. The shown annotation gives it no further meaning.
	String source() default "";

	/**
	 * A handler class that transforms a string value to the actual needed type.
	 * Dates are a nice example. Instead of specifying every possible allowed input
	 * format a Date object the type handler detects and converts itself.
	 */
	Class<? extends FilterTypeHandler<?>> typeHandler() default NoFilterTypeHandler.class;
	
	/**
	 * Flags if there should be a starting asterisk in front of the value. 
	 */
	boolean allowStar() default false;
	
	/**
	 * Flag if value checking should be '>' instead of '>='
	 */
	boolean greaterNotEqual() default false;
}
