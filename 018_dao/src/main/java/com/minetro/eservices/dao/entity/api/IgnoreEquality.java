package com.minetro.eservices.dao.entity.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks fields which should be ignored completely.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreEquality {

}
