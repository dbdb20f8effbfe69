/*
 * Root type whose toString returns the fixed text "TimeObject []". That text closes the nested
 * toString output of the subclasses that append super.toString().
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public abstract class TimeObject {
  @Override
  public String toString() {
    return "TimeObject []";
  }
}
