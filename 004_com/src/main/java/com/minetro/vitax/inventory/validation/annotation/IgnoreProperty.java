package com.minetro.vitax.inventory.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation (Metadata) to make list properties (e.g List<PropertyDto>)
 * accessible for any validation or other logic.
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.TYPE })
public @interface IgnoreProperty {

}
