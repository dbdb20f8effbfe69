/*
 * Describes an appointment lookup for one institution between fromDate and toDate, with a Range
 * value. It is the parent of GetAppointmentsForPatientsRequest, and the institution id is passed
 * up first to TimeBaseRequest.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;

public class GetAppointmentsRequest extends TimeBaseRequest {
  /**
   * Both bounds are tagged LIFE_DATE_TIME_FULL rather than the ISO 8601 format used on the
   * appointment dates in AppointmentExternalInfo.
   */
  @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_TIME_FULL)
  private final Date fromDate;

  @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_TIME_FULL)
  private final Date toDate;

  private final Range range;

  @SuppressWarnings("unused")
  private GetAppointmentsRequest() {
    this(null, null, null, null);
  }

  public GetAppointmentsRequest(String vxInstitutionUid, Date fromDate, Date toDate, Range range) {
    super(vxInstitutionUid);
    this.fromDate = fromDate;
    this.toDate = toDate;
    this.range = range;
  }

  public Date getFromDate() {
    return fromDate;
  }

  public Date getToDate() {
    return toDate;
  }

  public Range getRange() {
    return range;
  }

  @Override
  public String toString() {
    return "GetAppointmentsRequest [fromDate="
      + fromDate
      + ", toDate="
      + toDate
      + ", range="
      + range
      + ", super.toString()="
      + super.toString()
      + "]";
  }
}
