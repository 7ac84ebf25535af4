/*
 * Runtime annotation for methods with REST settings: required permission names, an alias and two
 * GET flags, each defaulting to empty or false.
 */
package de.dorrora.sesam.model.annotations.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestMethod {
	String[] permissions() default {};

	String alias() default "";

	boolean isGet() default false;

	boolean allowGet() default false;

}
