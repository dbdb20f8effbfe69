/*
 * Runtime-retained marker annotation without members, so reflection can detect it.
 */
package com.minetro.vitax.inventory.dto.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.RUNTIME)
public @interface IgnoreLocalisationInjection {
}
