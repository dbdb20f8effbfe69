package com.minetro.vitax.properties;

/**
 * A property whose value is one of its possible values, or null.
 */
public interface EnumProperty<T> extends Property<T> {
}
