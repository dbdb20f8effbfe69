/*
 * Wraps a list of AppointmentExternalInfo and can render that list alone as a JSON string.
 * Rendering goes through a mapper owned by each instance.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class GetAppointmentsResponse extends TimeObject {

  /**
   * Each response has its own mapper. getAppointmentsAsJson sets the mapper's date format on every
   * call, so the mapper keeps that setting between calls.
   */
  private final JsonMapping jsonMapper = new TolerantJsonMapping();

  private final List<AppointmentExternalInfo> appointments;

  @SuppressWarnings("unused")
  private GetAppointmentsResponse() {
    this(null);
  }

  public GetAppointmentsResponse(List<AppointmentExternalInfo> appointments) {
    this.appointments = appointments;
  }

  public List<AppointmentExternalInfo> getAppointments() {
    return appointments;
  }

  public String getAppointmentsAsJson() {
    try {

      // A new SimpleDateFormat is built on each call from the ISO 8601 pattern, because that class
      // holds mutable state and must not be shared across threads.
      DateFormat dateFormat = new SimpleDateFormat(LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT.getFormat());

      jsonMapper.setDateFormat(dateFormat);

      // Serializes the list itself, not this wrapper, using the list's runtime class. An
      // IOException is rethrown as an unchecked IllegalStateException.
      return jsonMapper.writeObjectAsString(appointments, appointments.getClass());
    } catch (IOException e) {
      throw new IllegalStateException("Error when transforming appointments to JSON", e);
    }
  }

  @Override
  public String toString() {
    return "GetAppointmentsResponse [appointments=" + appointments + ", super.toString()=" + super.toString() + "]";
  }


}
