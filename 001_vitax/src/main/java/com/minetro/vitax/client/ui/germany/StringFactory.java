/*
 * Contract for turning an object of type T into a display string.
 */
package com.minetro.vitax.client.ui.germany;

public interface StringFactory<T> {

  String toString(T object);

}
