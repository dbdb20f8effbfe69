/*
 * Carries one flag, dataChanged, fixed at construction. The private no-arg constructor sets it to
 * false, and toString prints it followed by the TimeObject text.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public class SetWaitstateForAppointmentResponse extends TimeObject {
  private final boolean dataChanged;

  @SuppressWarnings("unused")
  private SetWaitstateForAppointmentResponse() {
    this.dataChanged = false;
  }

  public SetWaitstateForAppointmentResponse(boolean dataChanged) {
    this.dataChanged = dataChanged;
  }

  public boolean isDataChanged() {
    return dataChanged;
  }

  @Override
  public String toString() {
    return "SetWaitstateForAppointmentResponse [dataChanged="
      + dataChanged
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}
