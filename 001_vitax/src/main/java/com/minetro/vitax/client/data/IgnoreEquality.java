package com.minetro.vitax.client.data;

/**
 * Field is ignored when comparing entries
 */
public @interface IgnoreEquality {

}
