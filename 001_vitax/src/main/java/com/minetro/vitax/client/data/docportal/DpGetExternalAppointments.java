/*
 * Carries the host action that asks for external appointments. Its request fields are a date
 * range, patient and practice external ids and a range string. The appointments come back as one
 * JSON string in appointmentsAsJsonString. The ObjectstateObject constructor fills these fields
 * from a record, and with null the defaults stay.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpGetExternalAppointments extends DocPortalEntity {

  private static final long serialVersionUID = 3246567704454964985L;

  public DpGetExternalAppointments() {
    super(HostActionType.GetExternalAppointments);
  }

  public DpGetExternalAppointments(ObjectstateObject object) throws ClientException {
    super(HostActionType.GetExternalAppointments);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  @DpName(isHostaction = false)
  private DpDateTime fromDate = new DpDateTime();

  @DpName(isHostaction = false)
  private DpDateTime toDate = new DpDateTime();

  @DpName(name = "patientExtId", isHostaction = false)
  private List<String> patientExtIds = new ArrayList<>();

  @DpName(isHostaction = false)
  private String practiceExtId;

  @DpName(isHostaction = false)
  private String range;

  @DpName(isObjectstate = false)
  private String appointmentsAsJsonString;

  public DpDateTime getFromDate() {
    return fromDate;
  }

  public void setFromDate(DpDateTime fromDate) {
    this.fromDate = fromDate;
  }

  public DpDateTime getToDate() {
    return toDate;
  }

  public void setToDate(DpDateTime toDate) {
    this.toDate = toDate;
  }

  public String getPracticeExtId() {
    return practiceExtId;
  }

  public void setPracticeExtId(String practiceExtId) {
    this.practiceExtId = practiceExtId;
  }

  public String getRange() {
    return range;
  }

  public void setRange(String range) {
    this.range = range;
  }

  public String getAppointmentsAsJsonString() {
    return appointmentsAsJsonString;
  }

  public void setAppointmentsAsJsonString(String appointmentsAsJsonString) {
    this.appointmentsAsJsonString = appointmentsAsJsonString;
  }

  public List<String> getPatientExtIds() {
    return patientExtIds;
  }

  public void setPatientExtIds(List<String> patientExtIds) {
    this.patientExtIds = patientExtIds;
  }

}
