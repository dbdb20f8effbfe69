/*
 * Runtime-retained annotation for methods and types that assigns one DataOptions value to each of
 * its four elements; none has a default, so every use must set all four.
 */
package com.minetro.vitax.inventory.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation (Metadata) to assign AVPDto to each property.
 *
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface ValidationContext {

	public DataOptions VXdataOptions();

	public DataOptions AVPdataOptions();

	public DataOptions PWSdataOptions();

	public DataOptions ESRVdataOptions();

}
