/*
 * Extends the appointment query with a list of patient ids and a practice id. These sit on top of
 * the institution id, date window and range kept by GetAppointmentsRequest.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import java.util.Date;
import java.util.List;

public class GetAppointmentsForPatientsRequest extends GetAppointmentsRequest {
  private final List<String> patientExtIds;
  private final String practiceExtId;

  /**
   * Sends six nulls through the public constructor, so the parent's values are null as well.
   */
  @SuppressWarnings("unused")
  private GetAppointmentsForPatientsRequest() {
    this(null, null, null, null, null, null);
  }

  public GetAppointmentsForPatientsRequest(String vxInstitutionUid,
                                           Date fromDate,
                                           Date toDate,
                                           List<String> patientExtIds,
                                           String practiceExtId,
                                           Range range) {
    // The range is this constructor's last argument, but it goes to the parent together with the
    // two dates. In the parent's constructor the range follows toDate directly, so the argument
    // order here differs.
    super(vxInstitutionUid, fromDate, toDate, range);
    this.patientExtIds = patientExtIds;
    this.practiceExtId = practiceExtId;
  }

  public List<String> getPatientExtIds() {
    return patientExtIds;
  }

  public String getPracticeExtId() {
    return practiceExtId;
  }

  @Override
  public String toString() {
    return "GetAppointmentsForPatientsRequest [patientExtIds="
      + patientExtIds
      + ", practiceExtId="
      + practiceExtId
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}
