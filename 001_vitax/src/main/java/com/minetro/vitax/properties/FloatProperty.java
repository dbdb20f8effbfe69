package com.minetro.vitax.properties;

/**
 * A number property whose value stays between a minimum and a maximum.
 */
public interface FloatProperty extends Property<Float> {

	float getMinimum();

	float getMaximum();
}
