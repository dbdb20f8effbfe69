/*
 * Abstract parent that holds the institution id. GetRoomsRequest, GetAppointmentsRequest and
 * SetWaitstateForAppointmentRequest pass that id up through super.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

public abstract class TimeBaseRequest extends TimeObject {
  private final String vxInstitutionUid;

  @SuppressWarnings("unused")
  private TimeBaseRequest() {
    this(null);
  }

  public TimeBaseRequest(String vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  /**
   * Subclass toString output nests this text, which itself ends with the TimeObject text.
   */
  @Override
  public String toString() {
    return "TimeBaseRequest [vxInstitutionUid="
      + vxInstitutionUid
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}
