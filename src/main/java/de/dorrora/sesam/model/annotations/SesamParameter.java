/*
 * Runtime-retained annotation for fields and methods that carries optional parameter metadata;
 * every attribute defaults to empty or false, so it can be read by reflection.
 */
package de.dorrora.sesam.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SesamParameter {
	String[] shortFields() default {};

	boolean stringEnum() default false;

	String description() default "";

	String target() default "";

	String[] cliCommandType() default {};

	boolean hidden() default false;

	String defaultValue() default "";

}
